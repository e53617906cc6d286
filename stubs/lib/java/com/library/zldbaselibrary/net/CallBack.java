// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.net;

import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.view.BaseView;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class CallBack<T> implements Observer<T> {

    private final BaseView mView;

    public CallBack(BaseView view) {
        mView = view;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * Closes the loading dialog. A server error goes to the view's general error handling; an
     * answer without data (EmptyDataException) is left to the caller; anything else shows a
     * generic message.
     */
    @Override
    public void onError(Throwable e) {
        if (mView == null) {
            return;
        }
        mView.dismissLoadingDialog();
        if (e instanceof ReqException) {
            mView.onError(e);
        } else if (!(e instanceof EmptyDataException)) {
            mView.showMsg("Network error, please try again");
        }
    }

    @Override
    public void onComplete() {
    }
}
