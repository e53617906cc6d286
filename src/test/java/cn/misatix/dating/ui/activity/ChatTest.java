package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.misatix.dating.AppTest;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;

import standin.backend.Backend;

public class ChatTest extends AppTest {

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
        longPress("Oops");
        device.tap("mRecallTv");
        device.waitMs(500);
        assertFalse(device.screen(), device.screen().contains("Oops"));

        switchTo("bea@example.com");
        device.tap("mMsgTabTv");
        assertTrue(device.screen(), device.screen().contains("mLastMsgTv: \"Hello Bea\""));
        assertTrue(device.screen(), device.screen().contains("mMsgBadgeTv: \"1\""));
        device.tap("Ann");
        assertScreen("ChatActivity");
        assertTrue(device.screen(), device.screen().contains("Hello Bea"));
        assertFalse(device.screen(), device.screen().contains("Oops"));
    }

    @Test
    public void aBlockedUsersMessagesStop() throws Exception {
        match();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        device.tap("Bea");
        send("Hi Bea");
        device.tap("mRightTv");
        device.tap("Block");
        device.tap("Block");
        assertTrue(device.screen(), device.screen().contains("You have blocked Bea"));

        switchTo("bea@example.com");
        device.tap("mMsgTabTv");
        device.tap("Ann");
        assertScreen("ChatActivity");
        send("Still there?");
        assertTrue(device.screen(), device.screen().contains("Still there?"));

        switchTo("ann@example.com");
        device.tap("mMsgTabTv");
        assertFalse(device.screen(), device.screen().contains("Still there?"));
    }

    @Test
    public void withoutVipTheDaysNewChatsAreLimitedAndTheNextLeadsToTheVipGate() throws Exception {
        match();
        for (String other : new String[]{"Emma", "Olivia", "Isla"}) {
            meet("swipe", account("Ann"), account(other), "like");
            meet("swipe", account(other), account("Ann"), "like");
        }
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
        for (String other : new String[]{"Bea", "Emma", "Olivia"}) {
            device.tap(other);
            send("Hi " + other);
            send("Still me");
            assertTrue(device.screen(), device.screen().contains("Still me"));
            device.back();
        }
        device.tap("Isla");
        send("Hi Isla");
        assertTrue(device.screen(), device.screen().contains("mUpgradeTv"));
        assertFalse(device.screen(), device.screen().contains("tv_chatcontent"));
    }

    @Test
    public void teamMessagesThenFeedback() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 1, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMsgTabTv");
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
        meet("swipe", account("Ann"), account("Bea"), "like");
        meet("swipe", account("Bea"), account("Ann"), "like");
    }

    /** Signs the app out and in with another account. */
    private void switchTo(String email) {
        Hawk.delete("O_LOGIN_INFO");
        boot();
        signIn(email, email.startsWith("ann") ? "secret1" : "secret2");
    }

    private void send(String text) {
        device.type("et_sendmessage", text);
        device.tap("btn_send");
        device.waitMs(500);
    }

    private void longPress(String text) {
        View view = device.find(text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
        device.waitMs(300);
    }

    /** Calls a member of the backend's Meet state (MeetPaths) by name. */
    private void meet(String name, Object... args) throws Exception {
        Class<?> paths = Class.forName("standin.backend.MeetPaths");
        Method of = paths.getDeclaredMethod("of", Backend.class);
        of.setAccessible(true);
        Object meet = of.invoke(null, backend);
        for (Method method : paths.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(meet, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    private Object account(String nickname) throws Exception {
        Field accounts = Backend.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Field detail = Backend.Account.class.getDeclaredField("detail");
        detail.setAccessible(true);
        for (Object account : (List<?>) accounts.get(backend)) {
            if (nickname.equals(((JsonObject) detail.get(account)).get("nickname").getAsString())) {
                return account;
            }
        }
        throw new IllegalArgumentException(nickname);
    }
}
