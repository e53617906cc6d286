/*
 * Uses the same binding as the plain recommended chat list but inflates the super-like row layout.
 * Each entry's HTML, built around the constructor's user name, is parsed into styled text for the
 * content view.
 */
package cn.misatix.dating.ui.adapter;

import android.text.Html;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.RecommendChatResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RecommendChatSuperLikeAdapter extends BaseQuickAdapter<RecommendChatResp, BaseViewHolder> {

    /**
     * Fixed at construction and passed to every entry when its HTML is built.
     */
    private String userName;

    public RecommendChatSuperLikeAdapter(List<RecommendChatResp> data, String userName) {
        super(R.layout.item_recommend_chat_superlike, data);
        this.userName = userName;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendChatResp item) {
        helper.setText(R.id.mRecommendContentTv, Html.fromHtml(item.getHtmlContent(userName)));
    }
}
