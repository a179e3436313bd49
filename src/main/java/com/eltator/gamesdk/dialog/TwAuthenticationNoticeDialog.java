/*
 * Asks the user to complete real-name authentication, from two static entry points that read the
 * global session: one after login and one before payment. Both show the notice only when a session
 * exists, its fcm flag is "0" and is_verify is 1. The payment check also needs is_force().getP()
 * to be 1 and swaps in the before-pay text. The authenticate button hands over to
 * TwAuthenticationDialog, and any other click just closes the notice.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * @Description 名称：实名认证提示通知
 */
public class TwAuthenticationNoticeDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button eltator_btn_authenticate;
    private Button eltator_btn_authenticate_dismiss;
    private ImageView eltator_iv_close_dia;
    private TextView eltator_txt_authentication_content;
    /**
     * Read only in initView, so it must be set before the dialog is shown, as
     * checkAuthenticationBeforePay does.
     */
    private boolean isTips_Pay = false;

    public boolean isTips_Pay() {
        return isTips_Pay;
    }

    public void setTips_Pay(boolean tips_Pay) {
        isTips_Pay = tips_Pay;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_account_authenticationnotice";
    }

    @Override
    public void initView(View view) {
        eltator_btn_authenticate = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate"));
        eltator_btn_authenticate_dismiss = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_authenticate_dismiss"));
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_txt_authentication_content = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_txt_authentication_content"));
        if (eltator_txt_authentication_content!= null){
            eltator_txt_authentication_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        // With the pay flag set, the layout's default text is replaced by the string resource for
        // the before-pay case.
        if (isTips_Pay){
            eltator_txt_authentication_content.setText(TwUtils.addRInfo("string", "eltator_authentication_beforepay"));
        }
        eltator_btn_authenticate.setOnClickListener(this);
        eltator_btn_authenticate_dismiss.setOnClickListener(this);
        eltator_iv_close_dia.setOnClickListener(this);
    }

    public static void checkAuthenticationAfterLogin(Activity activity){
        // The null check comes first, so with no session the && chain stops and nothing is shown.
        if(TwBaseInfo.gSessionObj!=null && TwBaseInfo.gSessionObj.getFcm().equals("0") && TwBaseInfo.gSessionObj.getIs_verify()==1){
            TwAuthenticationNoticeDialog twAuthenticationNoticeDialog = new TwAuthenticationNoticeDialog();
            twAuthenticationNoticeDialog.show(activity.getFragmentManager(),"twAuthenticationNoticeDialog");
        }
    }

    /**
     * Returns true when the notice was shown, telling the caller that the payment conditions
     * matched, and false when no notice was shown.
     */
    public static boolean checkAuthenticationBeforePay(Activity activity){
        if(TwBaseInfo.gSessionObj!=null && TwBaseInfo.gSessionObj.getFcm().equals("0")
                && TwBaseInfo.gSessionObj.getIs_verify()==1 && TwBaseInfo.gSessionObj.getIs_force().getP()==1){
            TwAuthenticationNoticeDialog twAuthenticationNoticeDialog = new TwAuthenticationNoticeDialog();
            twAuthenticationNoticeDialog.setTips_Pay(true);
            twAuthenticationNoticeDialog.show(activity.getFragmentManager(),"twAuthenticationNoticeDialog");
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == eltator_btn_authenticate) {
            // 去实名认证
            TwAuthenticationDialog twAuthenticationDialog = new TwAuthenticationDialog();
            twAuthenticationDialog.show(getFragmentManager(), "twAuthenticationDialog");
            // dismissAllowingStateLoss commits the removal even if the activity's state is already
            // saved, where dismiss would throw.
            dismissAllowingStateLoss();
        } else{
            // 稍后完善
            dismissAllowingStateLoss();
        }
    }
}
