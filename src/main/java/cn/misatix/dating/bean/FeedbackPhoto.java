/*
 * Ties one feedback photo slot together: the rounded image view showing the picture, the picture's
 * path, and the close icon for that slot. It only stores references, and nothing here checks that
 * the path matches what the view shows or that any view is non-null.
 */
package cn.misatix.dating.bean;

import android.widget.ImageView;

import cn.misatix.dating.widget.CornerImageView;

public class FeedbackPhoto {
    private CornerImageView photoImageView;//照片视图
    private String photoPath;//照片地址
    private ImageView closeIv;

    public CornerImageView getPhotoImageView() {
        return photoImageView;
    }

    public void setPhotoImageView(CornerImageView photoImageView) {
        this.photoImageView = photoImageView;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }

    public void setCloseIv(ImageView closeIv) {
        this.closeIv = closeIv;
    }

    public FeedbackPhoto(CornerImageView photoImageView, String photoPath, ImageView closeIv) {
        this.photoImageView = photoImageView;
        this.photoPath = photoPath;
        this.closeIv = closeIv;
    }

}
