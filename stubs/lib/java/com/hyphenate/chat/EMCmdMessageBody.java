// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate.chat;

/**
 * A command: delivered to the peer's onCmdMessageReceived, never kept in a conversation.
 */
public class EMCmdMessageBody extends EMMessageBody {

    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
