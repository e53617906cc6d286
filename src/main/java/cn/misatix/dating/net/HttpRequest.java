package cn.misatix.dating.net;

import com.library.zldbaselibrary.net.ReqFunc;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The view models' request runner, the MVVM counterpart of the base library's Http: the request
 * runs on the io scheduler, its envelope is unwrapped (a failed status becomes a ReqException, a
 * success without data an EmptyDataException) and the callback is told on the main thread.
 */
public class HttpRequest {

    private static final HttpRequest INSTANCE = new HttpRequest();

    private HttpRequest() {
    }

    public static HttpRequest getInstance() {
        return INSTANCE;
    }

    public <T> void request(Observable<BaseResp<T>> observable, RequestCallback<T> callback) {
        observable.subscribeOn(Schedulers.io())
                .flatMap(new ReqFunc<>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }
}
