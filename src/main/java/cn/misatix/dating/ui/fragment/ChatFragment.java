/*
 * Runs a single chat conversation, identified by the base class's conversationId, on top of
 * EaseChatFragment. It restyles the input area, adds a long-press menu for messages, and limits
 * sending for users who are not VIP. onActivityCreated does all the wiring, and onDestroyView
 * undoes the EventBus and EMClient listener registrations it makes. Before a non-VIP send,
 * availableChat checks three sources in turn: a local database record, the conversation's own
 * history, then a per-user counter kept in Hawk under MAP_CHAT_LIMIT_PARAMS. After a send,
 * consumeChatCount lowers that counter. Each outgoing message is given sender attributes, and the
 * first successful send from this screen updates the conversation relationship through the hosting
 * ChatActivity.
 */
package cn.misatix.dating.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.app.App;
import cn.misatix.dating.bean.ChatLimitParams;
import cn.misatix.dating.bean.ChatObjInfo;
import cn.misatix.dating.bean.resp.RecommendChatResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.business.ChatLimitService;
import cn.misatix.dating.business.impl.ChatLimitServiceImpl;
import cn.misatix.dating.db.DB;
import cn.misatix.dating.db.entity.UserLockStatus;
import cn.misatix.dating.event.ChatStatusChangeEvent;
import cn.misatix.dating.event.HxMsgSyncCompleteEvent;
import cn.misatix.dating.event.MsgRecalledEvent;
import cn.misatix.dating.event.NewMatchCheckEvent;
import cn.misatix.dating.event.RefreshConversationListEvent;
import cn.misatix.dating.ui.activity.ChatActivity;
import cn.misatix.dating.ui.activity.MeProfileActivity;
import cn.misatix.dating.ui.activity.VipActivityDialogStyle;
import cn.misatix.dating.ui.adapter.RecommendChatAdapter;
import cn.misatix.dating.utils.CompatPicPicker;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.ChatLimitCallback;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.modules.chat.EaseChatFragment;
import com.hyphenate.easeui.modules.chat.EaseChatPrimaryMenu;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayer;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.PopTip;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.library.zldbaselibrary.util.L;
import com.luck.picture.lib.entity.LocalMedia;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates ChatFragmentPermissionsDispatcher from this annotation; the
 * camera item and onRequestPermissionsResult both go through that generated class.
 */
@RuntimePermissions
public class ChatFragment extends EaseChatFragment implements MessageListItemClickListener, EMMessageListener, ChatLimitCallback {

    // 消息撤回时间
    public static final int MAX_RECALL_TIME = 2 * 60 * 1000;

    /**
     * The popup that is showing now, or null. showChatItemPop sets it, and its dismiss listener
     * clears it, so onMsgHasRecalled can tell whether a popup is open.
     */
    private PopupWindow mChatPopupWindow;
    /**
     * The message the open popup acts on. onMsgHasRecalled compares its ID with a recalled one and
     * dismisses the popup when they match.
     */
    private EMMessage mPopMsg;

    /**
     * The signed-in user's profile from Hawk, which may be null. When it is null, messages carry
     * userId -1 and no nickname or verification attributes, and availableChat uses -1 as its own
     * ID.
     */
    private UserDetail detail;
    /**
     * Read only once, to choose between hiding the warning and showing the profile guide with
     * quick greetings.
     */
    private List<EMMessage> allMessages;
    // 第一次发送消息的标识
    private boolean isSendFirstMsg = true;
    /**
     * The last message that addMsgAttrsBeforeSend prepared. onMessageSuccess compares by
     * reference, so only this exact object can trigger first-send handling.
     */
    private EMMessage lastSendMsg;

    private long mLastClickTime;

    /**
     * Carries the blank-text result from the send button's ACTION_DOWN to its ACTION_UP, because
     * the text is checked only on the down event.
     */
    private boolean isEmptyMsg = false;

    // 聊天计数器业务
    private ChatLimitService mChatLimitService;

    //Register with the Activity Result API.
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        // Builds the VIP page intent; the Integer passed to launch is not used.
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(requireContext(), VipActivityDialogStyle.class);
            // 飘红引导到聊天限制提示
            intent.putExtra("FEATURE_ID", 3);

