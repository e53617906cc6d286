// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat server and this device's client in one: it keeps every conversation of every chat user
 * for the run. Calls act for the user signed in through EMClient; the listeners are this device's,
 * so they hear only what reaches that user. Callbacks run on the calling thread.
 */
public class EMChatManager {

    /** The SDK's error for a call made while no user is signed in. */
    private static final int USER_NOT_LOGIN = 201;
    /** The SDK's error for a message the receiver refuses: the receiver blocked the sender. */
    private static final int USER_PERMISSION_DENIED = 210;
    /** The SDK's error for a message without a receiver. */
    private static final int MESSAGE_INVALID = 500;
    /** The SDK's error for a message that can't be recalled. */
    private static final int MESSAGE_RECALL_FAILED = 504;
    /** The SDK's error for a message without an attachment to fetch. */
    private static final int FILE_INVALID = 400;

    /** chat user -> (peer -> conversation) */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    /** The chat server's block lists: chat user -> the users whose messages it refuses. */
    private final Map<String, Set<String>> blocked = new HashMap<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        return conversations.computeIfAbsent(user, key -> new LinkedHashMap<>());
    }

    private EMConversation conversation(String user, String peer) {
        return conversationsOf(user).computeIfAbsent(peer, EMConversation::new);
    }

    private static String currentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    /**
     * Null when the signed-in user has no conversation with that peer.
     */
    public synchronized EMConversation getConversation(String conversationId) {
        String me = currentUser();
        return me == null ? null : conversationsOf(me).get(conversationId);
    }

    public synchronized EMConversation getConversation(String conversationId, EMConversation.EMConversationType type, boolean createIfNotExists) {
        String me = currentUser();
        if (me == null) {
            return null;
        }
        return createIfNotExists ? conversation(me, conversationId) : conversationsOf(me).get(conversationId);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        String me = currentUser();
        return me == null ? new HashMap<>() : new LinkedHashMap<>(conversationsOf(me));
    }

    /**
     * A new chat server (the app's server starts with one of its own): no conversations and no
     * block lists.
     */
    public synchronized void clearServer() {
        conversations.clear();
        blocked.clear();
    }

    /**
     * The app's server tells the chat server (as through its REST API) that owner blocked user:
     * the user's messages no longer reach the owner.
     */
    public synchronized void blockUser(String owner, String user) {
        blocked.computeIfAbsent(owner, key -> new HashSet<>()).add(user);
    }

    /**
     * Stores the message in the sender's conversation (once; a resend sends the same message
     * again) and a received copy in the receiver's (a command is only handed to the receiver),
     * then tells the message's status callback. A message to a receiver who blocked the sender
     * stays in the sender's conversation as failed.
     */
    public void sendMessage(EMMessage message) {
        EMMessage received = null;
        int error;
        synchronized (this) {
            String me = currentUser();
            error = me == null ? USER_NOT_LOGIN : message.getTo() == null ? MESSAGE_INVALID : 0;
            if (error != 0) {
                message.status = EMMessage.Status.FAIL;
            } else {
                if (message.from == null) {
                    message.from = me;
                }
                message.msgTime = System.currentTimeMillis();
                boolean refused = blocked.getOrDefault(message.getTo(), Collections.emptySet()).contains(message.from);
                error = refused ? USER_PERMISSION_DENIED : 0;
                message.status = refused ? EMMessage.Status.FAIL : EMMessage.Status.SUCCESS;
                EMMessage copy = message.receivedCopy();
                if (!(message.getBody() instanceof EMCmdMessageBody)) {
                    List<EMMessage> sent = conversation(message.from, message.getTo()).messages;
                    if (!sent.contains(message)) {
                        sent.add(message);
                    }
                    if (!refused) {
                        conversation(message.getTo(), message.from).messages.add(copy);
                    }
                }
                if (!refused && message.getTo().equals(me)) {
                    received = copy;
                }
            }
        }
        EMCallBack callback = message.messageStatusCallback;
        if (error != 0) {
            if (callback != null) {
                callback.onError(error, error == USER_NOT_LOGIN ? "User is not logged in"
                        : error == USER_PERMISSION_DENIED ? "The receiver has blocked you" : "The message has no receiver");
            }
            return;
        }
        if (received != null) {
            List<EMMessage> list = Collections.singletonList(received);
            for (EMMessageListener listener : listeners) {
                if (received.getBody() instanceof EMCmdMessageBody) {
                    listener.onCmdMessageReceived(list);
                } else {
                    listener.onMessageReceived(list);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * A message of the signed-in user's conversations, or null.
     */
    public synchronized EMMessage getMessage(String msgId) {
        String me = currentUser();
        if (me == null) {
            return null;
        }
        for (EMConversation conversation : conversationsOf(me).values()) {
            for (EMMessage message : conversation.messages) {
                if (message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Fetches an image's file to this device, then tells the message's status callback.
     */
    public void downloadAttachment(EMMessage message) {
        EMCallBack callback = message.messageStatusCallback;
        if (!(message.getBody() instanceof EMImageMessageBody)) {
            if (callback != null) {
                callback.onError(FILE_INVALID, "The message has no attachment");
            }
            return;
        }
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        if (body.getLocalUri() == null) {
            body.setLocalUri(Uri.parse(body.getRemoteUrl()));
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Removes the signed-in user's conversation with that peer from this device.
     */
    public synchronized boolean deleteConversation(String conversationId, boolean deleteMessages) {
        String me = currentUser();
        return me != null && conversationsOf(me).remove(conversationId) != null;
    }

    /**
     * Removes the signed-in user's conversation from the server too (here one store).
     */
    public void deleteConversationFromServer(String conversationId, EMConversation.EMConversationType type, boolean isDeleteServerMessages, EMCallBack callback) {
        if (currentUser() == null) {
            callback.onError(USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        deleteConversation(conversationId, isDeleteServerMessages);
        callback.onSuccess();
    }

    /**
     * Takes back a message the signed-in user sent: it leaves both conversations, and the peer's
     * listeners hear of it when the peer is the one signed in.
     */
    public void aysncRecallMessage(EMMessage message, EMCallBack callback) {
        EMMessage recalled = null;
        synchronized (this) {
            String me = currentUser();
            if (me == null || message.direct() != EMMessage.Direct.SEND || message.status() != EMMessage.Status.SUCCESS
                    || !me.equals(message.getFrom())) {
                callback.onError(MESSAGE_RECALL_FAILED, "The message can't be recalled");
                return;
            }
            conversation(message.getFrom(), message.getTo()).removeMessage(message.getMsgId());
            EMConversation peer = conversation(message.getTo(), message.getFrom());
            for (EMMessage copy : peer.messages) {
                if (copy.getMsgId().equals(message.getMsgId())) {
                    recalled = copy;
                }
            }
            peer.removeMessage(message.getMsgId());
            if (!message.getTo().equals(me)) {
                recalled = null;
            }
        }
        callback.onSuccess();
        if (recalled != null) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageRecalled(Collections.singletonList(recalled));
            }
        }
    }
}
