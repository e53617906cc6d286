package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.utils.FastUserUtil;

import com.android.billingclient.api.PaidBilling;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;

public class VipTest extends AppTest {

    @After
    public void unpaid() {
        PaidBilling.set(false);
    }

    private void openMe() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
    }

    private static float coins(JsonObject detail) {
        return detail.has("coin") ? detail.get("coin").getAsFloat() : 0;
    }

    private static boolean vip(JsonObject detail) {
        return detail.has("vip") && detail.get("vip").getAsBoolean();
    }

    @Test
    public void vipPurchaseIsUnpaidUnlessBillingPays() throws Exception {
        openMe();
        device.tap("mVipCl");
        assertScreen("VipActivity");
        String goods = device.screen();
        assertTrue(goods, goods.contains("mGoodsNameTv: \"1 Month\"") && goods.contains("mPriceTv: \"$29.99\" (selected)"));
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertFalse(vip(userDetail()));
        assertFalse(FastUserUtil.getInstance().isVip());

        PaidBilling.set(true);
        device.waitMs(600);
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().contains("You are a VIP member now"));
        JsonObject detail = userDetail();
        assertTrue(vip(detail));
        assertEquals(100, coins(detail), 0);
        assertTrue(FastUserUtil.getInstance().isVip());
    }

    @Test
    public void ratingTheAppAfterTwelveSecondsInTheStoreGivesFreeVipOnce() throws Exception {
        backend.commonConfig.put("praiseMode", 2);
        JsonObject praise = new JsonObject();
        praise.addProperty("title", "Rate us and get VIP for free");
        backend.commonConfig.put("praiseDialogConfig", praise);
        openMe();
        device.tap("mVipCl");
        device.back();
        rateInTheStore();
        device.back();
        assertScreen("VipActivity");
        assertFalse(vip(userDetail()));

        device.back();
        rateInTheStore();
        Thread.sleep(12_000);
        device.back();
        assertTrue(device.screen(), device.screen().contains("mOkTv"));
        JsonObject detail = userDetail();
        assertTrue(vip(detail));
        assertTrue(FastUserUtil.getInstance().isVip());

        device.tap("mOkTv");
        device.tap("mVipCl");
        device.back();
        assertScreen("MainActivity");
        JsonObject again = new JsonObject();
        again.addProperty("type", 1);
        again.addProperty("token", ((LoginInfo) Hawk.get("O_LOGIN_INFO")).getToken());
        assertNotEquals(1, call("api/user/addUserAppNum", again).get("status").getAsInt());
        assertEquals(detail.get("vipEndTime"), userDetail().get("vipEndTime"));
    }

    /** From the rate-us dialog: takes a suggested review, copies it and goes to the store page. */
    private void rateInTheStore() {
        assertTrue(device.screen(), device.screen().contains("Rate us and get VIP for free"));
        device.tap("mRateUsTv");
        device.tap("mCopyLl");
        device.tap("mPasteTv");
        assertTrue(device.screen(), device.screen().contains("outside the app")
                && device.screen().contains("play.google.com/store/apps/details?id=cn.misatix.dating"));
    }

    @Test
    public void coinsPurchaseIsUnpaidUnlessBillingPays() throws Exception {
        openMe();
        device.tap("mCoinsCl");
        assertScreen("CoinsActivity");
        assertTrue(device.screen(), device.screen().contains("mCoinTv: \"1000 coins\" (selected)"));
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertEquals(0, coins(userDetail()), 0);

        PaidBilling.set(true);
        device.waitMs(600);
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().contains("Your coins have been added"));
        assertEquals(1000, coins(userDetail()), 0);
    }

    @Test
    public void boostIsBoughtWithTheCoinsOfAPaidPurchase() throws Exception {
        openMe();
        device.tap("mBoostCl");
        device.tap("30 coins");
        assertScreen("CoinsDialogActivity");
        assertTrue(device.screen(), device.screen().contains("will be spent on your Boost"));
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertEquals(0, coins(userDetail()), 0);

        PaidBilling.set(true);
        device.waitMs(600);
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertEquals(970, coins(userDetail()), 0);
        device.tap("mOkTv");
        assertScreen("MainActivity");
        assertEquals("Your Boost is on", device.lastToast());
    }
}
