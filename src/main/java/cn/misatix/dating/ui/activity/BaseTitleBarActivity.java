/*
 * Gives the MVP screens that use the shared title bar fields for its views. initView finds them
 * and wires the back icon to onBackPressed. Subclasses must call super.initView before using these
 * fields; otherwise the fields stay null.
 */
package cn.misatix.dating.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.misatix.dating.R;

import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.view.BaseView;

/**
 * An MVP screen with the title bar (layout_title_bar): back, title and a right-hand action.
 */
public abstract class BaseTitleBarActivity<V extends BaseView, P extends BasePresenter<V>>
        extends BaseDatingMvpActivity<V, P> {

    protected ConstraintLayout mTitleBarCl;
    protected ImageView mBackIv;
    protected TextView mTitleTv;
    protected TextView mRightTv;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mBackIv = findViewById(R.id.mBackIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        mRightTv = findViewById(R.id.mRightTv);
        mBackIv.setOnClickListener(v -> onBackPressed());
    }
}
