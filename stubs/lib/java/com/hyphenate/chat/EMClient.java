// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * The chat client's sign-in state, kept in memory for the run. Login accepts any non-empty user;
 * the conversations of every user stay in the chat manager across logins.
 */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();
    /** The error code the chat SDK reports for an invalid user name. */
    private static final int INVALID_USER_NAME = 101;

    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(INVALID_USER_NAME, "invalid user name");
            return;
        }
        currentUser = userName;
        callback.onSuccess();
    }

    /**
     * unbindToken would stop push notices to this device; there are none here.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }
}
