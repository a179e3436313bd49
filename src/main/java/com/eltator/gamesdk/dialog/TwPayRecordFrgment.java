package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.PayRecordBean;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 充值记录: the user's orders.
 */
public class TwPayRecordFrgment extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout eltator_ll_list;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_uc_list";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"))).setText("充值记录");
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(this);
        eltator_ll_list = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        TwHttpUtils.getInstance().postDATAS_URL().addDo("pay_record")
                .addParams("uname", TwBaseInfo.gSessionObj.getUname())
                .build().execute(new CallBackAdapter<PayRecordBean>(PayRecordBean.class) {
            @Override
            protected void onNext(PayRecordBean t) {
                if (t.getData().isEmpty()) {
                    addRow("暂无充值记录");
                }
                for (PayRecordBean.Record r : t.getData()) {
                    addRow(r.getProductname() + "  " + r.getMoney() + "元  " + ("1".equals(r.getState()) ? "已支付" : "未支付")
                            + "\n订单号：" + r.getOrderid() + "\n" + r.getTime());
                }
            }
        });
    }

    private void addRow(String text) {
        TextView row = new TextView(mContext);
        row.setPadding(0, 16, 0, 16);
        row.setText(text);
        eltator_ll_list.addView(row);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
