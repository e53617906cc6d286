// Stand-in for the chat UI kit com.hyphenate.easeui in the customised form this app uses (no registry serves it): only what this app calls.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.R;

/**
 * The input row. Its child 0 is a ConstraintLayout holding the quick-reply container
 * (mQuickControllerFl, hidden until used), the text field, the send button (btn_send) and the
 * button that opens the extend menu (btn_more).
 */
public class EaseChatPrimaryMenu extends RelativeLayout {

    private final EditText editText;

    public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.ease_chat_primary_menu, this);
        editText = findViewById(R.id.et_sendmessage);
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Inserts the text at the cursor.
     */
    public void onTextInsert(CharSequence text) {
        editText.getEditableText().insert(Math.max(editText.getSelectionStart(), 0), text);
    }
}
