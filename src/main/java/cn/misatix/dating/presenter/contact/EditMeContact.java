package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.UserDetail;

import com.library.zldbaselibrary.view.BaseView;

import java.io.File;

/**
 * Profile-edit screen contract.
 */
public interface EditMeContact {

    interface Presenter{

        /**
         * isCheckAvatar controls whether the uploaded head image goes through the avatar check
         * that can report onAvatarCheckFailed.
         */
        void uploadHeadAndUpdateUserDetail(UserDetail userDetail, File file, boolean isCheckAvatar);
    }

    interface View extends BaseView{

        void onUserDetailUpdateSuccess();

        void onAvatarCheckFailed(String avatarUrl,String errorMsg);

        /**
         * Lets the presenter read the interest value the view held before the edit.
         */
        int oldInterested();
    }

}
