// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.net;

import androidx.lifecycle.Lifecycle;

import com.library.zldbaselibrary.net.resp.BaseResp;
import com.trello.rxlifecycle4.LifecycleProvider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class Http {

    private static final Http INSTANCE = new Http();

    private Http() {
    }

    public static Http getInstance() {
        return INSTANCE;
    }

    public <T> void request(Observable<BaseResp<T>> observable, CallBack<T> callBack) {
        request(observable, callBack, null);
    }

    /**
     * Runs the request on the io scheduler, unwraps it with ReqFunc and delivers on the main
     * thread; with a provider it is disposed when that lifecycle is destroyed.
     */
    public <T> void request(Observable<BaseResp<T>> observable, CallBack<T> callBack, LifecycleProvider<Lifecycle.Event> provider) {
        Observable<T> result = observable.subscribeOn(Schedulers.io())
                .flatMap(new ReqFunc<>())
                .observeOn(AndroidSchedulers.mainThread());
        if (provider != null) {
            result = result.compose(provider.<T>bindUntilEvent(Lifecycle.Event.ON_DESTROY));
        }
        result.subscribe(callBack);
    }
}
