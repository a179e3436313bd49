/*
 * Lists notices from a get_gg request, prefixing unread ones with [未读] and tagging each row with
 * its notice so every row is clickable. A tap shows the notice at once, then a read_gg request
 * marks it read.
 */
package com.eltator.gamesdk.dialog;

import android.view.View;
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
public class TwNoticeDialog extends BaseListDialogFragment {

    @Override
    protected String getTitle() {
        return "公告";
    }

    @Override
    protected void loadRows() {
        TwHttpUtils.getInstance().postDATAS_URL().addDo("get_gg").addParams("type", "1")
                .addParams("uname", TWSDK.getInstance().getUser().getUsername())
                .build().execute(new CallBackAdapter<NoticeBean>(NoticeBean.class) {
            @Override
            protected void onNext(NoticeBean t) {
                for (NoticeBean.Notice notice : t.getData()) {
                    // read 0 counts as unread; any other value shows the bare title.
                    addRow((notice.getRead() == 0 ? "[未读] " : "") + notice.getTitle(), notice);
                }
            }
        });
    }

    @Override
    protected void onRowClick(final TextView row) {
        final NoticeBean.Notice notice = (NoticeBean.Notice) row.getTag();
        // The content view belongs to this dialog's layout and is reused, so each tap replaces the
        // last notice shown.
        TextView eltator_tv_content = (TextView) getView().findViewById(TwUtils.addRInfo("id", "eltator_tv_content"));
        eltator_tv_content.setText(notice.getTitle() + "\n\n" + notice.getContent());
        eltator_tv_content.setVisibility(View.VISIBLE);
        TwHttpUtils.getInstance().postDATAS_URL().addDo("read_gg")
                .addParams("uname", TWSDK.getInstance().getUser().getUsername())
                .addParams("id", notice.getId() + "")
                .build().execute(new CallBackAdapter<BaseData>(BaseData.class) {
            // Runs only on success: "[未读] Maintenance" becomes "Maintenance" and a
            // RedPointShowEvent("0") is posted. A failed call leaves the prefix in place while the
            // content stays shown.
            @Override
            protected void onNext(BaseData t) {
                row.setText(notice.getTitle());
                EventBus.getDefault().post(new RedPointShowEvent("0"));
            }
        });
    }
}
