package cn.misatix.dating.presenter;

import cn.misatix.dating.api.Api;
import cn.misatix.dating.bean.req.ChatByMatchedReq;
import cn.misatix.dating.presenter.contact.NewMatchSuccessContact;

import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;

/**
 * The new-match screen: the first message goes through the chat SDK (sendMsg), then the server is
 * told that the chat with the match has begun.
 */
public class NewMatchSuccessPresenter extends EasePresenter<NewMatchSuccessContact.View> implements NewMatchSuccessContact.Presenter {

    public void chat(int userId) {
        Observable<BaseResp<String>> observable = RetrofitFactory.getInstance().create(Api.class)
                .chat(new ChatByMatchedReq(userId).encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
        }, getView().getLifecycleProvider());
    }
}
