/*
 * Empty presenter that binds MeetContact's view and contract to BasePresenter, adding no state or
 * logic.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.MeetContact;

import com.library.zldbaselibrary.presenter.BasePresenter;

public class MeetPresenter extends BasePresenter<MeetContact.View> implements MeetContact.Presenter {

}
