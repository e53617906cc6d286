/*
 * Shows a server-loaded FAQ list: the presenter's getFaq answers through onFAQLoadSuccess or
 * onFAQLoadFailed, and tapping the failure text hides it and asks again.
 */
package cn.misatix.dating.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.FAQResp;
import cn.misatix.dating.presenter.FAQPresenter;
import cn.misatix.dating.presenter.contact.FAQContact;
import cn.misatix.dating.ui.adapter.FAQAdapter;

import java.util.List;

/**
 * The FAQ: questions from the server, each answer shown or hidden by a tap on its entry.
 */
public class FAQActivity extends BaseTitleBarActivity<FAQContact.View, FAQPresenter> implements FAQContact.View {

    /**
     * Starts with no data; rows arrive only through setList when a load succeeds.
     */
    private final FAQAdapter mFAQAdapter = new FAQAdapter(null);
    private TextView mLoadFailedTv;

    @Override
    public FAQPresenter initPresenter() {
        return new FAQPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_faq;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mTitleTv.setText(getString(R.string.faq));
        RecyclerView mFAQRv = findViewById(R.id.mFAQRv);
        mLoadFailedTv = findViewById(R.id.mLoadFailedTv);
        mFAQRv.setLayoutManager(new LinearLayoutManager(this));
        mFAQRv.setAdapter(mFAQAdapter);
        // Flips the tapped entry's expand flag and redraws only that row, so the other rows keep
        // their state.
        mFAQAdapter.setOnItemClickListener((adapter, view, position) -> {
            FAQResp item = mFAQAdapter.getItem(position);
            item.setExpand(!item.isExpand());
            mFAQAdapter.notifyItemChanged(position);
        });
        mLoadFailedTv.setOnClickListener(v -> {
            // The failure text is hidden before retrying, so it cannot be tapped again until the
            // next failure shows it.
            mLoadFailedTv.setVisibility(View.GONE);
            mPresenter.getFaq();
        });
        // The first load runs as soon as the views are wired.
        mPresenter.getFaq();
    }

    @Override
    public void onFAQLoadSuccess(List<FAQResp> FAQResps) {
        // Also clears a failure text left by an earlier attempt that was retried.
        mLoadFailedTv.setVisibility(View.GONE);
        mFAQAdapter.setList(FAQResps);
    }

    @Override
    public void onFAQLoadFailed() {
        // The list keeps whatever rows it already had.
        mLoadFailedTv.setVisibility(View.VISIBLE);
    }
}
