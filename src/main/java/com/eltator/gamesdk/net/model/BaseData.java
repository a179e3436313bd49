package com.eltator.gamesdk.net.model;

/**
 * What every back-end answer holds: ret 1 for success, and a message.
 */
public class BaseData {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
