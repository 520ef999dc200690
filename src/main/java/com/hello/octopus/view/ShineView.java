package com.hello.octopus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the shinebutton library's ShineView; ShineAnimator.startAnim takes it.
 */
public class ShineView extends com.sackcentury.shinebuttonlib.ShineView {

    public ShineView(Context context) {
        super(context);
    }

    public ShineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
