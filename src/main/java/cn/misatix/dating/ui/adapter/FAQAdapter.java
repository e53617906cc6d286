/*
 * Binds each FAQ entry to a row of question and answer. The answer's visibility comes from the
 * entry's expand flag.
 */
package cn.misatix.dating.ui.adapter;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.FAQResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The FAQ list: each question, with its answer shown while the entry is expanded.
 */
public class FAQAdapter extends BaseQuickAdapter<FAQResp, BaseViewHolder> {

    public FAQAdapter(List<FAQResp> data) {
        super(R.layout.item_faq, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FAQResp item) {
        helper.setText(R.id.mQuestionTv, item.getQuestion());
        helper.setText(R.id.mAnswerTv, item.getAnswer());
        // Only the flag is read here. After toggling isExpand, the caller must rebind the row
        // before the change shows.
        helper.setGone(R.id.mAnswerTv, !item.isExpand());
    }
}
