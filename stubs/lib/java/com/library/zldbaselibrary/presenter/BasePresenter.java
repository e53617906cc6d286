// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.presenter;

import com.library.zldbaselibrary.view.BaseView;

public class BasePresenter<V extends BaseView> {

    private V mView;

    public BasePresenter() {
    }

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * Null once the view is detached.
     */
    public V getView() {
        return mView;
    }
}
