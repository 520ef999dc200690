package com.hello.octopus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the shinebutton library's ShineButton (setChecked, setOnClickListener).
 */
public class ShineButton extends com.sackcentury.shinebuttonlib.ShineButton {

    public ShineButton(Context context) {
        super(context);
    }

    public ShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
