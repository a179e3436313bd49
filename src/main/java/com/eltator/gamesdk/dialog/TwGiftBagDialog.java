/*
 * Lists the logged-in user's gifts from a gift_list request, and claims one with get_gift when its
 * row is tapped. Each row is tagged with its gift, so every row is clickable, and showGift
 * rebuilds the row's text from that tag plus a code.
 */
package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.widget.TextView;

import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 礼包: the game's gifts; tapping one claims it and shows its code.
 */
public class TwGiftBagDialog extends BaseListDialogFragment {

    @Override
    protected String getTitle() {
        return "礼包";
    }

    @Override
    protected void loadRows() {
        TwHttpUtils.getInstance().postDATAS_URL().addDo("gift_list")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build().execute(new CallBackAdapter<GiftBean>(GiftBean.class) {
            @Override
            protected void onNext(GiftBean t) {
                for (GiftBean.Gift gift : t.getData()) {
                    showGift(addRow("", gift), gift.getCode());
                }
            }
        });
    }

    /**
     * A null or empty code shows 点击领取, otherwise 礼包码： and the code. Name and content always come
     * from the tagged gift.
     */
    private void showGift(TextView row, String code) {
        GiftBean.Gift gift = (GiftBean.Gift) row.getTag();
        row.setText(gift.getName() + "\n" + gift.getContent() + "\n" + (TextUtils.isEmpty(code) ? "点击领取" : "礼包码：" + code));
    }

    @Override
    protected void onRowClick(final TextView row) {
        TwHttpUtils.getInstance().postDATAS_URL().addDo("get_gift")
                .isShowprogressDia(true, mContext, "正在领取...")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .addParams("id", ((GiftBean.Gift) row.getTag()).getId() + "")
                .build().execute(new CallBackAdapter<GiftBean.Gift>(GiftBean.Gift.class) {
            @Override
            protected void onNext(GiftBean.Gift t) {
                // Only the code is taken from the reply. A failed claim leaves the row as it was
                // and shows the error toast.
                showGift(row, t.getCode());
            }
        });
    }
}
