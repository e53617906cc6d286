/*
 * Gives each MVP fragment a presenter for its whole life. The presenter is made and attached in
 * onCreate and detached in onDestroy, so it is ready before the view is built and released with
 * the fragment. Subclasses supply it through initPresenter, and the fragment attaches itself by
 * casting to V, so a subclass must also implement V. Each user-facing call looks up the host
 * activity afresh. The call is passed on when the host is a BaseDatingMvpActivity, and otherwise
 * handled locally by a CommonLoadingMsgImpl or BaseView's default onError. RxLifecycle binding
 * uses the provider created for this fragment.
 */
package cn.misatix.dating.ui.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import cn.misatix.dating.ui.activity.BaseDatingMvpActivity;
import cn.misatix.dating.widget.CommonLoadingMsgImpl;

import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.ui.fragment.BaseFragment;
import com.library.zldbaselibrary.view.BaseView;
import com.trello.lifecycle4.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle4.LifecycleProvider;

/**
 * Base of the MVP fragments: creates the presenter in onCreate (so initView can use it) and binds
 * it to this view until onDestroy. Messages, the loading dialog and errors go through the host
 * activity when it is a BaseDatingMvpActivity, otherwise through a plain wait dialog and toast.
 */
public abstract class BaseDatingMvpFragment<V extends BaseView, P extends BasePresenter<V>> extends BaseFragment
        implements BaseView {

    /**
     * Created with the fragment itself, so streams bound through it follow this fragment's
     * lifecycle events.
     */
    private final LifecycleProvider<Lifecycle.Event> mLifecycleProvider = AndroidLifecycle.createLifecycleProvider(this);
    /**
     * Used only while the host is not a BaseDatingMvpActivity.
     */
    private final ILoading mLoading = new CommonLoadingMsgImpl();

    public P mPresenter;

    public abstract P initPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = initPresenter();
        // The unchecked cast holds only when the concrete subclass implements V; otherwise a later
        // presenter call through the view would fail with ClassCastException.
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        // Detached before super.onDestroy, so the presenter stops addressing this view before the
        // fragment finishes being destroyed.
        mPresenter.detachView();
        super.onDestroy();
    }

    @Nullable
    private BaseDatingMvpActivity<?, ?> host() {
        // getActivity is null while the fragment is not attached, which makes this return null and
        // routes the calls below to the local fallback.
        FragmentActivity activity = getActivity();
        return activity instanceof BaseDatingMvpActivity ? (BaseDatingMvpActivity<?, ?>) activity : null;
    }

    @Override
    public void showMsg(String msg) {
        if (host() != null) {
            host().showMsg(msg);
        } else {
            mLoading.showMsg(msg);
        }
    }

    @Override
    public void showLoadingDialog(Context context, String msg) {
        if (host() != null) {
            host().showLoadingDialog(context, msg);
        } else {
            mLoading.showLoadingDialog(context, msg);
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (host() != null) {
            host().dismissLoadingDialog();
        } else {
            mLoading.dismissLoadingDialog();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (host() != null) {
            host().onError(e);
        } else {
            BaseView.super.onError(e);
        }
    }

    @Override
    public LifecycleProvider<Lifecycle.Event> getLifecycleProvider() {
        return mLifecycleProvider;
    }
}
