/*
 * Submits user feedback, optionally with photos. When photos are given, upload credentials are
 * fetched for the view's feedback type and the files are uploaded. The returned URLs are then
 * joined into one comma-separated field of the request. Without photos the request is sent
 * directly with an empty picture field. Success arrives in onError as an EmptyDataException with
 * code 1.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.AliOssReq;
import cn.misatix.dating.bean.req.FeedbackReq;
import cn.misatix.dating.bean.resp.AliOssResp;
import cn.misatix.dating.presenter.contact.FeedbackContact;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.OssUtil;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FeedbackPresenter extends UserPresenter<FeedbackContact.View> implements FeedbackContact.Presenter {

    @Override
    public void feedback(String email, String content, ArrayList<String> photo) {
        // A null or empty photo list skips both the credential request and the upload.
        if (photo == null || photo.isEmpty()) {
            submitFeedback(null, email, content);
        } else {
            uploadPhoto(photo, email, content);
        }
    }

    private void uploadPhoto(ArrayList<String> photo, String email, String content) {
        // The credential request type comes from the view's feedbackType rather than a fixed
        // value.
        Observable<BaseResp<AliOssResp>> ossRespObservable = RetrofitFactory.getInstance().create(Api.class).getAliOss(new AliOssReq(getView().feedbackType()).encrypt());
        Http.getInstance()
                .request(ossRespObservable, new CallBack<AliOssResp>(getView()) {
                            @Override
                            public void onNext(AliOssResp result) {
                                // The credentials, not URLs, arrive here and are handed to the
                                // upload step along with the form fields.
                                uploadFileToOss(photo, result, email, content);
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                if (t instanceof ReqException) {
                                    // Request errors are shown through the view's showMsg rather
                                    // than a toast.
                                    getView().showMsg(((ReqException) t).getErrorMsg());
                                }
                            }
                        },
                        getView().getLifecycleProvider());
    }

    private void uploadFileToOss(ArrayList<String> photo, AliOssResp result, String email, String content) {
        OssUtil.uploadFile(photo, result, new Observer<List<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<String> result) {
                // The list of URLs produced by the upload is forwarded to the submit step.
                submitFeedback(result, email, content);
            }

            @Override
            public void onError(Throwable e) {
                // If the upload fails, the feedback is never submitted.
                showUploadFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void submitFeedback(List<String> photo, String email, String content) {
        FeedbackReq req;
        // Each URL is appended with a comma, and then the last character is cut; for example,
        // ["a","b"] gives "a,b," and then "a,b".
        if (photo != null && !photo.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String url : photo) {
                sb.append(url);
                sb.append(",");
            }
            String picUrl = sb.toString();
            picUrl = picUrl.substring(0, picUrl.length() - 1);
            req = new FeedbackReq(content, email, picUrl);
        } else {
            // With no photos, the picture field is an empty string rather than null.
            req = new FeedbackReq(content, email, "");
        }

        Observable<BaseResp<String>> respObservable = RetrofitFactory.getInstance().create(Api.class).feedback(req.encrypt());
        Http.getInstance().request(
                respObservable,
                new CallBack<String>(getView()) {
                    @Override
                    public void onError(Throwable t) {
                        // Base handling runs for every error before the success and message checks
                        // below.
                        super.onError(t);
                        if (t instanceof EmptyDataException) {
                            // Code 1 on an empty-data response means the feedback was accepted.
                            if (((EmptyDataException) t).getErrorCode() == 1) {
                                getView().onFeedbackSuccess();
                            }
                        }
                        if (t instanceof ReqException) {
                            String msg = ((ReqException) t).getErrorMsg();
                            ErrorToast.show(Utils.getApp(), msg);
                        }
                    }

                    @Override
                    public void onNext(String result) {
                    }
                },
                getView().getLifecycleProvider());
    }
}
