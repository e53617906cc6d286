// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's messages with one peer, oldest first, as the chat server keeps them.
 */
public class EMConversation {

    /**
     * Only Chat exists in this stub, unlike the Hyphenate SDK, whose type also has GroupChat and
     * ChatRoom.
     */
    public enum EMConversationType {
        Chat
    }

    private final String conversationId;
    final List<EMMessage> messages = new ArrayList<>();
    private String extField = "";

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }

    public List<EMMessage> getAllMessages() {
        synchronized (EMClient.getInstance().chatManager()) {
            return new ArrayList<>(messages);
        }
    }

    public EMMessage getLastMessage() {
        synchronized (EMClient.getInstance().chatManager()) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public int getUnreadMsgCount() {
        synchronized (EMClient.getInstance().chatManager()) {
            int count = 0;
            for (EMMessage message : messages) {
                count += message.unread ? 1 : 0;
            }
            return count;
        }
    }

    public void markAllMessagesAsRead() {
        synchronized (EMClient.getInstance().chatManager()) {
            for (EMMessage message : messages) {
                message.unread = false;
            }
        }
    }

    public void removeMessage(String msgId) {
        synchronized (EMClient.getInstance().chatManager()) {
            messages.removeIf(message -> message.getMsgId().equals(msgId));
        }
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }
}
