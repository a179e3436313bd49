/*
 * Contact-customer-service dialog offering up to four contact options: phone, a QQ chat, an
 * online-service web page and a QQ group. The contact data comes from the bundle argument set by
 * showDia. When that is null, it comes from a "getGameCss" request made while a frame animation
 * plays in the loading area. initGetGameCss then hides the loading area and shows each option only
 * when its field holds a value other than empty or "0". onClick reads the same getGameCssBean to
 * build the intent for the tapped option, and toasts an error when the data is missing or no app
 * can handle the intent.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 联系客服
 */

public class TwContactCustomerServicesDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView eltator_tv_call_phone;

    private TextView eltator_tv_add_qq;

    private TextView eltator_tvcontact_online;

    private TextView eltator_tv_add_qq_group;

    private ImageView eltator_iv_close_dia;

    private LinearLayout eltator_ll_contact_customer;

    private ImageView eltator_iv_contact_customer;

    private TextView eltator_tv_contact_customer;

    private AnimationDrawable mFrameAnim;

    private GetGameCssBean getGameCssBean;

    private TextView eltator_tv_top_title;

    /**
     * Passes the bean, which may be null, as a serializable argument. initView reads it under the
     * same "GETGAMECSSBEAN" key, so the two must change together.
     */
    public static void showDia(Activity activity, GetGameCssBean getGameCssBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GETGAMECSSBEAN", getGameCssBean);
        TwContactCustomerServicesDialog twContactCustomerServicesDialog = new TwContactCustomerServicesDialog();
        twContactCustomerServicesDialog.setArguments(bundle);
        twContactCustomerServicesDialog.show(activity.getFragmentManager(), "twContactCustomerServicesDialog");
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_contact_customer";
    }

    @Override
    public void initView(View view) {
        // Every option view registers this dialog as its click listener, and onClick tells them
        // apart by reference.
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);

        eltator_tv_call_phone = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_call_phone"));
        eltator_tv_call_phone.setOnClickListener(this);

        eltator_tv_add_qq = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq"));
        eltator_tv_add_qq.setOnClickListener(this);

        eltator_tvcontact_online = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tvcontact_online"));
        eltator_tvcontact_online.setOnClickListener(this);

        eltator_tv_add_qq_group = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq_group"));
        eltator_tv_add_qq_group.setOnClickListener(this);

        eltator_ll_contact_customer = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_contact_customer"));
        // The loading area starts visible and initGetGameCss hides it once data is available.
        // After a failed request it stays up and shows the error.
        eltator_ll_contact_customer.setVisibility(View.VISIBLE);
        eltator_iv_contact_customer = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_contact_customer"));
        eltator_tv_contact_customer = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_contact_customer"));

        eltator_tv_top_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channel ids "1" and "68" keep the layout's header background; other channels get a blue
        // title bar.
        if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68")) {

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_tv_top_title.setBackground(null);
            }
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
        }

        // The same animation drawable is used for the loading image and runs only while a request
        // is pending.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_pay_wait_anim"));

        eltator_iv_contact_customer.setImageDrawable(mFrameAnim);


        // A null bean triggers a network fetch, while a non-null one is shown straight away with
        // no animation.
        getGameCssBean = (GetGameCssBean) getArguments().get("GETGAMECSSBEAN");
        if (getGameCssBean != null)
            initGetGameCss();
        else {
            mFrameAnim.start();
            initData();
        }

    }

    private void initData() {
        // Requests the contact configuration with the SDK token and session uid. The response
        // replaces getGameCssBean before the options are shown.
        TwHttpUtils.getInstance().postBASE_URL()
                .addDo("getGameCss")
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .addParams("uid",TwBaseInfo.gSessionObj.getUid())
                .build()
                .execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onError(int ret, String msg) {
                        ToastUtils.toastShow(getActivity(), msg);

                        mFrameAnim.stop();
                        // The message is written into the loading area as well as toasted, so it
                        // stays visible after the toast fades.
                        eltator_tv_contact_customer.setText(msg);
                        eltator_ll_contact_customer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onNext(GetGameCssBean t) {
                        mFrameAnim.stop();
                        getGameCssBean = t;
                        initGetGameCss();
                    }
                });
    }


    private void initGetGameCss() {
        try {
            eltator_ll_contact_customer.setVisibility(View.GONE);
            // Each option follows the same rule. For example, a pyq of "0" or "" hides the group
            // entry, while a pyq of "12345" shows it.
            if (TextUtils.isEmpty(getGameCssBean.getData().getPyq()) || getGameCssBean.getData().getPyq().equals("0")) {
                eltator_tv_add_qq_group.setVisibility(View.GONE);
            } else {
                eltator_tv_add_qq_group.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(getGameCssBean.getData().getKfq()) || getGameCssBean.getData().getKfq().equals("0")) {
                eltator_tv_add_qq.setVisibility(View.GONE);
            } else {
                eltator_tv_add_qq.setVisibility(View.VISIBLE);
            }


            if (TextUtils.isEmpty(getGameCssBean.getData().getKft()) || getGameCssBean.getData().getKft().equals("0")) {
                eltator_tv_call_phone.setVisibility(View.GONE);
            } else {
                eltator_tv_call_phone.setVisibility(View.VISIBLE);
            }


            if (TextUtils.isEmpty(getGameCssBean.getData().getOnkf()) || getGameCssBean.getData().getOnkf().equals("0")) {
                eltator_tvcontact_online.setVisibility(View.GONE);
            } else {
                eltator_tvcontact_online.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("eltator", e.getMessage());
        }

    }


    @Override
    public void onClick(View v) {

        if (v == eltator_tv_call_phone) {

            try {
                // Each option checks the bean, its data and its own field before use, and toasts
                // "数据异常" when any of them is missing.
                if (getGameCssBean == null || getGameCssBean.getData() == null || TextUtils.isEmpty(getGameCssBean.getData().getKft())) {
                    ToastUtils.toastShow(mContext, "数据异常");
                    return;
                }
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getGameCssBean.getData().getKft()));
                // NEW_TASK is set so the dial screen opens in its own task. A failure to start it
                // is reported as the device lacking phone support.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("eltator", "Intent.ACTION_DIAL:  " + e.getMessage().toString());
                ToastUtils.toastShow(mContext, "该设备暂不支持电话功能");
            }


        } else if (v == eltator_tv_add_qq) {

            try {
                if (getGameCssBean == null || getGameCssBean.getData() == null || TextUtils.isEmpty(getGameCssBean.getData().getKfq())) {
                    ToastUtils.toastShow(mContext, "数据异常");
                    return;
                }

                // kfq is embedded as the uin of a QQ chat URI. If no installed app handles it,
                // startActivity throws and the catch block toasts that QQ is missing or too old.
                String qqUrl = "mqqwpa://im/chat?chat_type=crm&uin=" + getGameCssBean.getData().getKfq() + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl)));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
            }

        } else if (v == eltator_tvcontact_online) {

            if (getGameCssBean == null || getGameCssBean.getData() == null || TextUtils.isEmpty(getGameCssBean.getData().getOnkf())) {
                ToastUtils.toastShow(mContext, "数据异常");
                return;
            }

            // Opens onkf as the url extra of TwCommonWebActivity, started from mContext rather
            // than through the fragment.
            mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", getGameCssBean.getData().getOnkf()));

        } else if (v == eltator_tv_add_qq_group) {

            initQqGroup();

        } else if (v == eltator_iv_close_dia) {

            dismiss();

        }

    }

    /**
     * Checks only the bean and its data. pyq is appended to a fixed QQ group-join URI, and a
     * failure to start any handler is reported by toast.
     */
    private void initQqGroup() {
        if (getGameCssBean == null || getGameCssBean.getData() == null) {
            ToastUtils.toastShow(mContext, "数据异常");
            return;
        }

        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + getGameCssBean.getData().getPyq()));

        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(mContext, "未安装手Q或安装的版本不支持");
        }
    }
}
