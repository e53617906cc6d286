/*
 * Message status callback for the top-pick chat dialog; a successful send triggers no further
 * action here.
 */
package cn.misatix.dating.ui.fragment;

import cn.misatix.dating.chat.callback.SimpleMsgStatusCallback;

class TopPicksChatSendCallback extends SimpleMsgStatusCallback {
    final TopPicksChatDialogBinder binder;

    TopPicksChatSendCallback(final TopPicksChatDialogBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onSuccess() {

    }
}
