package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.TeamNotificationContact;

import com.library.zldbaselibrary.presenter.BasePresenter;

/**
 * The team's messages are built by the screen itself, so its contract asks nothing of the
 * presenter.
 */
public class TeamNotificationPresenter extends BasePresenter<TeamNotificationContact.View> implements TeamNotificationContact.Presenter {
}
