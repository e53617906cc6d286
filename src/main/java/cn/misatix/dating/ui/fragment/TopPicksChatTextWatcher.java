/*
 * Keeps the chat dialog's send button background in step with the input field. After each text
 * change it shows the active drawable when the field holds text and the greyed drawable when it is
 * empty.
 */
package cn.misatix.dating.ui.fragment;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class TopPicksChatTextWatcher implements TextWatcher {
    final TopPicksChatDialogBinder binder;
    final EditText chatContentEt;
    final TextView sendTv;
    final Drawable unEnableDrawable;
    final Drawable enableDrawable;

    TopPicksChatTextWatcher(final TopPicksChatDialogBinder binder,
                            final EditText chatContentEt,
                            final TextView sendTv,
                            final Drawable unEnableDrawable,
                            final Drawable enableDrawable) {
        this.binder = binder;
        this.chatContentEt = chatContentEt;
        this.sendTv = sendTv;
        this.unEnableDrawable = unEnableDrawable;
        this.enableDrawable = enableDrawable;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The field's current text is read instead of s. Deleting the last character switches back
        // to the greyed drawable. Until the first edit no change event fires, so the button keeps
        // the background set in its layout.
        if (TextUtils.isEmpty(chatContentEt.getText().toString())) {
            sendTv.setBackground(unEnableDrawable);
        } else {
            sendTv.setBackground(enableDrawable);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
