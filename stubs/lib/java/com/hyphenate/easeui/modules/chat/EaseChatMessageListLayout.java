// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;

/**
 * The messages of one conversation, oldest first, in a RecyclerView (id message_list). It holds
 * the whole conversation; the messages it shows count as read.
 */
public class EaseChatMessageListLayout extends FrameLayout {

    private final RecyclerView messageList;
    private final EaseMessageAdapter messageAdapter = new EaseMessageAdapter();
    private EMConversation conversation;

    public EaseChatMessageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        messageList = new RecyclerView(context);
        messageList.setId(R.id.message_list);
        messageList.setLayoutManager(new LinearLayoutManager(context));
        messageList.setAdapter(messageAdapter);
        addView(messageList, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    void init(EMConversation conversation) {
        this.conversation = conversation;
        refreshToLatest();
    }

    public void setMessageListItemClickListener(MessageListItemClickListener listener) {
        messageAdapter.setItemClickListener(listener);
    }

    MessageListItemClickListener getItemClickListener() {
        return messageAdapter.getItemClickListener();
    }

    public EaseMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /**
     * Takes the message out of the conversation and the list.
     */
    public void removeMessage(EMMessage message) {
        conversation.removeMessage(message.getMsgId());
        refreshMessages();
    }

    /**
     * The list holds the whole conversation, so the earlier messages come with a reload that keeps
     * the place.
     */
    public void loadMorePreviousData() {
        refreshMessages();
    }

    /**
     * Reloads the conversation and shows its latest message.
     */
    public void refreshToLatest() {
        refreshMessages();
        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
    }

    void refreshMessages() {
        if (conversation == null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        messageAdapter.setData(conversation.getAllMessages());
    }
}
