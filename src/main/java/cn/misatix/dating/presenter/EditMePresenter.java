/*
 * Drives the edit-profile screen: an optional nickname keyword check, then a request for
 * object-storage upload credentials, then the avatar upload, then saving the profile through the
 * inherited updateUserDetail call. Control passes from uploadHeadAndUpdateUserDetail to
 * uploadHeadImage and then to updateUserDetail. The callback registered in the constructor is how
 * the parent presenter reports results back. A reported save success triggers a fresh server read,
 * and the arrival of that detail posts an event and tells the view. getCountryId reads the cached
 * location and is separate from that flow.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.R;
import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.LocationInfo;
import cn.misatix.dating.bean.req.AliOssReq;
import cn.misatix.dating.bean.req.KeywordCheckReq;
import cn.misatix.dating.bean.resp.AliOssResp;
import cn.misatix.dating.bean.resp.KeywordCheckResp;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.event.UserDetailUpdateSuccessEvent;
import cn.misatix.dating.presenter.contact.EditMeContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.utils.ErrorToast;
import cn.misatix.dating.utils.OssUtil;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class EditMePresenter extends UserPresenter<EditMeContact.View> implements EditMeContact.Presenter {

    public EditMePresenter() {
        // The parent presenter reports user-detail results through this callback. It is set in the
        // constructor so that it exists before any method here starts a request.
        super.setCallback(new UserContact.UserCallback() {
            @Override
            public void onUserDetail(UserDetail userDetail) {
                // The interest value the view held before editing is compared with the refreshed
                // one, so the event carries true only when interest changed; for example, old 1
                // and new 2 gives true.
                int oldInterested = getView().oldInterested();
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(oldInterested != userDetail.getInterest()));
                getView().onUserDetailUpdateSuccess();
            }

            @Override
            public void onUserDetailUpdateSuccess() {
                // After a successful save the detail is read again from the server, and that
                // result arrives in onUserDetail above.
                getUserDetailByServer();
            }

            @Override
            public void onAvatarCheckFailed(String errorMsg, String avatarUrl) {
                // The rejection message and the rejected avatar URL are both passed on so the view
                // can show them.
                getView().onAvatarCheckFailed(errorMsg, avatarUrl);
            }
        });
    }

    @Override
    public void uploadHeadAndUpdateUserDetail(UserDetail userDetail, File newHeadImage, boolean checkNickname) {
        Api api = RetrofitFactory.getInstance().create(Api.class);

        Observable<BaseResp<AliOssResp>> ossRespObservable;
        // With checkNickname true, the credential request is chained after the keyword check. A
        // rejected nickname therefore ends the flow before anything is uploaded.
        if(checkNickname){
            // 检查text
            ossRespObservable =
                    api.checkKeyword(new KeywordCheckReq(1, userDetail.getNickname()).encrypt())
                            .map(new Function<BaseResp<KeywordCheckResp>, Integer>() {

                                @Override
                                public Integer apply(BaseResp<KeywordCheckResp> resp) throws Exception {
                                    // There are two failure levels. If the request itself fails,
                                    // the server's message is kept. If the request succeeds but
                                    // its payload reports failure, the error gets the localized
                                    // sensitive-word message. Both errors carry the raw response
                                    // as JSON.
                                    if(!resp.isSuccess()){
                                        throw new ReqException(resp.getStatus(), resp.getMsg(),new Gson().toJson(resp));
                                    }
                                    if(!resp.getData().isSuccess()){
                                        throw new ReqException(resp.getStatus(), Utils.getApp().getString(R.string.sensitive_words),new Gson().toJson(resp));
                                    }
                                    // The value is never read; returning it only lets flatMap go
                                    // on to the credential request.
                                    return 1;
                                }
                            })
                            .flatMap(new Function<Integer, ObservableSource<BaseResp<AliOssResp>>>() {
                                @Override
                                public ObservableSource<BaseResp<AliOssResp>> apply(Integer integer) throws Exception {
                                    return api.getAliOss(new AliOssReq(1).encrypt());
                                }
                            });
        }else {
            ossRespObservable = api.getAliOss(new AliOssReq(1).encrypt());
        }


        Http.getInstance()
                .request(ossRespObservable, new CallBack<AliOssResp>(getView()) {
                            @Override
                            public void onNext(AliOssResp result) {
                                // The credentials arrive here, and the chosen file is uploaded
                                // with them using its absolute path.
                                uploadHeadImage(userDetail, newHeadImage.getAbsolutePath(), result);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Base handling runs first, then request errors are toasted,
                                // including the sensitive-word error raised above.
                                super.onError(t);
                                if(t instanceof ReqException){
                                    String msg = ((ReqException) t).getErrorMsg();
                                    ErrorToast.show(Utils.getApp(), msg);
                                }
                            }
                        },
                        getView().getLifecycleProvider());
    }

    /**
     * The local file at filePath is uploaded with the given credentials; onNext receives the URL
     * of the stored file.
     */
    private void uploadHeadImage(UserDetail userDetail, String filePath, AliOssResp aliOssResp) {
        OssUtil.uploadFile(filePath, aliOssResp, new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String url) {
                L.d("头像上传完成=" + url);
                // The uploaded URL is written into the sub-head-image field before saving, so the
                // update sends the new avatar reference.
                userDetail.setSubHeadImage(url);
                updateUserDetail(userDetail, 1, true, false);
            }

            @Override
            public void onError(Throwable e) {
                // If the upload fails, the failure is shown and the profile is not saved.
                showUploadFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * The location is read from the cache, with an empty LocationInfo as the default when nothing
     * is stored. A zero country id maps to -1; for example, a cached 0 returns -1 and a cached 12
     * returns 12.
     */
    public long getCountryId() {
        long countryId = Hawk.get("O_LOCATION_INFO", new LocationInfo()).getCountryId();
        return countryId == 0 ? -1 : countryId;
    }
}
