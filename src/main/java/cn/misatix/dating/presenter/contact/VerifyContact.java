package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.VerifyDetailResp;

import com.library.zldbaselibrary.view.BaseView;

public interface VerifyContact {

    interface View extends BaseView {

        void getVerifyDetailSuccess(VerifyDetailResp verifyDetailResp);

        void onVerifyPhotoUploadSuccess();

        void getVerifyDetailFailed();

        /**
         * Receives the rejected photo path, so the view knows which file failed the check.
         */
        void onAvatarCheckFailed(String desc, String photoPath);

    }

    interface Presenter {

        void getVerifyDetail();

        void uploadVerifyPhoto(String photoPath);
    }
}
