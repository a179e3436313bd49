package com.eltator.gamesdk.net.net;

/**
 * A blocking call's answer: the body, and the HTTP status (-1 when the call did not get one).
 */
public class HttpCallResult {

    public String result = "";

    public int state = -1;
}
