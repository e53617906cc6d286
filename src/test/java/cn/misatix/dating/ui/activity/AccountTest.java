/*
 * Covers the entry screen and signing in: the terms checkbox in front of both buttons, the terms
 * and privacy links, a sign-in that stores LoginInfo and later refills the form, refusals for a
 * wrong password or an unknown email, and the notice for a locked account. Each test seeds the
 * backend before boot(), then drives the app by tapping and typing into views found by their ids
 * or texts.
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.bean.resp.LoginInfo;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;

public class AccountTest extends AppTest {

    @Test
    public void termsCheckboxGatesSignUpAndSignIn() {
        // With checkMode on and the box left unchecked, both sign-up and sign-in stay on
        // GetStartedActivity, which shows the agreement tip.
        backend.commonConfig.put("checkMode", true);
        boot();
        assertTrue(!((CheckBox) device.find("mAgreementCb")).isChecked());
        device.tap("mSignUpTv");
        assertScreen("GetStartedActivity");
        assertTrue(device.screen(), device.screen().contains("mAgreementTipTv"));
        // Back returns to the entry screen, so the other button is tried with the box still
        // unchecked.
        device.back();
        device.tap("mLoginTv");
        assertScreen("GetStartedActivity");
        device.back();

        device.tap("mAgreementCb");
        device.tap("mSignUpTv");
        assertScreen("SignUpActivity");
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        boot();
        device.tap("Terms of Use");
        assertScreen("WebActivity");
        // startsWith checks only the backend base and the page path, so anything the app appends
        // after them does not matter.
        assertTrue(device.current().getIntent().getStringExtra("URL").startsWith(backend.baseUrl() + "index/webpage/useagreement"));
        device.back();
        device.tap("Privacy Policy.");
        assertTrue(device.current().getIntent().getStringExtra("URL").startsWith(backend.baseUrl() + "index/webpage/privacypolicy"));
    }

    @Test
    public void signInOpensTheMainScreenAndRemembersTheAccount() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        assertScreen("MainActivity");
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        assertTrue(loginInfo.getToken().length() > 0);

        // Only the login info is removed, not all of Hawk, so whatever the sign-in form refills
        // from survives; the second boot checks that the email and password come back.
        Hawk.delete("O_LOGIN_INFO");
        boot();
        device.tap("mLoginTv");
        assertEquals("ann@example.com", ((EditText) device.find("mEmailEt")).getText().toString());
        assertEquals("secret1", ((EditText) device.find("mPwdEt")).getText().toString());
    }

    @Test
    public void wrongPasswordOrUnknownEmailIsRefused() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret2");
        // A refused sign-in stays on SignInActivity and stores no LoginInfo.
        assertScreen("SignInActivity");
        assertEquals("Incorrect password", device.lastToast());
        assertNull(Hawk.get("O_LOGIN_INFO", null));

        // The password field still holds secret2; only the email changes, so the unknown-email
        // message is checked on its own.
        device.type("mEmailEt", "bob@example.com");
        device.tap("mNextIv");
        assertEquals("This email is not registered", device.lastToast());
    }

    @Test
    public void lockedAccountShowsTheLockedNotice() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        // The reason "Spam" and the label "7 days" are the texts the notice is then expected to
        // show.
        backend.lockAccount("ann@example.com", 3, "Spam", 7, "7 days");
        boot();
        signIn("ann@example.com", "secret1");
        assertScreen("LockedActivity");
        assertTrue(((TextView) device.find("mReasonTv")).getText().toString().contains("Spam"));
        assertTrue(((TextView) device.find("mTimeTv")).getText().toString().contains("7 days"));
        // The notice stays when the phone turns.
        device.rotate();
        assertScreen("LockedActivity");
        assertTrue(((TextView) device.find("mReasonTv")).getText().toString().contains("Spam"));
        device.tap("mCompleteMyProfileTv");
        assertScreen("FeedbackActivity");
    }
}
