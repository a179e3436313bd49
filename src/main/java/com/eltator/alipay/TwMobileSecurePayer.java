/*
 * Starts a payment on a background thread and maps the returned result string to a pay code. The
 * outcome is reported twice, through TWSDK.onResult to the SDK listeners and as a PayResultEvent
 * on the default EventBus, both from the worker thread; pay itself returns before the payment
 * finishes.
 */
package com.eltator.alipay;

import static com.eltator.game.sdk.TWCode.CODE_PAY_CANCEL;
import static com.eltator.game.sdk.TWCode.CODE_PAY_FAIL;
import static com.eltator.game.sdk.TWCode.CODE_PAY_SUCCESS;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.eltator.game.sdk.TWSDK;
import com.eltator.mobile.eventbus.PayResultEvent;
import com.eltator.mobile.eventbus.event.EventBus;

public class TwMobileSecurePayer {
	static String TAG = "MobileSecurePayer";
	/**
	 * Replaced on each pay call; the worker thread reads this field when it runs, not when pay is
	 * called.
	 */
	PayTask alipay = null;
	Activity mActivity = null;

	/**
	 * @param strOrderInfo
	 *                  订单信息
	 * @param activity
	 *                  调用的Activity
	 * @return 始终返回true，支付结果通过回调通知
	 */
	public boolean pay(final String strOrderInfo, Activity activity) {
		mActivity = activity;
		alipay = new PayTask(mActivity);

		// PayTask.pay blocks until the payment finishes, so it runs here instead of on the
		// caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strRet = "";
				try {
					strRet = alipay.pay(strOrderInfo, true);
					try {
						// The status is the text between "resultStatus={" and "};memo=": for
						// "resultStatus={9000};memo={}" the start is 0+14 and the end is 18,
						// giving "9000". A missing marker makes substring throw, which lands in
						// the catch below as a failure.
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						TwResultChecker resultChecker = new TwResultChecker(
								strRet);
						int retVal = resultChecker.checkSign();
						// A checkSign result of 1 reports failure whatever the status; otherwise
						// 9000 maps to success, 6001 to cancel and anything else to fail.
						if (retVal == 1) {
							TWSDK.getInstance().onResult(CODE_PAY_FAIL,
									"pay fail");
							EventBus.getDefault().post(new PayResultEvent(CODE_PAY_FAIL, "pay fail"));
						} else if (tradeStatus.equals("9000")) {
							TWSDK.getInstance().onResult(CODE_PAY_SUCCESS,
									"pay success");
							EventBus.getDefault().post(new PayResultEvent(CODE_PAY_SUCCESS, "pay success"));
						} else if (tradeStatus.equals("6001")) {
							TWSDK.getInstance().onResult(CODE_PAY_CANCEL,
									"pay cancel");
							EventBus.getDefault().post(new PayResultEvent(CODE_PAY_CANCEL, "pay cancel"));
						} else {
							TWSDK.getInstance().onResult(CODE_PAY_FAIL,
									"pay fail");
							EventBus.getDefault().post(new PayResultEvent(CODE_PAY_FAIL, "pay fail"));
						}
					} catch (Exception e) {
						e.printStackTrace();
						TWSDK.getInstance().onResult(CODE_PAY_FAIL, "pay fail");
						EventBus.getDefault().post(new PayResultEvent(CODE_PAY_FAIL, "pay fail"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					TWSDK.getInstance().onResult(CODE_PAY_FAIL, "pay fail");
					EventBus.getDefault().post(new PayResultEvent(CODE_PAY_FAIL, "pay fail"));
				}
			}
		}).start();
		return true;
	}
}
