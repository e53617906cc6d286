/*
 * Lets the user buy coins. It builds a CoinsViewModel over the payment, user and interactive
 * repositories, shows the cached balance, and lists coin packages from the view model's observable
 * goodsList. Selection is single-choice: tapping a package clears the checked flag on every item
 * and sets it on the tapped one. Two list callbacks keep the adapter in step and show the buy
 * button only while the list is non-empty. The buy button hands off to the view model's payment,
 * and a paymentStatus of 1 opens a success dialog whose OK button closes the screen.
 */
package cn.misatix.dating.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableList;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.R;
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

public class CoinsActivity extends BaseMvvmActivity<CoinsViewModel> {

    @Override
    protected int contentView() {
        return R.layout.activity_coins;
    }

    @Override
    public CoinsViewModel initViewModel() {
        // The factory supplies the payment repository. The other two repositories are set after
        // get, so they are set again whenever this runs, even if the provider returns an existing
        // instance.
        CoinsViewModel viewModel = new ViewModelProvider(this, new PaymentRepositoryVMFactory(new PaymentRepositoryImpl())).get(CoinsViewModel.class);
        viewModel.setUserRepository(new UserRepositoryImpl());
        viewModel.setInteractiveRepository(new InteractiveRepositoryRemoteImpl());
        return viewModel;
    }

    @Override
    public void initView(Bundle savedInstanceBundle) {
        TextView balanceTv = findViewById(R.id.mBalanceTv);
        RecyclerView coinRlv = findViewById(R.id.mCoinRlv);
        TextView mBuyTv = findViewById(R.id.mBuyTv);
        ImageView backIv = findViewById(R.id.mBackIv);
        // The balance comes from the cached user detail and is not refreshed here. The int cast
        // shows it as a whole number, and the empty-string concatenation selects the CharSequence
        // setText, not the resource-id overload.
        balanceTv.setText("" + (int) FastUserUtil.getInstance().getUserDetail().getCoin());

        // The adapter is built over the view model's list itself, so the notifier below only has
        // to tell it what changed.
        CoinGoodsAdapter adapter = new CoinGoodsAdapter(mViewModel.goodsList);
        coinRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(20f), SizeUtils.dp2px(10f), 24));
        coinRlv.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.mContentCl);
        // Only taps on the mContentCl child are handled; it must also be registered through
        // addChildClickViewIds above, or this listener never fires.
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
            if (view.getId() == R.id.mContentCl) {
                for (CoinGoodsResp.CoinGoods item : adapter.getData()) {
                    item.setChecked(false);
                }
                CoinGoodsResp.CoinGoods item = adapter.getItem(position);
                item.setChecked(true);
                // A full refresh is used because the previously checked row may be anywhere in the
                // list.
                adapter.notifyDataSetChanged();
            }
        });
        // Both callbacks are attached before getCoinGoodsList below, so the first load updates the
        // list and the buy button.
        mViewModel.goodsList.addOnListChangedCallback(new QuickAdapterChangedNotifier<>(adapter));
        // Every change type recomputes visibility from the whole list size, so emptying the list
        // hides the buy button and the next insert shows it again.
        mViewModel.goodsList.addOnListChangedCallback(new ObservableList.OnListChangedCallback<ObservableList<CoinGoodsResp.CoinGoods>>() {
            @Override
            public void onChanged(ObservableList<CoinGoodsResp.CoinGoods> sender) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeChanged(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeInserted(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeMoved(ObservableList<CoinGoodsResp.CoinGoods> sender, int fromPosition, int toPosition, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeRemoved(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mViewModel.getCoinGoodsList();

        backIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mBuyTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only the activity is passed; the outcome is reported back through paymentStatus,
                // observed below.
                mViewModel.payment(CoinsActivity.this);
            }
        });

        mViewModel.paymentStatus.observe(this, integer -> {
            // Null and any value other than 1 are ignored, so only a successful payment reacts
            // here.
            if (integer == null) return;
            // 1 表示支付成功
            if (integer == 1) {
                showSuccessDialog();
            }
        });
    }

    private void showSuccessDialog() {
        // The dialog is not cancelable, so its OK button is the only way out. That button
        // dismisses the dialog and then finishes the activity.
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
}
