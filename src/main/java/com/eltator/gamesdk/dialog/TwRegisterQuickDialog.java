package com.eltator.gamesdk.dialog;
import android.app.Activity;
import android.view.View;
/** SKELETON */
public class TwRegisterQuickDialog extends BaseDialogFragment {
    public static void startDialog(Activity activity, String account, String password) { }
    @Override public String getLayoutId() { return "TODO"; }
    @Override public void initView(View view) { }
}
