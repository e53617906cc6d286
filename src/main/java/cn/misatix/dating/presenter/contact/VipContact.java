/*
 * VIP purchase contract built on Play Billing Purchase objects. The presenter loads goods, queries
 * the current purchase, checks a purchase's state with the server, and handles praise-for-free-VIP
 * content. The view receives goods either as a normal-and-trial pair in one callback or as
 * separately shown lists.
 */
package cn.misatix.dating.presenter.contact;

import cn.misatix.dating.bean.resp.Goods;

import com.android.billingclient.api.Purchase;
import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface VipContact {

    interface View extends BaseView {

        /**
         * Delivers normal and trial goods together, whereas the three show methods below each take
         * a single list.
         */
        void onGoodsListLoadSuccess(List<Goods.GoodsDetail> goodsDetailList, List<Goods.GoodsDetail> trialGoodsDetailList);

        void onUpgradeSuccess();

        void resumeAutoRenew(Purchase purchase);

        void onPraiseFreeVipSuccess();

        void onGetVipForFreeSuccess();

        void onCommentRandomLoadSuccess(String content);


        void showInAppGoodsList(List<Goods.GoodsDetail> goodsDetailList);

        void showNormalGoodsList(List<Goods.GoodsDetail> goodsDetailList);

        void showTrialGoodsList(List<Goods.GoodsDetail> goodsDetailList);
    }

    interface Presenter {

        void loadGoodsList();

        void queryCurrentPurchase();

        /**
         * Takes a Play Billing Purchase, the same type that resumeAutoRenew hands to the view.
         */
        void checkBuyStateByServer(Purchase purchase);

        void getPraiseFreeVip();

        void getPraiseContent();
    }
}
