/*
 * Sends a new password to the API and keeps the cached account info in step with it. The success
 * handling sits in onError: the request reports success as an EmptyDataException with code 1,
 * while onNext does nothing.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.AccountInfo;
import cn.misatix.dating.bean.req.ChangePwdReq;
import cn.misatix.dating.presenter.contact.PwdContact;

import com.blankj.utilcode.util.ToastUtils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.presenter.BasePresenter;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.core.Observable;

public class PwdPresenter extends BasePresenter<PwdContact.View> implements PwdContact.Presenter {
    @Override
    public void changePwd(String newPwd) {
        ChangePwdReq req = new ChangePwdReq();
        req.setNewPwd(newPwd);
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class).changePwd(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String result) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Code 1 is the success case. Its message is shown, the AccountInfo stored under
                // O_ACCOUNT_INFO gets the new password when one is cached, and the view is told in
                // both cases. Any other error gets only the base CallBack handling.
                if (e instanceof EmptyDataException) {
                    EmptyDataException emptyDataException = (EmptyDataException) e;
                    if (emptyDataException.getErrorCode() == 1) {
                        ToastUtils.showShort(emptyDataException.getErrorMsg());
                        //处理本地的数据
                        AccountInfo localAccountInfo = Hawk.get("O_ACCOUNT_INFO", null);
                        if (localAccountInfo != null) {
                            localAccountInfo.setPwd(newPwd);
                            Hawk.put("O_ACCOUNT_INFO", localAccountInfo);
                        }
                        getView().onPwdChangeSuccess();
                    }
                }
            }
        }, getView().getLifecycleProvider());
    }
}
