/*
 * Runs photo verification for the user and reports each outcome to the VerifyContact view.
 * uploadVerifyPhoto asks the server for OSS upload credentials, uploadFileToOss sends the photo
 * with them, and callServer submits the resulting URL for verification. If verification succeeds,
 * callServer reloads the user detail and passes it to local storage, the long connection and the
 * event bus. getVerifyDetail is a separate request that fetches the current verification state.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.VerifyDetailResp;
import cn.misatix.dating.bean.req.AliOssReq;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.req.VerifyReq;
import cn.misatix.dating.bean.resp.AliOssResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.event.UserDetailUpdateSuccessEvent;
import cn.misatix.dating.presenter.contact.VerifyContact;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.LongConnectUtil;
import cn.misatix.dating.utils.OssUtil;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;


import org.greenrobot.eventbus.EventBus;

/**
 * Of the two public entry points, only uploadVerifyPhoto continues into the private upload and
 * verify steps; getVerifyDetail ends in its own callback.
 */
public class VerifyPresenter extends UserPresenter<VerifyContact.View> implements VerifyContact.Presenter {
    @Override
    public void uploadVerifyPhoto(String photoPath) {
        // The credentials request is encrypted before sending; on success control goes straight to
        // the upload, with photoPath captured by the callback.
        AliOssReq aliOssReq = new AliOssReq(5);
        Observable<BaseResp<AliOssResp>> observable = RetrofitFactory.getInstance().create(Api.class).getAliOss(aliOssReq.encrypt());
        Http.getInstance().request(observable, new CallBack<AliOssResp>(getView()) {
            @Override
            public void onNext(AliOssResp aliOssResp) {
                uploadFileToOss(photoPath, aliOssResp);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, so CallBack's own error handling happens for every
                // failure; only a ReqException additionally shows its server message here.
                super.onError(e);
                if (e instanceof ReqException) {
                    getView().showMsg(((ReqException) e).getErrorMsg());
                }
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void getVerifyDetail() {
        ApiBaseParams apiBaseParams = new ApiBaseParams();

        Observable<BaseResp<VerifyDetailResp>> observable = RetrofitFactory.getInstance().create(Api.class).getVerifyDetail(apiBaseParams.encrypt());
        Http.getInstance().request(observable, new CallBack<VerifyDetailResp>(getView()) {
            @Override
            public void onNext(VerifyDetailResp verifyDetailResp) {
                getView().getVerifyDetailSuccess(verifyDetailResp);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An EmptyDataException with code 1 is not treated as a failure: the view gets a
                // placeholder VerifyDetailResp(-1, "") through the success callback. Any other
                // code, or any other exception, ends in getVerifyDetailFailed.
                if (e instanceof EmptyDataException) {
                    if (((EmptyDataException) e).getErrorCode() == 1) {
                        getView().getVerifyDetailSuccess(new VerifyDetailResp(-1, ""));
                    } else {
                        getView().getVerifyDetailFailed();
                    }
                } else {
                    getView().getVerifyDetailFailed();
                }
            }
        }, getView().getLifecycleProvider());
    }

    private void uploadFileToOss(String photoPath, AliOssResp aliOssResp) {
        // OssUtil reports the uploaded file's URL through onNext, and that URL is what gets
        // submitted for verification.
        OssUtil.uploadFile(photoPath, aliOssResp, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String url) {
                callServer(url);
            }

            @Override
            public void onError(Throwable e) {
                // An upload failure ends the flow here, so the verify request is never sent.
                showUploadFailed();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void callServer(String headPicUrl) {
        VerifyReq verifyReq = new VerifyReq(headPicUrl);
        Api server = RetrofitFactory.getInstance().create(Api.class);
        // flatMap chains the two requests, so the user detail is fetched only after verify2
        // returns status 1. Both requests run on the io scheduler, and results are delivered on
        // the main thread. This chain does not go through Http and is given no lifecycle provider.
        server.verify2(verifyReq.encrypt())
                .flatMap(verifyResp -> {
                    if (verifyResp.getStatus() != 1) {
                        // Any status other than 1 becomes a ReqException carrying that status as
                        // its error code, so the user-detail request is skipped and onError
                        // handles it. The data, if any, is passed on as its JSON text.
                        throw new ReqException(verifyResp.getStatus(), verifyResp.getMsg(), verifyResp.getData() == null ? null : verifyResp.getData().toString());
                    }
                    return server.getUserDetail(new ApiBaseParams().encrypt());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResp<UserDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResp<UserDetail> userDetailBaseResp) {
                        // The view may be null by the time a result arrives, so every view call
                        // below is guarded. The loading dialog is dismissed first on both the
                        // success and error paths.
                        VerifyContact.View view = getView();
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                        // The user detail is saved, the cache and long-connection user id are
                        // refreshed, and the event is posted even if the view is gone. Only the
                        // success callback needs the view.
                        if (userDetailBaseResp.getStatus() == 1 && userDetailBaseResp.getData() != null) {
                            saveUserDetail(userDetailBaseResp.getData());
                            FastUserUtil.getInstance().refreshData();
                            LongConnectUtil.getInstance().refreshUserId(userDetailBaseResp.getData().getId());
                            EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                            if (view != null) {
                                view.onVerifyPhotoUploadSuccess();
                            }
                        } else {
                            // A status other than 1, or status 1 with null data, shows the
                            // server's message instead of reporting success.
                            if (view != null) {
                                view.showMsg(userDetailBaseResp.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        VerifyContact.View view = getView();
                        if (view != null) {
                            view.dismissLoadingDialog();
                        }
                        if (e instanceof ReqException) {
                            ReqException reqException = (ReqException) e;
                            // Codes -111 and -11 go to onAvatarCheckFailed together with the
                            // uploaded URL. Any other code, for example 0 from a rejected verify2,
                            // becomes a toast with the server message.
                            switch (reqException.getErrorCode()) {
                                case -111:
                                case -11:
                                    if (view != null) {
                                        view.onAvatarCheckFailed(reqException.getErrorMsg(), headPicUrl);
                                    }
                                    break;
                                default:
                                    // The toast uses the application context, so it still shows
                                    // when the view is null.
                                    ErrorToast.show(Utils.getApp(), reqException.getErrorMsg());
                            }
                        } else {
                            // No network, an HTTP error, a timeout or any other failure of the two
                            // requests.
                            ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
