// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.ui.dialog;

import android.content.Context;

public interface ILoading {

    void showLoadingDialog(Context context, String msg);

    void dismissLoadingDialog();

    void showMsg(String msg);
}
