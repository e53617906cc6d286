/*
 * Shows the same coin purchase screen as a dialog-style activity, with an optional exposure plan
 * taken from the intent. The plan is stored in the view model before the list loads. While it is
 * present, a consume hint showing its price is visible, and it stays invisible when the plan is
 * absent. Package selection, the list callbacks, payment and the success dialog work as in the
 * full-screen coin activity. Every exit goes through the overridden finish, which returns the view
 * model's addExposureResult to the caller as a RESULT_OK extra whenever that value is set.
 */
package cn.misatix.dating.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableList;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.AddExposureResp;
import cn.misatix.dating.bean.resp.CoinGoodsResp;
import cn.misatix.dating.common.QuickAdapterChangedNotifier;
import cn.misatix.dating.repository.impl.InteractiveRepositoryRemoteImpl;
import cn.misatix.dating.repository.impl.PaymentRepositoryImpl;
import cn.misatix.dating.repository.impl.UserRepositoryImpl;
import cn.misatix.dating.ui.adapter.CoinGoodsAdapter;
import cn.misatix.dating.utils.FastUserUtil;
import cn.misatix.dating.utils.SingleClickListener;
import cn.misatix.dating.viewmodel.CoinsViewModel;
import cn.misatix.dating.viewmodel.factory.PaymentRepositoryVMFactory;
import cn.misatix.dating.widget.DiscoverLikesItemDecoration;

import com.blankj.utilcode.util.SizeUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class CoinsDialogActivity extends BaseMvvmActivity<CoinsViewModel> {
    /**
     * Intent extra read in initView for the optional exposure plan; it may be absent.
     */
    public static final String KEY_EXPOSURE_PLAN_AFTER_PAYMENT = "KEY_EXPOSURE_PLAN_AFTER_PAYMENT";
    /**
     * Result extra key under which finish returns the addExposureResult value.
     */
    public static final String KEY_EXPOSURE_RESULT_AFTER_PAYMENT = "KEY_EXPOSURE_RESULT_AFTER_PAYMENT";
    @Override
    protected int contentView() {
        return R.layout.activity_dialog_coins;
    }

    @Override
    public CoinsViewModel initViewModel() {
        CoinsViewModel viewModel = new ViewModelProvider(this, new PaymentRepositoryVMFactory(new PaymentRepositoryImpl())).get(CoinsViewModel.class);
        viewModel.setUserRepository(new UserRepositoryImpl());
        viewModel.setInteractiveRepository(new InteractiveRepositoryRemoteImpl());
        return viewModel;
    }

    @Override
    public void initView(Bundle savedInstanceBundle) {
        // Set first because the list callbacks below read mExposurePlan to decide whether the
        // consume hint is visible.
        mViewModel.mExposurePlan = getIntent().getParcelableExtra(KEY_EXPOSURE_PLAN_AFTER_PAYMENT);
        TextView balanceTv = findViewById(R.id.mBalanceTv);
        RecyclerView coinRlv = findViewById(R.id.mCoinRlv);
        TextView mBuyTv = findViewById(R.id.mBuyTv);
        TextView mConsumeTv = findViewById(R.id.mConsumeTv);
        ImageView closeIv = findViewById(R.id.mCloseIv);
        // Int cast shows a whole-number balance read from the cached user detail; the empty-string
        // prefix makes setText take text, not a resource id.
        balanceTv.setText("" + (int) FastUserUtil.getInstance().getUserDetail().getCoin());

        CoinGoodsAdapter adapter = new CoinGoodsAdapter(mViewModel.goodsList);
        // Same spacing as the full-screen screen except for the third argument, 14 here against 24
        // there.
        coinRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(20f), SizeUtils.dp2px(10f), 14));
        coinRlv.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.mContentCl);
        // Single choice: every item is unchecked, then the tapped one is checked and the whole
        // list is redrawn.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.mContentCl) {
                for (CoinGoodsResp.CoinGoods item : adapter.getData()) {
                    item.setChecked(false);
                }
                CoinGoodsResp.CoinGoods item = adapter.getItem(position);
                item.setChecked(true);
                adapter.notifyDataSetChanged();
            }
        });
        // Registered before the load below so the first results reach the adapter and the button
        // states.
        mViewModel.goodsList.addOnListChangedCallback(new QuickAdapterChangedNotifier<>(adapter));
        mViewModel.goodsList.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<CoinGoodsResp.CoinGoods>>() {
            @Override
            public void onChanged(ObservableList<CoinGoodsResp.CoinGoods> sender) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                // INVISIBLE rather than GONE keeps the hint's space when there is no plan, so the
                // layout does not shift.
                mConsumeTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onItemRangeChanged(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                mConsumeTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onItemRangeInserted(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                mConsumeTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onItemRangeMoved(ObservableList<CoinGoodsResp.CoinGoods> sender, int fromPosition, int toPosition, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                mConsumeTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);

            }

            @Override
            public void onItemRangeRemoved(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                mConsumeTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Starts the package load; the buy button stays as the layout sets it until the list first
        // changes.
        mViewModel.getCoinGoodsList();

        closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mBuyTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The outcome arrives through paymentStatus, observed below.
                mViewModel.payment(CoinsDialogActivity.this);
            }
        });

        mViewModel.paymentStatus.observe(this, integer -> {
            // Only the value 1 opens the success dialog; null and other values leave the screen as
            // it is.
            if (integer == null) return;
            // 1 表示支付成功
            if (integer == 1) {
                showSuccessDialog();
            }
        });
        if (mViewModel.mExposurePlan != null) {
            // The price is cast to int and "coins" is appended, so a price of 30 fills the string
            // resource with "30coins", which is then parsed as HTML.
            mConsumeTv.setText(Html.fromHtml(getString(R.string.consume_hint, (int) mViewModel.mExposurePlan.getPrice() + "coins")));
        }
    }

    private void showSuccessDialog() {
        // Not cancelable; its OK button dismisses it and calls finish, which also returns any
        // exposure result.
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_buy_coins_success) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView okTv = v.findViewById(R.id.mOkTv);
                okTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(this, R.color.C_EC262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setFullScreen(true)
                .show();
    }

    @Override
    public void finish() {
        // Reached by the close button, the success dialog and the default back press alike. With
        // no exposure result, no result is set, so the caller sees RESULT_CANCELED.
        AddExposureResp result = mViewModel.addExposureResult.getValue();
        if (result != null) {
            Intent data = new Intent();
            data.putExtra(KEY_EXPOSURE_RESULT_AFTER_PAYMENT, result);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
