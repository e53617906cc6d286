package cn.misatix.dating.widget;

import android.app.Activity;
import android.content.Context;

import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.library.zldbaselibrary.ui.dialog.ILoading;

/**
 * Loading as a wait dialog that leaves the screen behind it as it is; messages as a toast.
 */
public class CommonLoadingMsgImpl implements ILoading {

    @Override
    public void showLoadingDialog(Context context, String msg) {
        if (context instanceof Activity) {
            WaitDialog.show((Activity) context, msg);
        } else {
            WaitDialog.show(msg);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        WaitDialog.dismiss();
    }

    @Override
    public void showMsg(String msg) {
        ErrorToast.show(Utils.getApp(), msg);
    }
}
