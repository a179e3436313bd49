/*
 * Defines the integer result codes that TWSDK.onResult hands to its listeners, grouped by the
 * comments into failures, successes and other outcomes, plus the names of configuration keys.
 * Across all groups each value from 0 to 37 except 7 is used exactly once, so codes are told apart
 * by value alone and a new one must not reuse a taken number. Pay outcomes, for example, are 10
 * for success, 11 for failure and 33 for cancel.
 */
package com.eltator.game.sdk;

/**
 * Every member is a public static final constant initialised with a literal, so Java copies the
 * values into the classes that use them; changing one requires recompiling those callers too.
 */
public class TWCode {

	/**
	 * 失败
	 */
	// 无网络
	public static final int CODE_NO_NETWORK = 0;
	// 初始化失败
	public static final int CODE_INIT_FAIL = 2;
	// 登录失败
	public static final int CODE_LOGIN_FAIL = 5;
	// 未调用SDK初始化接口
	public static final int CODE_UNINIT = 3;
	// 登录超时
	public static final int CODE_LOGIN_TIMEOUT = 6;
	// 登出失败
	public static final int CODE_LOGOUT_FAIL = 9;
	// 支付失败
	public static final int CODE_PAY_FAIL = 11;
	// 标签添加失败
	public static final int CODE_TAG_ADD_FAIL = 13;
	// 标签删除失败
	public static final int CODE_TAG_DEL_FAIL = 15;
	// 别名添加失败
	public static final int CODE_ALIAS_ADD_FAIL = 17;

	// 别名删除失败
	public static final int CODE_ALIAS_REMOVE_FAIL = 19;

	// 参数错误(传入的参数有误)
	public static final int CODE_PARAM_ERROR = 21;
	// 参数不完整
	public static final int CODE_PARAM_NOT_COMPLETE = 22;
	// 分享失败
	public static final int CODE_SHARE_FAILED = 24;
	// 更新失败
	public static final int CODE_UPDATE_FAILED = 26;
	// 实名失败
	public static final int CODE_REAL_NAME_REG_FAILED = 28;
	// 防沉迷查询结果返回
	public static final int CODE_ADDICTION_ANTI_RESULT = 29;

	// 领取礼包失败或异常
	public static final int CODE_POST_GIFT_FAILED = 32;

	/**
	 * 成功
	 */
	// 初始化成功
	public static final int CODE_INIT_SUCCESS = 1;
	// 登录成功
	public static final int CODE_LOGIN_SUCCESS = 4;
	// 登出成功
	public static final int CODE_LOGOUT_SUCCESS = 8;
	// 支付成功
	public static final int CODE_PAY_SUCCESS = 10;
	// 标签添加成功
	public static final int CODE_TAG_ADD_SUC = 12;
	// 标签删除成功
	public static final int CODE_TAG_DEL_SUC = 14;
	// 别名添加成功
	public static final int CODE_ALIAS_ADD_SUC = 16;
	// 别名删除成功
	public static final int CODE_ALIAS_REMOVE_SUC = 18;
	// 消息推送启用成功
	public static final int CODE_PUSH_ENABLED = 30;

	// 领取礼包成功
	public static final int CODE_POST_GIFT_SUC = 31;
	// 实名成功
	public static final int CODE_REAL_NAME_REG_SUC = 27;

	// 分享成功
	public static final int CODE_SHARE_SUCCESS = 23;
	// 更新成功
	public static final int CODE_UPDATE_SUCCESS = 25;

	/**
	 * 其他
	 */
	// SDK主动退出/安装包退出 退出成功
	public static final int CODE_EXIT_SUCCESS = 34;
	// SDK主动退出/安装包退出 取消退出
	public static final int CODE_EXIT_CANCEL = 35;
	// 调用渠道特权功能
	public static final int CODE_PRIVILEGE = 36;
	// 自定义登出成功
	public static final int CODE_LOGOUT_SUCCESS_FOR_SPECIL_CODE = 37;

	// 消息推送
	public static final int CODE_PUSH_MSG_RECIEVED = 20;
	// 支付宝取消支付
	public static final int CODE_PAY_CANCEL = 33;

	/** 配置项键名 */
	public static final String ELTATOR_APP_KEY = "ELTATOR_APP_KEY";

	/** SDK GameID */
	public static final String ELTATOR_GAME_ID = "ELTATOR_GAME_ID";

	/** SDK渠道ID标识 */
	public static final String ELTATOR_CHANNELID = "ELTATOR_CHANNELID";

	/** 充值比例 */
	public static final String ELTATOR_RATIO = "ELTATOR_RATIO";

	/** 微信 AppId */
	public static final String ELTATOR_WXAPPID = "ELTATOR_WXAPPID";

	/** QQ AppId */
	public static final String ELTATOR_QQAPPID = "ELTATOR_QQAPPID";
	/**
	 * Like the keys above, the value repeats the constant's name exactly, spelling included, so
	 * the string looked up is the name as written here.
	 */
	public static final String ELTATOR_JRTT_APPIID = "ELTATOR_JRTT_APPIID";
}
