// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;

/**
 * The player of voice messages, one for the app. This kit sends and shows no voice messages, so
 * nothing is ever playing: there is nothing to stop or release.
 */
public class EaseChatRowVoicePlayer {

    private static final EaseChatRowVoicePlayer INSTANCE = new EaseChatRowVoicePlayer();

    public static EaseChatRowVoicePlayer getInstance(Context context) {
        return INSTANCE;
    }

    public void stop() {
    }

    public void release() {
    }
}
