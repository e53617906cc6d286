/*
 * Renders each recommended chat entry as styled text by parsing HTML that the entry builds around
 * the user name given at construction; every row uses that same name.
 */
package cn.misatix.dating.ui.adapter;

import android.text.Html;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.RecommendChatResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RecommendChatAdapter extends BaseQuickAdapter<RecommendChatResp, BaseViewHolder> {

    private String userName;

    public RecommendChatAdapter(List<RecommendChatResp> data, String userName) {
        super(R.layout.item_recommend_chat, data);
        this.userName = userName;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendChatResp item) {
        helper.setText(R.id.mRecommendContentTv, Html.fromHtml(item.getHtmlContent(userName)));
    }
}
