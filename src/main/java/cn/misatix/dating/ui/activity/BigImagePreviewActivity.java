/*
 * Shows one chat image full screen in a zoomable view. If the intent's "uri" extra names a file
 * that exists, Glide loads it straight away. Otherwise the attachment of the "messageId" message
 * is downloaded through the chat SDK behind a loading dialog. With neither, the default drawable
 * is shown. Download callbacks are moved onto the UI thread and dropped once the activity is
 * finishing or destroyed. The activity stays on EventBus from onCreate to onDestroy so a recall
 * event matching HX_MSG_ID closes it, and a finished download turns a back press into RESULT_OK.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.misatix.dating.R;
import cn.misatix.dating.event.MsgRecalledEvent;
import cn.misatix.dating.widget.CommonLoadingMsgImpl;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseFileUtils;
import com.library.zldbaselibrary.ui.dialog.ILoading;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigImagePreviewActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {
    private ILoading dialog;
    private PhotoView mPhotoIv;
    private int defRes;
    /**
     * Set only in the download success callback and read only by onBackPressed.
     */
    private boolean isDownloaded;
    /**
     * Read from the HX_MSG_ID extra, a separate key from the "messageId" extra that drives the
     * download; only this value is matched against recall events.
     */
    private String msgId;
    public static final String HX_MSG_ID = "HX_MSG_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarLightMode(false);
        setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        BarUtils.setNavBarColor(this, getColor(R.color.C_333333));
        msgId = getIntent().getStringExtra(HX_MSG_ID);
        // Paired with the unregister in onDestroy; without it EventBus would keep this finished
        // activity as a subscriber.
        EventBus.getDefault().register(this);
        dialog = new CommonLoadingMsgImpl();
        mPhotoIv = findViewById(R.id.mPhotoIv);
        defRes = getIntent().getIntExtra("default_image", R.drawable.ease_default_avatar);
        Uri uri = getIntent().getParcelableExtra("uri");
        String messageId = getIntent().getExtras().getString("messageId");
        // A missing or unreadable local file falls through to the download, or to the default
        // drawable when no message id was passed.
        if (EaseFileUtils.isFileExistByUri(this, uri)) {
            Glide.with(this).load(uri).into(mPhotoIv);
        } else {
            if (messageId != null) {
                //download the image
                downloadImage(messageId);
            } else {
                mPhotoIv.setImageResource(defRes);
            }
        }
        ImageView backIv = findViewById(R.id.mBackIv);
        backIv.setOnClickListener(v -> finish());
        // Posted so it runs after layout, when the params exist. The status bar height is added to
        // the layout's own margin, so 16px plus a 72px bar gives 88px, keeping the button clear of
        // the transparent status bar.
        backIv.post(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backIv.getLayoutParams();
            params.topMargin = params.topMargin + BarUtils.getStatusBarHeight();
            backIv.setLayoutParams(params);
        });
        mPhotoIv.setOnClickListener(v -> finish());
    }

    @Override
    public int layoutId() {
        return R.layout.activity_big_image_preview;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation applies to every way out: back icon,
        // image tap, back press and recall.
        overridePendingTransition(R.anim.anim_big_photo_preview_in, R.anim.anim_big_photo_preview_out);
    }

    /**
     * The status callback is attached before downloadAttachment starts, so the result of the
     * download is not missed.
     */
    private void downloadImage(final String messageId) {
        dialog.showLoadingDialog(this, null);
        final EMMessage msg = EMClient.getInstance().chatManager().getMessage(messageId);
        msg.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (dialog != null) {
                        dialog.dismissLoadingDialog();
                    }
                    // Only reached on success, so a failed download leaves the caller's result
                    // unset.
                    isDownloaded = true;
                    Uri uri = ((EMImageMessageBody) msg.getBody()).getLocalUri();
                    // The error drawable covers a file that downloaded but fails to decode.
                    Glide.with(BigImagePreviewActivity.this).load(uri).apply(new RequestOptions().error(defRes)).into(mPhotoIv);
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
            }

            @Override
            public void onError(final int error, String msg) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mPhotoIv.setImageResource(defRes);
                    dialog.dismissLoadingDialog();
                    // Only error code 400 gets the expired-image toast; any other failure just
                    // shows the default drawable.
                    if(error == 400) {
                        ToastUtils.showLong(R.string.image_expired);
                    }
                });
            }
        });
        EMClient.getInstance().chatManager().downloadAttachment(msg);
    }

    @Override
    public void onBackPressed() {
        // Without setResult the caller receives RESULT_CANCELED, which is also what the back icon
        // and image tap produce, since they call finish directly.
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Loading is shown through the dialog field instead, so these base-class hooks are left empty.
     */
    @Override
    public void showLoadingDialog(Context context, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {
        dialog.showMsg(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRecalled(MsgRecalledEvent event) {
        // A null msgId never matches, so a screen opened without HX_MSG_ID ignores recalls.
        if (event.getMsgId().equals(msgId)) {
            showMsg(getString(R.string.msg_has_been_recalled));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
