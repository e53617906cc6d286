/*
 * Shows a list of recommended users passed in through the launching intent, under a welcome-back
 * greeting, and closes at once when the list is missing or empty. Tapping an item opens
 * ProfileDetailActivity through an activity-result launcher. If the returned InteractiveRecord
 * marks that user as blocked, a DeleteConversationEvent with their hx id is posted on EventBus.
 * matchedSuccess, a presenter callback, finds the matching user in the adapter's data and opens
 * NewMatchSuccessActivity with a ChatObjInfo built from that user. All exits go through the
 * overridden finish, so every close uses the bottom-slide transition.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.InteractiveRecord;
import cn.misatix.dating.bean.ProfilePlaceholderData;
import cn.misatix.dating.bean.resp.DayRecommend;
import cn.misatix.dating.event.DeleteConversationEvent;
import cn.misatix.dating.presenter.RecommendPresenter;
import cn.misatix.dating.presenter.contact.RecommendContact;
import cn.misatix.dating.ui.adapter.RecommendAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐
 */
public class RecommendActivity extends BaseDatingMvpActivity<RecommendContact.View, RecommendPresenter> implements RecommendContact.View {

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires.
     */
    private final ActivityResultLauncher<DayRecommend> mDetailLauncher = registerForActivityResult(new ActivityResultContract<DayRecommend, InteractiveRecord>() {
        @Override
        public Intent createIntent(@NonNull Context context, DayRecommend input) {
            Intent intent = new Intent(context, ProfileDetailActivity.class);
            String genderAndStatus;
            // Only gender 1 maps to "Male"; every other value, including 0, maps to "Female".
            if (input.getGender() == 1) {
                genderAndStatus = "Male";
            } else {
                genderAndStatus = "Female";
            }
            // Relationship is 1-based into R.array.relationship, so 0 or less adds nothing and
            // values must not exceed the array length; e.g. relationship 2 picks index 1, giving
            // "Female • " plus the second entry.
            if (input.getRelationship() > 0) {
                genderAndStatus += (" • " + getResources().getStringArray(R.array.relationship)[input.getRelationship() - 1]);
            }
            ProfilePlaceholderData placeholderData = new ProfilePlaceholderData(input.getNickName(), input.getAge(), genderAndStatus, 0, 0, 0, input.getUserId(), input.getHead(), input.getHxUserId());
            // OSS image-processing suffix asking for a fill resize to 450 wide by 540 high.
            placeholderData.setOssSuffix("?x-oss-process=image/resize,m_fill,h_540,w_450");
            intent.putExtra("KEY_PLACEHOLDER_DATA", placeholderData);
            return intent;
        }

        @Override
        public InteractiveRecord parseResult(int resultCode, @Nullable Intent intent) {
            // Only an OK result that carries an intent yields a record; a cancel or back press
            // gives null, which the callback ignores.
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
            }
            return null;
        }
    }, record -> {
        if (record == null) {
            return;
        }
        String hxId = record.hxUserId;
        if (TextUtils.isEmpty(hxId)) {
            return;
        }
        // Only a block triggers the event; other contents of the record are not used here.
        if (record.block) {
            EventBus.getDefault().post(new DeleteConversationEvent(hxId));
        }
    });

    public static final String KEY_RECOMMEND_USER = "KEY_RECOMMEND_USER";
    public static final String KEY_RESULT_DATA = "KEY_RESULT_DATA";
    private RecommendAdapter mAdapter;

    @Override
    public RecommendPresenter initPresenter() {
        return new RecommendPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The list is required; without a non-empty list the screen closes before any view is set
        // up.
        List<DayRecommend> dayRecommends = intent.getParcelableArrayListExtra(KEY_RECOMMEND_USER);
        if (dayRecommends == null || dayRecommends.isEmpty()) {
            finish();
            return;
        }

        TextView mSkipTv = findViewById(R.id.mSkipTv);
        RecyclerView mRecommendRlv = findViewById(R.id.mRecommendRlv);
        TextView mWelcomeBackTv = findViewById(R.id.mWelcomeBackTv);

        // The welcome string is formatted with the current user's nickname and rendered as HTML.
        mWelcomeBackTv.setText(Html.fromHtml(getResources().getString(R.string.welcome_back, FastUserUtil.getInstance().getUserDetail().getNickname())));

        mSkipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        mAdapter = new RecommendAdapter(dayRecommends);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mDetailLauncher.launch(mAdapter.getItem(position));
        });
        mRecommendRlv.setAdapter(mAdapter);
        // Disables the item animator, so item changes appear without animation.
        mRecommendRlv.setItemAnimator(null);
    }

    @Override
    public void finish() {
        super.finish();
        //modify the animation
        overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_out);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_recommend;
    }

    @Override
    public void matchedSuccess(int userId) {
        // Linear search by userId; only the first match is used, and if no recommendation matches,
        // nothing happens.
        for (DayRecommend recommend : mAdapter.getData()) {
            if (recommend.getUserId() == userId) {
                ChatObjInfo chatObjInfo = new ChatObjInfo();
                chatObjInfo.setSysUserId(recommend.getUserId());
                chatObjInfo.setGender(recommend.getGender());
                chatObjInfo.setNickName(recommend.getNickName());
                chatObjInfo.setAvatar(recommend.getHead());
                // Location fields are set to -1 rather than taken from the recommendation.
                chatObjInfo.setCountry(-1L);
                chatObjInfo.setState(-1L);
                chatObjInfo.setCity(-1L);
                chatObjInfo.setAge(recommend.getAge());
                chatObjInfo.setHxUserId(recommend.getHxUserId());
                //跳转成功界面
                Intent matchSuccessIntent = new Intent(this, NewMatchSuccessActivity.class);
                matchSuccessIntent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                startActivity(matchSuccessIntent);
                return;
            }
        }
    }
}
