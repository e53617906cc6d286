/*
 * Shows a fixed list of two team messages in a recycler view under a grey title bar, with a button
 * that opens the feedback screen. The messages come from string resources with the app name filled
 * into every placeholder. initView makes no presenter call; the list comes from initBaseData
 * alone. The adapter starts empty and receives the list before it is attached.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.TeamMsg;
import cn.misatix.dating.presenter.TeamNotificationPresenter;
import cn.misatix.dating.presenter.contact.TeamNotificationContact;
import cn.misatix.dating.ui.adapter.TeamMsgAdapter;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;

public class TeamNotificationActivity extends BaseTitleBarActivity<TeamNotificationContact.View, TeamNotificationPresenter>
                                implements TeamNotificationContact.View {

    /**
     * Built with a null list and filled through setList in initView.
     */
    private final TeamMsgAdapter mTeamMsgAdapter = new TeamMsgAdapter(null);

    @Override
    public TeamNotificationPresenter initPresenter() {
        return new TeamNotificationPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base setup runs before the inherited title views are restyled below.
        super.initView(savedInstanceState);
        mTitleBarCl.setBackgroundColor(getColor(R.color.C_F5F5F5));
        mTitleTv.setText(getString(R.string.dating_team));
        setStatusBarColor(getColor(R.color.C_F5F5F5));

        // Built on each initView, so the texts follow the current locale's resources.
        ArrayList<TeamMsg> datingMsgList = initBaseData();

        RecyclerView mTeamMsgRlv = findViewById(R.id.mTeamMsgRlv);
        mTeamMsgAdapter.setList(datingMsgList);
        mTeamMsgRlv.setAdapter(mTeamMsgAdapter);
        // Opens the list at the first message.
        mTeamMsgRlv.scrollToPosition(0);

        findViewById(R.id.mFeedbackTv).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Intent intent = new Intent(TeamNotificationActivity.this, FeedbackActivity.class);
                // The same extra value SuspendedActivity passes when opening feedback.
                intent.putExtra("KEY_OSS_TYPE", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * team_msg_1 is given five format arguments and team_msg_2 four, all the app name, so every
     * placeholder in those strings shows it. The order of the list is the display order.
     */
    private ArrayList<TeamMsg> initBaseData() {

        TeamMsg teamMsg1 = new TeamMsg(getString(R.string.team_msg_1,
                AppUtils.getAppName(),
                AppUtils.getAppName(),
                AppUtils.getAppName(),
                AppUtils.getAppName(),
                AppUtils.getAppName()));

        TeamMsg teamMsg2 = new TeamMsg(getString(R.string.team_msg_2,
                AppUtils.getAppName(),
                AppUtils.getAppName(),
                AppUtils.getAppName(),
                AppUtils.getAppName()));

        ArrayList<TeamMsg> list = new ArrayList<>();
        list.add(teamMsg1);
        list.add(teamMsg2);

        return list;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_team_notification;
    }
}
