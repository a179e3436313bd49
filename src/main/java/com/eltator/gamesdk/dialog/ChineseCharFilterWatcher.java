package com.eltator.gamesdk.dialog;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 不可以输入汉字
 */
class ChineseCharFilterWatcher implements TextWatcher {
    final TwChangePsdDialog dialog;

    ChineseCharFilterWatcher(TwChangePsdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        char[] charArray = s.toString().toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            String c = String.valueOf(charArray[i]);
            Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
            Matcher result = pattern.matcher(c);
            boolean containCn = result.matches();
            if (containCn) {
                // Only the first match is removed before the field is rewritten. setText fires
                // this watcher again, so each remaining ideograph is dropped on a later pass. For
                // example, "a中b" becomes "ab" with the cursor at 2.
                dialog.eltator_old_psd.setText(s.toString().substring(0, i) + s.toString().substring(i + 1));
                dialog.eltator_old_psd.setSelection(dialog.eltator_old_psd.getText().toString().length());
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
