package cn.misatix.dating.bean;

import android.widget.ImageView;

import cn.misatix.dating.widget.CornerImageView;

/**
 * Ties one delete-account photo slot's views to its picked path. It holds views, so it lives only
 * as long as the screen.
 */
public class DeleteAccountBean {
    private CornerImageView photoIv;
    private ImageView addIv;
    private String photoPath;

    public DeleteAccountBean(CornerImageView photoIv, ImageView addIv, String photoPath) {
        this.photoIv = photoIv;
        this.addIv = addIv;
        this.photoPath = photoPath;
    }

    public CornerImageView getPhotoIv() {
        return photoIv;
    }

    public ImageView getAddIv() {
        return addIv;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
