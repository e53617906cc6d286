// Stand-in for the Hyphenate chat SDK (its native client and chat server can't run here): only what this app calls.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}
