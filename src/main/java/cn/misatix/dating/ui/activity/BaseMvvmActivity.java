package cn.misatix.dating.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.misatix.dating.viewmodel.BaseViewModel;
import cn.misatix.dating.widget.MaskLoadingMsgImpl;

import com.library.zldbaselibrary.ui.dialog.ILoading;

/**
 * Base of the MVVM screens: creates the view model before initView, shows the loading dialog
 * while the view model's isLoading is true, and its toastMsg and errorMsg as toasts.
 */
public abstract class BaseMvvmActivity<VM extends BaseViewModel> extends BaseActivity {

    public VM mViewModel;
    private final ILoading mLoading = new MaskLoadingMsgImpl();

    public abstract VM initViewModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mViewModel = initViewModel();
        mViewModel.isLoading.observe(this, loading -> {
            if (Boolean.TRUE.equals(loading)) {
                mLoading.showLoadingDialog(this, null);
            } else {
                mLoading.dismissLoadingDialog();
            }
        });
        mViewModel.toastMsg.observe(this, mLoading::showMsg);
        mViewModel.errorMsg.observe(this, mLoading::showMsg);
        super.onCreate(savedInstanceState);
    }
}
