// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.ChatLimitCallback;

/**
 * The primary menu (the text field, its send button and the button that opens the extend menu)
 * above the extend menu. With a chat limit set, a message or an extend item goes ahead only while
 * the limit allows a chat; otherwise the limit's interception shows.
 */
public class EaseChatInputMenu extends LinearLayout {

    /**
     * Where the input menu sends the user's text and extend item clicks.
     */
    public interface ChatInputMenuListener {

        void onSendMessage(String content);

        void onChatExtendMenuItemClick(View view, int itemId);
    }

    private EaseChatPrimaryMenu primaryMenu;
    private EaseChatExtendMenu extendMenu;
    private ChatInputMenuListener listener;
    private ChatLimitCallback chatLimitCallback;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        primaryMenu = findViewById(R.id.primary_menu);
        extendMenu = findViewById(R.id.extend_menu);
        primaryMenu.findViewById(R.id.btn_send).setOnClickListener(v -> {
            String content = primaryMenu.getEditText().getText().toString();
            if (content.isEmpty() || !chatAllowed()) {
                return;
            }
            primaryMenu.getEditText().setText("");
            listener.onSendMessage(content);
        });
        primaryMenu.findViewById(R.id.btn_more).setOnClickListener(v ->
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE));
        extendMenu.setOnItemClickListener((view, itemId) -> {
            if (chatAllowed()) {
                extendMenu.setVisibility(GONE);
                listener.onChatExtendMenuItemClick(view, itemId);
            }
        });
    }

    private boolean chatAllowed() {
        if (chatLimitCallback == null || chatLimitCallback.availableChat()) {
            return true;
        }
        chatLimitCallback.showVipInterceptViewClick();
        return false;
    }

    void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public EaseChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public EaseChatExtendMenu getChatExtendMenu() {
        return extendMenu;
    }

    public void setChatLimitCallback(ChatLimitCallback chatLimitCallback) {
        this.chatLimitCallback = chatLimitCallback;
    }
}
