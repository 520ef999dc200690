// Stands in for com.daasuu.ei.EasingInterpolator (com.daasuu:EasingInterpolator).
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {

    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        switch (ease) {
            case QUART_OUT:
                float t = 1 - input;
                return 1 - t * t * t * t;
            // Ease has only QUART_OUT here, so this linear fallback is never reached, unlike the
            // library, which gives each of its many curves its own formula.
            default:
                return input;
        }
    }
}
