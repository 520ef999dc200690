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

    /**
     * The library toggles the checked state on a tap; here the code sets it (setChecked), so a tap
     * only reaches the click listener.
     */
    @Override
    public boolean performClick() {
        boolean checked = isChecked();
        boolean handled = super.performClick();
        setChecked(checked);
        return handled;
    }
}
