package com.hello.octopus.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Chronometer;

import java.util.Locale;

/**
 * A Chronometer that counts down the seconds given to initTime, showing "mm:ss" (e.g. 275 s
 * shows "04:35"). At 0 it stops and tells the OnTimeCompleteListener.
 */
public class Anticlockwise extends Chronometer {

    /** Seconds given to the last initTime, for reStart. */
    private long mTime;
    /** SystemClock.elapsedRealtime() at which the countdown reaches 0. */
    private long mEnd;
    private OnTimeCompleteListener mListener;

    public Anticlockwise(Context context) {
        this(context, null);
    }

    public Anticlockwise(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Chronometer writes its own elapsed text just before each tick; the tick listener
        // overwrites it with the time left.
        setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long left = secondsLeft();
                updateTimeText(left);
                if (left == 0) {
                    stop();
                    if (mListener != null) {
                        mListener.onTimeComplete();
                    }
                }
            }
        });
    }

    /** Sets the seconds to count down from; negative values count as 0. */
    public void initTime(long seconds) {
        mTime = seconds > 0 ? seconds : 0;
        mEnd = SystemClock.elapsedRealtime() + mTime * 1000;
        updateTimeText(mTime);
    }

    /** Starts afresh from the last initTime value. */
    public void reStart() {
        initTime(mTime);
        start();
    }

    /** Continues counting down towards the end set by initTime. */
    public void onResume() {
        start();
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
        mListener = listener;
    }

    /** Whole seconds left, rounded up, never below 0. */
    private long secondsLeft() {
        long ms = mEnd - SystemClock.elapsedRealtime();
        return ms > 0 ? (ms + 999) / 1000 : 0;
    }

    private void updateTimeText(long seconds) {
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public interface OnTimeCompleteListener {
        void onTimeComplete();
    }
}
