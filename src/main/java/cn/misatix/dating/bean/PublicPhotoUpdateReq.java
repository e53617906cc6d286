/*
 * Ties one public album photo slot to its views and paths: remote url, full url, local file path,
 * temporary OSS storage path, photo view, add and close buttons, and a failed-review mask with its
 * own close icon. toggleAvatarCheckFailedView switches the slot between a failed-review look and
 * an empty slot. The constructor wires the mask close icon so that a tap resets the slot.
 */
package cn.misatix.dating.bean;

import android.view.View;
import android.widget.ImageView;

import cn.misatix.dating.R;
import cn.misatix.dating.widget.CornerImageView;

public class PublicPhotoUpdateReq {
    public PublicPhotoUpdateReq(String url, CornerImageView photoView, ImageView addView
            , ImageView closeView, String localPath, ImageView mMaskIv, ImageView mMaskCloseIv) {
        this.url = url;
        this.photoView = photoView;
        this.addView = addView;
        this.closeView = closeView;
        this.localPath = localPath;
        this.mMaskIv = mMaskIv;
        this.mMaskCloseIv = mMaskCloseIv;

        // The listener is attached to the view passed in here; setmMaskCloseIv later replaces the
        // field but does not move the listener. A null mMaskCloseIv throws at this line, and
        // toggleAvatarCheckFailedView needs the other views to be non-null too.
        mMaskCloseIv.setOnClickListener(view -> {
            this.toggleAvatarCheckFailedView(false);
        });
    }


    /* 图片的路径 */
    private String url;
    private String fullUrl;

    /* 公共相册图片控件 */
    private CornerImageView photoView;

    /* 加号按钮 */
    private ImageView addView;

    /* 关闭按钮 */
    private ImageView closeView;

    /* 照片的的原始地址 */
    private String localPath;

    /* 阿里图片存储的路径 */
    private String ossTempFilePath;

    public ImageView getmMaskIv() {
        return mMaskIv;
    }

    public void setmMaskIv(ImageView mMaskIv) {
        this.mMaskIv = mMaskIv;
    }

    public ImageView getMaskCloseIv() {
        return mMaskCloseIv;
    }

    public void setmMaskCloseIv(ImageView mMaskCloseIv) {
        this.mMaskCloseIv = mMaskCloseIv;
    }

    /*  图片没通过的遮罩 */
    private ImageView mMaskIv;

    /* 恢复成正常图片的icon */
    private ImageView mMaskCloseIv;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public CornerImageView getPhotoView() {
        return photoView;
    }

    public void setPhotoView(CornerImageView photoView) {
        this.photoView = photoView;
    }

    public ImageView getAddView() {
        return addView;
    }

    public void setAddView(ImageView addView) {
        this.addView = addView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    public void setCloseView(ImageView closeView) {
        this.closeView = closeView;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getOssTempFilePath() {
        return ossTempFilePath;
    }

    public void setOssTempFilePath(String ossTempFilePath) {
        this.ossTempFilePath = ossTempFilePath;
    }


    /**
     * 切换显示
     *
     * @param isCheckFailed 是否是审核失败
     */
    public void toggleAvatarCheckFailedView(boolean isCheckFailed) {

        this.isCheckFailed = isCheckFailed;


        // With true, only the mask, its close icon and the close button change; the add button and
        // the photo are left as they are.
        if (isCheckFailed) {
            this.mMaskCloseIv.setVisibility(View.VISIBLE);
            this.mMaskIv.setVisibility(View.VISIBLE);
            this.closeView.setVisibility(View.GONE);
        } else {
            this.mMaskCloseIv.setVisibility(View.GONE);
            this.mMaskIv.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the close button's layout space. The reset clears
            // localPath and ossTempFilePath but keeps url and fullUrl, so the slot looks empty
            // while those two still hold the old values.
            this.closeView.setVisibility(View.INVISIBLE);
            this.addView.setVisibility(View.VISIBLE);
            this.photoView.setImageResource(R.color.C_F3F3F3);
            this.setLocalPath(null);
            this.isCheckFailed = false;
            setOssTempFilePath(null);
        }

    }


    /**
     * 用户的图片是否审核失败
     */
    private boolean isCheckFailed;

    public boolean isCheckFailed() {
        return isCheckFailed;
    }
}
