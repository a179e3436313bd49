package com.eltator.mobile.eventbus;

/**
 * A payment's result (a TWCode pay code) for the open pay dialog.
 */
public class PayResultEvent {

    private final int code;
    private final String msg;

    public PayResultEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
