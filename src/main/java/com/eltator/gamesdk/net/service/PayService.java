/*
 * Builds signed, form-encoded POST requests for payment order creation, order status and platform
 * flags. It sends them through the inherited callHttpRequestAndResponse and turns each response
 * body into a model object, a string or an int. The order methods take the current time in
 * milliseconds and hash a fixed string, with the app id put in place of %s, followed by that time.
 * They send the same time as the time field, and most of them run transformsException on the
 * result before parsing it. The platform flag methods instead use time in seconds and hash appId,
 * time and platform joined directly. No state is kept between calls.
 */
package com.eltator.gamesdk.net.service;

import android.util.Log;

import com.eltator.gamesdk.net.model.AlipayOrderResult;
import com.eltator.gamesdk.net.model.HeepayInfo;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

/**支付请求数据
 */
public class PayService extends BaseService {


    /**
     * Requests an order with do=unionpay and maps the JSON reply onto an AlipayOrderResult. Only
     * username and ext pass through encode; every other value goes into the body as given, and
     * userId is accepted but not sent.
     */
    public AlipayOrderResult UpmpUpload (String appId, String userId, String serverId, String
            paymoney, String username, String agentId, String corpsid, String ext, String
            placeid)
            throws
            Exception
    {
        // One millisecond value feeds both the sign hash and the time field; reading the clock
        // twice could make them differ.
        long time= System.currentTimeMillis();
        HttpCallResult result = this.callHttpRequestAndResponse("https://pay.gamesdk.example/api/sdk_v4/index.php",
                "utf8", "sign=" + MD5.getMD5String(String.format("SIGN_KEY_PLACEHOLDER#%s#SIGN_SALT_PLACEHOLDER", appId)
                + time) + "&do=unionpay&appid=" + appId + "&serverid=" + serverId + "&os=android&paymoney=" + paymoney
                + "&username=" + encode(username) + "&agentid=" + agentId + "&corpsid=" + corpsid +
                "&ext=" + encode(ext) + "&placeid=" + placeid +"&time="+time, HttpUtility.HttpMethod.POST);
        transformsException(result);
        return JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(AlipayOrderResult.class), result.result);

    }
    /**
     * Sends do=alipay_aop with the caller's orderId and returns the orderString field of the JSON
     * reply; userId and corpsid are not sent.
     */
    public String alipayUpload(String appId,String  userId, String serverId, String
            paymoney, String username, String agentId, String corpsid, String orderId, String
            placeid)
            throws Exception {
        Log.i("paysdk", "alipayUpload--");
        long time = System.currentTimeMillis();
        String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_PLACEHOLDER#%s#SIGN_SALT_PLACEHOLDER", appId) + time) + "&do=alipay_aop&appid=" + appId + "&serverid=" + serverId + "&os=android&paymoney=" + paymoney
                + "&username=" + encode(username) + "&agentid=" + agentId + "&orderid=" + orderId +
                "&placeid=" + placeid + "&time=" + time;
        Log.i("gamesdk", "alipayUpload--parameter : " + parameter);
        HttpCallResult result = this.callHttpRequestAndResponse("https://pay.gamesdk.example/api/sdk_v4/index.php",
                "utf8", parameter, HttpUtility.HttpMethod.POST);
        Log.i("gamesdk", "alipayUpload--result.result : " + result.result);
        // Null is returned when the body does not begin with {"ret. An empty string is returned
        // when the JSON lacks orderString, since optString falls back to "".
        String orderString = null;
        if (result != null && result.result.startsWith("{\"ret")) {
            orderString = new JSONObject(result.result).optString("orderString");
        }
        return orderString;

    }

    /**
     * Asks the state endpoint for the pay flag of a platform and returns the raw body. The sign is
     * the MD5 of appId, time in seconds and platform concatenated, so appId "7", time 1000 and
     * platform "3" hash "710003". username is sent without encode.
     */
    public String getChargePlatformFlag(String appId, String platform, String username, String
            agentid, String siteid) {

        long time = System.currentTimeMillis() / 1000;
        String checkPlatFormUtl = "https://api.gamesdk.example/state.php";
        String parameter = "sign=" + MD5.getMD5String(appId + time + platform) + "&do=pay&appid=" + appId + "&platform=" + platform + "&time=" + time + "&uname=" + username + "&agent_id=" + agentid + "&site_id=" + siteid;
        // upInfoToServer is synchronous, so this method makes three requests in a row on the
        // calling thread. These are a log upload of the request, the flag query, and a second log
        // upload carrying the reply.
        SystemService.getInstance().upInfoToServer(getClass().toString(),
                "getChargePlatformFlag url : " + checkPlatFormUtl + " :parameter : " +
                        parameter);
        HttpCallResult result = this.callHttpRequestAndResponse(checkPlatFormUtl, "utf8",
                parameter, HttpUtility.HttpMethod.POST);
        SystemService.getInstance().upInfoToServer(getClass().toString(),
                "getChargePlatformFlag result : " +
                        result.result);
        return result.result;


    }

    /**
     * Login counterpart of getChargePlatformFlag, sending do=login and no username, with the same
     * seconds-based sign.
     */
    public String getLoginPlatformFlag(String appId, String platform, String  agentid, String
            siteid) {
        long time = System.currentTimeMillis() / 1000;
        String checkPlatFormUtl = "https://api.gamesdk.example/state.php";
        String parameter = "sign=" + MD5.getMD5String(appId + time + platform) + "&do=login&appid=" + appId + "&platform=" + platform + "&time=" + time + "&agent_id=" + agentid + "&site_id=" + siteid;
        HttpCallResult result = this.callHttpRequestAndResponse(checkPlatFormUtl, "utf8",
                parameter, HttpUtility.HttpMethod.POST);
        return result.result;
    }

    /**
     * Queries the result of order lsh and returns the body as an int. Integer.parseInt throws
     * NumberFormatException on a body such as "" or "ok".
     */
    public int getPayResult(String lsh)
            throws Exception {

        long time = System.currentTimeMillis();
        // Unlike the other order calls, no app id goes into the hashed text; the fixed string is
        // concatenated with time as it stands.
        HttpCallResult result = this.callHttpRequestAndResponse("https://passport.gamesdk.example/passport.php", "utf8",
                        "sign=" + MD5.getMD5String("SIGN_KEY_PLACEHOLDER#%s#SIGN_SALT_PLACEHOLDER" + time) +
                                "&time=" + time
                                + "&do=getorderresult&orderid=" + lsh, HttpUtility.HttpMethod.POST);
        transformsException(result);
        return Integer.parseInt(result.result);


    }

    /**
     * Sends only sign and do=wft_wx. The time hashed into sign is not sent as a field, and the raw
     * body is returned unchecked.
     */
    public String getWftPayWay(String appid) {
        long time = System.currentTimeMillis();
        HttpCallResult result = this.callHttpRequestAndResponse(
                "http://api.gamesdk.example/p_change.php", "utf8", "sign=" + MD5.getMD5String(String.format("SIGN_KEY_PLACEHOLDER#%s#SIGN_SALT_PLACEHOLDER",
                appid) + time) + "&do=wft_wx", HttpUtility
                .HttpMethod.POST);
        return result.result;
    }

    /**
     * Same fields as UpmpUpload but with do=sdk_heepay_wx, mapping the reply onto HeepayInfo; uid
     * is not sent.
     */
    public HeepayInfo heepayWechatUpload(String appid,String  uid, String serverid, String
            paymoney, String username, String agentid, String corpsid, String ext, String
            placeid)
            throws Exception {
        long time = System.currentTimeMillis();
        String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_PLACEHOLDER#%s#SIGN_SALT_PLACEHOLDER", appid) + time) + "&do=sdk_heepay_wx&appid=" + appid + "&serverid=" + serverid + "&os=android&paymoney=" + paymoney + "&username=" + encode(username) + "&agentid=" + agentid +
                "&corpsid=" + corpsid + "&ext=" + encode(ext) + "&placeid=" + placeid + "&time=" +
                time;
        Log.i("gamesdk", "parameter : " + parameter);
        HttpCallResult result = this.callHttpRequestAndResponse("https://pay.gamesdk.example/api/sdk_v4/index.php",
                "utf8", parameter, HttpUtility.HttpMethod.POST);
        Log.i("gamesdk", "result.result : " + result.result);
        Log.i("gamesdk", "result.state : " + result.state);
        transformsException(result);
        return JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(HeepayInfo.class), result.result);
    }

    /**
     * Same request as heepayWechatUpload but with do=wft_wx, the action getWftPayWay also sends,
     * and with the reply mapped onto AlipayOrderResult; userid is not sent.
     */
    public AlipayOrderResult wechatUpload(String appid,String  userid, String serverid, String
            paymoney, String username, String agentid, String corpsid, String ext, String
            placeid)
            throws Exception {
        long time = System.currentTimeMillis();
        String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_PLACEHOLDER#%s#SIGN_SALT_PLACEHOLDER", appid) + time) + "&do=wft_wx&appid=" + appid + "&serverid=" + serverid + "&os=android&paymoney=" + paymoney + "&username=" + encode(username) + "&agentid=" + agentid +
                "&corpsid=" + corpsid + "&ext=" + encode(ext) + "&placeid=" + placeid + "&time=" +
                time;
        Log.i("gamesdk", "parameter : " + parameter);
        HttpCallResult result = this.callHttpRequestAndResponse("https://pay.gamesdk.example/api/sdk_v4/index.php",
                "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        return JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(AlipayOrderResult.class), result.result);


    }


}
