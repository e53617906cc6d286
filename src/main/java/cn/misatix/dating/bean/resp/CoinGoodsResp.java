package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * Body of Api.coinGoodsList.
 */
public class CoinGoodsResp {

    private List<CoinGoods> goodsList;

    public List<CoinGoods> getGoodsList() {
        return goodsList;
    }

    public static class CoinGoods {
        private int goodsId;
        private String productId;
        /**
         * Coins the item adds.
         */
        private int coin;
        /**
         * Price in dollars, shown as sent, e.g. "4.99".
         */
        private String realPrice;
        /**
         * Selection state on screen; the server does not send it.
         */
        private boolean checked;

        public int getGoodsId() {
            return goodsId;
        }

        public String getProductId() {
            return productId;
        }

        public int getCoin() {
            return coin;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
