/*
 * Shows a web page in a dialog before login. The caller passes the page's URL as the tag to
 * show(), initView loads it, and the close button dismisses the dialog.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
import android.webkit.WebView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The notice shown before login: the page whose URL is this fragment's tag.
 */
public class TwNoticeBeforeLoginDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "eltator_dialog_notice_before_login";
    }

    @Override
    public void initView(View view) {
        ((WebView) view.findViewById(TwUtils.addRInfo("id", "eltator_wv_notice"))).loadUrl(getTag());
        view.findViewById(TwUtils.addRInfo("id", "eltator_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
