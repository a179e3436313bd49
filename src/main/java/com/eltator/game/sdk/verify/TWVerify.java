/*
 * Second verification of a channel login: it posts the app id, channel and raw login result to the
 * auth URL and copies the JSON answer into a TwUser. Every outcome returns a user; only a ret of 1
 * marks it successful.
 */
package com.eltator.game.sdk.verify;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.json.JSONObject;

/**
 * Second verification of a login result against TW_AUTH_URL, else the back end's token URL.
 * Blocking: AuthTask runs it in its background.
 */
public class TWVerify {

	public static TwUser auth(Activity activity, String result) {
		// Same check with an empty channel id.
		return auth(activity, result, "");
	}

	/** A failed or skipped check gives a user whose suc is false. */
	public static TwUser auth(Activity activity, String result, String channelId) {
		TwUser user = new TwUser();
		// When isAuth says no check applies, the user goes back with suc false and no request is
		// made.
		if (!TWSDK.getInstance().isAuth(result)) {
			Log.w("eltator", "auth skipped : no auth url");
			return user;
		}
		// A configured auth URL takes precedence; only a null one falls back to the token URL, so
		// an empty string would still be used as the URL.
		String url = TWSDK.getInstance().getAuthURL() == null ? BaseService.URL_GETTOKEN : TWSDK.getInstance().getAuthURL();
		HttpUtility http = new HttpUtility();
		// channelId and the raw login result are URL-encoded so their content cannot break the
		// form body.
		String parameter = "appid=" + TwBaseInfo.gAppId + "&channel=" + http.encode(channelId) + "&data=" + http.encode(result);
		try {
			HttpCallResult callResult = http.callHttpRequestAndResponse(url, "utf8", parameter, HttpUtility.HttpMethod.POST);
			http.transformsException(callResult);
			JSONObject json = new JSONObject(callResult.result);
			if (json.optInt("ret") == 1) {
				// optInt gives 0 for a missing userID and the optString calls give "", so a sparse
				// answer with ret 1 still counts as success.
				user.setUserID(json.optInt("userID"));
				user.setSdkUserID(json.optString("sdkUserID"));
				user.setUsername(json.optString("username"));
				user.setSdkUsername(json.optString("sdkUsername"));
				user.setToken(json.optString("token"));
				user.setExtension(json.optString("extension"));
				// Set only after all fields are copied, so a successful user always carries the
				// answer's values.
				user.setSuc(true);
			} else {
				Log.e("eltator", "auth fail : " + json.optString("msg"));
			}
		} catch (Exception e) {
			// Request, transport and JSON failures are swallowed, leaving suc false and the other
			// fields unset.
			e.printStackTrace();
		}
		return user;
	}
}
