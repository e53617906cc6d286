// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.domain;

/**
 * The app's limit on new chats: the input menu asks availableChat before a message or an extend
 * item goes ahead (and calls showVipInterceptViewClick when it may not); the chat layout calls
 * msgHasBeenSend after it sent what the user typed or picked.
 */
public interface ChatLimitCallback {

    boolean availableChat();

    void showVipInterceptViewClick();

    void msgHasBeenSend();
}
