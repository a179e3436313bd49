/*
 * Wraps the passport account actions: binding mail or phone, phone and SMS login, phone
 * registration, logout, password recovery and change, and login logging. Each method builds a form
 * body by joining strings and signs it with an MD5 of the key template plus the current
 * millisecond time. It then posts the body to BASE_URL through the inherited request helper, with
 * the do= field choosing the action. Most methods return a parsed result or a status code
 * directly. Three of them instead run the request on a new thread and report back through an
 * Android Handler message, which carries a what code and, on success, the parsed object.
 */
package com.eltator.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.RegisterModel;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

/**
 * @category 用户相关处理类
 */
public class LoginService extends BaseService {

    /**
     * 签名密钥模板，%s 为 appid
     */
    private static final String AUTHORITY_KEY = "SIGN_KEY_PLACEHOLDER#%s#SIGN_KEY_PLACEHOLDER";

    /**********************************************
     *用户登入登出相关
     **********************************************/

    /**
     * 绑定邮箱
     *
     * @param uname 用户名
     * @param email 用户邮箱
     * @param pwd   密码
     * @return
     * @throws Exception
     */
    public int bindMail(String uname, String pwd, String email) throws Exception {

        // curtTime is read once, so the same millisecond value feeds both the signature input and
        // the time field.
        long curtTime = System.currentTimeMillis();

        // 签名为密钥模板直接拼接时间，不做格式化
        String parameter = "sign=" + MD5.getMD5String(AUTHORITY_KEY + curtTime) + "&time=" + curtTime + "&do=bindemail&uname=" + uname + "&pwd=" + encode(pwd) + "&email=" + email;
        // Only the password goes through the inherited encode(); uname and email are added to the
        // body exactly as passed.
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        // The response body must be a bare integer string, which is returned as the status; any
        // other text makes Integer.parseInt throw NumberFormatException to the caller.
        return Integer.parseInt(result.result);
    }

