package com.eltator.gamesdk.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.http.CallBackAdapter;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.NoticeBean;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.mobile.eventbus.RedPointShowEvent;
import com.eltator.mobile.eventbus.event.EventBus;

/**
 * 公告: the notices, unread ones marked; reading one tells the server and the user center's red dot.
 */
public class TwNoticeDialog extends BaseDialogFragment implements View.OnClickListener {
    private LinearLayout eltator_ll_list;
    private TextView eltator_tv_content;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_uc_list";
    }

    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"))).setText("公告");
        view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia")).setOnClickListener(this);
        eltator_ll_list = (LinearLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_ll_list"));
        eltator_tv_content = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_content"));
        TwHttpUtils.getInstance().postDATAS_URL().addDo("get_gg").addParams("type", "1")
                .addParams("uname", TWSDK.getInstance().getUser().getUsername())
                .build().execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onNext(NoticeBean t) {
                for (NoticeBean.Notice notice : t.getData()) {
                    TextView row = new TextView(mContext);
                    row.setPadding(0, 16, 0, 16);
                    row.setText((notice.getRead() == 0 ? "[未读] " : "") + notice.getTitle());
                    row.setTag(notice);
                    row.setOnClickListener(TwNoticeDialog.this);
                    eltator_ll_list.addView(row);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof NoticeBean.Notice)) {
            dismiss();
            return;
        }
        final TextView row = (TextView) v;
        final NoticeBean.Notice notice = (NoticeBean.Notice) v.getTag();
        eltator_tv_content.setText(notice.getTitle() + "\n\n" + notice.getContent());
        eltator_tv_content.setVisibility(View.VISIBLE);
        TwHttpUtils.getInstance().postDATAS_URL().addDo("read_gg")
                .addParams("uname", TWSDK.getInstance().getUser().getUsername())
                .addParams("id", notice.getId() + "")
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData t) {
                row.setText(notice.getTitle());
                EventBus.getDefault().post(new RedPointShowEvent("0"));
            }
        });
    }
}
