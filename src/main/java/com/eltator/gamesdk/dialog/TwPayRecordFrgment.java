/*
 * Lists the user's orders from a pay_record request, one read-only row each. Rows get no tag, so
 * none is clickable and onRowClick does nothing.
 */
package com.eltator.gamesdk.dialog;

import android.widget.TextView;

import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;

/**
 * 充值记录: the user's orders.
 */
public class TwPayRecordFrgment extends BaseListDialogFragment {

    @Override
    protected String getTitle() {
        return "充值记录";
    }

    @Override
    protected void loadRows() {
        TwHttpUtils.getInstance().postDATAS_URL().addDo("pay_record")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build().execute(new CallBackAdapter<PayRecordBean>(PayRecordBean.class) {
            @Override
            protected void onNext(PayRecordBean t) {
                // An empty list shows the single row 暂无充值记录.
                if (t.getData().isEmpty()) {
                    addRow("暂无充值记录", null);
                }
                for (PayRecordBean.Record r : t.getData()) {
                    // State "1" shows 已支付 and any other value 未支付. For example, product Gems,
                    // money 6 and state 1 give "Gems  6元  已支付", followed by the order number and
                    // time lines.
                    addRow(r.getProductname() + "  " + r.getMoney() + "元  " + ("1".equals(r.getState()) ? "已支付" : "未支付")
                            + "\n订单号：" + r.getOrderid() + "\n" + r.getTime(), null);
                }
            }
        });
    }

    @Override
    protected void onRowClick(TextView row) {
    }
}
