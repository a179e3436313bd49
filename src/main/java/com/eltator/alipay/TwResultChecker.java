package com.eltator.alipay;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.net.utilss.MD5;

/**
 * Checks the sign of an Alipay answer, {@code resultStatus={9000};memo={...};result={...}}. This is
 * the SDK's own check, not Alipay's: a non-empty result is {@code <content>&sign="<sign>"}, where
 * sign is the lowercase hex MD5 of content + TwBaseInfo.gAppKey. An empty (or absent) result has
 * nothing to check; a non-empty one without a matching sign does not check.
 */
public class TwResultChecker {
    private static final String SIGN = "&sign=\"";
    private final String mResult;

    public TwResultChecker(String result) {
        mResult = result;
    }

    /** 1 when the sign does not check, else 0. */
    public int checkSign() {
        int start = mResult.indexOf(";result={");
        String result = start < 0 ? "" : mResult.substring(start + 9, mResult.lastIndexOf('}'));
        if (result.isEmpty()) {
            return 0;
        }
        String content = result.substring(0, Math.max(result.lastIndexOf(SIGN), 0));
        return result.equals(content + SIGN + MD5.getMD5String(content + TwBaseInfo.gAppKey) + "\"") ? 0 : 1;
    }
}
