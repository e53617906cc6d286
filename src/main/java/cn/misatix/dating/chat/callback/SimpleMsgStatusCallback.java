package cn.misatix.dating.chat.callback;

import com.hyphenate.EMCallBack;

/**
 * A message's send callback where every outcome is optional; callers override what they need.
 */
public class SimpleMsgStatusCallback implements EMCallBack {

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String error) {
    }
}
