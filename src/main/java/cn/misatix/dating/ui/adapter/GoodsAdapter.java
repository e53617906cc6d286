/*
 * Binds each VIP goods item to a row of name, price and bonus coins, and marks the checked item as
 * selected. checkGoods moves the checked mark to a given product and redraws the list.
 */
package cn.misatix.dating.ui.adapter;


import androidx.annotation.NonNull;

import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.Goods;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The VIP goods: name, bonus coins and price of each; the checked one is marked.
 */
public class GoodsAdapter extends BaseQuickAdapter<Goods.GoodsDetail, BaseViewHolder> {

    public GoodsAdapter(List<Goods.GoodsDetail> data) {
        super(R.layout.item_goods, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Goods.GoodsDetail item) {
        helper.setText(R.id.mGoodsNameTv, item.getGoodsName());
        helper.setText(R.id.mPriceTv, getContext().getString(R.string.goods_price, item.getRealPrice()));
        // The cast shows the bonus as a whole number. For example, 30.0 is shown as 30.
        helper.setText(R.id.mGiveCoinTv, getContext().getString(R.string.goods_give_coins, (int) item.getGiveCoin()));
        // The bonus line is hidden when the goods give no bonus or a negative bonus.
        helper.setGone(R.id.mGiveCoinTv, item.getGiveCoin() <= 0);
        // The selected state is what lets the row's background show the checked item differently.
        helper.itemView.setSelected(item.isChecked());
    }

    /**
     * Checks the goods of productId and unchecks the others.
     */
    public void checkGoods(String productId) {
        for (Goods.GoodsDetail goodsDetail : getData()) {
            // Compared by product ID. An ID that matches no goods leaves every item unchecked.
            goodsDetail.setChecked(goodsDetail.getProductId().equals(productId));
        }
        notifyDataSetChanged();
    }
}
