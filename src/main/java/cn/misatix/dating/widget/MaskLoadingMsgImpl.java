/*
 * Shows the loading wait dialog over a dark mask and dismisses it. Messages go to a toast on the
 * application context.
 */
package cn.misatix.dating.widget;

import android.app.Activity;
import android.content.Context;

import cn.misatix.dating.R;
import cn.misatix.dating.utils.ErrorToast;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.Utils;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.library.zldbaselibrary.ui.dialog.ILoading;

/**
 * Loading as a wait dialog over a dimmed screen; messages as a toast.
 */
public class MaskLoadingMsgImpl implements ILoading {

    @Override
    public void showLoadingDialog(Context context, String msg) {
        // With an Activity the dialog is tied to it; otherwise the library's global form is used.
        WaitDialog dialog = context instanceof Activity ? WaitDialog.show((Activity) context, msg) : WaitDialog.show(msg);
        // The mask colour is set on the dialog that show returned.
        dialog.setMaskColor(ColorUtils.getColor(R.color.C_70000000));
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
