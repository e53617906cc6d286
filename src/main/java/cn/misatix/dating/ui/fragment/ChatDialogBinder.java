/*
 * Fills in a custom dialog that lets the user send a first chat message to the person held in an
 * InteractiveBean. onBind loads the avatar, offers cached suggestions whose level is "matched" as
 * tappable presets for the input box, and swaps the send button's background as the box becomes
 * empty or not. Sending asks the fragment's presenter to delete a hidden conversation and send the
 * text, then dismisses the dialog at once. On success it reports the match chat through the
 * presenter and posts match-check and conversation-list events.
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

/**
 * Binds the layout given at construction; the fragment supplies resources, the image loader's
 * lifecycle and the presenter used for sending.
 */
class ChatDialogBinder extends OnBindView<CustomDialog> {
        final HotFragment fragment;
        final InteractiveBean interactiveBean;

        ChatDialogBinder(HotFragment hotFragment, int layoutResId, InteractiveBean interactiveBean) {
            super(layoutResId);
            this.fragment = hotFragment;
            this.interactiveBean = interactiveBean;
        }

        @Override
        public void onBind(CustomDialog customDialog, View view) {
            CircleImageView circleImageView = view.findViewById(R.id.mFriendCiv);
            RecyclerView recyclerView = view.findViewById(R.id.mRecommendContentRlv);
            EditText editText = view.findViewById(R.id.mChatContentEt);
            TextView sendTv = view.findViewById(R.id.mSendTv);
            TextView cancelTv = view.findViewById(R.id.mCancelTv);
            // Appends an image-resize query to the avatar URL so a small square thumbnail is
            // fetched; the default profile icon shows while loading and on failure.
            Glide.with(fragment).load(interactiveBean.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120").error(R.drawable.icon_def_profile).placeholder(R.drawable.icon_def_profile).into(circleImageView);
            // Only suggestions of the "matched" level are offered here
            List<RecommendChatResp> list = Hawk.get("LIST_RECOMMEND_CHAT", null);
            // A missing cache entry makes Hawk return null, which leaves this list empty and hides
            // the suggestions below.
            List<RecommendChatResp> matchedList = new ArrayList<>();
            if (list != null && !list.isEmpty()) {
                for (RecommendChatResp recommendChatResp : list) {
                    if (recommendChatResp.getLevel().equals("matched")) {
                        matchedList.add(recommendChatResp);
                    }
                }
            }
            // With no matched suggestion the list is set to GONE, so it takes no space in the
            // dialog.
            if (!matchedList.isEmpty()) {
                final RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(matchedList, interactiveBean.getNickName());
                recyclerView.setAdapter(recommendChatSuperLikeAdapter);
                recommendChatSuperLikeAdapter.setOnItemClickListener((baseQuickAdapter, itemView, position) -> {
                    // The adapter fills each suggestion with the person's nickname, and that text
                    // replaces whatever was typed.
                    String content = recommendChatSuperLikeAdapter.getItem(position).getContent(interactiveBean.getNickName());
                    editText.setText(content);
                    // Only a focused box gets its cursor moved after the inserted text.
                    if (editText.hasFocus()) {
                        editText.setSelection(editText.getText().toString().length());
                    }
                });
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
            // Both backgrounds share the 30dp corner radius and are built once per bind; the text
            // watcher switches between them.
            final Drawable enableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setCornersRadius(fragment.getResources().getDimensionPixelSize(R.dimen.dp_30)).setSolidColor(ColorUtils.getColor(R.color.C_974DFF)).setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF)).build();
            final Drawable unEnableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2)).setCornersRadius(fragment.getResources().getDimensionPixelSize(R.dimen.dp_30)).build();
            sendTv.setOnClickListener(sendView -> {
                String text = editText.getText().toString();
                // Empty input is ignored; the button stays clickable and only its background
                // signals this.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                // The message goes to the chat-service ID, while the success path uses the app
                // user ID.
                EMMessage message = EMMessage.createTxtSendMessage(text, interactiveBean.getHxUserId());
                fragment.mPresenter.deleteNoShowHxConversation(interactiveBean.getHxUserId());
                fragment.mPresenter.sendMsg(message, interactiveBean.getAvatar(), new SimpleMsgStatusCallback() {
                    @Override
                    public void onSuccess() {
                        // Runs only after delivery succeeds, so the match report and match check
                        // follow a message that really arrived.
                        fragment.mPresenter.chatByMatched(interactiveBean.getUserId());
                        EventBus.getDefault().post(new NewMatchCheckEvent(interactiveBean.getUserId()));
                        EventBus.getDefault().post(new RefreshConversationListEvent());
                    }
                });
                // Posted before the send result is known and again on success; failures get no
                // handling because only onSuccess is overridden.
                EventBus.getDefault().post(new RefreshConversationListEvent());
                customDialog.dismiss();
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Reads the box's current text, so any non-empty content, even spaces, selects
                    // the enabled background.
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
