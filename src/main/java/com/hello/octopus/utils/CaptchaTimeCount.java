package com.hello.octopus.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.hello.octopus.Constant.Constant;

/**
 * Countdown on the "get code" button: disabled and showing the seconds left while it runs;
 * onFinish and reset() bring back the original text and enable it.
 */
public class CaptchaTimeCount extends CountDownTimer {

    private TextView button;
    private CharSequence originalText;

    public CaptchaTimeCount(long millisInFuture, long countDownInterval, TextView button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.originalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / Constant.Times.COUNT_DOWN_INTERVAL + "秒后重发");
    }

    @Override
    public void onFinish() {
        reset();
    }

    public void reset() {
        button.setText(originalText);
        button.setEnabled(true);
    }
}
