// Stands in for the openinstall SDK Error (code and message).
package com.fm.openinstall.model;

public class Error {

    public static final int NETWORK_NULL = 1;
    public static final int DATA_ERROR = 2;

    private final int code;
    private final String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", msg=" + msg + "}";
    }
}