    /**
     * 绑定手机
     *
     * @param gameId    平台编号
     * @param code      验证码
     * @param phpsessid
     * @return 1 表示成功
     * @throws Exception
     */
    public int bindPhone(String gameId, String code, String phpsessid) throws Exception {
        long curtTime = System.currentTimeMillis();
        // Signing replaces %s in the template with gameId, appends the decimal time and hashes the
        // result; with gameId "12" and time 5000, the hash input is the template with 12 in place
        // of %s, followed by "5000".
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime) + "&time=" + curtTime + "&do=bind_phone&os=android&code=" + code + "&appid=" + gameId + "&phpsessid=" + phpsessid;
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        // Returns 1 when ret is 1 and otherwise the server's error field, so a reply with ret 0
        // and error 3 gives 3; callers test for 1 to detect success.
        return res.getRet() == 1 ? res.getRet() : res.getError();

    }

    /**
     * 获取绑定手机的验证码
     *
     * @param uname     用户名
     * @param gameId    平台编号
     * @param phone     手机号码
     * @param phpsessid
     * @return 1 表示成功
     * @throws Exception
     */
    public int bindPhoneCode(String uname, String gameId, String phone, String phpsessid) throws Exception {
        long curtTime = System.currentTimeMillis();
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime)
                + "&time=" + curtTime + "&do=bind_phone_code&os=android&uname=" + uname + "&phone=" + phone
                + "&appid=" + gameId + "&phpsessid=" + phpsessid;
        Log.i("gamesdk", "parameter.parameter : " + parameter);
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        Log.i("gamesdk", "result.result : " + result.result);
        // Unlike bindPhone, the raw result is parsed here with no transformsException call before
        // it, so any failure shows up only through the parse.
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        return res.getRet() == 1 ? res.getRet() : res.getError();
    }


    /**
     * 获取手机登录验证码
     *
     * @param twPhone 手机号码
     * @param handler 消息处理handler
     */
    public void getLoginVerificationCode(String twPhone, final Handler handler) {
        // appid is read from the global TwBaseInfo.gAppId, so it has to be set before this call;
        // if it is null, the text "null" is both signed and sent.
        final String appid = TwBaseInfo.gAppId;
        final long curtTime = System.currentTimeMillis();
        final String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, appid) + curtTime)
                + "&time=" + curtTime + "&do=get_login_phone_code&os=android&phone=" + twPhone + "&appid=" + appid;
        Log.i("gamesdk", "getPhoneVerificationCode() parameter : " + parameter);
        // The request runs on a fresh thread, and the outcome reaches the caller only through
        // handler, on that handler's Looper thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // obtainMessage ties the message to handler, so the sendMessage in finally
                // delivers it there.
                Message message = handler.obtainMessage();
                HttpCallResult httpCallResult = callHttpRequestAndResponse(BASE_URL, "utf8", parameter,
                        HttpUtility.HttpMethod.POST);
                Log.i("gamesdk", "result.result : " + httpCallResult.result);
                // The parse is inside the try, so a malformed body turns into what -10000 and does
                // not escape on the worker thread.
                try {
                    CommenHttpResult result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                            CommenHttpResult.class), httpCallResult.result);
                    message.obj = result;
                    message.what = 10029;
                } catch (Exception e) {
                    ((Activity) TwBaseInfo.gContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.toastShow(TwBaseInfo.gContext, "发送验证码失败，请检查网络");
                        }
                    });
                    message.what = -10000;
                    e.printStackTrace();
                } finally {
                    // finally sends the message in both branches, so once parsing is reached the
                    // handler gets exactly one reply: 10029 with the CommenHttpResult, or -10000.
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 退出登入
     *
     * @param gameId 游戏ID
     * @return
     * @throws Exception
     */
    public int logout(String gameId) throws Exception {
        long curtTime = System.currentTimeMillis();
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime) + "&time=" + curtTime + "&do=unlogin&&appid=" + gameId + "&os=android";
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        // Returns ret as it is, without swapping in the error field the way the bind and password
        // methods do.
        return res.getRet();
    }

    /**
     * 此接口仅供内部调用.
     * 第一步，手机号码，获取验证码
     *
     * @param twPhone 手机号码
     * @param gameId  平台编号，非游戏ID
     * @return verCode 返回的对象
     * @throws Exception
     */
    public CommenHttpResult getRegisterVerificationCode(String gameId, String twPhone) throws Exception {
        long curtTime = System.currentTimeMillis();
        // Adds the device uuid from the inherited encryptUDID(); the bind and password requests do
        // not send it.
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime)
                + "&time=" + curtTime + "&do=get_reg_phone_code&os=android&phone="
                + twPhone + "&appid=" + gameId + "&uuid=" + encryptUDID();
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        // No transformsException call comes before the parse, and the whole parsed object goes
        // back, so the caller can read ret, error and msg itself.
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        Log.i("gamesdkregister", res.getMsg());
        return res;
    }

    /**
     * 此接口仅供内部调用.
     * 校验手机登录验证码并登录
     *
     * @param code      验证码
     * @param sessionid phoneSessionId
     * @param agentid   agentid
     * @param siteid    站点
     * @param handler   消息处理handler
     */
    public void phoneLogin(final String code, final String sessionid, final String agentid, final String siteid, final Handler handler) {
        final String appid = TwBaseInfo.gAppId;
        final long curtTime = System.currentTimeMillis();

        // Sign and time are fixed on the calling thread. The body, which needs encryptUDID(), is
        // built on the worker after TwLoginControl is initialised with the global context.
        final String sign = MD5.getMD5String(String.format(AUTHORITY_KEY, appid) + curtTime);
        // The message is obtained up front and filled in on the worker; finally sends it once, as
        // 10030 with a LoginReturn or -10000 on any exception.
        final Message message = handler.obtainMessage();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TwLoginControl.getInstance().init(TwBaseInfo.gContext);
                    String parameter = "sign=" + sign + "&time=" + curtTime + "&do=check_login_phone_code&code="
                            + code + "&appid=" + appid + "&phpsessid=" + sessionid + "&agent_id="
                            + agentid + "&placeid=" + siteid + "&uuid=" + encryptUDID();
                    Log.i("gamesdk", "phoneloginparams : " + parameter);
                    HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
                    Log.i("gamesdk", "result.result : " + result.result);
                    // An exception from transformsException or from the parse goes to catch and is
                    // reported as -10000.
                    transformsException(result);
                    LoginReturn loginReturn = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                            LoginReturn.class), result.result);
                    message.obj = loginReturn;
                    message.what = 10030;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -10000;
                } finally {
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 此接口仅供内部调用.
     *
     * @param gameId    游戏ID
     * @param sessionid 获取到的sessionid
     * @param password  密码
     * @param code      验证码
     * @return 注册结果
     * @throws Exception
     */
    public RegisterModel registerByPhone(String gameId, String sessionid, String password, String code) throws Exception {
        long curtTime = System.currentTimeMillis();
        // The password is encoded here and encoded again in the log line below; both calls must
        // give the same text, or the mask replace will not match and the log keeps the encoded
        // password.
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime)
                + "&time=" + curtTime + "&do=reg_phone&os=android&uuid="
                + encryptUDID() + "&pwd=" + encode(password)
                + "&code=" + code + "&phpsessid=" + sessionid + "&appid=" + gameId;
        // 日志中不输出密码
        Log.i("gamesdkregister", "parameter = " + parameter.replace("&pwd=" + encode(password), "&pwd=***"));
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8",
                parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        // Returns the parsed RegisterModel directly, so the caller must read success or failure
        // from its fields.
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                RegisterModel.class), result.result);
    }

    /**
     * 此接口仅供内部调用.
     * 短信注册登录
     *
     * @param msg     短信内容
     * @param agentid 渠道
     * @param siteid  站点
     * @param handler 消息处理handler
     */
    public void sendMsgToLogin(final String msg, final String agentid, final String siteid, final Handler handler) {
        final long curtTime = System.currentTimeMillis();
        final String appid = TwBaseInfo.gAppId;
        // As in phoneLogin, the signature and time are computed on the calling thread before the
        // worker starts.
        final String sign = MD5.getMD5String(String.format(AUTHORITY_KEY, appid) + curtTime);
        final Message message = handler.obtainMessage();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    TwLoginControl.getInstance().init(TwBaseInfo.gContext);
                    // msg is the SMS text and is added as passed, next to the agent, place and
                    // device uuid fields.
                    String parameter = "sign=" + sign + "&time=" + curtTime + "&do=reg_msg&os=android&appid=" + appid + "&msg="
                            + msg + "&agent_id=" + agentid + "&placeid=" + siteid + "&uuid=" + encryptUDID();
                    Log.i("gamesdk", "sendMsgToRegister() parameter : " + parameter);
                    HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
                    Log.i("gamesdk", "sendMsgToRegister() result.result : " + result.result);
                    // Here the body is parsed before transformsException runs, and either one
                    // throwing sends -10000. There is no finally, but the send after the try/catch
                    // still runs because catch takes every Exception.
                    LoginReturn loginReturn = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                            LoginReturn.class), result.result);
                    transformsException(result);
                    message.obj = loginReturn;
                    // 10028 marks success for this SMS route and sets obj to the LoginReturn.
                    message.what = 10028;
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = -10000;
                }
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 找回密码
     *
     * @param uname        用户名
     * @param pwd          用户新密码
     * @param gameId       平台编号
     * @param phpSessionId
     * @return
     * @throws Exception
     */
    public int findPassword(String uname, String pwd, String gameId, String phpSessionId) throws Exception {
        long curtTime = System.currentTimeMillis();
        // Last step of the recovery flow (getpwd_mobile_reset), after findPasswordCode and
        // findPasswordCodeCheck; it sends the new password encoded as newpwd, with the same
        // phpSessionId the check step used.
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime) + "&time=" + curtTime + "&do=getpwd_mobile_reset&uname=" + uname + "&newpwd=" + encode(pwd) + "&appid=" + gameId + "&os=android&phpsessid=" + phpSessionId;

        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        return res.getRet() == 1 ? res.getRet() : res.getError();

    }

    /**
     * 找回密码第一步
     * 告诉服务器要找回的账号和手机
     *
     * @param uname 用户名
     * @param phone 用户绑定的手机号
     * @param gameId
     * @return
     * @throws Exception
     */
    public CommenHttpResult findPasswordCode(String uname, String phone, String gameId) throws Exception {
        long curtTime = System.currentTimeMillis();
        // First recovery step (getpwd_mobile_code): it sends uname and phone without a session id
        // and returns the whole parsed result, not a status code.
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime)
                + "&time=" + curtTime + "&do=getpwd_mobile_code&uname=" + uname + "&phone=" + phone + "&appid="
                + gameId + "&os=android";
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
    }

    /**
     * 找回密码第2步 验证验证码逻辑
     * 告诉服务器要找回的账号和手机的验证码
     *
     * @param uname 用户名
     * @param code  用户绑定的验证码
     * @param gameId
     * @return
     * @throws Exception
     */
    public int findPasswordCodeCheck(String uname, String code, String gameId, String phpSessionId) throws Exception {
        long curtTime = System.currentTimeMillis();
        // Second step (getpwd_mobile_check): it submits the received code with uname and the
        // phpsessid value that the reset call also sends.
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime)
                + "&time=" + curtTime + "&do=getpwd_mobile_check&uname=" + uname + "&code=" + code + "&appid="
                + gameId + "&os=android&phpsessid=" + phpSessionId;

        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        // Same reduction as the other status methods: 1 on success, otherwise the server error
        // field.
        return res.getRet() == 1 ? res.getRet() : res.getError();
    }

    /**
     * 修改密码
     *
     * @param uname  用户名
     * @param oldpwd 用户旧密码
     * @param newpwd 用户新密码
     * @return
     * @throws Exception
     */
    public int changePassword(String uname, String oldpwd, String newpwd, String gameId, String authCode) throws Exception {
        long curtTime = System.currentTimeMillis();
        // The old and new passwords are encoded separately, and authCode is sent in the phpsessid
        // field.
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime) + "&time=" + curtTime + "&do=password&os=android&uname=" + uname + "&pwd=" + encode(oldpwd) + "&newpwd=" + encode(newpwd) + "&appid=" + gameId + "&phpsessid=" + authCode;
        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        transformsException(result);
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        return res.getRet() == 1 ? res.getRet() : res.getError();
    }

    /**
     * 上传用户的游戏信息，此信息供统计使用
     *
     * @param userId
     * @param gameId
     * @param serverId
     * @return
     * @throws Exception
     */
    public int uploadGameInfo(String userId, String gameId, String serverId) throws Exception {
        long curtTime = System.currentTimeMillis();
        // userId is sent as uname, and the server id is sent with do=loginlog to record which
        // server the user logged in to.
        String parameter = "sign=" + MD5.getMD5String(String.format(AUTHORITY_KEY, gameId) + curtTime)
                + "&time=" + curtTime + "&do=loginlog&uname=" + userId + "&appid=" + gameId
                + "&server_id=" + serverId + "&os=android";

        HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", parameter, HttpUtility.HttpMethod.POST);
        // Parsed with no transformsException call first, then reduced to 1 or the error code like
        // the bind methods.
        CommenHttpResult res = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(
                CommenHttpResult.class), result.result);
        return res.getRet() == 1 ? res.getRet() : res.getError();
    }
}
