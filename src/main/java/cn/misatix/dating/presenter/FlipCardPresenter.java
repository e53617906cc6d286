/*
 * Ties the flip-card view contract to inherited interactive presenter behavior, adding no members.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.FlipCardContact;

public class FlipCardPresenter extends InteractivePresenter<FlipCardContact.View>
        implements FlipCardContact.Presenter {

}
