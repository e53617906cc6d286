/*
 * Saves the user's public photo list in one edit request, first uploading any new local files to
 * Alibaba OSS with short-lived credentials fetched from the API. uploadPhoto sorts each entry into
 * local files to upload, OSS keys to resubmit or plain urls to resend, and builds the url list
 * that realUpdatePublicPhoto joins and sends. On success the fresh user detail is saved and the
 * view, FastUserUtil, LongConnectUtil and EventBus are told. sentUrlCount carries the number of
 * sent urls from uploadPhoto to that success callback. On error code -11 the rejected file names
 * are matched back to entries so the view can show those photos again.
 */
package cn.misatix.dating.presenter;

import android.text.TextUtils;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.PhotoCheckFailed;
import cn.misatix.dating.bean.PublicPhotoUpdateReq;
import cn.misatix.dating.bean.req.AliOssReq;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.UpdateUserDetailReq;
import cn.misatix.dating.bean.resp.AliOssResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.event.PublicPhotoUploadSuccessEvent;
import cn.misatix.dating.presenter.contact.PublicPicContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.ui.activity.EditMeActivity;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LongConnectUtil;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class PublicPicPresenter extends UserPresenter<PublicPicContact.View> implements PublicPicContact.Presenter, UserContact.UserCallback {
    /**
     * Written just before each realUpdatePublicPhoto call and read only in its onNext; a value of
     * 0 means the saved list was empty and picks the delete_all_photo toast.
     */
    private int sentUrlCount = 0;

    public PublicPicPresenter() {
        // Registers this presenter with UserPresenter as its own UserContact.UserCallback.
        setCallback(this);
    }

    @Override
    public void uploadPhoto(List<PublicPhotoUpdateReq> photoList) {
        List<PublicPhotoUpdateReq> needUploadToOSS = new ArrayList<>();
        List<PublicPhotoUpdateReq> justSyncData = new ArrayList<>();
        List<PublicPhotoUpdateReq> checkAgainData = new ArrayList<>();

        //区分哪些需要先上传到OSS中去，哪些只需要同步数据就好了
        for (PublicPhotoUpdateReq publicPhotoUpdateReq : photoList) {
            String url = publicPhotoUpdateReq.getUrl();
            String localPath = publicPhotoUpdateReq.getLocalPath();
            // The checks run in order, so an entry with an OSS temp key is resubmitted even if it
            // also has a local path or url. An entry with none of the three is in no list and is
            // left out of the saved photos.
            if (!TextUtils.isEmpty(publicPhotoUpdateReq.getOssTempFilePath())) {
                //需要再次上传图片准备检测
                checkAgainData.add(publicPhotoUpdateReq);
            } else if (!TextUtils.isEmpty(localPath)) {
                needUploadToOSS.add(publicPhotoUpdateReq);
            } else if (!TextUtils.isEmpty(url)) {
                justSyncData.add(publicPhotoUpdateReq);
            }
        }
        //不需要先上传至OSS中去，直接同步数据
        if (needUploadToOSS.isEmpty()) {
            getView().showLoadingDialog(Utils.getApp(), null);
            sentUrlCount = justSyncData.size() + checkAgainData.size();
            List<String> photoUrlList = new ArrayList<>();
            for (PublicPhotoUpdateReq publicPhotoUpdateReq : justSyncData) {
                photoUrlList.add(publicPhotoUpdateReq.getUrl());
            }
            for (PublicPhotoUpdateReq publicPhotoUpdateReq : checkAgainData) {
                photoUrlList.add(publicPhotoUpdateReq.getOssTempFilePath());
            }
            realUpdatePublicPhoto(photoList, photoUrlList);
        } else {
            //先判断有没有小于50KB的图片，有的话就提示
            for (PublicPhotoUpdateReq publicPhotoUpdateReq : needUploadToOSS) {
                // One file at or below MIN_PHOTO_SIZE stops the whole upload before any dialog or
                // request. A path that does not exist has length 0, so it stops here too.
                if (new File(publicPhotoUpdateReq.getLocalPath()).length() <= EditMeActivity.MIN_PHOTO_SIZE) {
                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.min_pic_error));
                    return;
                }
            }
            getView().showLoadingDialog(Utils.getApp(), null);
            //有需求上传到OSS中去的头像，需要先申请上传权限
            getView().showLoadingDialog(Utils.getApp(), null);
            // Asks the API for STS credentials, endpoint, bucket and directory. Nothing is
            // uploaded when this request fails.
            AliOssReq req = new AliOssReq(3);
            Observable<BaseResp<AliOssResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAliOss(req.encrypt());
            Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
                @Override
                public void onNext(AliOssResp aliOssResp) {
                    // Runs on an io thread because subscribeOn is Schedulers.io(), and the result
                    // comes back on the main thread. putObject is a blocking call that throws on
                    // failure, so one failed file sends the chain to the error consumer and no
                    // list is saved.
                    Observable.create(new ObservableOnSubscribe<List<String>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<String>> emitter) throws Throwable {
                            //转到子线程中去上传
                            OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(aliOssResp.getAccessKey(), aliOssResp.getAccessKeySecret(), aliOssResp.getSecurityToken());
                            OSS oss = new OSSClient(Utils.getApp(), aliOssResp.getEndPoint(), provider);
                            List<String> ossUrlList = new ArrayList<>();
                            for (PublicPhotoUpdateReq publicPhotoUpdateReq : needUploadToOSS) {
                                // Each file gets a new random name that keeps its extension, so
                                // "a.jpg" becomes "<uuid>.jpg" under fileDir. Storing the key on
                                // the entry lets the -11 handler match it later, and a later retry
                                // resubmits the entry through checkAgainData.
                                String priKey = UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(publicPhotoUpdateReq.getLocalPath());
                                PutObjectRequest putObjectRequest = new PutObjectRequest(aliOssResp.getBucketName(), aliOssResp.getFileDir() + priKey, publicPhotoUpdateReq.getLocalPath());
                                oss.putObject(putObjectRequest);
                                String realKey = aliOssResp.getFileDir() + priKey;
                                publicPhotoUpdateReq.setOssTempFilePath(realKey);
                                ossUrlList.add(realKey);
                            }
                            // The list order is new uploads, then kept urls, then resubmitted
                            // keys, which is not the order of photoList.
                            for (PublicPhotoUpdateReq publicPhotoUpdateReq : justSyncData) {
                                ossUrlList.add(publicPhotoUpdateReq.getUrl());
                            }
                            for (PublicPhotoUpdateReq publicPhotoUpdateReq : checkAgainData) {
                                ossUrlList.add(publicPhotoUpdateReq.getOssTempFilePath());
                            }
                            emitter.onNext(ossUrlList);
                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> ossUrlList) throws Throwable {
                                    // The count covers every url sent, new and kept alike, not
                                    // only the files uploaded just now.
                                    sentUrlCount = ossUrlList.size();
                                    realUpdatePublicPhoto(photoList, ossUrlList);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Throwable {
                                    // Any failure in client setup or upload ends here with a
                                    // generic network error toast.
                                    if (getView() != null) getView().dismissLoadingDialog();
                                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                                }
                            });
                }

                @Override
                public void onError(Throwable e) {
                    // After the base handling, a ReqException also shows the server's message on
                    // the view.
                    super.onError(e);
                    if (e instanceof ReqException) {
                        getView().showMsg(((ReqException) e).getErrorMsg());
                    }
                }
            });
        }
    }

    /**
     * origin is used only to map photos the server rejected back to the caller's entries.
     * photoUrlList is the exact set of urls to store.
     */
    private void realUpdatePublicPhoto(List<PublicPhotoUpdateReq> origin, List<String> photoUrlList) {
        UpdateUserDetailReq updateUserDetailReq = new UpdateUserDetailReq();
        updateUserDetailReq.setEditType(2);
        String finalResultStr = "";
        if (!photoUrlList.isEmpty()) {
            // Joins the urls with commas, for example ["a.jpg", "dir/b.png"] gives
            // "a.jpg,dir/b.png". An empty list stays "".
            finalResultStr = String.join(",", photoUrlList);
        }
        updateUserDetailReq.setPublicPhotoUrlStr(finalResultStr);
        Api api = RetrofitFactory.getInstance().create(Api.class);
        api.updateUserDetail2(updateUserDetailReq.encrypt())
                .flatMap(new Function<BaseResp, ObservableSource<BaseResp<UserDetail>>>() {
                    @Override
                    public ObservableSource<BaseResp<UserDetail>> apply(BaseResp baseResp) throws Throwable {
                        // A status other than 1 becomes a ReqException that carries the raw data
                        // JSON so onError can parse it. Status 1 chains straight into a fresh user
                        // detail request.
                        if (baseResp.getStatus() != 1) {
                            JsonElement element = (JsonElement) baseResp.getData();
                            String originJsonStr = null;
                            if (element != null) {
                                originJsonStr = element.toString();
                            }
                            throw new ReqException(baseResp.getStatus(), baseResp.getMsg(), originJsonStr);
                        } else {
                            return api.getUserDetail(new ApiBaseParams().encrypt());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResp<UserDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        L.d("onSubscribe");
                    }

                    @Override
                    public void onNext(BaseResp<UserDetail> userDetailBaseResp) {
                        PublicPicContact.View view = getView();
                        if (view != null)
                            view.dismissLoadingDialog();
                        // The success side effects run only when the detail request returns status
                        // 1 with data. Otherwise only the server message is shown.
                        if (userDetailBaseResp.getStatus() == 1 && userDetailBaseResp.getData() != null) {
                            saveUserDetail(userDetailBaseResp.getData());
                            FastUserUtil.getInstance().refreshData();
                            LongConnectUtil.getInstance().refreshUserId(userDetailBaseResp.getData().getId());
                            if (view != null) {
                                view.onUploadPhotoSuccess(sentUrlCount);
                            }
                            EventBus.getDefault().post(new PublicPhotoUploadSuccessEvent(sentUrlCount));
                            // A count of 0 means every photo was removed, so the delete message is
                            // shown instead of the upload complete toast.
                            if (sentUrlCount <= 0) {
                                ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.delete_all_photo));
                            } else {
                                ToastUtils.showShort(Utils.getApp().getString(R.string.upload_new_photo_complete));
                            }
                        } else {
                            if (view != null)
                                view.showMsg(userDetailBaseResp.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().dismissLoadingDialog();
                        if (e instanceof ReqException) {
                            ReqException reqException = (ReqException) e;
                            // On code -11 the error body is read as a PhotoCheckFailed. A parse
                            // failure leaves it null and falls back to a plain toast.
                            if (reqException.getErrorCode() == -11) {
                                PhotoCheckFailed photoCheckFailed = null;
                                try {
                                    photoCheckFailed = new Gson().fromJson(reqException.getOriginJsonStr(), PhotoCheckFailed.class);
                                } catch (Exception exception) {
                                }
                                if (photoCheckFailed == null || !photoCheckFailed.haveData()) {
                                    ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                                } else {
                                    //遍历每一个Origin，检查photoCheckFailed中是否有文件名对应的
                                    List<PublicPhotoUpdateReq> needReShow = new ArrayList<>();
                                    for (PublicPhotoUpdateReq publicPhotoUpdateReq : origin) {
                                        // Compares file names only, so an entry whose key is
                                        // "dir/x.jpg" matches a rejected avatarUrl ending in
                                        // "/x.jpg". Each entry is checked against every row, so an
                                        // entry that matches two rows is added twice.
                                        String fileNameFromNetUrl = FileUtils.getFileName(publicPhotoUpdateReq.getUrl());
                                        String fileNameFromOSSUrl = FileUtils.getFileName(publicPhotoUpdateReq.getOssTempFilePath());

                                        for (PhotoCheckFailed.Rows row : photoCheckFailed.getRows()) {
                                            String fileNameFromFailed = FileUtils.getFileName(row.getAvatarUrl());
                                            if (fileNameFromNetUrl.equals(fileNameFromFailed) || fileNameFromOSSUrl.equals(fileNameFromFailed)) {
                                                //找到了对应的
                                                needReShow.add(publicPhotoUpdateReq);
                                            }
                                        }
                                    }
                                    // When none of the rejected names match an entry, only the
                                    // message is shown.
                                    if (needReShow.isEmpty()) {
                                        ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                                    } else {
                                        getView().onAvatarCheckFailed(needReShow, reqException.getErrorMsg());
                                    }
                                }
                            } else {
                                ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                            }
                        } else {
                            ErrorToast.show(Utils.getApp(), e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        L.d("onComplete");
                    }
                });
    }
}
