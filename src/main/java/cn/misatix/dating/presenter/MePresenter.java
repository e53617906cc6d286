/*
 * Binds MeContact's view and presenter contract to UserPresenter, adding no members.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.MeContact;

public class MePresenter extends UserPresenter<MeContact.View> implements MeContact.Presenter {
}
