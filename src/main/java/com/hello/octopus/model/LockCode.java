package com.hello.octopus.model;

/**
 * The unlock code shown after booking.
 */
public class LockCode {

    public String code;
}
