/*
 * Sets up the MVP screens on top of the library's BaseActivity. onCreate creates the loading
 * helper, then creates and attaches the presenter, colours the navigation bar and finally calls
 * initView, so subclasses can use mPresenter and the loading helper inside initView. onDestroy
 * detaches the presenter and dismisses the dialog before the library's own teardown. Errors for a
 * locked or banned account become a sticky LockDetail event and open LockedActivity; all other
 * errors go to the library's handling.
 */
package cn.misatix.dating.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.misatix.dating.bean.LockDetail;
import cn.misatix.dating.widget.CommonLoadingMsgImpl;

import com.blankj.utilcode.util.BarUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.view.BaseView;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the MVP screens: creates the presenter and binds it to this view, and routes messages
 * and the loading dialog through the screen's ILoading.
 */
public abstract class BaseDatingMvpActivity<V extends BaseView, P extends BasePresenter<V>>
        extends com.library.zldbaselibrary.ui.activity.BaseActivity {

    /**
     * Server codes for a locked account: the answer's data is the LockDetail.
     */
    private static final int CODE_ACCOUNT_LOCKED = -11001;
    private static final int CODE_ACCOUNT_BANNED = -11002;

    public P mPresenter;
    private ILoading mLoading;

    public abstract P initPresenter();

    public abstract void initView(Bundle savedInstanceState);

    public ILoading initLoading() {
        return new CommonLoadingMsgImpl();
    }

    @ColorInt
    public int navBarColor() {
        return Color.WHITE;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the presenter and initView, so messages shown during setup find it.
        mLoading = initLoading();
        mPresenter = initPresenter();
        // Unchecked cast: the subclass itself must implement V.
        mPresenter.attachView((V) this);
        BarUtils.setNavBarColor(this, navBarColor());
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Both happen before super.onDestroy, so the presenter no longer holds this screen and no
        // dialog stays open.
        mPresenter.detachView();
        dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void showMsg(String msg) {
        mLoading.showMsg(msg);
    }

    @Override
    public void showLoadingDialog(Context context, String msg) {
        mLoading.showLoadingDialog(context, msg);
    }

    @Override
    public void dismissLoadingDialog() {
        mLoading.dismissLoadingDialog();
    }

    /**
     * A locked account opens the locked notice with the server's LockDetail; other errors show
     * their message.
     */
    @Override
    public void onError(Throwable e) {
        if (e instanceof ReqException) {
            ReqException ex = (ReqException) e;
            if (ex.getErrorCode() == CODE_ACCOUNT_LOCKED || ex.getErrorCode() == CODE_ACCOUNT_BANNED) {
                // The raw response is parsed again to take its data member. That member is posted
                // as a sticky event, so subscribers that register after the post still receive it.
                JsonObject resp = new Gson().fromJson(ex.getOriginJsonStr(), JsonObject.class);
                EventBus.getDefault().postSticky(new Gson().fromJson(resp.get("data"), LockDetail.class));
                startActivity(new Intent(this, LockedActivity.class));
                // Returning here skips the library's default message for these two codes.
                return;
            }
        }
        super.onError(e);
    }
}
