package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.ProfileDetailContact;

/**
 * Another user's profile: the detail, like, nope, super like, block and report of
 * InteractivePresenter.
 */
public class ProfileDetailPresenter extends InteractivePresenter<ProfileDetailContact.View> implements ProfileDetailContact.Presenter {
}
