package com.eltator.game.sdk;

import com.eltator.game.sdk.verify.TwUser;

/**
 * Receives what TWSDK fans out: result codes from TWCode and the second verification's user.
 */
public interface TWSDKListener {

	void onResult(int code, String msg);

	void onAuthResult(TwUser authResult);
}
