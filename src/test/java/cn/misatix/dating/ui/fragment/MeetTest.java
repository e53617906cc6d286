/*
 * Covers the Meet tab's swipe cards and what depends on them: nope, rewind, like, super like and
 * the match dialog, the filter, daily picks, notifications, the rate-the-app reward when the cards
 * run out, the guide and profile dialogs triggered by swipe counts, and locked public photos.
 * Swipes, notices and profile fields of the other side are seeded on the backend by nickname,
 * before or during a test. The cards are read back through the nickname on the top card. filter()
 * drives the filter screen through any permission prompt and back to the main screen.
 */
package cn.misatix.dating.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.bean.resp.LoginInfo;
import cn.misatix.dating.utils.FastUserUtil;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MeetTest extends AppTest {
    /**
     * The eight seeded profiles; once all are noped, the cards run out or only other accounts
     * remain.
     */
    private static final String[] PEOPLE = {"Emma", "Olivia", "Liam", "Sophie", "James", "Isla", "Noah", "Chloe"};

    @Test
    public void cardsNopeRewindLikeAndMutualLikeMatches() throws Exception {
        signInAnn();
        String first = cardName();
        // Nope moves to another card, and rewind brings the same person back.
        device.tap("mNopeIv");
        assertNotEquals(first, cardName());
        device.tap("mRewindIv");
        assertEquals(first, cardName());

        // The first card's person had liked Ann: her like is a match.
        backend.swipe(first, "Ann", "like");
        device.tap("mLikeIv");
        // A match opens the dialog with a first-message field.
        assertTrue(device.screen(), device.screen().contains("mChatContentEt"));
        device.tap("mCancelTv");
        String second = cardName();
        assertNotEquals(first, second);
        device.tap("mLikeIv");
        // Without a like from the other side, no match dialog opens.
        assertFalse(device.screen(), device.screen().contains("mChatContentEt"));
        String third = cardName();
        device.tap("mNopeIv");

        // Liked and noped people leave the cards: the other five come next time.
        boot();
        closeDailyPicks();
        Set<String> rest = new HashSet<>();
        // Eight people minus the three swiped leave five; a repeat or a swiped person fails the
        // size or the contains check.
        for (int i = 0; i < 5; i++) {
            rest.add(cardName());
            device.tap("mNopeIv");
        }
        assertEquals(5, rest.size());
        assertFalse(rest.toString(), rest.contains(first) || rest.contains(second) || rest.contains(third));
    }

    @Test
    public void filterSelectsTheCardsByGender() throws Exception {
        signInAnn();
        filter("mMaleRb");
        for (int i = 0; i < 3; i++) {
            // Under the male filter each card's backend gender must be 1, checked across three
            // cards.
            assertEquals(1, backend.detail(cardName()).get("gender").getAsInt());
            device.tap("mNopeIv");
        }
        filter("mFemaleRb");
        // The female filter must give gender 2.
        assertEquals(2, backend.detail(cardName()).get("gender").getAsInt());
    }

    @Test
    public void dailyPickOpensTheProfileWhereBlockHidesTheUser() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        // The form is filled by hand so the daily-picks screen that follows sign-in can be
        // checked.
        device.tap("mLoginTv");
        device.type("mEmailEt", "ann@example.com");
        device.type("mPwdEt", "secret1");
        device.tap("mNextIv");
        awaitDailyPicks();
        assertScreen("RecommendActivity");
        device.tap("Emma");
        assertScreen("ProfileDetailActivity");
        device.tap("mMoreIv");
        device.tap("Block");
        device.tap("Block");
        closeDailyPicks();
        assertScreen("MainActivity");

        device.tap("mSearchIv");
        assertScreen("SearchActivity");
        String list = device.screen();
        assertTrue(list, list.contains("Noah"));
        // The blocked profile is missing from search while others remain.
        assertFalse(list, list.contains("Emma"));
    }

    @Test
    public void notificationsListPullToRefreshAndClearAll() throws Exception {
        signInAnn();
        backend.notice("Ann", "Emma", "viewed your profile");
        device.tap("mNotificationIv");
        assertScreen("NotificationActivity");
        assertTrue(device.screen(), device.screen().contains("viewed your profile"));
        backend.notice("Ann", "Noah", "liked you");
        // Dragging the list down 600 px refreshes it and brings in the newer notice.
        device.drag("mNotificationRlv", 0, 600);
        assertTrue(device.screen(), device.screen().contains("liked you"));
        device.tap("Clear all");
        assertFalse(device.screen(), device.screen().contains("viewed your profile"));
        device.back();
        device.tap("mNotificationIv");
        // Reopening still shows nothing, so clearing held past the screen.
        assertFalse(device.screen(), device.screen().contains("viewed your profile"));
    }

    @Test
    public void ratingTheAppWhenTheCardsRunOutGivesVipOnceAfterLongEnoughInTheStore() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        for (String name : PEOPLE) {
            // Noping everyone runs the cards out, where praiseMode 2 offers the rating.
            backend.swipe("Ann", name, "nope");
        }
        backend.commonConfig.put("praiseMode", 2);
        boot();
        signIn("ann@example.com", "secret1");
        // 5000 ms in the store is too short for the reward.
        rateInTheStore(5000);
        assertFalse(userDetail().get("vip").getAsBoolean());
        assertFalse(FastUserUtil.getInstance().isVip());

        boot();
        // 12000 ms earns VIP; the third rating below must leave vipEndTime unchanged, so the
        // reward is one-time.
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
        // The other account fetches the user's profile, which gives the "viewed your profile"
        // visitor pop-up, and then likes her.
        call("api/home/getUserInfoById", req);
        backend.swipe("Bob", "Ann", "like");
        // Ann has had today's picks: none open to race the pop-up for the top of the screen.
        JsonObject picks = new JsonObject();
        picks.addProperty("token", login("ann@example.com", "secret1"));
        call("api/home/recommendedUsers", picks);
        boot();
        signIn("ann@example.com", "secret1");
        assertTrue(device.screen(), device.screen().contains("mVisitorTv: \"Bob viewed your profile\""));
        // Liking from the pop-up closes it, and since the like was returned, the match dialog
        // opens.
        device.tap("mLikeTv");
        assertFalse(device.screen(), device.screen().contains("mVisitorTv"));
        assertTrue(device.screen(), device.screen().contains("mChatContentEt"));
    }

    @Test
    public void withoutVipOneSuperLikeADayTheNextKeepsTheCard() throws Exception {
        signInAnn();
        String first = cardName();
        device.tap("mSuperLikeIv");
        // The first super like of the day works and matches.
        assertTrue(device.screen(), device.screen().contains("mChatContentEt"));
        device.tap("mCancelTv");
        String second = cardName();
        assertNotEquals(first, second);

        device.tap("mSuperLikeIv");
        // The second is refused with a toast, and the card stays.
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

        // The profile's owner likes the user first, so the like below is a match.
        backend.swipe("Emma", "Ann", "like");
        device.tap("mLikeTv");
        assertScreen("NewMatchSuccessActivity");
        // The emoji tapped on the match screen opens the chat with it already in the message box.
        device.tap("mEmoji1Iv");
        assertScreen("ChatActivity");
        assertTrue(device.screen(), device.screen().contains("et_sendmessage: \"\uD83D\uDE03\""));
    }

    @Test
    public void theSwipeGuideAndTheTwoProfileDialogsComeAtTheirSwipeCountsAndSaveToTheServer() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        // The test expects the swipe guide on the second nope, the about-me dialog on the third
        // and the height dialog on the fifth.
        backend.commonConfig.put("actionGuide1", 1);
        backend.commonConfig.put("completeProfile1Count", 2);
        backend.commonConfig.put("completeProfile2Count", 3);
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mNopeIv");
        assertFalse(device.screen(), device.screen().contains("mSwipeGuideTv"));
        device.tap("mNopeIv");
        assertTrue(device.screen(), device.screen().contains("mSwipeGuideTv"));
        device.tap("mSwipeGuideTv");
        assertFalse(device.screen(), device.screen().contains("mSwipeGuideTv"));

        // The third swipe asks for the about-me and keeps the card.
        String card = cardName();
        device.tap("mNopeIv");
        assertEquals(card, cardName());
        device.type("mAboutMeEt", "Hiking and old films");
        device.tap("mSaveTv");
        assertEquals("Hiking and old films", userDetail().get("personalInfo").getAsString());
        device.tap("mNopeIv");
        assertNotEquals(card, cardName());

        // The next asks for height and the rest.
        card = cardName();
        device.tap("mNopeIv");
        assertEquals(card, cardName());
        device.tap("mHeightTv");
        device.tap("4'3\" (130 cm)");
        device.tap("mDoneTv");
        device.tap("mBodyTypeTv");
        device.tap("Athletic");
        device.tap("mDoneTv");
        device.tap("mSaveTv");
        // The 130 cm choice is saved as height 4 and Athletic as bodyType 2.
        assertEquals(4, userDetail().get("height").getAsInt());
        assertEquals(2, userDetail().get("bodyType").getAsInt());
        device.tap("mNopeIv");
        assertNotEquals(card, cardName());
    }

    @Test
    public void aFirstMessageFromTheMatchDialogReachesTheMatchAndMarksTheMatchChatted() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        backend.addAccount("bea@example.com", "secret2", "Bea", 2, "1997-05-06");
        for (String name : PEOPLE) {
            backend.swipe("Ann", name, "nope");
        }
        backend.swipe("Bea", "Ann", "like");
        boot();
        signIn("ann@example.com", "secret1");
        // With the seeded people noped, the only card left is the account that liked the user.
        assertEquals("Bea", cardName());
        device.tap("mLikeIv");
        device.type("mChatContentEt", "Coffee this week?");
        device.tap("mSendTv");
        assertFalse(device.screen(), device.screen().contains("mChatContentEt"));
        JsonObject req = new JsonObject();
        req.addProperty("token", ((LoginInfo) Hawk.get("O_LOGIN_INFO")).getToken());
        // After the first message the match no longer appears among new matches.
        assertEquals(0, call("api/discover/newMatch", req).getAsJsonObject("data").getAsJsonArray("rows").size());

        // Removing only the stored login lets the next boot sign in as the other account.
        Hawk.delete("O_LOGIN_INFO");
        boot();
        signIn("bea@example.com", "secret2");
        device.tap("mMsgTabTv");
        assertTrue(device.screen(), device.screen().contains("mLastMsgTv: \"Coffee this week?\""));
    }

    @Test
    public void theFiltersOnlineOnlyNeedsVipAndWithVipThePlaceSelectsTheCards() throws Exception {
        signInAnn();
        device.tap("mFilterIv");
        device.tap("mOnlineCb");
        assertScreen("VipActivityDialogStyle");
        // The VIP screen opens on the search feature, id 11.
        assertEquals(11, device.current().getIntent().getIntExtra("FEATURE_ID", 0));
        device.back();
        // Back without buying, online-only stays unchecked.
        assertFalse(((CheckBox) device.find("mOnlineCb")).isChecked());

        // A vipEndTime one day ahead, in server seconds, makes the user VIP after the reboot.
        backend.detail("Ann").addProperty("vipEndTime", backend.clock.millis() / 1000 + 86400);
        boot();
        closeDailyPicks();
        filter("mLocationTv", "United Kingdom", "mDoneTv");
        Set<String> cards = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            cards.add(cardName());
            device.tap("mNopeIv");
        }
        // Filtering by the United Kingdom must give exactly these three cards.
        assertEquals(Set.of("Sophie", "James", "Isla"), cards);
    }

    @Test
    public void deletingANotificationRemovesItsSendersNoticesAlsoAfterReopening() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        backend.notice("Ann", "Emma", "viewed your profile");
        backend.notice("Ann", "Emma", "super liked you");
        backend.notice("Ann", "Noah", "sent you a kiss");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mNotificationIv");
        assertTrue(device.screen(), device.screen().contains("viewed your profile"));
        // The lowest row's delete: Emma's first notice.
        device.tap("mDeleteIv");
        assertNotices();
        device.back();
        device.tap("mNotificationIv");
        assertNotices();
    }

    @Test
    public void anotherUsersPhotosAreLockedWhileTheUserHasNoPublicPhotosAndAddPhotosLeadsToThem() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        JsonObject emma = backend.detail("Emma");
        emma.getAsJsonArray("publicPicUrl").add(emma.get("avatar").getAsString());
        boot();
        device.tap("mLoginTv");
        device.type("mEmailEt", "ann@example.com");
        device.type("mPwdEt", "secret1");
        device.tap("mNextIv");
        device.tap("Emma");
        assertScreen("ProfileDetailActivity");
        // The second photo, Emma's public one, shows the lock; tapped, the viewer opens on it.
        device.drag("mBannerBvp", -device.find("mBannerBvp").getWidth() * 3 / 4, 0);
        device.waitMs(1000);
        device.find("mLockIv");
        device.tap("mPhotoIv");
        assertScreen("FriendPublicPhotoPreviewActivity");
        assertTrue(device.screen(), device.screen().contains("Add public photos of your own to see theirs"));
        device.tap("mAddPhotosTv");
        assertScreen("PublicPicActivity");
    }

    /** Emma's notices are gone, Noah's stays. */
    private void assertNotices() {
        String screen = device.screen();
        assertTrue(screen, screen.contains("sent you a kiss"));
        assertFalse(screen, screen.contains("viewed your profile") || screen.contains("super liked you"));
    }

    /** The rate-the-app dialog, its suggested review, then the store for ms of the device's time. */
    private void rateInTheStore(long ms) {
        device.tap("mRateUsTv");
        device.tap("mPasteTv");
        assertTrue(device.screen(), device.screen().contains("https://play.google.com/store/apps/details?id=cn.misatix.dating"));
        device.waitMs(ms);
        // Returning from the store must land on the main screen.
        device.back();
        assertScreen("MainActivity");
    }

    /** Ann, a man with an account, signs in and is on the Meet cards. */
    private void signInAnn() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
    }

    /** The nickname on the top card. */
    private String cardName() {
        // Keeps the text before the first comma of the card label.
        return ((TextView) device.find("mCardNameTv")).getText().toString().split(",")[0];
    }

    /** Makes the filter's choices (taps) and searches with them. */
    private void filter(String... choices) {
        // A UtilsTransActivity after searching is a permission request that is granted; the filter
        // screen may then still be open and is searched again. 3000 ms of device time lets the
        // cards reload.
        device.tap("mFilterIv");
        for (String choice : choices) {
            device.tap(choice);
        }
        device.tap("mSearchTv");
        if (screenName().equals("UtilsTransActivity")) {
            device.grant();
        }
        if (screenName().equals("FilterActivity")) {
            device.tap("mSearchTv");
        }
        device.waitMs(3000);
        assertScreen("MainActivity");
    }
}
