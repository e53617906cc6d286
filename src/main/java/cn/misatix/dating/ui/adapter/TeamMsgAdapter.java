/*
 * Binds each team message to a bubble showing its content.
 */
package cn.misatix.dating.ui.adapter;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.TeamMsg;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The team's messages, each a bubble from the team.
 */
public class TeamMsgAdapter extends BaseQuickAdapter<TeamMsg, BaseViewHolder> {

    public TeamMsgAdapter(List<TeamMsg> data) {
        super(R.layout.item_team_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMsg item) {
        // Only the text is bound. Every bubble shares the layout's fixed sender look.
        helper.setText(R.id.mTeamMsgTv, item.getContent());
    }
}
