/*
 * Shows a new account and its password. startDialog puts them in the fragment's arguments and
 * shows it, and initView reads them back into the two text views.
 */
package com.eltator.gamesdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * Shows a new account and its password for the player to keep.
 */
public class TwRegisterQuickDialog extends BaseDialogFragment {

    /**
     * Use this rather than the constructor, because initView reads getArguments, which is null
     * otherwise. Arguments also survive the fragment being recreated.
     */
    public static void startDialog(Activity activity, String account, String password) {
        TwRegisterQuickDialog dialog = new TwRegisterQuickDialog();
        Bundle arguments = new Bundle();
        arguments.putString("account", account);
        arguments.putString("password", password);
        dialog.setArguments(arguments);
        dialog.show(activity.getFragmentManager(), "twRegisterQuickDialog");
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_account"))).setText("账号：" + getArguments().getString("account"));
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_password"))).setText("密码：" + getArguments().getString("password"));
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the dialog; nothing is stored here.
                dismiss();
            }
        });
    }
}
