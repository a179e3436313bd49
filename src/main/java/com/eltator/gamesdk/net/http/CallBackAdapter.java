/*
 * A Callback for requests whose errors only need a toast: onError shows msg using
 * TwBaseInfo.gContext, and subclasses supply onNext.
 */
package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.statistics.util.ToastUtils;

/**
 * A Callback whose onError shows the message.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int ret, String msg) {
        ToastUtils.toastShow(TwBaseInfo.gContext, msg);
    }
}
