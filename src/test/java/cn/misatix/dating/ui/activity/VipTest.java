/*
 * Exercises the paid and free ways to get VIP and coins: billing purchases, the rate-the-app and
 * mail-us rewards, trial and sale goods, and the offers shown on leaving the VIP screen under the
 * server's praiseMode and saleMode settings. Billing completes a purchase only while PaidBilling
 * is set, so each test first buys unpaid and checks that nothing changed, then sets the flag and
 * buys again. The @After hook clears the flag after every test, failed ones included, so a payment
 * setting never carries into the next test. Each result is read from the server through
 * userDetail() and from the local FastUserUtil VIP flag. Every test puts its values in
 * backend.commonConfig before openMe boots the app.
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.utils.FastUserUtil;

import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PaidBilling;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class VipTest extends AppTest {

    @After
    public void unpaid() {
        PaidBilling.set(false);
    }

    /**
     * Creates the account, boots, signs in and opens the Me tab, where the VIP, coins and boost
     * entries are tapped.
     */
    private void openMe() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
    }

    /**
     * A detail with no coin field counts as 0 coins, so an account that never bought anything
     * compares equal to 0.
     */
    private static float coins(JsonObject detail) {
        return detail.has("coin") ? detail.get("coin").getAsFloat() : 0;
    }

    /**
     * A missing vip field reads as not VIP.
     */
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
        // The 1000 ms of device time lets the purchase and its server call settle before the
        // checks.
        device.tap("mBuyTv");
        device.waitMs(1000);
        // Unpaid billing must leave both the server record and the local flag non-VIP.
        assertFalse(vip(userDetail()));
        assertFalse(FastUserUtil.getInstance().isVip());

        PaidBilling.set(true);
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().contains("You are a VIP member now"));
        JsonObject detail = userDetail();
        assertTrue(vip(detail));
        // The selected 1-month goods adds 100 coins; a delta of 0 demands the exact value.
        assertEquals(100, coins(detail), 0);
        assertTrue(FastUserUtil.getInstance().isVip());
    }

    @Test
    public void ratingTheAppAfterTwelveSecondsInTheStoreGivesFreeVipOnce() throws Exception {
        // praiseMode 2 with this dialog title makes leaving the VIP screen offer a store rating
        // for VIP.
        backend.commonConfig.put("praiseMode", 2);
        JsonObject praise = new JsonObject();
        praise.addProperty("title", "Rate us and get VIP for free");
        backend.commonConfig.put("praiseDialogConfig", praise);
        openMe();
        device.tap("mVipCl");
        // Leaving the VIP screen opens the rate-us dialog over it.
        device.back();
        rateInTheStore();
        // Returning from the store at once is too soon, so the test is back on VipActivity with no
        // VIP granted.
        device.back();
        assertScreen("VipActivity");
        assertFalse(vip(userDetail()));

        device.back();
        rateInTheStore();
        // Twelve seconds of wall-clock time pass while the store page is open; this time the
        // reward is granted on return.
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
        // A repeated request for the type 1 reward with the current token must not succeed (status
        // not 1), and vipEndTime must stay unchanged, so the reward is given only once.
        JsonObject again = new JsonObject();
        again.addProperty("type", 1);
        again.addProperty("token", ((LoginInfo) Hawk.get("O_LOGIN_INFO")).getToken());
        assertNotEquals(1, call("api/user/addUserAppNum", again).get("status").getAsInt());
        assertEquals(detail.get("vipEndTime"), userDetail().get("vipEndTime"));
    }

    /** From the rate-us dialog: takes a suggested review, copies it and goes to the store page. */
    private void rateInTheStore() {
        assertTrue(device.screen(), device.screen().contains("Rate us and get VIP for free"));
        // mCopyLl copies the suggested review, and mPasteTv leaves for the app's store page.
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
        // The 1000-coin goods is the one preselected.
        assertTrue(device.screen(), device.screen().contains("mCoinTv: \"1000 coins\" (selected)"));
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertEquals(0, coins(userDetail()), 0);

        PaidBilling.set(true);
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().contains("Your coins have been added"));
        assertEquals(1000, coins(userDetail()), 0);
    }

    @Test
    public void boostIsBoughtWithTheCoinsOfAPaidPurchase() throws Exception {
        openMe();
        device.tap("mBoostCl");
        // Choosing the 30-coin boost with no coins opens the coins dialog; buying 1000 coins there
        // and spending 30 on the boost leaves 970.
        device.tap("30 coins");
        assertScreen("CoinsDialogActivity");
        assertTrue(device.screen(), device.screen().contains("will be spent on your Boost"));
        PaidBilling.set(true);
        device.tap("mBuyTv");
        device.waitMs(1000);
        assertEquals(970, coins(userDetail()), 0);
        device.tap("mOkTv");
        assertScreen("MainActivity");
        assertEquals("Your Boost is on", device.lastToast());
    }

    /**
     * Goods list mode 2: a user who never had VIP gets the trial goods, and leaving, the give-up-trial offer of
     * sale mode 2, which starts the 3-month trial; the goods chosen is the one ordered; a subscription that won't
     * renew is sent to Play first; a VIP gets the normal goods and no offer.
     */
    @Test
    public void trialGoodsUntilTheFirstVipThenTheChosenGoodsIsOrdered() throws Exception {
        backend.commonConfig.put("goodsListMode", 2);
        backend.commonConfig.put("saleMode", 2);
        openMe();
        device.tap("mVipCl");
        String screen = device.screen();
        assertTrue(screen, screen.contains("mTrialHintTv: \"Free trial, then $29.99 for 3 months and get 100 coins\"")
                && screen.contains("mTrialTv") && !screen.contains("mBuyTv"));
        // Dragging the goods list up 300 px brings the 6-month goods into view.
        device.drag("mGoodsRlv", 0, -300);
        device.tap("6 Months");
        screen = device.screen();
        // Choosing 6 months moves the selection away from $29.99 and updates the trial hint to the
        // chosen price and coins.
        assertTrue(screen, screen.contains("mPriceTv: \"$49.99\" (selected)") && !screen.contains("$29.99\" (selected)")
                && screen.contains("mTrialHintTv: \"Free trial, then $49.99 for 6 months and get 300 coins\""));
        device.back();
        assertTrue(device.screen(), device.screen().contains("Give up your free trial?"));
        // Cancel on the give-up-trial offer simply leaves.
        device.tap("mCancelTv");
        assertScreen("MainActivity");

        device.tap("mVipCl");
        device.back();
        PaidBilling.set(true);
        // With payment on, the offer's free-VIP button starts the trial, which adds 100 coins.
        device.tap("mGetFreeVipTv");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().contains("You are a VIP member now"));
        JsonObject detail = userDetail();
        assertEquals(100, coins(detail), 0);
        // vipEndTime is in seconds, as the 30 × 86,400 added to it below shows.
        long trialEnd = detail.get("vipEndTime").getAsLong();
        device.tap("mOkTv");

        device.tap("mVipCl");
        screen = device.screen();
        // Once the user is VIP, the normal buy button returns and the trial views are gone.
        assertTrue(screen, screen.contains("mBuyTv") && !screen.contains("mTrialTv") && !screen.contains("mTrialHintTv"));
        device.tap("1 Month");
        // With the owned subscription set to not renew, buying first sends the user to Play's
        // subscription page for that sku and package.
        renewal(false);
        device.tap("mBuyTv");
        assertTrue(device.screen(), device.screen().contains("Your subscription will not renew"));
        device.tap("mViewNowTv");
        assertTrue(device.screen(), device.screen().contains("play.google.com/store/account/subscriptions"
                + "?sku=subs_dating.hookup.elite.single.sugar.free.apps_2999_trial&package=cn.misatix.dating"));
        renewal(true);
        device.back();
        device.tap("mBuyTv");
        device.waitMs(1000);
        detail = userDetail();
        // With renewal back on, the 1-month purchase extends VIP from the trial end by 30 days of
        // 86,400 s, and coins stay at 100.
        assertEquals(trialEnd + 30 * 86_400L, detail.get("vipEndTime").getAsLong());
        assertEquals(100, coins(detail), 0);
        device.tap("mOkTv");
        device.tap("mVipCl");
        device.back();
        // A VIP leaving the VIP screen gets no offer and lands straight on MainActivity.
        assertScreen("MainActivity");
    }

    /** The owner of the Play account turns its subscription's renewal off or on in Play (which the stand-in has no screen for). */
    @SuppressWarnings("unchecked")
    private static void renewal(boolean on) throws Exception {
        // Reads the billing client's static ownedSubscriptions list by reflection and sets
        // autoRenewing in the first purchase's parsed JSON; it needs at least one owned
        // subscription, or get(0) throws.
        Field owned = BillingClient.class.getDeclaredField("ownedSubscriptions");
        owned.setAccessible(true);
        Field json = Purchase.class.getDeclaredField("parsedJson");
        json.setAccessible(true);
        ((JSONObject) json.get(((List<Purchase>) owned.get(null)).get(0))).put("autoRenewing", on);
    }

    /**
     * Praise mode 3 offers, once a day, to mail us (an email to the configured address); sale mode 3 then offers
     * the sale goods with a countdown that goes on across visits and starts again only a day after it was last
     * shown; its button orders the sale goods; a VIP leaves with no offer.
     */
    @Test
    public void leavingVipOffersToMailUsThenTheSaleWithItsCountdown() throws Exception {
        backend.commonConfig.put("praiseMode", 3);
        backend.commonConfig.put("emailTitle", "Write to us for free VIP");
        backend.commonConfig.put("emailSubTitle", "Tell us what you think");
        backend.commonConfig.put("email", "help@example.com");
        backend.commonConfig.put("emailSubject", "Free VIP & more");
        backend.commonConfig.put("emailBaseContent", "Hello team");
        backend.commonConfig.put("saleMode", 3);
        // A saleEndTime of 3,600,000 ms is one hour, so the countdown starts at 01:00:00 at most.
        backend.commonConfig.put("saleEndTime", 3_600_000L);
        openMe();
        device.tap("mVipCl");
        device.back();
        assertTrue(device.screen(), device.screen().contains("Write to us for free VIP") && device.screen().contains("Tell us what you think"));
        device.tap("mMailUsTv");
        // The mail intent carries the configured address, with subject and body URL-encoded: a
        // space becomes %20 and & becomes %26.
        assertTrue(device.screen(), device.screen().contains(
                "[intent] android.intent.action.SENDTO mailto:help@example.com?subject=Free%20VIP%20%26%20more&body=Hello%20team"));
        device.back();
        assertScreen("VipActivity");

        device.back();
        // Leaving a second time, after the mail-us offer, shows the sale.
        assertEquals("$19.99", text("mSalePriceTv"));
        String left = text("mTimeTv");
        // String comparison works because the time is zero-padded HH:MM:SS; the first reading must
        // fall between 00:59:50 and 01:00:00.
        assertTrue(left, left.compareTo("00:59:50") >= 0 && left.compareTo("01:00:00") <= 0);
        // Both real time and device time pass, so the next reading must be strictly lower.
        Thread.sleep(2100);
        device.waitMs(2000);
        assertTrue(text("mTimeTv"), text("mTimeTv").compareTo(left) < 0);
        left = text("mTimeTv");
        device.tap("mCancelTv");
        assertScreen("MainActivity");
        device.tap("mVipCl");
        device.back();
        // Reopening keeps the same countdown rather than restarting it, so the value can only be
        // equal or lower.
        assertTrue(text("mTimeTv"), text("mTimeTv").compareTo(left) <= 0);
        device.tap("mCancelTv");

        long now = System.currentTimeMillis();
        // A sale end time in the past means leaving shows no offer.
        Hawk.put("LONG_SALE_END_TIME", now - 1);
        device.tap("mVipCl");
        device.back();
        assertScreen("MainActivity");
        // A last-shown time one day plus 1 ms ago (86,400,000 + 1) allows the offer again, and its
        // countdown starts fresh near an hour.
        Hawk.put("LONG_SALE_DIALOG_LATEST_SHOW_TIME", now - 86_400_001L);
        device.tap("mVipCl");
        device.back();
        assertTrue(text("mTimeTv"), text("mTimeTv").compareTo("00:59:50") >= 0);
        device.tap("mGetDiscountTv");
        device.waitMs(1000);
        // An unpaid discount purchase grants nothing.
        assertFalse(vip(userDetail()));
        PaidBilling.set(true);
        device.tap("mGetDiscountTv");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().contains("You are a VIP member now"));
        JsonObject detail = userDetail();
        assertTrue(vip(detail));
        // The sale goods grants VIP with no coins.
        assertEquals(0, coins(detail), 0);
        device.tap("mOkTv");
        device.tap("mVipCl");
        device.back();
        assertScreen("MainActivity");
    }

    private String text(String id) {
        // Reads the current text of the TextView with this id.
        return ((TextView) device.find(id)).getText().toString();
    }

    /**
     * The VIP screen opens on its first page, the filter's online-only switch (for a non-VIP) on the search page
     * (FEATURE_ID 11); leaving either in sale mode 4 offers the configured free VIP days: cancel leaves, taking
     * them has the server grant them.
     */
    @Test
    public void filtersOnlineOnlySwitchShowsTheSearchPageAndClosingOffersFreeVip() throws Exception {
        backend.commonConfig.put("saleMode", 4);
        JsonObject market = new JsonObject();
        // vip_market_status_4 = 7 sets the free days the sale-mode-4 offer shows: "Get 7 days".
        market.addProperty("vip_market_status_4", 7);
        backend.commonConfig.put("marketStatus", market);
        openMe();
        device.tap("mVipCl");
        assertTrue(device.screen(), device.screen().contains("mFeatureTitleTv: \"Unlock All Features\""));
        device.back();
        assertTrue(device.screen(), device.screen().contains("Get 7 days of VIP for free"));
        device.tap("mCancelTv");
        assertScreen("MainActivity");

        device.tap("mMeetTabTv");
        device.tap("mFilterIv");
        device.tap("mOnlineCb");
        // A non-VIP tapping online-only opens the dialog-style VIP screen on its search page.
        assertScreen("VipActivityDialogStyle");
        assertTrue(device.screen(), device.screen().contains("mFeatureTitleTv: \"Full Access to Search\""));
        device.tap("mCloseIv");
        device.tap("mGetFreeVipTv");
        device.waitMs(1000);
        assertTrue(device.screen(), device.screen().contains("You are a VIP member now"));
        // vipEndTime is in seconds: the server clock in seconds plus 7 × 86,400, with 60 s of
        // tolerance.
        assertEquals(backend.clock.millis() / 1000 + 7 * 86_400L, userDetail().get("vipEndTime").getAsLong(), 60);
        device.tap("mOkTv");
        // After the grant the filter screen is back, and online-only can now be checked.
        assertScreen("FilterActivity");
        device.tap("mOnlineCb");
        assertTrue(device.screen(), device.screen().contains("mOnlineCb: \"Online only (VIP)\" [x]"));
    }
}
