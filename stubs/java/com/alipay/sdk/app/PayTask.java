/*
 * Stand-in for Alipay's PayTask (Alipay's SDK, a billing service that can't be had here). It
 * answers every payment as cancelled, that is unpaid; only a test's own call to setAnswer gives
 * another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer the next payments get; null restores the unpaid one. */
    public static void setAnswer(String newAnswer) {
        answer = newAnswer == null ? UNPAID : newAnswer;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }
}
