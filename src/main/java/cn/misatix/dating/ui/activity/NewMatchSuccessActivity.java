/*
 * Shows a match-success screen for the chat partner passed in the intent and lets the user open a
 * conversation with a typed message or one of four emoji. VIP users send the message directly
 * through the presenter and the screen closes; other users are sent to ChatActivity with the text
 * preset as the first message. That ChatActivity is launched through an activity-result contract,
 * and its returned FinishAction may post an AlreadyChatEvent before this screen finishes. A global
 * layout listener scrolls the root view so the input area stays above the soft keyboard.
 */
package cn.misatix.dating.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.chat.callback.SimpleMsgStatusCallback;
import cn.misatix.dating.constant.FinishAction;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.event.AlreadyChatEvent;
import cn.misatix.dating.event.NewMatchCheckEvent;
import cn.misatix.dating.event.RefreshConversationListEvent;
import cn.misatix.dating.presenter.NewMatchSuccessPresenter;
import cn.misatix.dating.presenter.contact.NewMatchSuccessContact;
import cn.misatix.dating.utils.CommonInfo;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.chat.EMMessage;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class NewMatchSuccessActivity extends BaseDatingMvpActivity<NewMatchSuccessContact.View, NewMatchSuccessPresenter>
        implements NewMatchSuccessContact.View {

    /**
     * Intent extra key under which the caller passes the ChatObjInfo parcelable; initView closes
     * the screen when it is missing.
     */
    public static final String CHAT_OBJ_KEY = "CHAT_OBJ_KEY";
    public static final String ORIGIN_PAGE = "ORIGIN_PAGE";

    private UserDetail userDetail;

    /**
     * Registered in a field initializer because an activity-result launcher has to be registered
     * before the activity reaches the started state.
     */
    private final ActivityResultLauncher<ChatObjInfo> mChatLauncher =
            registerForActivityResult(new ActivityResultContract<ChatObjInfo, FinishAction>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, ChatObjInfo input) {
                    Intent intent = new Intent(NewMatchSuccessActivity.this, ChatActivity.class);
                    intent.putExtra("CHAT_OBJ_KEY", input);
                    intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
                    return intent;
                }

                // Only RESULT_OK with an intent yields a FinishAction; cancellation or a missing
                // intent yields null, and the callback then leaves this screen open.
                @Override
                public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        return intent.getParcelableExtra("KEY_FINISH_ACTION");
                    } else {
                        return null;
                    }
                }
            }, finishAction -> {
                if (finishAction == null) {
                    return;
                }
                // An AlreadyChatEvent is posted only when a non-empty chat user id came back,
                // carrying the number of sent messages with a default of 0; the screen finishes
                // either way.
                String hxUserId = finishAction.getStringExtra("KEY_HX_USER_ID");
                int sendHxMsgCount = finishAction.getInt("KEY_SEND_HX_MSG_COUNT", 0);
                if (!TextUtils.isEmpty(hxUserId)) {
                    EventBus.getDefault().post(
                            new AlreadyChatEvent(sendHxMsgCount, hxUserId)
                    );
                }
                finish();
            });

    @Override
    public NewMatchSuccessPresenter initPresenter() {
        return new NewMatchSuccessPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_new_match_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Check mode, a missing intent, or a missing chat object each close the screen before any
        // view is bound.
        if (CommonInfo.getInstance().isCheckMode()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        ChatObjInfo chatObjInfo = intent.getParcelableExtra(CHAT_OBJ_KEY);
        if (chatObjInfo == null) {
            finish();
            return;
        }

        setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        userDetail = FastUserUtil.getInstance().getUserDetail();

        ImageView mPhotoIv = findViewById(R.id.mPhotoIv);
        ImageView mCloseIv = findViewById(R.id.mCloseIv);
        ImageView mBottomBgIv = findViewById(R.id.mBottomBgIv);
        LottieAnimationView mLav = findViewById(R.id.mLav);
        ConstraintLayout mInputAreaCl = findViewById(R.id.mInputAreaCl);
        EditText mMsgEt = findViewById(R.id.mMsgEt);
        TextView mSendTv = findViewById(R.id.mSendTv);
        ImageView mEmoji1Iv = findViewById(R.id.mEmoji1Iv);
        ImageView mEmoji2Iv = findViewById(R.id.mEmoji2Iv);
        ImageView mEmoji3Iv = findViewById(R.id.mEmoji3Iv);
        ImageView mEmoji4Iv = findViewById(R.id.mEmoji4Iv);
        ImageView mVipInterceptIv = findViewById(R.id.mVipInterceptIv);
        LinearLayout mEmojiLl = findViewById(R.id.mEmojiLl);
        ConstraintLayout mRootCl = findViewById(R.id.mRootCl);

        mCloseIv.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCloseIv.getLayoutParams();
            // Runs after layout so the existing top margin from XML is read, then increases it by
            // the status bar height, because the status bar is made transparent above.
            layoutParams.topMargin = (BarUtils.getStatusBarHeight() + layoutParams.topMargin);
            mCloseIv.setLayoutParams(layoutParams);
        });

        mCloseIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                finish();
            }
        });

        mSendTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                String text = mMsgEt.getText().toString();
                // An empty message field ignores the send tap.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                sendMsg(text, chatObjInfo);
            }
        });

        // The avatar is loaded with a resize suffix for a 375 × 450 fill; the placeholder shows
        // until it arrives.
        Glide.with(this)
                .load(chatObjInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The match animation starts only once the photo is ready, so a failed
                        // load never plays it; both listeners return false so Glide still sets the
                        // image itself.
                        mLav.playAnimation();
                        return false;
                    }
                })
                .placeholder(R.drawable.icon_interactive_def)
                .into(mPhotoIv);

        // Non-VIP users see this overlay; tapping it opens the chat screen with no preset message.
        mVipInterceptIv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
        mVipInterceptIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mChatLauncher.launch(chatObjInfo);
            }
        });

        // Each emoji sends immediately through sendMsg, so it follows the same VIP and non-VIP
        // paths as typed text.
        mEmoji1Iv.setOnClickListener((v) -> {
            sendMsg("😃", chatObjInfo);
        });
        mEmoji2Iv.setOnClickListener((v) -> {
            sendMsg("😎", chatObjInfo);
        });
        mEmoji3Iv.setOnClickListener((v) -> {
            sendMsg("💖", chatObjInfo);
        });
        mEmoji4Iv.setOnClickListener((v) -> {
            sendMsg("😍", chatObjInfo);
        });

        mPhotoIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Tapping the photo hides the soft keyboard, which brings the layout listener's
                // scroll back to zero.
                KeyboardUtils.hideSoftInput(NewMatchSuccessActivity.this);
            }
        });

        // 全局布局变化监听器
        mRootCl.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // 计算根视图的可见区域高度
            Rect rect = new Rect();
            // Keyboard height = decor height - visible bottom - nav bar height - (input area
            // height - edit text height) + 20, floored at 0. For example, decor 2400, visible
            // bottom 1500, no nav bar, input area 200 and edit text 120 give 840, so the root
            // scrolls up 840 px. With the keyboard closed, e.g. visible bottom 2280 and nav bar
            // 120, the result is -60, which becomes 0 and resets the scroll.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 计算键盘高度，最小为0防止负数
            int keyboardHeight = Math.max(getWindow().getDecorView().getHeight() - rect.bottom - getNavBarHeight() - (mInputAreaCl.getHeight() - mMsgEt.getHeight()) + 20, 0);
            // 根据键盘高度计算需要向上滚动的距离
            int totalMove = keyboardHeight;
            // 根据键盘弹出状态设置内容的滚动行为
            mRootCl.scrollTo(0, totalMove);
        });
    }

    /**
     * 获得虚拟导航栏高度
     */
    public int getNavBarHeight() {
        // 判断是否有底部虚拟导航栏
        boolean isSupportNavBar = BarUtils.isSupportNavBar();
        // 判断导航栏是否可见
        boolean visible = BarUtils.isNavBarVisible(this);
        // 虚拟导航栏是开启的，并且可见，此时高度计算为导航栏高度
        if (isSupportNavBar && visible) {
            // Counts the nav bar height only when the device supports a navigation bar and it is
            // visible; otherwise 0, so the keyboard calculation subtracts nothing.
            return BarUtils.getNavBarHeight();
        } else {
            return 0;
        }
    }

    @Override
    public int navBarColor() {
        // Overrides the base activity's navigation bar color with black for this screen.
        return ContextCompat.getColor(this, R.color.black);
    }

    /**
     * 本地数据库删除分组不显示的用户
     */
    private void deleteNoShowConversation(String hxUserId) {
        // Without stored login info there is no own chat user name to key the delete, so nothing
        // is removed.
        LoginInfo info = Hawk.get("O_LOGIN_INFO", null);
        if (info == null) {
            return;
        }
        // Deletes the no-show entry for the pair (signed-in user's chat name, partner's chat id)
        // from the local database.
        DB.getInstance().getAppDB().noShowHxConversationDao().delete(info.getHxUserName(), hxUserId);
    }

    public void sendMsg(String text, ChatObjInfo chatObjInfo) {
        // The VIP check decides the path: VIP users send directly, everyone else is routed to the
        // chat screen.
        if (FastUserUtil.getInstance().isVip()) {
            EMMessage emMessage = EMMessage.createTxtSendMessage(text, chatObjInfo.getHxUserId());
            // The no-show entry is removed before the send so the conversation is no longer
            // excluded locally.
            deleteNoShowConversation(chatObjInfo.getHxUserId());
            mPresenter.sendMsg(emMessage, chatObjInfo.getAvatar(), new SimpleMsgStatusCallback() {
                @Override
                public void onSuccess() {
                    // On a successful send, posts a match-check event for the partner's system
                    // user id and a conversation list refresh, then reports the chat to the
                    // presenter.
                    EventBus.getDefault().post(new NewMatchCheckEvent(chatObjInfo.getSysUserId()));
                    // 刷新消息列表
                    EventBus.getDefault().post(new RefreshConversationListEvent());
                    mPresenter.chat(chatObjInfo.getSysUserId());
                }
            });
            // A refresh is posted and the screen finishes right after the send is handed to the
            // presenter, so the success callback may run after this screen has closed.
            EventBus.getDefault().post(new RefreshConversationListEvent());
            finish();
        } else {
            // The text is stored on the ChatObjInfo as its initial message content before launch,
            // so the chat screen receives it as the first message to send.
            chatObjInfo.setInitMsgContent(text);
            mChatLauncher.launch(chatObjInfo);
        }
    }


}
