package cn.misatix.dating.presenter;

import cn.misatix.dating.presenter.contact.DeleteReasonContact;
import cn.misatix.dating.presenter.contact.UserContact;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * Deletes the account through UserPresenter.deleteAccount. Like a sign-out, the deletion ends in a
 * chat logout, whatever its outcome, before the view hears of it.
 */
public class DeleteReasonPresenter extends UserPresenter<DeleteReasonContact.View> implements DeleteReasonContact.DeleteReasonPresenter {

    public DeleteReasonPresenter() {
        setCallback(new UserContact.UserCallback() {
            @Override
            public void onDeleteAccountSuccess() {
                EMClient.getInstance().logout(true, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        onAccountDeleted();
                    }

                    @Override
                    public void onError(int code, String error) {
                        onAccountDeleted();
                    }
                });
            }
        });
    }

    private void onAccountDeleted() {
        DeleteReasonContact.View view = getView();
        if (view != null) {
            view.onAccountDeleteSuccess();
        }
    }
}
