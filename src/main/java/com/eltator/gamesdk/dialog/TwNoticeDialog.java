package com.eltator.gamesdk.dialog;
import android.view.View;
/** SKELETON */
public class TwNoticeDialog extends BaseDialogFragment {
    @Override public String getLayoutId() { return "TODO"; }
    @Override public void initView(View view) { }
}
