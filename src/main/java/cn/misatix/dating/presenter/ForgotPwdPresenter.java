/*
 * Provides the three server calls of the password-reset flow: sending an email code, verifying
 * that code, and resetting the password. Each endpoint returns no payload, so success arrives in
 * onError as an EmptyDataException with code 1. On success the view receives the values it needs
 * next: the email and resend flag, the verified code, or the new password. Request errors carry a
 * server message, which is toasted.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.ResetPwdReq;
import cn.misatix.dating.bean.req.VerifyCodeReq;
import cn.misatix.dating.bean.req.VerifyUserCodeReq;
import cn.misatix.dating.presenter.contact.ForgotPwdContact;
import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

public class ForgotPwdPresenter extends UserPresenter<ForgotPwdContact.View> implements ForgotPwdContact.Presenter {


    @Override
    public void sendEmailVerifyCode(String email, boolean isResend) {
        // Type 2 is also used in verifyUserCode's request, so a code sent here is checked under
        // the same type.
        VerifyCodeReq params = new VerifyCodeReq(2, email);

        Observable<BaseResp<String>> respObservable = RetrofitFactory.getInstance().create(Api.class).sendVerifyCode(params.encrypt());
        Http.getInstance().request(
                respObservable,
                new CallBack<String>(getView()) {

                    @Override
                    public void onError(Throwable t) {
                        // Base handling runs first for every error, success included.
                        super.onError(t);

                        if (t instanceof EmptyDataException) {  //接口请求成功
                            if(((EmptyDataException) t).getErrorCode() == 1) {
                                // The email and isResend are echoed back so the view can tell a
                                // first send from a resend.
                                getView().onVerifyCodeSendSuccess(email, isResend);
                            }
                        } else if (t instanceof ReqException) {
                            String msg = ((ReqException) t).getErrorMsg();
                            ErrorToast.show(Utils.getApp(), msg);
                            // Of the three calls, only this one reports failure to the view as
                            // well as toasting the message.
                            getView().onVerifyCodeSendFailed();
                        }
                    }

                    @Override
                    public void onNext(String result) {
                    }
                },
                getView().getLifecycleProvider());
    }

    @Override
    public void verifyUserCode(String email, final String code) {
        // The code is sent as the string the user entered, without being parsed to a number.
        VerifyUserCodeReq params = new VerifyUserCodeReq(code, email, 2);

        Observable<BaseResp<String>> respObservable = RetrofitFactory.getInstance().create(Api.class).verifyUserCode(params.encrypt());
        Http.getInstance().request(
                respObservable,
                new CallBack<String>(getView()) {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        if (t instanceof EmptyDataException) {  //接口请求成功
                            if(((EmptyDataException) t).getErrorCode() == 1) {
                                // The verified code is handed back to the view for use in the
                                // reset request.
                                getView().onVerifyUserCodeSuccess(code);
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
    public void resetPwd(ResetPwdReq resetPwdReq) {
        Observable<BaseResp<String>> respObservable = RetrofitFactory.getInstance().create(Api.class).resetPwd(resetPwdReq.encrypt());
        Http.getInstance().request(
                respObservable,
                new CallBack<String>(getView()) {

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);

                        if (t instanceof EmptyDataException) {  //接口请求成功
                            // The server's message from a successful reset is shown as a short
                            // toast before the view is told of success.
                            EmptyDataException emptyDataException = (EmptyDataException) t;
                            int errorCode = emptyDataException.getErrorCode();
                            String errorMsg = emptyDataException.getErrorMsg();
                            if(errorCode == 1) {
                                ToastUtils.showShort(errorMsg);
                                getView().onResetPwdSuccess(resetPwdReq.getPwd());
                                // The return skips the ReqException check below. Empty-data
                                // responses with other codes fall through to it.
                                return;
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
