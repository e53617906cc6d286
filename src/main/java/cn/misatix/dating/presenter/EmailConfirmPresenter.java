/*
 * Confirms the user's email by sending a code, submitting it, and then refreshing the user detail
 * from the server. The presenter registers itself as the parent's callback, so the refreshed
 * detail comes back through onUserDetail. onUserDetail tells the view the email is confirmed only
 * when the verification flag is 2. For both network calls, success arrives in onError as an
 * EmptyDataException with code 1, not in onNext, which is left empty.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.AccountInfo;
import cn.misatix.dating.bean.req.ConfirmEmailReq;
import cn.misatix.dating.bean.req.VerifyCodeReq;
import cn.misatix.dating.bean.resp.UserDetail;
import cn.misatix.dating.presenter.contact.EmailConfirmContact;
import cn.misatix.dating.presenter.contact.UserContact;
import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

public class EmailConfirmPresenter extends UserPresenter<EmailConfirmContact.View> implements EmailConfirmContact.Presenter,
        UserContact.UserCallback {

    public EmailConfirmPresenter() {
        // The presenter registers itself as the callback so that onUserDetail below receives the
        // refreshed detail.
        super.setCallback(this);
    }



    @Override
    public void sendEmailVerifyCode(String email) {
        // The same type 3 is used in confirmEmail's request, so a code sent here is checked under
        // that type.
        VerifyCodeReq req = new VerifyCodeReq(3, email);

        Observable<BaseResp<String>> respObservable = RetrofitFactory.getInstance().create(Api.class).sendVerifyCode(req.encrypt());
        Http.getInstance().request(
                respObservable,
                new CallBack<String>(getView()) {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        // A code-1 empty-data response is the success path for this endpoint,
                        // which returns no payload. Any other code falls through without notifying
                        // the view.
                        if (t instanceof EmptyDataException) {  //接口请求成功
                            if(((EmptyDataException) t).getErrorCode() == 1) {
                                getView().onVerifyCodeSendSuccess();
                            }
                        } else if (t instanceof ReqException) {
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

    @Override
    public void confirmEmail(String email, String verifyCode) {
        // parseInt throws NumberFormatException on empty or non-digit input before any request is
        // made. Leading zeros are lost; for example, "0123" becomes 123.
        int code = Integer.parseInt(verifyCode);
        ConfirmEmailReq req = new ConfirmEmailReq(email, 3, code);

        Observable<BaseResp<String>> respObservable = RetrofitFactory.getInstance().create(Api.class).confirmEmail(req.encrypt());
        Http.getInstance().request(
                respObservable,
                new CallBack<String>(getView()) {
                    @Override
                    public void onError(Throwable t) {
                        // Success is checked before super.onError, so base error handling is
                        // skipped on success, and the return prevents any toast.
                        if (t instanceof EmptyDataException) {  //接口请求成功
                            if(((EmptyDataException) t).getErrorCode() == 1) {
                                // The cached email is updated only if account info is already
                                // stored. The server re-read then runs either way.
                                AccountInfo accountInfo = Hawk.get("O_ACCOUNT_INFO", null);
                                if (accountInfo != null) {
                                    accountInfo.setEmail(email);
                                    Hawk.put("O_ACCOUNT_INFO", accountInfo);
                                }
                                getUserDetailByServer();
                                return;
                            }
                        }
                        super.onError(t);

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


    @Override
    public void onUserDetail(UserDetail userDetail) {
        // Only the value 2 counts as verified; any other value leaves the view without a success
        // call.
        if (userDetail.getIsVerifyEmail() == 2 ) {
            getView().onEmailConfirmSuccess();
        }
    }

}
