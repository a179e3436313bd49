/*
 * Told after sdkLogout when the player logs out from a dialog.
 */
package com.eltator.gamesdk.dialog.callback;

public interface LogOutListern {

    void logOut();
}
