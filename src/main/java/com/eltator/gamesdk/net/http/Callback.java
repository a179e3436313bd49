package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.utilss.json.JsonUtility;

import org.json.JSONObject;

/**
 * The answer to a TwHttpUtils request, on the main thread: ret 1 gives onNext with the body
 * parsed as T, another ret gives onError(ret, msg), and a call that failed gives onError and
 * onErrorData.
 */
public abstract class Callback<T> {

    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg);

    public void onErrorData(int ret, String msg, String url, String mParameters) {
    }

    void onResponse(int state, String body, String url, String parameters) {
        if (state != 200) {
            onError(-1, "网络异常，请检查网络");
            onErrorData(-1, "http " + state, url, parameters);
            return;
        }
        T t;
        JSONObject json;
        try {
            json = new JSONObject(body);
            t = JsonUtility.createStrongObjectFromJSON(clazz, body);
        } catch (Exception e) {
            onError(-2, "数据异常");
            onErrorData(-2, body, url, parameters);
            return;
        }
        if (json.optInt("ret") == 1) {
            onNext(t);
        } else {
            onError(json.optInt("ret"), json.optString("msg"));
        }
    }
}
