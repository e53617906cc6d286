/*
 * Fills the custom dialog used to message a top-pick user after a match. It loads the avatar,
 * lists stored "matched" openers that fill the input when tapped, and toggles the send button's
 * look through a TopPicksMatchTextWatcher. A send passes the message to the presenter with a
 * TopPicksMatchSendCallback, which carries the top pick so success can be reported against that
 * user's id. The binder then posts a conversation refresh and dismisses the dialog.
 */
package cn.misatix.dating.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.RecommendChatResp;
import cn.misatix.dating.bean.resp.TopPicksResp;
import cn.misatix.dating.event.RefreshConversationListEvent;
import cn.misatix.dating.ui.adapter.RecommendChatSuperLikeAdapter;

import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds the fragment whose presenter sends the message and the top pick whose user is addressed;
 * the callback later reaches the presenter through this binder.
 */
class TopPicksMatchDialogBinder extends OnBindView<CustomDialog> {
    final TopPicksFragment fragment;
    final TopPicksResp.TopPicks topPicks;

    TopPicksMatchDialogBinder(final TopPicksFragment fragment, int res, final TopPicksResp.TopPicks topPicks) {
        super(res);
        this.fragment = fragment;
        this.topPicks = topPicks;
    }

    @Override
    public void onBind(final CustomDialog dialog, View v) {
        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
        TextView mSendTv = v.findViewById(R.id.mSendTv);
        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
        // The query string requests a 120 by 120 filled resize of the avatar; the default profile
        // drawable covers both loading and failure.
        Glide.with(fragment)
                .load(
                        topPicks.getUser().getAvatarUrl() +
                                "?x-oss-process=image/resize,m_fill,h_120,w_120")
                .error(R.drawable.icon_def_profile)
                .placeholder(R.drawable.icon_def_profile).into(mFriendCiv);
        // A missing Hawk entry yields the null default, which is handled the same as an empty
        // list.
        List<RecommendChatResp> list = Hawk.get("LIST_RECOMMEND_CHAT", null);
        // Only the recommended openers meant for matched users are offered
        List<RecommendChatResp> matchedList = new ArrayList<>();
        // The filter keeps the stored order, so suggestions appear in the order they were saved.
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getLevel().equals("matched")) {
                    matchedList.add(list.get(i));
                }
            }
        }
        if (!matchedList.isEmpty()) {
            RecommendChatSuperLikeAdapter recommendChatAdapter = new RecommendChatSuperLikeAdapter(matchedList, topPicks.getUser().getNickname());
            mRecommendContentRlv.setAdapter(recommendChatAdapter);
            recommendChatAdapter.setOnItemClickListener((adapter, view, position) -> {
                String content = recommendChatAdapter.getItem(position).getContent(topPicks.getUser().getNickname());
                mChatContentEt.setText(content);
                // The cursor is moved to the end of the new text only when the field has focus,
                // for example to 15 after a 15-character opener.
                if (mChatContentEt.hasFocus()) {
                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                }
            });
            mRecommendContentRlv.setVisibility(View.VISIBLE);
        } else {
            mRecommendContentRlv.setVisibility(View.GONE);
        }
        // The gradient background marks a sendable message and the C_C2C2C2 background an empty
        // field; both use the white ripple and dp_30 corners.
        Drawable enableDrawable = new DrawableCreator.Builder()
                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                .setCornersRadius(fragment.getResources().getDimensionPixelSize(R.dimen.dp_30))
                .setSolidColor(ColorUtils.getColor(R.color.C_974DFF))
                .setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF))
                .build();
        Drawable unEnableDrawable = new DrawableCreator.Builder()
                .setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                .setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2))
                .setCornersRadius(fragment.getResources().getDimensionPixelSize(R.dimen.dp_30))
                .build();
        mSendTv.setOnClickListener(sendView -> {
            String content = mChatContentEt.getText().toString();
            // Pressing send with empty text does nothing, and the dialog stays open.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            EMMessage emMessage = EMMessage.createTxtSendMessage(content, topPicks.getUser().getHxUserName());
            // The presenter gets deleteNoShowHxConversation for this user name before sendMsg.
            fragment.mPresenter.deleteNoShowHxConversation(topPicks.getUser().getHxUserName());
            // Unlike the chat dialog's callback, this one is given the top pick so its success
            // handler can use the user's id.
            fragment.mPresenter.sendMsg(emMessage, topPicks.getUser().getAvatarUrl(), new TopPicksMatchSendCallback(this, topPicks));
            // This refresh fires right after sendMsg is called; the callback posts a second one
            // once delivery succeeds.
            EventBus.getDefault().post(new RefreshConversationListEvent());
            dialog.dismiss();
        });
        mChatContentEt.addTextChangedListener(new TopPicksMatchTextWatcher(this, mChatContentEt, mSendTv, unEnableDrawable, enableDrawable));
        mCancelTv.setOnClickListener(cancelView -> dialog.dismiss());
    }
}
