package com.eltator.gamesdk.dialog.callback;

public interface TwSwiAccountCallBack {

    /** The auto-login wait ended: log in with the saved account. */
    void timeOutLogin();

    /** The player chose another account. */
    void swiAccount();
}
