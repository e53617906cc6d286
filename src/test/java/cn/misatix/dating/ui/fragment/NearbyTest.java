/*
 * Checks the Nearby list of people as a non-VIP and as a VIP user, against the in-memory backend.
 * Each test first calls openNearby to seed accounts, sign in and open the page, then acts through
 * the helpers: names() reads the adapter's data, swipe drags the first row, and scrollToEnd asks
 * for the next page. For a non-VIP, swipes, photo taps and paging open the VIP offer and the list
 * stays the same; for a VIP, these change the list, open a profile or open the new-match screen.
 */
package cn.misatix.dating.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.R;
import cn.misatix.dating.bean.resp.FriendBaseInfo;
import cn.misatix.dating.ui.adapter.NearByAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The Meet tab's Nearby page.
 */
public class NearbyTest extends AppTest {

    @Test
    public void withoutVipLoadMoreSwipeAndPhotoOpenTheVipOffer() throws Exception {
        openNearby(false);
        List<String> shown = names();
        assertEquals(shown.toString(), 20, shown.size());

        swipe(ItemTouchHelper.RIGHT);
        assertScreen("VipActivityDialogStyle");
        device.back();
        // Comparing whole lists shows that the swipe removed no one while the offer was open.
        assertEquals(shown, names());

        device.tap("mPhotoCiv");
        assertScreen("VipActivityDialogStyle");
        device.back();

        scrollToEnd();
        assertScreen("VipActivityDialogStyle");
        device.back();
        assertEquals(shown, names());
    }

    @Test
    public void withVipSwipesRemoveThePeopleThePageAfterComesAtTheEndAPhotoOpensTheProfileAndAMatchTakesAFirstMessage() throws Exception {
        openNearby(true);
        String noped = names().get(0);
        swipe(ItemTouchHelper.LEFT);
        assertFalse(names().contains(noped));
        // The first page held 20 people, so a nope leaves 19.
        assertEquals(19, names().size());

        scrollToEnd();
        assertScreen("MainActivity");
        // All 24 people minus the noped one gives 23 once the next page is appended.
        assertEquals(names().toString(), 23, names().size());
        assertFalse(names().contains(noped));

        device.tap("mPhotoCiv");
        assertScreen("ProfileDetailActivity");
        String viewed = ((TextView) device.find("mNameAndAgeTv")).getText().toString();
        assertTrue(viewed, names().contains(viewed));
        device.back();

        // A like of someone who had liked Ann is a match; as a VIP she sends the first message there.
        String liked = names().get(0);
        // A like from this person to Ann already exists, so Ann's right swipe completes a match
        // instead of only a like.
        backend.swipe(liked, "Ann", "like");
        swipe(ItemTouchHelper.RIGHT);
        assertScreen("NewMatchSuccessActivity");
        assertFalse(names().contains(liked));
        device.type("mMsgEt", "Hello from nearby");
        device.tap("mSendTv");
        assertScreen("MainActivity");
        device.tap("mMsgTabTv");
        assertTrue(device.screen(), device.screen().contains("mLastMsgTv: \"Hello from nearby\""));
    }

    /** Ann (VIP or not) signs in and opens the Nearby page, allowing location; 24 people are there to meet. */
    private void openNearby(boolean vip) {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        for (int i = 1; i <= 16; i++) {
            backend.addAccount("p" + i + "@example.com", "secret1", "Person" + i, 2, "1997-01-02");
        }
        if (vip) {
            // vipEndTime is in seconds: now plus 30 × 86400 = 2,592,000 s. The backend reports vip
            // while this time is still ahead of its clock.
            backend.detail("Ann").addProperty("vipEndTime", backend.clock.millis() / 1000 + 30 * 86400);
        }
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mNearByRb");
        device.grant();
        device.waitMs(2000);
    }

    private RecyclerView list;

    private RecyclerView list() {
        // The view is looked up once and then cached for the rest of the test.
        list = list != null ? list : (RecyclerView) device.find("mListDataRlv");
        return list;
    }

    /** The nicknames the list holds, in order. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (FriendBaseInfo info : ((NearByAdapter) list().getAdapter()).getData()) {
            names.add(info.getNickname());
        }
        return names;
    }

    /** The first row swiped by a finger across most of the list's width, left or right. */
    private void swipe(int direction) {
        // Position 0 must be laid out, or findViewHolderForAdapterPosition(0) returns null.
        list().scrollToPosition(0);
        device.waitMs(300);
        String name = ((TextView) list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mNameTv)).getText().toString();
        // 4/5 of a 1080 px list is 864 px, and the value is negated for a left swipe.
        int width = list().getWidth() * 4 / 5;
        device.drag(name, direction == ItemTouchHelper.LEFT ? -width : width, 0);
        device.waitMs(1000);
    }

    /** Scrolls the list to its end, where it asks for more. */
    private void scrollToEnd() {
        // 100000 px is more than the list's height, and RecyclerView stops at the last row.
        list().scrollBy(0, 100000);
        device.waitMs(1000);
    }
}
