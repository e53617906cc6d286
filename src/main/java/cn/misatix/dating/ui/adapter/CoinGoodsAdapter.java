package cn.misatix.dating.ui.adapter;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableList;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.CoinGoodsResp;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * The coin goods: coins and price of each; the checked one is marked. It shows the view model's
 * list itself, so a QuickAdapterChangedNotifier keeps it up to date.
 */
public class CoinGoodsAdapter extends BaseQuickAdapter<CoinGoodsResp.CoinGoods, BaseViewHolder> {

    public CoinGoodsAdapter(ObservableList<CoinGoodsResp.CoinGoods> data) {
        super(R.layout.item_coin_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CoinGoodsResp.CoinGoods item) {
        helper.setText(R.id.mCoinTv, getContext().getString(R.string.coin_count, item.getCoin()));
        helper.setText(R.id.mPriceTv, getContext().getString(R.string.goods_price, item.getRealPrice()));
        helper.getView(R.id.mContentCl).setSelected(item.isChecked());
    }
}
