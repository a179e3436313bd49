/*
 * Payment dialog: shows the product and price from TwConnectSDK's pay params and starts an Alipay
 * payment on tap. From onCreate to onDestroy it is registered on the EventBus and keeps
 * Constants.TWPAYDIALOGSHOWING true. Any PayResultEvent then closes it, including the failure post
 * from alipay.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltator.alipay.TwMobileSecurePayer;
import com.eltator.game.sdk.TWCode;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.service.PayService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.PayResultEvent;
import com.eltator.mobile.eventbus.event.EventBus;

/**
 * 支付弹窗: the product and price of TwConnectSDK's pay params, paid by Alipay. Each dialog is a
 * new payment; its result comes back as PayResultEvent and closes the dialog.
 */
public class TwPayDialog extends BaseDialogFragment implements View.OnClickListener {
    private View eltator_btn_pay_alipay;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are reset for each new dialog; onDestroy clears TWPAYDIALOGSHOWING again.
        Constants.TWPAYDIALOGSHOWING = true;
        Constants.ISPAYCALLBACK = false;
        // Paired with unregister in onDestroy; without it onEventMainThread is never called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView(View view) {
        // The price is shown as given, so a price of 6 reads 金额：6元.
        TWPayParams params = TwConnectSDK.getInstance().getPayParams();
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_pay_product"))).setText("商品：" + params.getProductName());
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_pay_price"))).setText("金额：" + params.getPrice() + "元");
        eltator_btn_pay_alipay = view.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay_alipay"));
        eltator_btn_pay_alipay.setOnClickListener(this);
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_pay_alipay) {
            alipay(getActivity(), TwConnectSDK.getInstance().getPayParams());
        } else {
            // Only the close button reaches here. Allowing state loss avoids a throw if the
            // activity's state is already saved.
            dismissAllowingStateLoss();
        }
    }

    private void alipay(final Activity activity, final TWPayParams params) {
        // Runs the order request and the pay call on a new thread, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String orderString = null;
                try {
                    orderString = new PayService().alipayUpload(TwBaseInfo.gAppId, TWSDK.getInstance().getUser().getUserID() + "",
                            params.getServerId(), params.getPrice() + "", TWSDK.getInstance().getUser().getUsername(),
                            CommonFunctionUtils.getAgentId(activity), params.getRoleId(), params.getOrderID(),
                            CommonFunctionUtils.getSiteId(activity));
                } catch (Exception e) {
                    // A thrown exception leaves orderString null, so it takes the same failure
                    // path as an empty reply.
                    e.printStackTrace();
                }
                // Failure is reported three ways: a toast, TWSDK.onResult with CODE_PAY_FAIL, and
                // a PayResultEvent that closes this dialog.
                if (TextUtils.isEmpty(orderString)) {
                    ToastUtils.toastShow(activity, "支付订单获取失败，请重试");
                    TWSDK.getInstance().onResult(TWCode.CODE_PAY_FAIL, "alipay order fail");
                    EventBus.getDefault().post(new PayResultEvent(TWCode.CODE_PAY_FAIL, "alipay order fail"));
                } else {
                    new TwMobileSecurePayer().pay(orderString, activity);
                }
            }
        }).start();
    }

    /**
     * Receives every PayResultEvent posted while registered, success or failure, and closes the
     * dialog without checking the code.
     */
    public void onEventMainThread(PayResultEvent event) {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
    }
}
