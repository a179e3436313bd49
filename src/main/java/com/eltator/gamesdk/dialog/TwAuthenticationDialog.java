/*
 * Collects a real name and an ID card number and sends them as a setFcm POST, together with the
 * session user name and the user's token as phpsessid. On success, the session's fcm flag becomes
 * "1", TwConnectSDK gets the server's ret and msg, and the dialog closes. On error, only the
 * server message is toasted and the form stays open. TwAuthenticationNoticeDialog opens this
 * dialog and checks the same fcm flag.
 */
package com.eltator.gamesdk.dialog;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;

/**
 * @Description 名称：实名认证
 */
public class TwAuthenticationDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView eltator_tv_top_title;
    private ImageView eltator_iv_close_dia;
    private CustomEditText eltator_et_authentication;
    private CustomEditText eltator_et_input_id;
    private Button eltator_btn_submit;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View view) {
        eltator_iv_close_dia = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        eltator_iv_close_dia.setOnClickListener(this);
        eltator_et_authentication = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_authentication"));
        eltator_et_input_id = (CustomEditText) view.findViewById(TwUtils.addRInfo("id", "eltator_et_input_id"));
        eltator_btn_submit = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_submit"));
        eltator_btn_submit.setOnClickListener(this);
        eltator_tv_top_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channels "1" and "68" keep the layout's styling, and every other channel gets the flat
        // 0xff3389ec title and submit button.
        if(!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68")){
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices clear the title
            // with a transparent color instead, and either way the next line paints over it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                eltator_tv_top_title.setBackground(null);
             else
                eltator_tv_top_title.setBackgroundColor(Color.TRANSPARENT);
            eltator_tv_top_title.setBackgroundColor(0xff3389ec);
            eltator_btn_submit.setBackgroundColor(0xff3389ec);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == eltator_iv_close_dia){
            dismiss();
        }else if(v == eltator_btn_submit){
            // Fields are checked in order, name first, and the first empty one shows its own hint
            // as the toast. A value of only spaces passes this check but is sent empty after
            // trim().
            if(TextUtils.isEmpty(eltator_et_authentication.getText())){
                Toast.makeText(getActivity(),eltator_et_authentication.getHint(),Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(eltator_et_input_id.getText())){
                Toast.makeText(getActivity(),eltator_et_input_id.getHint(),Toast.LENGTH_SHORT).show();
            }else{
                TwHttpUtils.getInstance().postBASE_URL().addDo("setFcm")
                        .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                        .isShowprogressDia(true,mContext)
                        .addParams("phpsessid",TWSDK.getInstance().getUser().getToken())
                        .addParams("idcard", eltator_et_input_id.getText().toString().trim())
                        .addParams("truename", eltator_et_authentication.getText().toString().trim())
                        .build()
                        .execute(new Callback<BaseData>(BaseData.class) {
                            @Override
                            protected void onNext(BaseData data) {
                                // Setting fcm to "1" first means the checks in
                                // TwAuthenticationNoticeDialog, which look for "0", stop showing
                                // the notice for this session.
                                TwBaseInfo.gSessionObj.setFcm("1");
                                TwConnectSDK.getInstance().setAuthenticationSucc(data.getRet(), data.getMsg());
                                Toast.makeText(getActivity(),"认证成功",Toast.LENGTH_SHORT).show();
                                dismiss();
                            }

                            @Override
                            protected void onError(int ret,String msg) {
                                // The form stays open with its input, so the user can correct it
                                // and submit again.
                                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }
}
