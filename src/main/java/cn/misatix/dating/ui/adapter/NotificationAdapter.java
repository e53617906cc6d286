package cn.misatix.dating.ui.adapter;

import android.text.Html;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.SysNotificationResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * One system notification: the content NotificationPresenter formatted, and the delete button of
 * a notification that has a sender.
 */
public class NotificationAdapter extends BaseQuickAdapter<SysNotificationResp, BaseViewHolder> {

    public NotificationAdapter() {
        super(R.layout.item_notification);
    }

    @Override
    protected void convert(BaseViewHolder helper, SysNotificationResp item) {
        String content = item.getFormatContent() != null ? item.getFormatContent() : item.getContent();
        helper.setText(R.id.mContentTv, Html.fromHtml(content));
        helper.setGone(R.id.mDeleteIv, item.getFromUser() == null);
    }
}
