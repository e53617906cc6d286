package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.DeleteAccountContact;

import com.library.zldbaselibrary.presenter.BasePresenter;

/**
 * The delete-account form only collects its answers; DeleteReasonPresenter sends them.
 */
public class DeleteAccountPresenter extends BasePresenter<DeleteAccountContact.View> implements DeleteAccountContact.Presenter {
}
