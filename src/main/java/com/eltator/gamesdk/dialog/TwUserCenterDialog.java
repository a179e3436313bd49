/*
 * Shows the user center, with the account name and entries that open the account, gift, payment
 * record, notice and customer service dialogs. It also has links that open a website and a forum
 * in TwCommonWebActivity. initView registers with EventBus, fills the views and starts two
 * requests: one loads getGameCssBean for the customer service and forum entries, and the other
 * toggles the red dot for unread notices; onDestroyView unregisters. While the dialog shows,
 * TwFloatView is hidden, and it returns on dismiss unless the account dialog reported a logout.
 * Account change or upgrade events close the dialog, and a RedPointShowEvent with read "0" reloads
 * the red dot.
 */
package com.eltator.gamesdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwControlCenter;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
import com.eltator.gamesdk.floatView.TwFloatView;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.AccountChangeEvent;
import com.eltator.mobile.eventbus.AccountUpgradeEvent;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import com.eltator.mobile.eventbus.event.EventBus;

public class TwUserCenterDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button eltator_btn_pay_record;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_tv_account;
    private TextView eltator_tv_official_website;
    private TextView eltator_tv_gift_bag;
    private TextView eltator_tv_announcement;
    private TextView eltator_tv_forum;
    private TextView eltator_tv_user_account;
    private TextView eltator_tv_customer_service;
    private ImageView eltator_iv_red_dot;

    /**
     * Filled asynchronously by initCustomerService and null until that request succeeds. Until
     * then, customer service receives null and the forum falls back to a fixed address.
     */
    public GetGameCssBean getGameCssBean;
    private String time;
    private LinearLayout eltator_ll_top;
    private ImageView eltator_iv_personicon;
    /**
     * Set by the account dialog's logout listener; when true, onDismiss leaves the floating view
     * hidden.
     */
    private boolean isLogOut=false;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_user_center";
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroyView, which ties the subscription to the lifetime
        // of the view.
        EventBus.getDefault().register(this);

        eltator_btn_pay_record = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_pay_record"));
        eltator_ll_top = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_top"));
        eltator_iv_personicon = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_personicon"));
        // Channels other than "1" and "68" get a flat colour header instead of the layout
        // background, the same colour for the pay record text, and no person icon.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68")) {
            // setBackground exists only from API 16, so older devices skip the reset and rely on
            // setBackgroundColor alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                eltator_ll_top.setBackground(null);
            }
            eltator_ll_top.setBackgroundColor(Color.parseColor("#3389EC"));
            eltator_btn_pay_record.setTextColor(Color.parseColor("#3389EC"));
            eltator_iv_personicon.setVisibility(View.GONE);

        }
        eltator_btn_pay_record.setOnClickListener(this);
        eltator_tv_account = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account"));
        eltator_tv_account.setOnClickListener(this);
        eltator_tv_official_website = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_official_website"));
        eltator_tv_official_website.setOnClickListener(this);
        eltator_tv_gift_bag = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_gift_bag"));
        eltator_tv_gift_bag.setOnClickListener(this);
        eltator_tv_announcement = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_announcement"));
        eltator_tv_announcement.setOnClickListener(this);
        eltator_tv_forum = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_forum"));
        eltator_tv_forum.setOnClickListener(this);
        eltator_tv_user_account = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_user_account"));
        eltator_tv_customer_service = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_customer_service"));
        eltator_tv_customer_service.setOnClickListener(this);
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_iv_red_dot = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_red_dot"));
        // The account text comes from TwControlCenter, not from the session that the requests
        // below use.
        eltator_tv_user_account.setText(TwControlCenter.getInstance().getAccount(getActivity()));
        initRedPoint();
        initCustomerService();
    }

    private void initCustomerService() {
        // Sends the SDK user's token and the session uid. Errors are ignored, leaving
        // getGameCssBean as it was.
        TwHttpUtils.getInstance().postBASE_URL().addDo("getGameCss").addParams("phpsessid", TWSDK.getInstance().getUser().getToken()).addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build().execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
            @Override
            protected void onError(int ret, String msg) {

            }

            @Override
            protected void onNext(GetGameCssBean t) {
                getGameCssBean = t;

            }
        });
    }

    private void initRedPoint() {
        // Asks for type "1" notices for the current username; errors leave the red dot unchanged.
        TwHttpUtils.getInstance().postDATAS_URL().addDo("get_gg").addParams("type", "1").addParams("uname",
                TWSDK.getInstance().getUser().getUsername()).build().execute(new Callback<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onError(int ret, String msg) {

            }

            @Override
            protected void onNext(NoticeBean t) {
                // The first notice with read 0 shows the dot and returns; the dot is hidden only
                // when no notice is unread, including an empty list. For example, reads [1, 0, 1]
                // stop at index 1 with the dot visible.
                for (int i = 0; i < t.getData().size(); i++) {
                    if(t.getData().get(i).getRead() == 0) {
                        eltator_iv_red_dot.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                eltator_iv_red_dot.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_tv_account) {
            TwAccountDialog mTwAccountDialog = new TwAccountDialog();
            // A logout from the account dialog marks isLogOut before closing this dialog, so the
            // floating view is not restored afterwards.
            mTwAccountDialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    isLogOut = true;
                    dismiss();
                }
            });
            mTwAccountDialog.show(getFragmentManager(), "twUserCenterDialog");

        } else if (v == eltator_tv_gift_bag) {
            TwGiftBagDialog mTwGiftBagDialog = new TwGiftBagDialog();
            mTwGiftBagDialog.show(getFragmentManager(), "twGiftBagDialog");
        } else if (v == eltator_btn_pay_record) {
            TwPayRecordFrgment mTwPayRecordFrgment = new TwPayRecordFrgment();
            mTwPayRecordFrgment.show(getFragmentManager(), "twNoticeDialog");
        }
        // Each view matches at most one branch, so mixing else-if with separate if blocks gives
        // the same result.
        if (v == eltator_tv_announcement) {
            TwNoticeDialog mTwNoticeDialog = new TwNoticeDialog();
            mTwNoticeDialog.show(getFragmentManager(), "twNoticeDialog");
        }
        if (v == eltator_iv_close_dia) {
            dismiss();
        }
        if (v == eltator_tv_official_website) {
            // Unix time in seconds as a string, used in both the signature and the query.
            time = System.currentTimeMillis() / 1000 + "";
            // The sign is the MD5 of session id, time and uid followed by a fixed key, in that
            // order. The URL carries the same session id, uid and time that the sign was built
            // from.
            String sign = MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + time + TwBaseInfo.gSessionObj.getUid() + "YOUR_SIGN_KEY");
            startWeb("示例官网", "https://www.portal.example/api/hdlogin/sdk_android.php?phpsessid=" + TwBaseInfo.gSessionObj.getSessionid() + "&userid=" +
                    TwBaseInfo.gSessionObj.getUid() + "&time=" + time + "&sign=" + sign + "&url=http://m.portal.example/wap/");
        }
        if (v == eltator_tv_customer_service) {
            // Passes getGameCssBean as it stands, which is still null if the request has not
            // returned.
            TwContactCustomerServicesDialog.showDia(getActivity(),getGameCssBean);
        }
        if (v == eltator_tv_forum) {
            // Uses the game URL from the loaded data when present. Otherwise it repeats the
            // request for later clicks and opens the default forum address now.
            if(getGameCssBean!=null &&!TextUtils.isEmpty(getGameCssBean.getData().getGame_url())){
                startWeb("游戏圈",getGameCssBean.getData().getGame_url());
            }else {
                initCustomerService();
                startWeb("游戏圈","http://bbs.portal.example/");
            }
        }
    }

    private void startWeb(String title, String url) {
        // Starts the web activity from mContext with the URL as an extra.
        mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class).putExtra("url", url));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Hides the floating view while the center is open; onDismiss brings it back.
        TwFloatView.getInstance().ondismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // After a logout, the floating view stays hidden.
        if(!isLogOut){
            TwFloatView.getInstance().resumePop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
    }

    public void onEvent(RedPointShowEvent read) {
        // Only a read value of "0" triggers a reload of the notices.
        if(read.getRead().equals("0")) {
            initRedPoint();
        }
    }

    /**
     * Closes the center when the account is upgraded.
     */
    public void onEvent(AccountUpgradeEvent accountUpgradeEvent) {
        dismiss();
    }

    /**
     * Closes the center when the account changes.
     */
    public void onEventMainThread(AccountChangeEvent accountChangeEvent) {
        dismiss();
    }
}
