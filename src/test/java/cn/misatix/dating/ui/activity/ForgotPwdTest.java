/*
 * Walks the password reset: ask for a mailed code, verify it, set a new password. It checks that
 * the sign-in form comes back filled and works, and that a wrong code or an aged code is refused
 * and keeps the app on ForgotPwdActivity.
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import cn.misatix.dating.AppTest;

import java.time.Clock;
import java.time.Duration;

import org.junit.Test;

public class ForgotPwdTest extends AppTest {

    /**
     * Leaves the app on the code step, with a code mailed to Ann that the backend keeps for
     * lastMailedCode.
     */
    private void askForCode() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        device.tap("mLoginTv");
        device.tap("mForgotPwdTv");
        device.type("mEmailEt", "ann@example.com");
        device.tap("mSendCodeTv");
    }

    @Test
    public void resetInThreeStepsRefillsTheSignIn() {
        askForCode();
        device.type("mCodeEt", backend.lastMailedCode("ann@example.com"));
        device.tap("mVerifyTv");
        device.type("mPwdEt", "newpass7");
        device.tap("mDoneTv");

        assertScreen("SignInActivity");
        assertEquals("ann@example.com", ((EditText) device.find("mEmailEt")).getText().toString());
        assertEquals("newpass7", ((EditText) device.find("mPwdEt")).getText().toString());
        // The refilled new password signs in and, once the daily picks are closed, reaches the
        // main screen.
        device.tap("mNextIv");
        closeDailyPicks();
        assertScreen("MainActivity");
    }

    @Test
    public void wrongOrExpiredCodeIsRefused() {
        askForCode();
        String code = backend.lastMailedCode("ann@example.com");
        // Picks whichever of two fixed codes differs from the mailed one, so the typed code is
        // always wrong.
        device.type("mCodeEt", code.equals("123456") ? "654321" : "123456");
        device.tap("mVerifyTv");
        assertScreen("ForgotPwdActivity");
        assertEquals("The verification code is wrong", device.lastToast());

        // Moving the backend's clock 11 minutes ahead ages the real code without waiting.
        backend.clock = Clock.offset(Clock.systemUTC(), Duration.ofMinutes(11));
        device.type("mCodeEt", code);
        device.tap("mVerifyTv");
        assertScreen("ForgotPwdActivity");
        assertEquals("The verification code has expired, please send a new one", device.lastToast());
    }
}
