package cn.misatix.dating.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.misatix.dating.AppTest;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MeetTest extends AppTest {

    @Test
    public void cardsNopeRewindLikeAndMutualLikeMatches() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        String first = cardName();
        device.tap("mNopeIv");
        assertNotEquals(first, cardName());
        device.tap("mRewindIv");
        assertEquals(first, cardName());

        // The first card's person had liked Ann: her like is a match.
        backend.swipe(first, "Ann", "like");
        device.tap("mLikeIv");
        assertTrue(device.screen(), device.screen().contains("mChatContentEt"));
        device.tap("mCancelTv");
        String second = cardName();
        assertNotEquals(first, second);
        device.waitMs(600);
        device.tap("mLikeIv");
        assertFalse(device.screen(), device.screen().contains("mChatContentEt"));
        String third = cardName();
        device.waitMs(600);
        device.tap("mNopeIv");

        // Liked and noped people leave the cards: the other five come next time.
        boot();
        closeDailyPicks();
        Set<String> rest = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            rest.add(cardName());
            device.waitMs(600);
            device.tap("mNopeIv");
        }
        assertEquals(5, rest.size());
        assertFalse(rest.toString(), rest.contains(first) || rest.contains(second) || rest.contains(third));
    }

    @Test
    public void filterSelectsTheCardsByGender() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        filter("mMaleRb");
        for (int i = 0; i < 3; i++) {
            assertEquals(1, backend.detail(cardName()).get("gender").getAsInt());
            device.waitMs(600);
            device.tap("mNopeIv");
        }
        filter("mFemaleRb");
        assertEquals(2, backend.detail(cardName()).get("gender").getAsInt());
    }

    @Test
    public void dailyPickOpensTheProfileWhereBlockHidesTheUser() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        device.tap("mLoginTv");
        device.type("mEmailEt", "ann@example.com");
        device.type("mPwdEt", "secret1");
        device.tap("mNextIv");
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
        assertFalse(list, list.contains("Emma"));
    }

    @Test
    public void notificationsListPullToRefreshAndClearAll() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        backend.notice("Ann", "Emma", "viewed your profile");
        device.tap("mNotificationIv");
        assertScreen("NotificationActivity");
        assertTrue(device.screen(), device.screen().contains("viewed your profile"));
        backend.notice("Ann", "Noah", "liked you");
        device.drag("mNotificationRlv", 0, 600);
        assertTrue(device.screen(), device.screen().contains("liked you"));
        device.tap("Clear all");
        assertFalse(device.screen(), device.screen().contains("viewed your profile"));
        device.back();
        device.tap("mNotificationIv");
        assertFalse(device.screen(), device.screen().contains("viewed your profile"));
    }

    /** The nickname on the top card. */
    private String cardName() {
        return ((TextView) device.find("mCardNameTv")).getText().toString().split(",")[0];
    }

    private void filter(String gender) {
        device.tap("mFilterIv");
        device.tap(gender);
        device.tap("mSearchTv");
        if (screenName().equals("UtilsTransActivity")) {
            device.grant();
        }
        if (screenName().equals("FilterActivity")) {
            device.waitMs(600);
            device.tap("mSearchTv");
        }
        device.waitMs(3000);
        assertScreen("MainActivity");
    }
}
