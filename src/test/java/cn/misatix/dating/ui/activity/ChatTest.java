/*
 * Drives chat between matched accounts through the app: sending, recall, pictures, openers, copy
 * and delete, reporting and blocking, and the limit on new chats without VIP. match() makes Ann
 * and Bea like each other in the backend before boot; each test signs in as Ann and works from the
 * Messages tab. switchTo() drops the stored login and signs in as the other account to check what
 * arrived. The quota tests set chatLimitServerConfig in the backend and then rewrite the stored
 * ChatLimitParams to move time on.
 */
package cn.misatix.dating.ui.activity;

import static cn.misatix.dating.ui.fragment.ChatFragment.MAX_RECALL_TIME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.bean.ChatLimitParams;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

public class ChatTest extends AppTest {

    /**
     * One day in seconds, used as the quota's refreshTime, for the VIP end time and to age the
     * stored limit counts.
     */
    private static final int DAY_SECONDS = 86_400;

    @Test
    public void aMessageToAMatchReachesTheOtherAccountAndCanBeRecalled() throws Exception {
        match();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        device.tap("Bea");
        assertScreen("ChatActivity");
        send("Hello Bea");
        assertTrue(device.screen(), device.screen().contains("Hello Bea"));
        send("Oops");
        // A long press opens the message menu; a message this fresh still offers recall.
        device.press("Oops");
        device.tap("mRecallTv");
        device.waitMs(500);
        assertFalse(device.screen(), device.screen().contains("Oops"));
        send("Too late");
        // Moves the message's time back to one second past MAX_RECALL_TIME, so its menu must offer
        // copy but no recall.
        ageLastMessage(MAX_RECALL_TIME + 1000);
        device.press("Too late");
        assertTrue(device.screen(), device.screen().contains("mCopyTv"));
        assertFalse(device.screen(), device.screen().contains("mRecallTv"));
        device.back();

        switchTo("bea@example.com");
        device.tap("mMsgTabTv");
        // Bea's row shows the last message and a badge of 2, which is Hello Bea and Too late; the
        // recalled Oops is not counted.
        assertTrue(device.screen(), device.screen().contains("mLastMsgTv: \"Too late\""));
        assertTrue(device.screen(), device.screen().contains("mMsgBadgeTv: \"2\""));
        device.tap("Ann");
        assertScreen("ChatActivity");
        assertTrue(device.screen(), device.screen().contains("Hello Bea"));
        assertFalse(device.screen(), device.screen().contains("Oops"));
    }

    @Test
    public void aPictureFromTheGalleryReachesTheOtherAccountAndOpensBig() throws Exception {
        match();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        device.tap("Bea");
        device.tap("btn_more");
        device.tap("extend_item_picture");
        device.grant();
        // photo.jpg is the picture over 50 KB.
        device.pickImage(image("photo.jpg"));
        device.tap("image");
        assertScreen("BigImagePreviewActivity");
        device.back();

        switchTo("bea@example.com");
        device.tap("mMsgTabTv");
        device.tap("Ann");
        device.tap("image");
        assertScreen("BigImagePreviewActivity");
    }

