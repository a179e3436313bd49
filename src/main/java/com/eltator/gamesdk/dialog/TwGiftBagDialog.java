package com.eltator.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GiftBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 礼包: the game's gifts; tapping one claims it and shows its code.
 */
public class TwGiftBagDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout eltator_ll_list;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_uc_list";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"))).setText("礼包");
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(this);
        eltator_ll_list = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        TwHttpUtils.getInstance().postDATAS_URL().addDo("gift_list")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build().execute(new CallBackAdapter<GiftBean>(GiftBean.class) {
            @Override
            protected void onNext(GiftBean t) {
                for (GiftBean.Gift gift : t.getData()) {
                    TextView row = new TextView(mContext);
                    row.setPadding(0, 16, 0, 16);
                    row.setTag(gift);
                    row.setOnClickListener(TwGiftBagDialog.this);
                    showGift(row, gift.getCode());
                    eltator_ll_list.addView(row);
                }
            }
        });
    }

    private void showGift(TextView row, String code) {
        GiftBean.Gift gift = (GiftBean.Gift) row.getTag();
        row.setText(gift.getName() + "\n" + gift.getContent() + "\n" + (TextUtils.isEmpty(code) ? "点击领取" : "礼包码：" + code));
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof GiftBean.Gift)) {
            dismiss();
            return;
        }
        final TextView row = (TextView) v;
        TwHttpUtils.getInstance().postDATAS_URL().addDo("get_gift")
                .isShowprogressDia(true, mContext, "正在领取...")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .addParams("id", ((GiftBean.Gift) v.getTag()).getId() + "")
                .build().execute(new CallBackAdapter<GiftBean.Gift>(GiftBean.Gift.class) {
            @Override
            protected void onNext(GiftBean.Gift t) {
                showGift(row, t.getCode());
            }
        });
    }
}
