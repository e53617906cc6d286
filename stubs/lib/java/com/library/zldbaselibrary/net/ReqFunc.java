// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.net;

import com.google.gson.Gson;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.resp.BaseResp;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Unwraps the envelope: a failed status becomes a ReqException, a success without data an EmptyDataException.
 */
public class ReqFunc<T> implements Function<BaseResp<T>, Observable<T>> {

    @Override
    public Observable<T> apply(BaseResp<T> resp) throws Exception {
        if (resp.getStatus() != 1) {
            return Observable.error(new ReqException(resp.getStatus(), resp.getMsg(), resp.getOriginJson() != null ? resp.getOriginJson() : new Gson().toJson(resp)));
        }
        if (resp.getData() == null) {
            return Observable.error(new EmptyDataException(resp.getStatus(), resp.getMsg()));
        }
        return Observable.just(resp.getData());
    }
}
