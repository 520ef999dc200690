/*
 * Animates a float from 1 up to a peak with quartic ease-out: by default to 1.5 over 1500 ms after
 * a 200 ms start delay. startAnim begins the animation.
 */
package com.hello.octopus.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import com.daasuu.ei.Ease;
import com.daasuu.ei.EasingInterpolator;

public class ShineAnimator extends ValueAnimator
{

    float MAX_VALUE = 1.5f;
    long ANIM_DURATION = 1500;
    Canvas canvas;

    ShineAnimator()
    {
        setFloatValues(1f, MAX_VALUE);
        setDuration(ANIM_DURATION);
        setStartDelay(200);
        setInterpolator(new EasingInterpolator(Ease.QUART_OUT));
    }

    /**
     * Same setup as the default constructor, except that duration, peak value and start delay come
     * from the caller; the start value stays 1.
     */
    ShineAnimator(long duration, float max_value, long delay)
    {

        setFloatValues(1f, max_value);
        setDuration(duration);
        setStartDelay(delay);
        setInterpolator(new EasingInterpolator(Ease.QUART_OUT));

    }

    public void startAnim(ShineView shineView, int centerAnimX, int centerAnimY)
    {

        start();

    }

    public void setCanvas(Canvas canvas)
    {
        this.canvas = canvas;
    }

}
