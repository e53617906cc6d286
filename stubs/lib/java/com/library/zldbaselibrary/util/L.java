// Stand-in for the maker's base library com.library.zldbaselibrary (not served by any registry): only what this app calls.
package com.library.zldbaselibrary.util;

import android.util.Log;

public class L {

    private static final String TAG = "L";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
