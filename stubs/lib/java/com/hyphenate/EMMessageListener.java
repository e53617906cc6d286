// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Events of the signed-in chat user, called on the thread that caused them.
 */
public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);

    default void onCmdMessageReceived(List<EMMessage> messages) {
    }

    default void onMessageRead(List<EMMessage> messages) {
    }

    default void onMessageDelivered(List<EMMessage> messages) {
    }

    default void onMessageRecalled(List<EMMessage> messages) {
    }
}
