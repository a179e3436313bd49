package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * A user-center list (gifts, pay records, notices): a title, a close button and rows of text; a
 * tap on a row with a tag goes to onRowClick.
 */
public abstract class BaseListDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout eltator_ll_list;

    protected abstract String getTitle();

    /** Asks the back end for the rows. */
    protected abstract void loadRows();

    protected abstract void onRowClick(TextView row);

    @Override
    public String getLayoutId() {
        return "eltator_dialog_uc_list";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"))).setText(getTitle());
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(this);
        eltator_ll_list = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        loadRows();
    }

    protected TextView addRow(String text, Object tag) {
        TextView row = new TextView(mContext);
        row.setPadding(0, 16, 0, 16);
        row.setText(text);
        row.setTag(tag);
        if (tag != null) {
            row.setOnClickListener(this);
        }
        eltator_ll_list.addView(row);
        return row;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() == null) {
            dismiss();
        } else {
            onRowClick((TextView) v);
        }
    }
}
