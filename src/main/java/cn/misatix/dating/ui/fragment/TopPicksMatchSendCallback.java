/*
 * Reacts to a successful send from the top-pick match dialog. It posts a new-match check and a
 * conversation-list refresh for the picked user, then calls the presenter's chatByMatched with
 * that user's id.
 */
package cn.misatix.dating.ui.fragment;

import cn.misatix.dating.bean.resp.TopPicksResp;
import cn.misatix.dating.chat.callback.SimpleMsgStatusCallback;
import cn.misatix.dating.event.NewMatchCheckEvent;
import cn.misatix.dating.event.RefreshConversationListEvent;

import org.greenrobot.eventbus.EventBus;

class TopPicksMatchSendCallback extends SimpleMsgStatusCallback {
    final TopPicksMatchDialogBinder binder;
    final TopPicksResp.TopPicks topPicks;

    TopPicksMatchSendCallback(final TopPicksMatchDialogBinder binder,
                              final TopPicksResp.TopPicks topPicks) {
        this.binder = binder;
        this.topPicks = topPicks;
    }

    @Override
    public void onSuccess() {
        // Both events and the presenter call use topPicks.getUserId(), not the chat account name
        // used to address the message.
        EventBus.getDefault().post(new NewMatchCheckEvent(topPicks.getUserId()));
        EventBus.getDefault().post(new RefreshConversationListEvent());
        binder.fragment.mPresenter.chatByMatched(topPicks.getUserId());
    }
}
