package com.hello.octopus.utils;

public interface OnTouchingLetterChangedListener {
    void onTouchingLetterChanged(String s);
}
