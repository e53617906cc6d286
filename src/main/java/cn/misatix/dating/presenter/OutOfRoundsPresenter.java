/*
 * Ties the out-of-rounds view contract to EasePresenter and adds no behaviour.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.OutOfRoundsContact;

public class OutOfRoundsPresenter extends EasePresenter<OutOfRoundsContact.View>
        implements OutOfRoundsContact.Presenter {
}
