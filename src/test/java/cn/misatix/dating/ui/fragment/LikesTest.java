/*
 * Tests the Likes tab and the matches built from it: liking back someone who liked the user, the
 * VIP gate on doing that, deleting a match whose account is locked, and the verified and recently
 * active lists under Top Picks. The other side of each interaction is set up directly on the
 * backend before the app boots. It goes through call() with a token from login(), and the private
 * post() helper sends that token plus one int field.
 */
package cn.misatix.dating.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.bean.resp.LoginInfo;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

public class LikesTest extends AppTest {

    @Test
    public void likingBackMakesAMatchListedInAllMatches() throws Exception {
        int ann = backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        backend.addAccount("bob@example.com", "secret2", "Bob", 1, "1995-03-04");
        like("bob@example.com", "secret2", ann);
        // Granting the type 1 reward first lets the like-back go through; the next test, without
        // it, gets the VIP offer instead.
        post("api/user/addUserAppNum", login("ann@example.com", "secret1"), "type", 1);
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mLikesTabTv");
        assertTrue(device.screen(), device.screen().contains("Bob, "));

        device.tap("mLikeTv");
        assertScreen("NewMatchSuccessActivity");
        device.back();
        assertScreen("MainActivity");
        // Once matched, the person leaves the Likes list.
        assertFalse(device.screen(), device.screen().contains("Bob, "));

        device.tap("mMsgTabTv");
        device.tap("mNewMatchTitleTv");
        assertScreen("AllMatchesActivity");
        // The match list is read only after 1600 ms of device time.
        device.waitMs(1600);
        assertTrue(device.screen(), device.screen().contains("Bob, "));
    }

    @Test
    public void likingBackWithoutVipOpensTheVipOffer() throws Exception {
        int ann = backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        backend.addAccount("bob@example.com", "secret2", "Bob", 1, "1995-03-04");
        like("bob@example.com", "secret2", ann);
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mLikesTabTv");
        device.tap("mLikeTv");
        assertScreen("VipActivityDialogStyle");
        device.back();
        assertTrue(device.screen(), device.screen().contains("Bob, "));
    }

    @Test
    public void lockedMatchIsDeletedWithItsConversation() throws Exception {
        int ann = backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        int bob = backend.addAccount("bob@example.com", "secret2", "Bob", 1, "1995-03-04");
        JsonObject bobSignIn = call("api/login/login", credentials("bob@example.com", "secret2"));
        // The other user's sign-in response supplies the chat user name for the conversation
        // created below.
        String bobHx = bobSignIn.getAsJsonObject("data").get("hxUserName").getAsString();
        post("api/slide/like", bobSignIn.getAsJsonObject("data").get("token").getAsString(), "userId", ann);
        // Each side likes the other through the backend, so a match exists before the app starts.
        post("api/slide/like", login("ann@example.com", "secret1"), "userId", bob);
        backend.lockAccount("bob@example.com", 1, "Spam", 0, "forever");
        boot();
        signIn("ann@example.com", "secret1");
        // Creating the conversation beforehand gives the match deletion a conversation to remove.
        EMClient.getInstance().chatManager().getConversation(bobHx, EMConversation.EMConversationType.Chat, true);

        device.tap("mMsgTabTv");
        device.tap("mNewMatchTitleTv");
        device.waitMs(1600);
        assertTrue(device.screen(), device.screen().contains("Locked"));
        // Tapping the locked match deletes it: it leaves the screen, its chat conversation is gone
        // and the server's match list is empty.
        device.tap("mNameAndAgeTv");
        assertFalse(device.screen(), device.screen().contains("Bob, "));
        assertNull(EMClient.getInstance().chatManager().getConversation(bobHx));
        String annToken = ((LoginInfo) Hawk.get("O_LOGIN_INFO")).getToken();
        assertEquals(0, post("api/notify/getAllMatch", annToken, "page", 1).getAsJsonObject("data").getAsJsonArray("rows").size());
    }

    @Test
    public void topPicksListTheVerifiedAndTheRecentlyActive() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        backend.addAccount("bob@example.com", "secret2", "Bob", 1, "1995-03-04");
        backend.addAccount("carl@example.com", "secret3", "Carl", 1, "1994-05-06");
        // Signing in on the backend only makes this account recently active without verifying it.
        login("bob@example.com", "secret2");
        boot();
        signIn("carl@example.com", "secret3");
        device.tap("mMeTabTv");
        // Verification runs through the Me tab: grant access, pick a photo, submit, then confirm.
        device.tap("mVerifyCl");
        device.tap("mGetVerifyTv");
        device.grant();
        device.pickImage(image("photo.jpg"));
        device.tap("mGetVerifyTv");
        device.tap("mDoneTv");

        // Clearing Hawk drops the stored login so the next boot can sign in as another account.
        Hawk.deleteAll();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mLikesTabTv");
        device.tap("mTopPicksRb");
        String verified = texts(device.find("mVerifiedRlv"));
        assertTrue(device.screen(), verified.contains("Carl"));
        assertFalse(verified, verified.contains("Bob"));
        String recent = texts(device.find("mRecentlyRlv"));
        assertTrue(recent, recent.contains("Bob") && recent.contains("Carl"));
        // These seeded profiles must not count as recently active.
        assertFalse(recent, recent.contains("Liam") || recent.contains("Emma"));
    }

    /** Signs the person in through the backend (not the app) and likes another. */
    private void like(String email, String pwd, int userId) throws Exception {
        post("api/slide/like", login(email, pwd), "userId", userId);
    }

    private static JsonObject credentials(String email, String pwd) {
        // Request body for api/login/login.
        JsonObject req = new JsonObject();
        req.addProperty("email", email);
        req.addProperty("password", pwd);
        return req;
    }

    private JsonObject post(String path, String token, String field, int value) throws Exception {
        // Builds a body of one int field plus the token, posts it to the path and returns the
        // parsed response.
        JsonObject req = new JsonObject();
        req.addProperty(field, value);
        req.addProperty("token", token);
        return call(path, req);
    }

    /** The texts shown inside a view. */
    private static String texts(View view) {
        // Depth first: a TextView's own text comes before its children's, one text per line; other
        // views add only their children's texts.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
