// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.ChatLimitCallback;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;

import java.io.File;
import java.util.List;

/**
 * The message list of one conversation above the input menu. It sends what the input menu hands
 * it and keeps the list up to date with the messages that arrive or are recalled while it shows.
 */
public class EaseChatLayout extends LinearLayout implements EaseChatInputMenu.ChatInputMenuListener, EMMessageListener {

    /**
     * What the chat screen hears from its layout.
     */
    public interface OnChatLayoutListener {

        void onChatExtendMenuItemClick(View view, int itemId);

        void addMsgAttrsBeforeSend(EMMessage message);

        void onMessageSendSuccess(EMMessage message);
    }

    private EaseChatMessageListLayout messageListLayout;
    private EaseChatInputMenu inputMenu;
    private String conversationId;
    private OnChatLayoutListener listener;
    private ChatLimitCallback chatLimitCallback;

    public EaseChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageListLayout = findViewById(R.id.layout_chat_message);
        inputMenu = findViewById(R.id.layout_menu);
        inputMenu.setChatInputMenuListener(this);
    }

    /**
     * Opens the conversation with that chat user (made when there is none yet) and shows it.
     */
    void init(String conversationId, OnChatLayoutListener listener) {
        this.conversationId = conversationId;
        this.listener = listener;
        messageListLayout.init(EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat, true));
    }

    /**
     * This kit has no item menu of its own (the app shows its own on a long press), so there is
     * nothing to show or hide.
     */
    public void showItemDefaultMenu(boolean showDefault) {
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageListLayout;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }

    public void setChatLimitCallback(ChatLimitCallback chatLimitCallback) {
        this.chatLimitCallback = chatLimitCallback;
    }

    /**
     * What the user typed: it is sent and counts for the chat limit.
     */
    @Override
    public void onSendMessage(String content) {
        sendTextMessage(content);
        if (chatLimitCallback != null) {
            chatLimitCallback.msgHasBeenSend();
        }
    }

    @Override
    public void onChatExtendMenuItemClick(View view, int itemId) {
        listener.onChatExtendMenuItemClick(view, itemId);
    }

    public void sendTextMessage(String content) {
        sendMessage(EMMessage.createTxtSendMessage(content, conversationId));
    }

    /**
     * A picture the user picked: it is sent (a bare path as a file Uri) and counts for the chat
     * limit.
     */
    public void sendImageMessage(Uri imageUri) {
        Uri uri = imageUri.getScheme() == null ? Uri.fromFile(new File(imageUri.getPath())) : imageUri;
        sendMessage(EMMessage.createImageSendMessage(uri, false, conversationId));
        if (chatLimitCallback != null) {
            chatLimitCallback.msgHasBeenSend();
        }
    }

    private void sendMessage(EMMessage message) {
        listener.addMsgAttrsBeforeSend(message);
        MessageListItemClickListener itemListener = messageListLayout.getItemClickListener();
        if (itemListener != null) {
            itemListener.onMessageCreate(message);
        }
        resendMessage(message);
    }

    /**
     * Sends the message (again); its status shows in the list and goes to the item listener.
     */
    public void resendMessage(EMMessage message) {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                post(() -> {
                    messageListLayout.refreshMessages();
                    MessageListItemClickListener itemListener = messageListLayout.getItemClickListener();
                    if (itemListener != null) {
                        itemListener.onMessageSuccess(message);
                    }
                    listener.onMessageSendSuccess(message);
                });
            }

            @Override
            public void onError(int code, String error) {
                post(() -> {
                    messageListLayout.refreshMessages();
                    MessageListItemClickListener itemListener = messageListLayout.getItemClickListener();
                    if (itemListener != null) {
                        itemListener.onMessageError(message, code, error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                post(() -> {
                    MessageListItemClickListener itemListener = messageListLayout.getItemClickListener();
                    if (itemListener != null) {
                        itemListener.onMessageInProgress(message, progress);
                    }
                });
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
        messageListLayout.refreshToLatest();
    }

    public void deleteMessage(EMMessage message) {
        messageListLayout.removeMessage(message);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.conversationId().equals(conversationId)) {
                post(() -> messageListLayout.refreshToLatest());
                return;
            }
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        post(() -> messageListLayout.refreshMessages());
    }
}
