package com.eltator.gamesdk.dialog;
import android.view.View;
import com.eltator.gamesdk.dialog.callback.LogOutListern;
/** SKELETON */
public class TwLogoutAfterUpdataAccountDialog extends BaseDialogFragment {
    public void setLogOutListern(LogOutListern l) { }
    public void setBackLoginNotifyText(String s) { }
    @Override public String getLayoutId() { return "TODO"; }
    @Override public void initView(View view) { }
}
