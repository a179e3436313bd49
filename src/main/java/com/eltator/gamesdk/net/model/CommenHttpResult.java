package com.eltator.gamesdk.net.model;

/**
 * An answer that carries an error code when ret is not 1, and the session id of a code sent to a
 * phone, which the next step of that flow sends back.
 */
public class CommenHttpResult extends BaseData {

    private int error;
    private String sessionid;

    public int getError() {
        return error;
    }

    public String getSessionid() {
        return sessionid;
    }
}
