/*
 * Loads the FAQ list, sorts it by id ascending, marks every entry expanded, and hands it to the
 * view. Request errors with a server message are toasted; any other failure tells the view that
 * loading failed.
 */
package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.ApiBaseParams;
import cn.misatix.dating.bean.resp.FAQResp;
import cn.misatix.dating.presenter.contact.FAQContact;
import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;
import com.library.zldbaselibrary.presenter.BasePresenter;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collections;
import java.util.List;

public class FAQPresenter extends BasePresenter<FAQContact.View> {
    public void getFaq() {
        ApiBaseParams params = new ApiBaseParams();
        Observable<BaseResp<List<FAQResp>>> faqRespObservable = RetrofitFactory.getInstance().create(Api.class)
                .faq(params.encrypt());

        Http.getInstance().request(
                faqRespObservable,
                new CallBack<List<FAQResp>>(getView()) {
                    @Override
                    public void onNext(List<FAQResp> result) {
                        // The comparator subtracts ids, giving ascending order; for example, ids
                        // 3, 1, 2 become 1, 2, 3.
                        Collections.sort(result, (resp1, resp2) -> resp1.getId() - resp2.getId());
                        for (FAQResp resp : result) {
                            // Every entry starts expanded before the view receives the list.
                            resp.setExpand(true);
                        }
                        getView().onFAQLoadSuccess(result);
                    }
                    @Override
                    public void onError(Throwable t) {
                        // super.onError is not called here. On the ReqException path only a toast
                        // is shown, and onFAQLoadFailed is not called.
                        if (t instanceof ReqException) {
                            String msg = ((ReqException) t).getErrorMsg();
                            ErrorToast.show(Utils.getApp(), msg);
                        } else {
                            getView().onFAQLoadFailed();
                        }
                    }
                },
                getView().getLifecycleProvider());
    }
}
