/*
 * Drives the screens reached from the Me tab: private mode and who can see the account, logout,
 * password change, email confirmation, account deletion, a screenshot cropped across a rotation,
 * FAQ and About, and the update notice. openSettings() seeds Ann and opens SettingsActivity signed
 * in. The private-mode test moves between accounts through the app's own logout in switchTo() and
 * reads the saved state back with userDetail().
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import cn.misatix.dating.AppTest;

import com.blankj.utilcode.util.AppUtils;

import com.orhanobut.hawk.Hawk;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SettingsTest extends AppTest {

    private void openSettings() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
        device.tap("mSettingsCl");
        assertScreen("SettingsActivity");
    }

    @Test
    public void privateModeHidesTheAccountFromNewPeopleUntilTurnedOff() throws Exception {
        backend.addAccount("dave@example.com", "secret2", "Dave", 1, "1990-05-06");
        openSettings();
        // The same CheckBox instance is read again after the dialog closes.
        CheckBox box = (CheckBox) device.find("mPrivateCb");
        assertFalse(box.isChecked());
        device.tap("mPrivateCb");
        // Turning private mode on goes through a confirm dialog; turning it off further down takes
        // a single tap.
        device.tap("mTurnOnTv");
        assertTrue(device.screen(), box.isChecked());
        // The backend stores privateMode as 2 when it is on and as 1 once it is off, as the later
        // check shows.
        assertEquals(2, userDetail().get("privateMode").getAsInt());

        // Dave, new to Ann, nopes every card he gets: Ann is not among them.
        switchTo("dave@example.com", "secret2");
        Set<String> cards = new HashSet<>();
        // Nopes each card until none is left, keeping the name before the comma of each.
        while (device.screen().contains("mCardNameTv")) {
            cards.add(((TextView) device.find("mCardNameTv")).getText().toString().split(",")[0]);
            device.tap("mNopeIv");
        }
        // Dave is offered 8 cards in all, and Ann is not among them.
        assertEquals(8, cards.size());
        assertFalse(cards.toString(), cards.contains("Ann"));

        // Ann signs back in to turn private mode off.
        switchTo("ann@example.com", "secret1");
        device.tap("mMeTabTv");
        device.tap("mSettingsCl");
        device.tap("mPrivateCb");
        assertFalse(((CheckBox) device.find("mPrivateCb")).isChecked());
        assertEquals(1, userDetail().get("privateMode").getAsInt());

        // Private mode off: Ann is Dave's next card.
        switchTo("dave@example.com", "secret2");
        assertTrue(device.screen(), ((TextView) device.find("mCardNameTv")).getText().toString().startsWith("Ann,"));
    }

    /** Logs out from wherever the main screen's Me tab is reached, and signs in as another account. */
    private void switchTo(String email, String pwd) {
        // Backs out of any screen to the main screen, where the Me tab can be reached.
        while (!screenName().equals("MainActivity")) {
            device.back();
        }
        device.tap("mMeTabTv");
        device.tap("mSettingsCl");
        device.tap("mLogoutTv");
        device.tap("mOkTv");
        signIn(email, pwd);
        // Ends on the Meet tab, where the cards are shown.
        device.tap("mMeetTabTv");
    }

    @Test
    public void logOutClearsTheStoredLogin() {
        openSettings();
        device.tap("mLogoutTv");
        device.tap("mOkTv");
        assertScreen("GetStartedActivity");
        // Logout removes the LoginInfo from Hawk.
        assertNull(Hawk.get("O_LOGIN_INFO", null));
    }

    @Test
    public void changedPasswordSignsIn() {
        openSettings();
        device.tap("mPwdTv");
        assertScreen("PwdActivity");
        device.type("mPwdEt", "newpass1");
        device.type("mRePwdEt", "newpass1");
        device.tap("mConfirmTv");
        assertEquals("Your password has been changed", device.lastToast());
        assertScreen("SettingsActivity");
        device.tap("mLogoutTv");
        device.tap("mOkTv");
        // The old password is refused; the email stays filled, so only the password is retyped.
        signIn("ann@example.com", "secret1");
        assertEquals("Incorrect password", device.lastToast());
        device.type("mPwdEt", "newpass1");
        device.tap("mNextIv");
        closeDailyPicks();
        assertScreen("MainActivity");
    }

    @Test
    public void emailConfirmsWithTheMailedCode() throws Exception {
        openSettings();
        device.tap("mConfirmEmailTv");
        assertScreen("EmailConfirmActivity");
        device.tap("mTimeCountTv");
        // Tapping mTimeCountTv mails the code, which is read back from the backend.
        device.type("mCodeEt", backend.lastMailedCode("ann@example.com"));
        device.tap("mConfirmTv");
        assertEquals("Your email has been confirmed.", ((TextView) device.find("mContentTv")).getText().toString());
        // An isVerifyEmail of 2 means the backend marks the email as confirmed.
        assertEquals(2, userDetail().get("isVerifyEmail").getAsInt());
        device.tap("mOkTv");
        assertScreen("SettingsActivity");
        assertEquals("ann@example.com", ((TextView) device.find("mConfirmedEmailTv")).getText().toString());
    }

    @Test
    public void deletedAccountCannotSignIn() {
        openSettings();
        device.tap("mDeleteAccountTv");
        device.tap("mOkTv");
        assertScreen("DeleteAccountActivity");
        // A reason is picked before submitting.
        device.tap("mReason1Rb");
        device.tap("mSubmitTv");
        assertScreen("DeleteReasonActivity");
        device.tap("mDeleteTrueTv");
        device.tap("mDeleteTv");
        assertScreen("GetStartedActivity");
        signIn("ann@example.com", "secret1");
        // Once deleted, the backend no longer knows the email.
        assertEquals("This email is not registered", device.lastToast());
    }

    @Test
    public void screenshotCroppedAfterThePhoneTurnsFillsItsSlot() throws Exception {
        openSettings();
        device.tap("mDeleteAccountTv");
        device.tap("mOkTv");
        device.tap("mCiv2");
        device.grant();
        device.pickImage(image("photo.jpg"));
        // Rotating between the pick and the crop recreates the screen; the crop must still fill
        // slot two.
        device.rotate();
        device.tap("mCropTv");
        assertScreen("DeleteAccountActivity");
        // mAddIv2 being gone means the second slot now holds the screenshot.
        assertFalse(device.screen(), device.screen().contains("mAddIv2"));
    }

    @Test
    public void faqAndAboutShow() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
        device.tap("mFaqCl");
        assertScreen("FAQActivity");
        assertTrue(device.screen(), device.screen().contains("What is private mode?"));
        device.back();
        device.tap("mAboutCl");
        assertScreen("AboutActivity");
        // About shows the version name of the installed app.
        assertEquals("Version " + AppUtils.getAppVersionName(), ((TextView) device.find("mAppVersionTv")).getText().toString());
        // Five taps on mEnvironmentCheck bring up a toast naming the environment.
        for (int i = 0; i < 5; i++) {
            device.tap("mEnvironmentCheck");
        }
        assertEquals("Currently in 【Release】 environment", device.lastToast());
    }

    @Test
    public void newerVersionOffersTheUpdate() {
        // A backend version above the app's brings up the update notice at boot.
        backend.currentVersion = "99.0.0";
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        assertEquals("Version 99.0.0 is available.", ((TextView) device.find("mNotificationContentTv")).getText().toString());
        device.tap("mCancelTv");
        device.waitMs(3000);
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
        device.tap("mSettingsCl");
        assertScreen("SettingsActivity");
        device.tap("mAboutCl");
        // About shows the same notice again after sign-in.
        assertEquals("Version 99.0.0 is available.", ((TextView) device.find("mNotificationContentTv")).getText().toString());
    }
}
