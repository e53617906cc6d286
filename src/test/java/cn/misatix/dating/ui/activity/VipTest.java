package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.utils.FastUserUtil;

import com.android.billingclient.api.PaidBilling;
import com.google.gson.JsonObject;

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
