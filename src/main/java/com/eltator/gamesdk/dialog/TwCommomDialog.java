/*
 * Reusable confirm/cancel dialog that is configured through chained setters and sized to the
 * screen when it starts. getDefault hands back a shared instance and creates a new one whenever
 * the previous one is not currently added. The title, content, button listeners and one-button
 * flag must be set before the dialog is shown, because initView reads them once when the view is
 * built. Either button dismisses the dialog when no listener was given for it.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseCustomDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Both dimensions come from the shorter screen side. On a 1920x1080 landscape screen
            // the window becomes 702 by 648 pixels, and a 1080x1920 portrait screen gives the same
            // size.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.65), (int) (dm.heightPixels * 0.6));

            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.65), (int) (dm.widthPixels * 0.6));
            }
        }
    }

    private TextView eltator_tv_dialog_content;

    private TextView eltator_tv_dialog_title;

    private TextView eltator_tv_dialog_lift;

    private TextView eltator_tv_dialog_right;

    private static TwCommomDialog defaultInstance;

    private String title;

    private String content;

    private View.OnClickListener liftClickListener;

    private View.OnClickListener rightClickListener;

    private View.OnClickListener eltator_Click_titleListern;

    private boolean isShowOneBtn = false;

    /**
     * Creation is double-checked under the class lock. A dialog that was dismissed or never shown
     * is replaced, so settings from an earlier use do not carry over, while one that is currently
     * added is returned as it is, with its state.
     */
    public static TwCommomDialog getDefault() {
        if (defaultInstance == null || !defaultInstance.isAdded()) {
            synchronized (TwCommomDialog.class) {
                if (defaultInstance == null || !defaultInstance.isAdded()) {
                    defaultInstance = new TwCommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Returns this for chaining. setCancelable on the fragment controls whether the back key and
     * outside touches dismiss the dialog.
     */
    public TwCommomDialog setDiaCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean showOneBtn) {
        isShowOneBtn = showOneBtn;
        return this;
    }

    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public TwCommomDialog setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    public TwCommomDialog setClickTitleListern(View.OnClickListener listener) {
        this.eltator_Click_titleListern = listener;
        return this;
    }

    @Override
    public void initView(View view) {
        eltator_tv_dialog_title = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_title"));
        // An empty or null title leaves the layout's default title text.
        if (!TextUtils.isEmpty(title)) {
            eltator_tv_dialog_title.setText(title);
        }
        if (eltator_Click_titleListern != null)
            eltator_tv_dialog_title.setOnClickListener(eltator_Click_titleListern);


        eltator_tv_dialog_content = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_content"));
        // Content is set even when it is null, which TextView shows as empty text.
        eltator_tv_dialog_content.setText(content);

        eltator_tv_dialog_lift = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_lift"));
        // The button captions are fixed here and cannot be changed through the setters.
        eltator_tv_dialog_lift.setText("确定");
        if (liftClickListener != null) {
            eltator_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwCommomDialog.this.dismiss();
                }
            });
        }

        eltator_tv_dialog_right = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_dialog_right"));
        eltator_tv_dialog_right.setText("取消");
        if (rightClickListener != null) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwCommomDialog.this.dismiss();
                }
            });
        }
        // Hides only the right button; the left button and its listener are unaffected.
        if (isShowOneBtn)
            eltator_tv_dialog_right.setVisibility(View.GONE);

    }

}