    @Test
    public void anOpenerIsSentAndAMessageCanBeCopiedAndDeleted() throws Exception {
        String opener = "Hi Bea, how is your day going?";
        match();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        device.tap("Bea");
        // Tapping the suggested opener sends it as the chat's first message.
        device.tap(opener);
        assertTrue(device.screen(), device.screen().contains("tv_chatcontent: \"" + opener + "\""));
        device.press("tv_chatcontent");
        device.tap("mCopyTv");
        ClipboardManager clipboard = (ClipboardManager) device.current().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(opener, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The message is Ann's own, so tapping its avatar opens her own profile screen.
        device.tap("iv_userhead");
        assertScreen("MeProfileActivity");
        device.back();
        device.press("tv_chatcontent");
        device.tap("mDeleteTv");
        device.tap("mOkTv");
        assertFalse(device.screen(), device.screen().contains("tv_chatcontent"));
        // Leaving and reopening the chat shows the delete reached the stored conversation, not
        // only the list on screen.
        device.back();
        device.tap("Bea");
        assertFalse(device.screen(), device.screen().contains("tv_chatcontent"));
    }

    @Test
    public void aReportFromTheMoreMenuThenABlockedUsersMessagesStop() throws Exception {
        match();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        device.tap("Bea");
        send("Hi Bea");
        device.tap("mRightTv");
        device.tap("Report");
        device.tap("Fake profile");
        // The toast confirms the report, and the chat stays open for the block that follows.
        assertEquals("Thank you, we will review your report", device.lastToast());
        device.tap("mRightTv");
        device.tap("Block");
        // The first Block is the menu item; the second confirms the dialog it opens.
        device.tap("Block");
        assertTrue(device.screen(), device.screen().contains("You have blocked Bea"));

        switchTo("bea@example.com");
        device.tap("mMsgTabTv");
        device.tap("Ann");
        assertScreen("ChatActivity");
        // Bea can still send, and her own screen shows the message.
        send("Still there?");
        assertTrue(device.screen(), device.screen().contains("Still there?"));

        switchTo("ann@example.com");
        device.tap("mMsgTabTv");
        // Back as Ann, Bea's message is nowhere in her list, so the block stops it from reaching
        // her.
        assertFalse(device.screen(), device.screen().contains("Still there?"));
    }

    @Test
    public void withoutVipTheDaysNewChatsAreLimitedAndTheNextLeadsToTheVipGate() throws Exception {
        match();
        // Three more mutual likes by name give Ann four matches in all.
        for (String other : new String[]{"Emma", "Olivia", "Isla"}) {
            backend.swipe("Ann", other, "like");
            backend.swipe(other, "Ann", "like");
        }
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        // With no chatLimitServerConfig set, three new chats go through; the second message in
        // each shows that an open chat is not counted again.
        for (String other : new String[]{"Bea", "Emma", "Olivia"}) {
            device.tap(other);
            send("Hi " + other);
            send("Still me");
            assertTrue(device.screen(), device.screen().contains("Still me"));
            device.back();
        }
        device.tap("Isla");
        send("Hi Isla");
        // The fourth new chat shows the upgrade prompt, and the message is not shown as sent.
        assertTrue(device.screen(), device.screen().contains("mUpgradeTv"));
        assertFalse(device.screen(), device.screen().contains("tv_chatcontent"));
    }

    @Test
    public void theChatLimitRefillsOnceItsUnitOfTimeHasPassed() throws Exception {
        openMessagesUnderADailyQuota(false);
        device.tap("Bea");
        send("Hi Bea");
        assertTrue(device.screen(), device.screen().contains("Hi Bea"));
        device.back();
        device.tap("Emma");
        send("Hi Emma");
        assertTrue(device.screen(), device.screen().contains("mUpgradeTv"));
        // Dismisses the prompt and leaves Emma's chat open for the retry.
        device.tap("mCancelTv");

        // A day on: the counts were last set longer than the unit ago.
        Map<Integer, ChatLimitParams> limits = Hawk.get("MAP_CHAT_LIMIT_PARAMS");
        // Each stored ChatLimitParams is dated (86,400 + 1) × 1000 = 86,401,000 ms ago, one second
        // past the refresh time, so the next send finds its count renewed.
        limits.values().forEach(params -> params.setLastUpdateTime(System.currentTimeMillis() - (DAY_SECONDS + 1) * 1000L));
        // Hawk keeps a serialized copy, so the changed map has to be put back to take effect.
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", limits);
        send("Hi again");
        // With the count renewed, Emma's message goes through without the prompt.
        assertFalse(device.screen(), device.screen().contains("mUpgradeTv"));
        assertTrue(device.screen(), device.screen().contains("Hi again"));
    }

    @Test
    public void aVipIsNotLimited() throws Exception {
        // Same quota of one new chat a day, yet both chats open without the prompt.
        openMessagesUnderADailyQuota(true);
        for (String other : new String[]{"Bea", "Emma"}) {
            device.tap(other);
            send("Hi " + other);
            assertFalse(device.screen(), device.screen().contains("mUpgradeTv"));
            assertTrue(device.screen(), device.screen().contains("Hi " + other));
            device.back();
        }
    }

    @Test
    public void teamMessagesThenFeedback() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        // The team message entry opens the team notifications, which link on to feedback.
        device.tap("mTeamMsgCl");
        assertScreen("TeamNotificationActivity");
        assertTrue(device.screen(), device.screen().contains("mTeamMsgTv"));
        device.tap("mFeedbackTv");
        assertScreen("FeedbackActivity");
    }

    /** Ann and Bea, made through the backend, like each other. */
    private void match() throws Exception {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        backend.addAccount("bea@example.com", "secret2", "Bea", 2, "1998-03-04");
        // Likes in both directions through the backend make them a match before the app starts.
        backend.swipe("Ann", "Bea", "like");
        backend.swipe("Bea", "Ann", "like");
    }

    /** Ann, VIP or not, matched with Bea and Emma under the server's quota of one new chat a day, on her Messages tab. */
    private void openMessagesUnderADailyQuota(boolean vip) throws Exception {
        // One new chat for either gender, renewed every refreshTime seconds.
        JsonObject limit = new JsonObject();
        limit.addProperty("maleLimit", 1);
        limit.addProperty("femaleLimit", 1);
        limit.addProperty("refreshTime", DAY_SECONDS);
        backend.commonConfig.put("chatLimitServerConfig", limit);
        match();
        backend.swipe("Ann", "Emma", "like");
        backend.swipe("Emma", "Ann", "like");
        if (vip) {
            // vipEndTime is in seconds, so the current time / 1000 plus a day keeps Ann VIP for
            // the whole test.
            backend.detail("Ann").addProperty("vipEndTime", System.currentTimeMillis() / 1000 + DAY_SECONDS);
        }
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
    }

    /** Makes the signed-in user's last sent message ms older, as if sent that long ago. */
    private static void ageLastMessage(long ms) throws Exception {
        // The only caller has a single conversation open, so the first one is Bea's and its last
        // message is the one just sent.
        EMMessage message = EMClient.getInstance().chatManager().getAllConversations().values().iterator().next().getLastMessage();
        Field localTime = EMMessage.class.getDeclaredField("localTime");
        localTime.setAccessible(true);
        // Reflection writes the private localTime field, moving the message's time back by ms.
        localTime.setLong(message, localTime.getLong(message) - ms);
    }

    /** Signs the app out and in with another account. */
    private void switchTo(String email) {
        // With no LoginInfo stored, the next boot starts signed out.
        Hawk.delete("O_LOGIN_INFO");
        boot();
        // Only two accounts come here: an email starting with ann gets secret1, any other gets
        // secret2.
        signIn(email, email.startsWith("ann") ? "secret1" : "secret2");
    }

    private void send(String text) {
        device.type("et_sendmessage", text);
        device.tap("btn_send");
        // Half a second lets the send finish and the list redraw before the caller checks the
        // screen.
        device.waitMs(500);
    }
}
