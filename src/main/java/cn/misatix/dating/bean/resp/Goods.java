package cn.misatix.dating.bean.resp;

import java.util.List;

/**
 * Body of Api.goodsList: every VIP product, told apart by priceType and productType.
 */
public class Goods {

    private List<GoodsDetail> priceArray;

    public List<GoodsDetail> getPriceArray() {
        return priceArray;
    }

    public static class GoodsDetail {
        private int goodsId;
        private String productId;
        /**
         * What the list shows for it, e.g. "3 Months".
         */
        private String goodsName;
        /**
         * 1 normal, 2 sale, 3 trial.
         */
        private int priceType;
        /**
         * 4 one-time purchase, 5 and 6 subscriptions.
         */
        private int productType;
        /**
         * Price in dollars, shown as sent, e.g. "29.99".
         */
        private String realPrice;
        /**
         * Coins given with the purchase.
         */
        private float giveCoin;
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

        public String getGoodsName() {
            return goodsName;
        }

        public int getPriceType() {
            return priceType;
        }

        public int getProductType() {
            return productType;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public float getGiveCoin() {
            return giveCoin;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
