/*
 * Binds daily recommendation entries into recommend rows: a shortened nickname, age, avatar, a
 * gender and relationship line, and an HTML description that each entry builds itself.
 */
package cn.misatix.dating.ui.adapter;

import android.text.Html;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.DayRecommend;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<DayRecommend, BaseViewHolder> {

    /**
     * Relationship labels are loaded once from resources; a relationship value n maps to index n -
     * 1.
     */
    private String[] status = Utils.getApp().getResources().getStringArray(R.array.relationship);

    public RecommendAdapter(List<DayRecommend> data) {
        super(R.layout.item_recommend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DayRecommend item) {
        String nickname = item.getNickName();
        // Names longer than ten characters are cut to the first ten plus an ellipsis, so a
        // 12-character name shows 10 characters followed by "...".
        helper.setText(R.id.mNickNameAndAge, nickname.length() > 10 ? (nickname.substring(0, 10) + "...") : nickname);
        helper.setText(R.id.mAgeTv, " " + item.getAge());
        CircleImageView imageView = helper.getView(R.id.mHeadCiv);
        Glide.with(getContext())
                .load(item.getHead())
                .placeholder(R.drawable.icon_head_def)
                .into(imageView);

        String genderDesc;
        genderDesc = item.getGender() == 1 ? "Male" : "Female";
        int relationship = item.getRelationship();
        // A relationship of 0 or less shows only the gender. Otherwise, for example, 2 shows the
        // gender, a bullet and the second label in the array.
        helper.setText(R.id.mGenderAndStatusTv, relationship > 0 ? (genderDesc + " \u2022 " + status[relationship - 1]) : genderDesc);

        helper.setText(R.id.mDescTv, Html.fromHtml(item.buildContent()));
    }
}
