/*
 * Drives the sign-up flow through the device against the test backend. The first test completes a
 * full three-step registration and checks the profile saved in Hawk. The second checks that the
 * location picker fills the field from the device's current location. The third checks that each
 * step's validation keeps the form on its page until every field passes.
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.misatix.dating.AppTest;
import cn.misatix.dating.bean.resp.UserDetail;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;

public class SignUpTest extends AppTest {

    @Test
    public void signUpInThreeStepsOpensTheMainScreen() throws Exception {
        boot();
        // The inherited helper fills the first two steps; the avatar and the about-me below make
        // up the third, which mNextIv submits.
        signUpFirstSteps("Alice", "alice@example.com", "secret12");
        pickAndCrop("mAddAvatarCiv", image("photo.jpg"));
        device.type("mAboutYouEt", "Find me on telegram");
        device.tap("mNextIv");
        // The daily picks are closed so that the main screen is the one the next assertion sees.
        closeDailyPicks();

        assertScreen("MainActivity");
        // A null default means a missing save fails on the next line as a NullPointerException
        // rather than as a value mismatch.
        UserDetail me = Hawk.get("O_USER_DETAIL", null);
        assertEquals("Alice", me.getNickname());
        assertEquals("alice@example.com", me.getEmail());
        assertEquals(10101, me.getCity());
        // An avatar URL under the backend's base URL shows the cropped picture was uploaded, not
        // kept as a local file.
        assertTrue(me.getAvatar().startsWith(backend.baseUrl()));
        // The profile review denies the about-me and the main screen says so.
        assertTrue(device.screen(), device.screen().contains("Your About me was not approved"));
    }

    @Test
    public void currentLocationSelectsTheDevicesCountry() {
        boot();
        device.setLocation(51.5074, -0.1278, "United Kingdom", "England", "London");
        device.tap("mSignUpTv");
        device.tap("mLocationTv");
        // Cancel leaves the country list so the current-location row can be used; the hint and the
        // permission grant come before the regions are listed.
        device.tap("mCancelTv");
        device.tap("mCurrentLocationTv");
        device.tap("mGotItTv");
        device.grant();
        device.tap("England");
        device.tap("London");
        device.tap("mLocationDoneTv");
        // The device reports the United Kingdom, so the label ends in the country code GB, not the
        // country name.
        assertEquals("London, GB", ((TextView) device.find("mLocationTv")).getText().toString());
    }

    @Test
    public void signUpChecksItsFields() throws Exception {
        // This account makes the email used later a duplicate.
        backend.addAccount("taken@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        device.tap("mSignUpTv");
        device.tap("mMyGenderFemaleRb");
        device.type("mNickNameEt", "bitch");
        device.tap("mLocationTv");
        device.tap("mCancelTv");
        device.tap("Canada");
        device.tap("mLocationDoneTv");
        device.tap("mNextIv");
        // A rejected nickname keeps step one open, seen by its field still being on screen.
        assertTrue(device.screen(), device.screen().contains("mNickNameEt"));

        device.type("mNickNameEt", "Alice");
        device.tap("mNextIv");
        device.type("mEmailEt", "taken@example.com");
        device.type("mPwdEt", "abc");
        device.tap("mBirthdayTv");
        device.tap("1995");
        device.tap("mDoneTv");
        device.tap("mNextIv");
        // The password "abc" is refused, and the second step stays.
        assertTrue(device.screen(), device.screen().contains("mEmailEt"));
        device.type("mPwdEt", "abc de1");
        device.tap("mNextIv");
        // A password with a space is refused too.
        assertTrue(device.screen(), device.screen().contains("mEmailEt"));
        device.type("mPwdEt", "secret12");
        device.tap("mNextIv");
        // With a valid password the taken email alone still blocks the step.
        assertTrue(device.screen(), device.screen().contains("mEmailEt"));

        device.type("mEmailEt", "alice@example.com");
        device.tap("mNextIv");
        pickAndCrop("mAddAvatarCiv", image("small.jpg"));
        // A picture under the size floor is refused with a toast naming the 50 KB minimum.
        assertEquals("The picture is too small (50 KB at least)", device.lastToast());
    }
}
