/*
 * Fills in a custom dialog for sending a first message to the person in an InteractiveBean, with
 * the match follow-up controlled by a flag. onBind shows the avatar, lists cached "matched"
 * suggestions that fill the input box on tap, and swaps the send button's background with the
 * box's emptiness. Sending deletes a hidden conversation through the presenter, sends the text and
 * dismisses the dialog without waiting. Only when the binder was built with beforeMatched set does
 * a successful send post the match check, refresh the list again and report the chat.
 */
package cn.misatix.dating.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.InteractiveBean;
import cn.misatix.dating.bean.resp.RecommendChatResp;
import cn.misatix.dating.chat.callback.SimpleMsgStatusCallback;
import cn.misatix.dating.event.NewMatchCheckEvent;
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

class MatchChatDialogBinder extends OnBindView<CustomDialog> {
        /**
         * Fixed per dialog; decides whether a successful send triggers the match follow-up in the
         * send callback.
         */
        final boolean beforeMatched;
        final HotFragment fragment;
        final InteractiveBean interactiveBean;

        MatchChatDialogBinder(HotFragment hotFragment, int layoutResId, InteractiveBean interactiveBean, boolean beforeMatched) {
            super(layoutResId);
            this.fragment = hotFragment;
            this.interactiveBean = interactiveBean;
            this.beforeMatched = beforeMatched;
        }

        @Override
        public void onBind(CustomDialog customDialog, View view) {

            CircleImageView circleImageView = view.findViewById(R.id.mFriendCiv);
            RecyclerView recyclerView = view.findViewById(R.id.mRecommendContentRlv);
            EditText editText = view.findViewById(R.id.mChatContentEt);
            TextView sendTv = view.findViewById(R.id.mSendTv);
            TextView cancelTv = view.findViewById(R.id.mCancelTv);
            // A resize query is added so only a small square thumbnail is fetched; the default
            // profile icon covers loading and errors.
            Glide.with(fragment).load(interactiveBean.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(circleImageView);
            // Only suggestions of the "matched" level are offered here
            List<RecommendChatResp> list = Hawk.get("LIST_RECOMMEND_CHAT", null);
            // Stays empty when Hawk has no cached list, which makes the suggestion view GONE
            // below.
            List<RecommendChatResp> matchedList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (RecommendChatResp recommendChatResp : list) {
                    if (recommendChatResp.getLevel().equals("matched")) {
                        matchedList.add(recommendChatResp);
                    }
                }
            }
            if (!matchedList.isEmpty()) {
                final RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(matchedList, interactiveBean.getNickName());
                recyclerView.setAdapter(recommendChatSuperLikeAdapter);
                // Tapping a suggestion overwrites the box with that suggestion filled with the
                // person's nickname.
                recommendChatSuperLikeAdapter.setOnItemClickListener((baseQuickAdapter, itemView, position) -> {
                    String content = recommendChatSuperLikeAdapter.getItem(position).getContent(interactiveBean.getNickName());
                    editText.setText(content);
                    // The cursor jumps to the end only when the box already has focus.
                    if (editText.hasFocus()) {
                        editText.setSelection(editText.getText().toString().length());
                    }
                });
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            // Built once per bind and shared by the text watcher; both use the same 30dp corners
            // so the button keeps its shape when swapped.
            final Drawable enableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setCornersRadius(fragment.getResources().getDimensionPixelSize(R.dimen.dp_30)).setSolidColor(ColorUtils.getColor(R.color.C_974DFF)).setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF)).build();
            final Drawable unEnableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2)).setCornersRadius(fragment.getResources().getDimensionPixelSize(R.dimen.dp_30)).build();
            sendTv.setOnClickListener(sendView -> {
                String text = editText.getText().toString();
                // Blank input leaves the dialog open and sends nothing.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                EMMessage message = EMMessage.createTxtSendMessage(text, interactiveBean.getHxUserId());
                // Runs before sending, keyed by the chat-service ID that the message also targets.
                fragment.mPresenter.deleteNoShowHxConversation(interactiveBean.getHxUserId());
                fragment.mPresenter.sendMsg(message, interactiveBean.getAvatar(), new SimpleMsgStatusCallback() {
                    @Override
                    public void onSuccess() {
                        // With beforeMatched false a successful send posts nothing further; the
                        // immediate refresh below still runs in both cases.
                        if (beforeMatched) {
                            EventBus.getDefault().post(new NewMatchCheckEvent(interactiveBean.getUserId()));
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            // Unlike the other binder, the presenter call comes after the two
                            // events here.
                            fragment.mPresenter.chatByMatched(interactiveBean.getUserId());
                        }
                    }
                });
                // Fires as soon as sending starts; the dialog then closes regardless of the
                // outcome, since failures are not handled.
                EventBus.getDefault().post(new RefreshConversationListEvent());
                customDialog.dismiss();
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Any non-empty text, including only spaces, turns on the enabled background.
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        sendTv.setBackground(unEnableDrawable);
                    } else {
                        sendTv.setBackground(enableDrawable);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            cancelTv.setOnClickListener(cancelView -> customDialog.dismiss());
        }
    }
