/*
 * Each letter gets an equal slice of the view's height. onDraw centres each letter in its slice
 * and highlights the chosen one. onTouchEvent maps the finger's y to a slice index, keeps it in
 * mChoose, and reports it only when it changes. Lifting or cancelling the touch clears the choice
 * and the grey backdrop.
 */
package com.hello.octopus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hello.octopus.utils.OnTouchingLetterChangedListener;

/**
 * A side index: the letters given to setData, spread evenly top to bottom. Touching or sliding
 * over a letter reports it once to the listener.
 */
public class RulerWidget extends View {

    private String[] mLetters = new String[0];
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;

    public RulerWidget(Context context) {
        this(context, null);
    }

    public RulerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(String[] letters) {
        mLetters = letters;
        // A new array may be shorter, so the old choice is dropped.
        mChoose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.length == 0) {
            return;
        }
        float cell = getHeight() / (float) mLetters.length;
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#FF6600") : Color.parseColor("#666666"));
            // The baseline is the slice middle minus half of (descent + ascent), which centres the
            // glyphs vertically; with 4 letters in 400 px, letter 1's middle is at 150.
            canvas.drawText(mLetters[i], getWidth() / 2f, cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.length == 0) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
            setBackgroundColor(Color.TRANSPARENT);
            invalidate();
            return true;
        }
        setBackgroundColor(Color.parseColor("#22000000"));
        // For example, y = 250 in a 400 px view with 4 letters gives index 2. A y past the bottom
        // edge gives an index past the end, which the range check below ignores.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        if (index != mChoose && index >= 0 && index < mLetters.length) {
            mChoose = index;
            invalidate();
            if (mListener != null) {
                mListener.onTouchingLetterChanged(mLetters[index]);
            }
        }
        return true;
    }
}
