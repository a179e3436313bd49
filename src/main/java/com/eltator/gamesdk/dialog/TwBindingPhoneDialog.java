/*
 * Binds a phone number to the current account in two server steps. The get-code button sends the
 * entered phone to bind_phone_code and, on success, starts the countdown on that button. The bind
 * button then sends the received code to bind_phone and closes the dialog on success. Both
 * requests carry the session user name and the user's token as phpsessid, and a failed request
 * only toasts the server message, leaving the form open for another try.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.widget.CustomEditText;

/**
 * @Description 名称：手机号绑定
 */
public class TwBindingPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView eltator_tv_top_title;
    private ImageView eltator_iv_close_dia;
    private CustomEditText eltator_account_phone;
    private CustomEditText eltator_et_input_code;
    /**
     * Its timer is started only from getPhoneCode's success callback, so a failed code request
     * leaves the button as it was.
     */
    private CountDownTimerButton eltator_btn_get_code; //倒计时控件
    private Button eltator_btn_bind_phone;
    
    @Override
    public String getLayoutId() {
        return "eltator_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_account_phone = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_account_phone"));
        eltator_et_input_code = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_code"));
        eltator_btn_get_code = (CountDownTimerButton) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_get_code"));
        eltator_btn_get_code.setOnClickListener(this);
        eltator_btn_bind_phone = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        eltator_btn_bind_phone.setOnClickListener(this);

        eltator_tv_top_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Except for channels "1" and "68", the title and bind button get the flat color
        // 0xff3389ec, and the get-code text takes the same color.
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68")){
            eltator_tv_top_title.setBackground(null);
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            eltator_btn_bind_phone.setBackgroundColor(0xff3389ec);
            eltator_btn_get_code.setTextColor(0xff3389ec);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Each button checks only the fields its request needs: getting a code needs the phone,
        // and binding needs both phone and code. An empty field shows its hint as the toast
        // instead of sending.
        if(v == eltator_btn_get_code){
            if(TextUtils.isEmpty(eltator_account_phone.getText())){
                Toast.makeText(getActivity(),eltator_account_phone.getHint(), Toast.LENGTH_SHORT).show();
            }else{
                getPhoneCode();
            }
        }else if(v == eltator_btn_bind_phone){
            if(TextUtils.isEmpty(eltator_account_phone.getText())){
                Toast.makeText(getActivity(),eltator_account_phone.getHint(), Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(eltator_et_input_code.getText())){
                Toast.makeText(getActivity(),eltator_et_input_code.getHint(),Toast.LENGTH_SHORT).show();
            }else{
                bindPhone();
            }
        }else if(v== eltator_iv_close_dia){
            dismiss();
        }
    }

    /**
     * 手机号绑定 接口服务
     */
    private void bindPhone(){
        // The bind request carries the code but not the phone field, so the number reaches the
        // server only through the earlier bind_phone_code request.
        TwHttpUtils.getInstance().postBASE_URL().addDo("bind_phone")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在绑定手机...")
                .addParams("code", eltator_et_input_code.getText().toString().trim())
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(getActivity(),"手机绑定成功",Toast.LENGTH_SHORT).show();
                        // On success the dialog closes, and nothing in the session is changed
                        // here.
                        dismiss();
                    }

                    @Override
                    protected void onError( int ret, String msg) {
                        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取手机验证码 接口服务
     */
    private void getPhoneCode(){
        // The phone is trimmed before sending, so spaces around the typed number never reach the
        // server.
        TwHttpUtils.getInstance().postBASE_URL().addDo("bind_phone_code")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .isShowprogressDia(true, mContext, "正在获取验证码...")
                .addParams("phone",eltator_account_phone.getText().toString().trim())
                .addParams("phpsessid", TWSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData data) {
                        Toast.makeText(getActivity(),"验证码已发送",Toast.LENGTH_SHORT).show();
                        // Starting the countdown here, after the server accepted the request, ties
                        // the wait to a code that was actually sent.
                        eltator_btn_get_code.startTimer();
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // An error leaves the phone field and button untouched, so the user can
                        // edit the number and ask again.
                        Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
