/*
 * Requests an order id for a purchase: it builds a POST body from the app id, the current user and
 * the pay params, sends it to the pay URL and reads a JSON answer. Any failure turns into a null
 * return instead of an exception.
 */
package com.eltator.game.sdk.order;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.json.JSONObject;

/**
 * Asks the back end for an order id before paying. Blocking: it runs in OrderTask's background.
 */
public class TWOrderUtils {

	/** The order, or null when the request or the back end failed. */
	public static TWOrder getOrder(Activity activity, TWPayParams params) {
		// Null before any login; the body then carries an empty uid and uname instead of failing.
		TwUser user = TWSDK.getInstance().getUser();
		HttpUtility http = new HttpUtility();
		// price is an int and goes in unencoded; every text field is passed through encode so that
		// characters such as "&" cannot split the body.
		String parameter = "do=order&appid=" + TwBaseInfo.gAppId
				+ "&uid=" + (user == null ? "" : user.getUserID())
				+ "&uname=" + http.encode(user == null ? "" : user.getUsername())
				+ "&price=" + params.getPrice()
				+ "&productid=" + http.encode(params.getProductId())
				+ "&productname=" + http.encode(params.getProductName())
				+ "&serverid=" + http.encode(params.getServerId())
				+ "&roleid=" + http.encode(params.getRoleId())
				+ "&rolename=" + http.encode(params.getRoleName());
		try {
			HttpCallResult result = http.callHttpRequestAndResponse(BaseService.BASE_PAY_URL, "utf8", parameter,
					HttpUtility.HttpMethod.POST);
			http.transformsException(result);
			JSONObject json = new JSONObject(result.result);
			// optInt gives 0 for a missing or non-numeric ret, so only an explicit 1 counts as
			// success.
			if (json.optInt("ret") == 1) {
				// getString throws if orderid is missing, which lands in the catch below and
				// yields null; the extension may be absent and then becomes "".
				return new TWOrder(json.getString("orderid"), json.optString("extension"));
			}
			Log.e("eltator", "order fail : " + json.optString("msg"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
