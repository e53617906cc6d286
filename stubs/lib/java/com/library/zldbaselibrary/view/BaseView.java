// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.view;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.library.zldbaselibrary.exception.ReqException;
import com.trello.rxlifecycle4.LifecycleProvider;

public interface BaseView {

    void showMsg(String msg);

    void showLoadingDialog(Context context, String msg);

    void dismissLoadingDialog();

    LifecycleProvider<Lifecycle.Event> getLifecycleProvider();

    /**
     * General error handling: shows the server message of a ReqException, otherwise a generic one.
     */
    default void onError(Throwable e) {
        showMsg(e instanceof ReqException ? ((ReqException) e).getErrorMsg() : "Network error, please try again");
    }
}
