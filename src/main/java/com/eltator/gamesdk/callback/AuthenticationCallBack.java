package com.eltator.gamesdk.callback;

/**
 * Told when the player's real-name verification succeeds.
 */
public interface AuthenticationCallBack {

    void realNameAuthenticatSucc(int code, String msg);
}
