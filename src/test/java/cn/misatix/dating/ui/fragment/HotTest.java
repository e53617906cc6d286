package cn.misatix.dating.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.utils.FastUserUtil;

import com.google.gson.JsonObject;

import org.junit.Test;

/**
 * The Meet cards' rate-the-app offer, visitor pop-up and super like, and another user's profile
 * reached from the daily picks: report, and a match there.
 */
public class HotTest extends AppTest {
    private static final String[] PEOPLE = {"Emma", "Olivia", "Liam", "Sophie", "James", "Isla", "Noah", "Chloe"};

    @Test
    public void ratingTheAppWhenTheCardsRunOutGivesVipOnceAfterLongEnoughInTheStore() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        for (String name : PEOPLE) {
            backend.swipe("Ann", name, "nope");
        }
        backend.commonConfig.put("praiseMode", 2);
        boot();
        signIn("ann@example.com", "secret1");
        rateInTheStore(5000);
        assertFalse(userDetail().get("vip").getAsBoolean());
        assertFalse(FastUserUtil.getInstance().isVip());

        boot();
        rateInTheStore(12000);
        assertTrue(userDetail().get("vip").getAsBoolean());
        assertTrue(FastUserUtil.getInstance().isVip());
        long vipEnd = userDetail().get("vipEndTime").getAsLong();

        boot();
        rateInTheStore(12000);
        assertEquals(vipEnd, userDetail().get("vipEndTime").getAsLong());
    }

    @Test
    public void likingBackAVisitorWhoLikedAnnFromThePopUpIsAMatch() throws Exception {
        int ann = backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        backend.addAccount("bob@example.com", "secret2", "Bob", 2, "1995-03-04");
        JsonObject req = new JsonObject();
        req.addProperty("userId", ann);
        req.addProperty("token", login("bob@example.com", "secret2"));
        call("api/home/getUserInfoById", req);
        backend.swipe("Bob", "Ann", "like");
        boot();
        signIn("ann@example.com", "secret1");
        assertTrue(device.screen(), device.screen().contains("mVisitorTv: \"Bob viewed your profile\""));
        device.tap("mLikeTv");
        assertFalse(device.screen(), device.screen().contains("mVisitorTv"));
        assertTrue(device.screen(), device.screen().contains("mChatContentEt"));
    }

    @Test
    public void withoutVipOneSuperLikeADayTheNextKeepsTheCard() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        String first = cardName();
        device.tap("mSuperLikeIv");
        assertTrue(device.screen(), device.screen().contains("mChatContentEt"));
        device.tap("mCancelTv");
        String second = cardName();
        assertNotEquals(first, second);

        device.waitMs(600);
        device.tap("mSuperLikeIv");
        assertEquals("You have used all your Super Likes today", device.lastToast());
        assertEquals(second, cardName());
    }

    @Test
    public void aDailyPicksProfileTakesAReportAndItsMatchOpensTheChatWithTheMessageForANonVip() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        device.tap("mLoginTv");
        device.type("mEmailEt", "ann@example.com");
        device.type("mPwdEt", "secret1");
        device.tap("mNextIv");
        device.tap("Emma");
        assertScreen("ProfileDetailActivity");
        device.tap("mMoreIv");
        device.tap("Report");
        device.tap("Fake profile");
        assertEquals("Thank you, we will review your report", device.lastToast());
        assertScreen("ProfileDetailActivity");

        backend.swipe("Emma", "Ann", "like");
        device.tap("mLikeTv");
        assertScreen("NewMatchSuccessActivity");
        device.tap("mEmoji1Iv");
        assertScreen("ChatActivity");
        assertTrue(device.screen(), device.screen().contains("et_sendmessage: \"\uD83D\uDE03\""));
    }

    /** The rate-the-app dialog, its suggested review, then the store for ms of the device's time. */
    private void rateInTheStore(long ms) {
        device.tap("mRateUsTv");
        device.tap("mPasteTv");
        assertTrue(device.screen(), device.screen().contains("https://play.google.com/store/apps/details?id=cn.misatix.dating"));
        device.waitMs(ms);
        device.back();
        assertScreen("MainActivity");
    }

    /** The nickname on the top card. */
    private String cardName() {
        return ((TextView) device.find("mCardNameTv")).getText().toString().split(",")[0];
    }
}
