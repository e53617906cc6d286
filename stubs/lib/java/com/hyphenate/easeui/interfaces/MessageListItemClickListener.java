// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

/**
 * Clicks on the rows of the message list and the status of the messages the chat layout sends.
 * The boolean methods answer whether the listener handled the click; an unhandled click on an
 * image opens the big image viewer.
 */
public interface MessageListItemClickListener {

    boolean onBubbleClick(EMMessage message);

    boolean onResendClick(EMMessage message);

    boolean onBubbleLongClick(View v, EMMessage message);

    void onUserAvatarClick(String username);

    void onMessageCreate(EMMessage message);

    void onMessageSuccess(EMMessage message);

    void onMessageError(EMMessage message, int code, String error);

    void onMessageInProgress(EMMessage message, int progress);
}
