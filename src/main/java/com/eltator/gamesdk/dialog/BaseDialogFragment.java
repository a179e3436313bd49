/*
 * Base of the SDK's dialogs: onCreateView sets mContext to the host activity, inflates the layout
 * whose resource name getLayoutId gives, then passes the view to initView for the subclass to fill
 * in.
 */
package com.eltator.gamesdk.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * The SDK's dialogs: each inflates the layout named by getLayoutId and sets up its views in
 * initView.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected Context mContext;

    public abstract String getLayoutId();

    public abstract void initView(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, so it is set here rather than in
        // onCreateView.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(TwUtils.addRInfo("layout", getLayoutId()), container, false);
        initView(view);
        return view;
    }
}
