/*
 * Uploads a list of public photos; the view learns either a photo count on success or, on a failed
 * avatar check, a list of photo requests with a description.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.PublicPhotoUpdateReq;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface PublicPicContact {

    interface View extends BaseView {

        void onUploadPhotoSuccess(int photoCount);

        void onAvatarCheckFailed(List<PublicPhotoUpdateReq> photoList, String desc);
    }

    interface Presenter {


        void uploadPhoto(List<PublicPhotoUpdateReq> photoList);

    }
}
