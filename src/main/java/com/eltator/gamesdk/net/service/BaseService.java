/*
 * Holds the server addresses that account, pay and logging code posts to. It extends HttpUtility,
 * so subclasses such as LoginService can call the inherited request helpers directly and pass
 * these constants as the target.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.net.HttpUtility;

/**
 * @category 服务器相关类基类
 */
public class BaseService extends HttpUtility {

    /**
     * 服务器URL
     */
    public static final String BASE_URL = "https://apisdk.sdk-vendor.example/passport.php";
    /**
     * BASE_URL above is the only one of these constants that LoginService uses: every LoginService
     * request goes to it, and the do= field picks the action.
     */
    public static final String DATAS_URL = "https://www.sdk-vendor.example/api/mobile/sdk_passport.php";
    public static final String BASE_DATAUP_URL = "https://apisdk.sdk-vendor.example/user/getUserInfo/";
    public static final String URL_GETTOKEN = "https://api.sdk.sdk-vendor.example/user/getToken/";
    public static final String BASE_PAY_URL = "https://pay.sdk-vendor.example/api/sdk_v4/index.php";

    /**
     * 获取订单
     */
    public static final String SY_TOUTIAO_GET_ORDER = "http://gdtapi.sdk-vendor.example/api/sy_toutiao_get_order.php";
    /**
     * 平台状态的  URL
     */
    public static final String BASE_PLATFORMSTATE = "http://api.sdk.sdk-vendor.example/state.php";

    /**
     * 错误日志
     */
    public static final String SDKERRORLOG_URL = "http://api.sdk.sdk-vendor.example/log/sdkErrorLog.php";

    /**
     * 支付接口
     */
    protected final static String PAY_WFT_WAY = "http://api.sdk.sdk-vendor.example/p_change.php";

    /**
     * Protected, so only subclasses and classes in this package can read this address.
     */
    protected static final String LOG_URL = "http://api.sdk.sdk-vendor.example/log/sdklog.php";
}
