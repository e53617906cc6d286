// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate.chat;

import android.net.Uri;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A chat message. The sender's copy is direct SEND; EMChatManager.sendMessage gives the receiver a
 * copy with the same id, body and attributes, direct RECEIVE.
 */
public class EMMessage {

    public enum Type {
        TXT, IMAGE, CMD
    }

    public enum Status {
        CREATE, INPROGRESS, SUCCESS, FAIL
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private final Type type;
    private String msgId = UUID.randomUUID().toString();
    String from;
    private String to;
    private final long localTime = System.currentTimeMillis();
    long msgTime = localTime;
    Status status = Status.CREATE;
    private Direct direct = Direct.SEND;
    /** A received copy stays unread until its conversation is marked read. */
    boolean unread;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new HashMap<>();
    EMCallBack messageStatusCallback;

    private EMMessage(Type type) {
        this.type = type;
        this.from = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(to);
        return message;
    }

    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String to) {
        EMMessage message = new EMMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(imageUri));
        message.setTo(to);
        return message;
    }

    /**
     * The receiver's copy of a sent message.
     */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type);
        copy.msgId = msgId;
        copy.from = from;
        copy.to = to;
        copy.msgTime = msgTime;
        copy.status = Status.SUCCESS;
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        copy.body = body instanceof EMImageMessageBody ? new EMImageMessageBody(((EMImageMessageBody) body).getRemoteUrl()) : body;
        copy.attributes.putAll(attributes);
        return copy;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * The peer: the receiver of a sent message, the sender of a received one.
     */
    public String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    /**
     * When this copy was made, in milliseconds.
     */
    public long localTime() {
        return localTime;
    }

    /**
     * When the chat server took the message, in milliseconds.
     */
    public long getMsgTime() {
        return msgTime;
    }

    public Status status() {
        return status;
    }

    public Direct direct() {
        return direct;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, long value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getIntAttribute(String name, int defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public long getLongAttribute(String name, long defaultValue) {
        Object value = attributes.get(name);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value instanceof String ? (String) value : defaultValue;
    }
}
