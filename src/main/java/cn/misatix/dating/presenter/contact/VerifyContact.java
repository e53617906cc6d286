package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.VerifyDetailResp;

import com.library.zldbaselibrary.view.BaseView;

public interface VerifyContact {

    interface View extends BaseView {

        void getVerifyDetailSuccess(VerifyDetailResp verifyDetailResp);

        void onVerifyPhotoUploadSuccess();

        void getVerifyDetailFailed();

        /**
         * Receives the rejected photo's uploaded url, so the view knows which photo failed the
         * check.
         */
        void onAvatarCheckFailed(String desc, String photoUrl);

    }

    interface Presenter {

        void getVerifyDetail();

        void uploadVerifyPhoto(String photoPath);
    }
}
