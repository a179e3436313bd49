/*
 * Sends form-encoded POST requests on a shared thread pool and hands the HTTP status and body to a
 * Callback on the main thread. A Request starts from the singleton, either with a preset base URL
 * or with none. It collects parameters through addDo and addParams, can bind an Activity for a
 * loading dialog, and is sent by execute. execute shows the dialog, takes a snapshot of the
 * parameter string and runs the blocking call on a pool thread. It then posts back to the main
 * looper, which closes the dialog and calls onResponse with the status, body, URL and parameters.
 */
package com.eltator.gamesdk.net.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.widget.TwLoadingDialog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form POSTs to the back end, off the main thread; the answer reaches the Callback on the main
 * thread.
 */
public class TwHttpUtils {

    private static TwHttpUtils instance;

    /**
     * A cached pool reuses an idle thread or starts a new one for each execute, so concurrent
     * requests do not queue behind one another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Tied to the main looper, so the dialog is closed and the callback runs on the UI thread,
     * whatever thread execute was called from.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static TwHttpUtils getInstance() {
        if (instance == null) {
            instance = new TwHttpUtils();
        }
        return instance;
    }

    /**
     * With no URL preset, the caller sets one with url(). If it stays null, the blocking call
     * throws inside its try, and the callback gets state -1 and an empty body.
     */
    public Request post() {
        return new Request(null);
    }

    public Request postBASE_URL() {
        return new Request(BaseService.BASE_URL);
    }

    public Request postDATAS_URL() {
        return new Request(BaseService.DATAS_URL);
    }

    public static class Request {
        private final HttpUtility http = new HttpUtility();
        /**
         * Holds key=value pairs joined by & in the order they were added. Values are URL-encoded
         * and keys are not.
         */
        private final StringBuilder params = new StringBuilder();
        private String url;
        private Activity progressActivity;
        private String progressText = "加载中...";

        Request(String url) {
            this.url = url;
        }

        public Request url(String url) {
            this.url = url;
            return this;
        }

        public Request addDo(String value) {
            return addParams("do", value);
        }

        public Request addParams(String key, String value) {
            // Example: addDo("version") then addParams("versioncode","12") gives
            // do=version&versioncode=12. A null value is sent as the key with an empty value.
            params.append(params.length() == 0 ? "" : "&").append(key).append('=').append(http.encode(value));
            return this;
        }

        /** Shows the loading dialog until the answer comes, when context is an Activity. */
        public Request isShowprogressDia(boolean show, Context context) {
            // If show is false or the context is not an Activity, any Activity set earlier is
            // cleared, so no dialog is shown.
            progressActivity = show && context instanceof Activity ? (Activity) context : null;
            return this;
        }

        public Request isShowprogressDia(boolean show, Context context, String text) {
            progressText = text;
            return isShowprogressDia(show, context);
        }

        /**
         * Returns the same Request. Nothing is fixed until execute reads the parameters.
         */
        public Request build() {
            return this;
        }

        public <T> void execute(final Callback<T> callback) {
            if (progressActivity != null) {
                TwLoadingDialog.showDialogForLoading(progressActivity, progressText, true);
            }
            // The string is taken here, on the caller's thread, so parameters added after execute
            // are not sent.
            final String parameters = params.toString();
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Blocks the pool thread. On failure the result keeps state -1 and an empty
                    // body instead of throwing.
                    final HttpCallResult result = http.callHttpRequestAndResponse(url, "utf8", parameters,
                            HttpUtility.HttpMethod.POST);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressActivity != null) {
                                TwLoadingDialog.cancelDialogForLoading();
                            }
                            // Runs for failed calls too, so the callback must check the state
                            // itself.
                            callback.onResponse(result.state, result.result, url, parameters);
                        }
                    });
                }
            });
        }
    }
}
