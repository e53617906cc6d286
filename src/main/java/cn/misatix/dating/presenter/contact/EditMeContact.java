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
         * checkNickname controls whether the nickname goes through the keyword check before the
         * head image is uploaded.
         */
        void uploadHeadAndUpdateUserDetail(UserDetail userDetail, File file, boolean checkNickname);
    }

    interface View extends BaseView{

        void onUserDetailUpdateSuccess();

        void onAvatarCheckFailed(String errorMsg,String avatarUrl);

        /**
         * Lets the presenter read the interest value the view held before the edit.
         */
        int oldInterested();
    }

}