            return intent;
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            // Turns the VIP page result into 1 for RESULT_OK and 0 for any other code, cancel
            // included.
            return resultCode == Activity.RESULT_OK ? 1 : 0;
        }
    }, new ActivityResultCallback<Integer>() {
        @Override
        public void onActivityResult(Integer isPop) {
            if (isPop != 1) {
            }
        }
    });


    /**
     * Everything below uses chatLayout and conversationId from EaseChatFragment, so it must run
     * after the super call.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The matching unregister is in onDestroyView; registering twice without it would make
        // EventBus throw.
        EventBus.getDefault().register(this);

        // 禁用点击消息Item弹出默认菜单
        chatLayout.showItemDefaultMenu(false);

        // 设置消息item点击事件
        chatLayout.getChatMessageListLayout().setMessageListItemClickListener(this);

        // 当前登录用户资料，用于添加消息扩展属性
        detail = Hawk.get("O_USER_DETAIL", null);

        // 聊天记录
        allMessages = EMClient.getInstance().chatManager().getConversation(conversationId).getAllMessages();

        // The cast to EaseChatPrimaryMenu is needed to reach the send button and, in the touch
        // listener, the edit text.
        EaseChatPrimaryMenu primaryMenu = (EaseChatPrimaryMenu) chatLayout.getChatInputMenu().getPrimaryMenu();

        hideKeyboardListen();

        //修改发送按钮样式
        Button btnSend = primaryMenu.findViewById(R.id.btn_send);
        btnSend.setAllCaps(false);
        btnSend.setBackground(AppCompatResources.getDrawable(requireContext(), R.drawable.shape_send_btn_bg));

        // This may be null if the fragment is detached; every ChatActivity call below checks for
        // that.
        ChatActivity activity = (ChatActivity) getActivity();
        // With local history, only the warning is hidden. With no messages at all, the profile
        // guide and the quick greeting list appear, so greetings show only in an empty
        // conversation.
        if (!allMessages.isEmpty()) {
            if (activity != null) {
                activity.hideWarningMsg();
            }
        } else {
            if (activity != null) {
                // 检测头像是否存在
                activity.showProfileGuide();
            }

            // 快捷回复
            initRecommendChat();
        }

        // Clearing first removes the library's default extend items, leaving only camera and
        // gallery; onChatExtendMenuItemClick handles their IDs.
        chatLayout.getChatInputMenu().getChatExtendMenu().clear();
        chatLayout.getChatInputMenu().getChatExtendMenu().registerMenuItem(R.string.message_ext_camera, R.drawable.ease_chat_takepic_pressed, R.id.extend_item_take_picture);
        chatLayout.getChatInputMenu().getChatExtendMenu().registerMenuItem(R.string.message_ext_photo, R.drawable.ease_chat_image_pressed, R.id.extend_item_picture);

        chatLayout.getChatMessageListLayout().setBackgroundColor(requireContext().getColor(R.color.C_EDEDED));



        // 聊天限制
        chatLayout.getChatInputMenu().setChatLimitCallback(this);
        // The same callback is given to the input menu and to the chat layout, so both ask this
        // fragment whether sending is allowed.
        chatLayout.setChatLimitCallback(this);
        // Must be set before any send, because availableChat and consumeChatCount both use it
        // without a null check.
        mChatLimitService = new ChatLimitServiceImpl(DB.getInstance().getAppDB().chatLimitDao());

        // Blocks blank sends at the touch level. For example, "\n\n" becomes "" after newlines are
        // stripped, so ACTION_DOWN marks it blank and returns true. The button then never sees the
        // gesture, and ACTION_UP shows a dialog instead.
        btnSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                String oldContent = primaryMenu.getEditText().getText().toString();
                // Only newline characters are removed, so text made only of spaces still counts as
                // content and passes.
                String content = oldContent.replace("\n", "");

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (TextUtils.isEmpty(oldContent) || TextUtils.isEmpty(content)) {
                            // 输入空白内容
                            isEmptyMsg = true;
                            return true;
                        }

                        isEmptyMsg = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        // This only holds when the matching ACTION_DOWN found blank text; the
                        // gesture is consumed again so no click fires.
                        if (isEmptyMsg) {
                            MessageDialog.show("Note","Can not send a blank message", "OK");
                            return true;
                        }

                        break;
                }
                // Returning false lets the button handle the event normally, so a non-blank send
                // goes ahead.
                return false;
            }
        });

        // 消息一但收到消息就立即阅读
        EMClient.getInstance().chatManager().addMessageListener(this);

        // 检测是否有系统通知未读
        if (activity != null) {
            // Asks the presenter to check this conversation for unread system notices.
            activity.mPresenter.checkSysReadStatus(conversationId);
        }

        // Tapping the list's empty view hides the keyboard, in addition to the blank-area touch
        // handling in hideKeyboardListen.
        chatLayout.getChatMessageListLayout().getMessageAdapter().setOnEmptyViewClickListener(() -> KeyboardUtils.hideSoftInput(requireActivity()));

        // A "pre_msg" extra is sent straight away, and then any greeting text is only placed in
        // the input box for the user to send.
        preSendMsg();
        showInitMsg();
    }

    /**
     * Fills the input with the activity's greeting text and opens the keyboard after 500 ms.
     * Nothing happens when there is no activity or the text is empty.
     */
    private void showInitMsg() {
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) return;

        String initMsgContent = activity.getInitMsgContent();
        if(TextUtils.isEmpty(initMsgContent)) return;

        // 打招呼内容自动输入聊天框
        chatLayout.getChatInputMenu().getPrimaryMenu().onTextInsert(initMsgContent);
        chatLayout.getChatInputMenu().getPrimaryMenu()
                .getEditText()
                .postDelayed(() -> KeyboardUtils.showSoftInput(getActivity()), 500);
    }

    /**
     * Sends the "pre_msg" intent extra as a message at once, without the user typing. An empty or
     * missing string does nothing.
     */
    public void preSendMsg() {
        ChatActivity activity = (ChatActivity) getActivity();
        if (activity == null) return;

        String preContent = activity.getIntent().getExtras().getString("pre_msg");
        if (TextUtils.isEmpty(preContent)) return;

        chatLayout.onSendMessage(preContent);
    }

    /**
    * 空白地方键盘弹起时，点击隐藏键盘
    * */
    private void hideKeyboardListen() {
        // Finds the library's message RecyclerView by its resource ID so a touch listener can be
        // added to it.
        RecyclerView msgRecycleView = chatLayout.getChatMessageListLayout().findViewById(com.hyphenate.easeui.R.id.message_list);
        msgRecycleView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                // Only ACTION_DOWN is checked. A touch on a message row leaves the keyboard open,
                // while a touch between rows hides it. The listener always returns false, so
                // scrolling and item clicks still work.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // 点击的位置
                    View childViewUnder = msgRecycleView.findChildViewUnder(e.getX (), e.getY());
                    if (childViewUnder == null) {
                        // childViewUnder 为 null 表示点击在空白处，隐藏键盘
                        KeyboardUtils.hideSoftInput(requireActivity());
                        return false;
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    // 打招呼快捷菜单
    private void initRecommendChat() {
        // The greeting templates come from a Hawk cache. A null or empty list means no quick menu.
        List<RecommendChatResp> resp = Hawk.get("LIST_RECOMMEND_CHAT", null);
        if (resp == null || resp.isEmpty()) return;

        // 只显示 chat 级别的打招呼内容
        List<RecommendChatResp> chatList = new ArrayList<>();
        for (RecommendChatResp item : resp) {
            // Only items whose level is "chat" are kept; every other level is dropped.
            if (item.getLevel().equals("chat")) {
                chatList.add(item);
            }
        }

        // 过滤掉后，无打招呼消息
        if (chatList.isEmpty()) return;

        // 没有昵称时不显示打招呼快捷菜单
        ChatActivity activity = (ChatActivity) requireActivity();
        // The nickname is needed because each greeting's text is built with getContent(nickName).
        String nickName = activity.getNickName();
        if(TextUtils.isEmpty(nickName)) return;

        // The layout's root is a RecyclerView, which is why the cast works; it is inflated without
        // a parent and added below.
        RecyclerView view = (RecyclerView) LayoutInflater.from(requireContext()).inflate(R.layout.view_recommend_chat, null);
        RecommendChatAdapter adapter = new RecommendChatAdapter(chatList, nickName);
        view.setAdapter(adapter);

        EaseChatPrimaryMenu primaryMenu = (EaseChatPrimaryMenu) chatLayout.getChatInputMenu().getPrimaryMenu();

        // 找到快捷回复容器
        ConstraintLayout root = (ConstraintLayout) primaryMenu.getChildAt(0);

        FrameLayout mQuickControllerFl = root.findViewById(R.id.mQuickControllerFl);

        // 将推荐列表添加到快捷回复容器当中
        mQuickControllerFl.addView(view, 0);
        mQuickControllerFl.setVisibility(View.VISIBLE);

        // 注册打招呼点击事件
        adapter.setOnItemClickListener((quickAdapter, listView, position) -> {
            // 可以聊天
            if(availableChat()) {
                // Builds the greeting with the peer's nickname filled in.
                String msg = adapter.getItem(position).getContent(nickName);

                // 发送消息
                chatLayout.sendTextMessage(msg);
                // Lowers the non-VIP counter for this send. The refresh event after it updates the
                // conversation list.
                consumeChatCount();

                // 刷新会话列表
                EventBus.getDefault().post(new RefreshConversationListEvent());

                return;
            }

            // 充值Vip
            showVipInterceptViewClick();
        });
    }

    /**
     * The generated dispatcher calls this only after camera permission is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void selectPicFromCameraPermissionProxy() {
        selectPicFromCamera();
    }

    /**
     * Runs when camera permission is denied and offers a way to the app's settings page, where the
     * user can allow it.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    public void onCameraPermissionDeniedForever() {
        new AlertDialog.Builder(requireActivity())
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                })
                .show();
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        if (itemId == R.id.extend_item_take_picture) {
            // Camera capture goes through the generated permission check; the gallery branch
            // handles its own permissions inside CompatPicPicker.
            ChatFragmentPermissionsDispatcher.selectPicFromCameraPermissionProxyWithPermissionCheck(this);
        } else if (itemId == R.id.extend_item_picture) {
            CompatPicPicker.getInstance().pickSinglePicByGallery(new CompatPicPicker.Callback() {
                @Override
                public void onResult(@NonNull ArrayList<LocalMedia> result) {
                    // Only the first picked item is used, and an empty result or empty path sends
                    // nothing.
                    if(result.isEmpty()) return;

                    String path = result.get(0).getPath();

                    if(TextUtils.isEmpty(path)) return;

                    // The picked path is turned into a Uri and sent as an image message.
                    chatLayout.sendImageMessage(Uri.parse(path));
                }

                @Override
                public void onPermissionDeniedForever(List<String> deniedList) {
                    new AlertDialog.Builder(requireContext())
                            .setCancelable(true)
                            .setTitle("Permission Denied")
                            .setMessage(getString(R.string.storage_permission_denied_desc))
                            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                            .setPositiveButton("Go Settings", (dialog, which) -> {
                                dialog.dismiss();
                                PermissionUtils.launchAppDetailsSettings();
                            })
                            .show();
                }
            });
        }
    }


    /**
     * Passes results on to the generated dispatcher, which then calls the NeedsPermission proxy or
     * the denied handler.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Without this forward, a granted camera permission would never reach
        // selectPicFromCameraPermissionProxy.
        ChatFragmentPermissionsDispatcher.onRequestPermissionsResult(ChatFragment.this, requestCode, grantResults);
    }

    /**
     * Tags each outgoing message with the sender's data before the base class adds its own.
     * availableChat later reads "isVip" and "userId" back from a conversation's last message.
     */
    @Override
    public void addMsgAttrsBeforeSend(EMMessage message) {
        message.setAttribute("isVip", FastUserUtil.getInstance().isVip());
        // -1 marks an unknown sender, and availableChat skips its database update when it sees -1.
        message.setAttribute("userId", detail == null ? -1 : detail.getId());
        message.setAttribute("serverTime", App.getInstance().getCurrentServerTime());
        if (detail != null) {
            message.setAttribute("nickname", detail.getNickname());
            message.setAttribute("identity_audit_status", detail.getVerifyStatus());
        }
        message.setAttribute("platform", "android");
        message.setAttribute("channel", MetaDataUtils.getMetaDataInApp("CHANNEL"));
        message.setAttribute("version", AppUtils.getAppVersionName());
        message.setAttribute("package_name", AppUtils.getAppPackageName());

        super.addMsgAttrsBeforeSend(message);

        // Saved so onMessageSuccess can tell this exact message apart from others.
        lastSendMsg = message;

        ChatActivity activity = (ChatActivity) getActivity();
        if(activity == null) return;

        // 主动添加聊天，解除不展示聊天置
        activity.unlockNoShowHxConversation(conversationId);
    }

    /**
     * Resends through the chat layout and returns true to mark the click as handled.
     */
    @Override
    public boolean onResendClick(EMMessage message) {
        chatLayout.resendMessage(message);

        return true;
    }

    /**
     * Shows the custom option popup and returns true, which stands in for the default menu turned
     * off in onActivityCreated.
     */
    @Override
    public boolean onBubbleLongClick(View v, EMMessage message) {
        showChatItemPop(v, message);

        return true;
    }

    /**
     * A username equal to conversationId is the peer; any other username is treated as the
     * signed-in user and opens their own profile.
     */
    @Override
    public void onUserAvatarClick(String username) {
        ChatActivity activity = (ChatActivity) getActivity();
        if(activity == null) return;

        if (username.equals(conversationId)) {
            if (activity.getIsLocked()) {
                // 跳转用户被ban对话框
                UserLockStatus userLockStatus = DB.getInstance().getAppDB().userLockStatusDao().getLockStatus(username);
                // When there is no stored lock record, the reason defaults to 0.
                int reason = userLockStatus == null ? 0 : userLockStatus.reason;
                activity.userHasBeenLocked(reason);
            } else {
                // 跳转到对方详情页
                activity.goUserDetailPage();
            }
        } else {
            // 跳转自己详情页
            startActivity(new Intent(activity, MeProfileActivity.class));
        }
    }

    /**
     * Builds a new popup on every long press. Copy appears only for text bodies, so the cast in
     * the copy listener only meets text. Resend appears only for FAIL. Recall appears for messages
     * that were sent successfully and are still within MAX_RECALL_TIME.
     */
    private void showChatItemPop(final View view, EMMessage msg) {

        mChatPopupWindow = new PopupWindow(requireContext());
        View popView = LayoutInflater.from(requireContext()).inflate(R.layout.pop_chat_item_option, null);
        TextView mDeleteTv = popView.findViewById(R.id.mDeleteTv);
        TextView mResendTv = popView.findViewById(R.id.mResendTv);
        TextView mCopyTv = popView.findViewById(R.id.mCopyTv);
        TextView mRecallTv = popView.findViewById(R.id.mRecallTv);

        mResendTv.setOnClickListener(v -> {
            mChatPopupWindow.dismiss();
            onResendClick(msg);
        });

        mDeleteTv.setOnClickListener(v -> {
            mChatPopupWindow.dismiss();
            showDeleteMsgDialog(msg);
        });

        mCopyTv.setOnClickListener(v -> {
            mChatPopupWindow.dismiss();
            ClipboardUtils.copyText(((EMTextMessageBody) msg.getBody()).getMessage());
        });

        // Must match the cast in the copy listener above; a non-text body keeps the item hidden,
        // so that cast never runs.
        if (msg.getBody() instanceof EMTextMessageBody) {
            mCopyTv.setVisibility(View.VISIBLE);
        } else {
            mCopyTv.setVisibility(View.GONE);
        }

        mRecallTv.setOnClickListener(v -> {
            mChatPopupWindow.dismiss();

            // 撤回消息
            EMClient.getInstance().chatManager().aysncRecallMessage(msg, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // Any exception while updating the UI is caught and logged, so a failed tip
                    // does not break the recall that already succeeded.
                    try {
                        chatLayout.getChatMessageListLayout().removeMessage(msg);

                        if(msg.getBody() instanceof EMTextMessageBody){
                            TextInfo textInfo = new TextInfo();
                            textInfo.setFontColor(getResources().getColor(R.color.C_974DFF, null));

                            // For text messages the tip has an Edit button that puts the recalled
                            // text back into the input, with the cursor at its end.
                            PopTip.show(R.drawable.icon_recall_msg, getString(R.string.you_recalled_a_msg), getString(R.string.edit))
                                    .setButtonTextInfo(textInfo)
                                    .autoDismiss(3000)
                                    .setOnButtonClickListener((popTip, buttonView) -> {
                                        String messageText = ((EMTextMessageBody) msg.getBody()).getMessage();
                                        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setText(messageText);
                                        chatLayout.getChatInputMenu().getPrimaryMenu().getEditText().setSelection(messageText.length());
                                        return false;
                                    });
                        }else {
                            TextInfo textInfo = new TextInfo();
                            textInfo.setFontColor(getResources().getColor(R.color.C_974DFF, null));

                            PopTip.show(R.drawable.icon_recall_msg, getString(R.string.you_recalled_a_msg)).autoDismiss(3000);
                        }


                        ChatActivity activity = (ChatActivity) getActivity();
                        if(activity == null) return;

                        // The activity is told first, then MsgRecalledEvent is posted by ID; this
                        // fragment's own onMsgHasRecalled also gets that event.
                        activity.recalledMsgByMySelf(conversationId, msg);

                        // 消息已撤回，通知其他页面
                        EventBus.getDefault().post(new MsgRecalledEvent(msg.getMsgId()));

                    } catch (Exception e) {
                        L.d(e.toString());
                    }
                }

                @Override
                public void onError(int code, String error) {
                    // This code path does not retry; it shows a recall-failed message when a
                    // context is still available.
                    L.d("消息测回失败");
                    Context context = getContext();
                    if(context == null) return;

                    ErrorToast.show(context, getString(R.string.cannot_recall_msg));
                }

                @Override
                public void onProgress(int progress, String status) {
                    L.d("消息测回中");
                }
            });
        });

        // 只有自己发送成功且未超过2分钟的消息才能撤回
        if (msg.status() == EMMessage.Status.SUCCESS && (System.currentTimeMillis() <= (msg.localTime() + MAX_RECALL_TIME)) && msg.direct() == EMMessage.Direct.SEND) {
            // For example, with localTime 1,000,000 ms, recall is offered while the clock reads
            // 1,120,000 or less. Received, failed or older messages hide this option.
            mRecallTv.setVisibility(View.VISIBLE);
        } else {
            mRecallTv.setVisibility(View.GONE);
        }

        mChatPopupWindow.setOutsideTouchable(true);
        mChatPopupWindow.setContentView(popView);
        mChatPopupWindow.setBackgroundDrawable(null);

        if (msg.status() == EMMessage.Status.FAIL) {
            mResendTv.setVisibility(View.VISIBLE);
        } else {
            mResendTv.setVisibility(View.GONE);
        }

        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int popWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);
        // Places the popup above the bubble. For example, with a view at (100, 500), width 300,
        // dp_60 at 180 px and dp_20 at 60 px, x = 100 + 150 - 180 = 70 and y = 500 - 180 - 60 =
        // 260.
        mChatPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
                locations[0] + view.getWidth() / 2 - popWidth, locations[1] - popWidth - requireContext().getResources().getDimensionPixelSize(R.dimen.dp_20));

        // Dismissing clears both fields, so a recall event that arrives later finds no popup to
        // close.
        mChatPopupWindow.setOnDismissListener(() -> {
            mChatPopupWindow = null;
            mPopMsg = null;
        });
        // Set after showing; onMsgHasRecalled needs it together with an open popup to match a
        // recall.
        mPopMsg = msg;
    }

    /**
     * Asks for confirmation before deleting. It does nothing without a context, and after deleting
     * it lets the activity update the conversation's extra data.
     */
    private void showDeleteMsgDialog(EMMessage msg) {
        Context context = getContext();
        if(context == null) return;

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_delete_msg) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mOkTv = v.findViewById(R.id.mOkTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mOkTv.setOnClickListener(okView -> {
                    dialog.dismiss();
                    chatLayout.deleteMessage(msg);

                    ChatActivity activity = (ChatActivity) getActivity();
                    if(activity == null) return;

                    activity.setConversationExtDataByDeleteMsg(conversationId);
                });
                mCancelTv.setOnClickListener(cancelView -> dialog.dismiss());
            }
        }).setMaskColor(ContextCompat.getColor(context, R.color.C_8C262626));
    }

    /* 消息发送相关回调*/
    @Override
    public void onMessageCreate(EMMessage message) {

    }

    /**
     * 消息发送完成
     * @param message
     */
    @Override
    public void onMessageSuccess(EMMessage message) {
        // First-send handling runs at most once per fragment instance. If a message other than
        // lastSendMsg succeeds first, the flag stays set and a later match can still trigger it.
        if (!isSendFirstMsg) return;

        if (message != lastSendMsg) return;

        isSendFirstMsg = false;

        EventBus.getDefault().post(new ChatStatusChangeEvent());

        // 立即刷新会话列表
        EventBus.getDefault().post(new RefreshConversationListEvent());

        // The relationship update needs a user ID. It comes from ChatObjInfo when present,
        // otherwise from the friend ID, and the update is skipped when that ID is -1.
        ChatActivity activity = (ChatActivity) getActivity();
        if(activity == null) return;

        // 聊天目标信息ChatObjInfo
        ChatObjInfo info = activity.getChatObjInfo();

        // 1.ChatObjInfo 为 null，使用好友的 userId
        if (info == null) {
            // sysUserId 为 -1，跳过本次更新
            int sysUserId = activity.getFriendUserId();
            if(sysUserId == -1) return;

            activity.mPresenter.updateHxConversationRelationshipBySendMsg(message, sysUserId);
        } else {
            // 2.ChatObjInfo 不为 null，使用其中的 sysUserId
            activity.mPresenter.updateHxConversationRelationshipBySendMsg(message, info.getSysUserId());
        }
    }

    /**
     * Runs on every successful send, unlike onMessageSuccess: it raises the activity's send count,
     * posts a match check for the friend, and passes the message to updateChatData.
     */
    @Override
    public void onMessageSendSuccess(EMMessage message) {
        ChatActivity activity = (ChatActivity) getActivity();
        if(activity == null) return;

        activity.addSendMsgNum();

        // 检查新的匹配
        EventBus.getDefault().post(new NewMatchCheckEvent(activity.getFriendUserId()));

        activity.updateChatData(message);
    }

    @Override
    public void onMessageInProgress(EMMessage message, int progress) {

    }

    @Override
    public void onMessageError(EMMessage message, int code, String error) {
        // 黑名单
        if (code == 210) {
            // Error code 210 gets a blocked-user toast near the bottom; every other error code is
            // ignored here.
            ErrorToast.show(mContext, getString(R.string.msg_rejected_from_blocked), Gravity.BOTTOM, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgSyncCompleteEvent(HxMsgSyncCompleteEvent event) {
        // Events for other conversations are ignored.
        if (event.getConversationId().equals(conversationId)) {
            List<EMMessage> list = chatLayout.getChatMessageListLayout().getMessageAdapter().getData();
            // Fills the list when sync leaves few messages loaded. For example, 4 shown messages
            // trigger loading older ones, while 10 or more do not.
            if (list.size() < 10)
                chatLayout.getChatMessageListLayout().loadMorePreviousData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgHasRecalled(MsgRecalledEvent event) {
        String recalledMsgId = event.getMsgId();

        // Closes the popup only when it is open for the exact message that was recalled.
        if (mChatPopupWindow != null && mChatPopupWindow.isShowing() && mPopMsg != null && mPopMsg.getMsgId().equals(recalledMsgId)) {
            mChatPopupWindow.dismiss();
        }
    }


    /**
     * Moves the message list to the newest message.
     */
    public void scrollToBottom() {
        chatLayout.getChatMessageListLayout().refreshToLatest();
    }

    /*
     * 拒绝录音权限 不能弹出录音View
     * */
    @Override
    public boolean onRecordTouch(View v, MotionEvent event) {
        // Without audio permission, this asks for it and returns false so no recording view opens;
        // after granting, the user has to press again.
        boolean granted = PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO);
        if (!granted) {
            PermissionUtils.permission(Manifest.permission.RECORD_AUDIO)
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied() {

                        }
                    }).request();
            return false;
        }
        return super.onRecordTouch(v, event);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any voice message that is playing when the screen is no longer visible.
        EaseChatRowVoicePlayer.getInstance(requireContext()).stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops and releases the shared voice player, then removes the EventBus and message
        // listeners added in onActivityCreated.
        EaseChatRowVoicePlayer.getInstance(requireContext()).stop();

        EaseChatRowVoicePlayer.getInstance(requireContext()).release();

        EventBus.getDefault().unregister(ChatFragment.this);

        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {

    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Posting to the main looper means getActivity and the presenter are used on the UI
        // thread, whatever thread delivers the callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            ChatActivity activity = (ChatActivity) getActivity();
            if(activity == null) return;

            activity.mPresenter.readSysMsg(messages, conversationId);
        });

    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        try {
            // Records whether any recalled message belonged to this chat, so the tip appears once
            // per batch, and only for this conversation.
            boolean here = false;
            for (EMMessage message : messages) {
                // Recalls in other conversations are not this chat's.
                if (!conversationId.equals(message.conversationId())) continue;
                here = true;
                chatLayout.getChatMessageListLayout().removeMessage(message);
            }
            // There is no tip when nothing here was recalled or the fragment is detached.
            if (!here || getActivity() == null) return;
            PopTip.show(R.string.msg_has_been_recalled);
        } catch (Exception e) {
            L.d(e.toString());
        }
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        // Returning false leaves bubble clicks to the default handling.
        return false;
    }

    /**
     * 当前是否能发送聊天
     */
    @Override
    public boolean availableChat() {
        // Checks in a fixed order. VIP always passes, then a database record, then this
        // conversation's history, and finally the Hawk counter for the signed-in user's ID.
        if (FastUserUtil.getInstance().isVip()) return true;

        // 查询本地数据库，当前用户聊天是否可用
        boolean updateStatus = mChatLimitService.chatAvailableByDB(FastUserUtil.getInstance().getLoginInfo().getHxUserName(), conversationId);

        // A positive database record allows sending without reading history or the counter.
        if (updateStatus) return true;

        // 如果本地无记录，查询本地历史聊天记录判断是否可以聊天
        if (mChatLimitService.chatAvailableByHistoryChatData(conversationId)) {
            // 根据本地历史聊天数据更新可聊天状态
            // 当前登录用户名
            String curLoginUserHx = FastUserUtil.getInstance().getLoginInfo().getHxUserName();
            // 当前登录用户ID
            int userId = detail == null ? -1 : detail.getId();

            // 会话对方的环信ID
            String hxUserId = conversationId;
            // 最后一条消息发送方是否Vip
            int isVip = EMClient.getInstance().chatManager()
                    .getConversation(conversationId)
                    .getLastMessage()
                    .getBooleanAttribute("isVip", false) ? 1 : 0;

            // Reads the peer's ID from the "userId" attribute that addMsgAttrsBeforeSend writes.
            // When the last message is the user's own, it holds the user's own ID, and no record
            // is written.
            int sysUserId = EMClient.getInstance().chatManager()
                    .getConversation(conversationId)
                    .getLastMessage()
                    .getIntAttribute("userId", -1);
            // sysUserId 为 -1 跳过本次更新; so does a last message of the signed-in user's own,
            // whose attributes are not the other side's.
            if (sysUserId == -1 || sysUserId == userId) return true;

            // Writes an "available" record, so later calls pass at the database step. This branch
            // allows sending whether or not the record is written.
            mChatLimitService.updateAvailableChatStatusInDB(userId, sysUserId, curLoginUserHx, hxUserId, 1, isVip);
            return true;
        }

        //  聊天计数器，是否满足聊天
        Map<Integer, ChatLimitParams> mChatLimitMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        // A missing counter map is built by the presenter and read again right away, so this only
        // helps if initChatLimitConfig stores the map before it returns.
        if (mChatLimitMap == null) {
            // 初始化聊天计数器
            ChatActivity activity = (ChatActivity) getActivity();
            if (activity != null) {
                activity.mPresenter.initChatLimitConfig(FastUserUtil.getInstance().getUserDetail());
            }
            mChatLimitMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        }
        ChatLimitParams chatLimitParams = null;
        if (mChatLimitMap != null) {
            // The counter map is keyed by the signed-in user's ID, not by the conversation.
            chatLimitParams = mChatLimitMap.get(FastUserUtil.getInstance().getUserDetail().getId());
        }

        // With no map or no entry for this user, sending is blocked.
        return chatLimitParams != null && chatLimitParams.availableChat();
    }

    @Override
    public void showVipInterceptViewClick() {
        // Shown when sending is blocked. It cannot be dismissed by tapping outside and has no
        // animations. Upgrade opens the VIP page through mVipLauncher, and Cancel only closes the
        // dialog.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_chat_limit_get_vip) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mUpgradeTv = v.findViewById(R.id.mUpgradeTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mUpgradeTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The 0 passed here is not used by createIntent.
                        mVipLauncher.launch(0);
                        dialog.dismiss();
                    }
                });

                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false)
                .setEnterAnimDuration(0)
                .setExitAnimDuration(0)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null))
                .show();
    }

    @Override
    public void msgHasBeenSend() {
        // Each send reported by the library lowers the non-VIP counter through consumeChatCount.
        consumeChatCount();
    }

    /**
     * 消耗聊天计数
     */
    private void consumeChatCount() {
        // 如果是VIP，不减少聊天计数
        if (FastUserUtil.getInstance().isVip()) return;

        // 数据库可以聊
        if (mChatLimitService.chatAvailableByDB(FastUserUtil.getInstance().getLoginInfo().getHxUserName(), conversationId))
            return;

        // A missing map means there is nothing to lower, and the database update below is skipped
        // too.
        Map<Integer, ChatLimitParams> mChatLimitMap = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (mChatLimitMap == null) return;

        // For example, if the user's entry allows 3 more chats, consumeCountToChat lowers it, and
        // Hawk.put saves the changed map so later reads see the new value.
        ChatLimitParams params = mChatLimitMap.get(FastUserUtil.getInstance().getUserDetail().getId());

        if (params != null) {
            params.consumeCountToChat();
            // 更新消息缓存
            Hawk.put("MAP_CHAT_LIMIT_PARAMS", mChatLimitMap);
        }

        // The database update needs the friend's user ID from the activity, so it is skipped when
        // the fragment is detached.
        ChatActivity activity = (ChatActivity) getActivity();
        if(activity == null) return;

        // 当聊天计数时，并校验是否可以与当前会话聊天
        mChatLimitService.updateChatAvailableStatusToDBWhenMegSend(conversationId, activity.getFriendUserId());
    }
}
