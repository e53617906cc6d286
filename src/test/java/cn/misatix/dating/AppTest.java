package cn.misatix.dating;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;
import standin.device.Device;

/**
 * Runs the app from its start on the device stand-in, against a fresh backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected Device device;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the app and lets the splash run out. */
    protected void boot() {
        device = Device.boot(backend);
        device.waitMs(6000);
    }

    protected String screenName() {
        return device.current().getClass().getSimpleName();
    }

    protected void assertScreen(String name) {
        assertEquals(device.screen(), name, screenName());
    }

    /** A picture shipped with the tests (photo.jpg is over 50 KB, small.jpg under). */
    protected static File image(String name) {
        return new File("src/test/resources/images/" + name);
    }

    /** Sign-up steps 1 and 2 from the get-started screen. */
    protected void signUpFirstSteps(String nickname, String email, String pwd) {
        device.tap("mSignUpTv");
        device.tap("mMyGenderFemaleRb");
        device.type("mNickNameEt", nickname);
        device.tap("mLocationTv");
        device.tap("mCancelTv");
        device.tap("United States");
        device.tap("California");
        device.tap("Los Angeles");
        device.tap("mLocationDoneTv");
        device.tap("mNextIv");
        device.type("mEmailEt", email);
        device.type("mPwdEt", pwd);
        device.tap("mBirthdayTv");
        device.tap("1995");
        device.tap("mDoneTv");
        device.tap("mNextIv");
    }

    /** Picks a picture from the gallery for the screen's photo and crops it. */
    protected void pickAndCrop(String picker, File image) throws Exception {
        device.tap(picker);
        device.tap("mAlbum");
        device.grant();
        device.pickImage(image);
        device.tap("mCropTv");
    }

    /** Signs in from the get-started screen. */
    protected void signIn(String email, String pwd) {
        device.tap("mLoginTv");
        device.type("mEmailEt", email);
        device.type("mPwdEt", pwd);
        device.tap("mNextIv");
        closeDailyPicks();
    }

    /** The daily picks open over the main screen on the day's first start; a person closes them. */
    protected void closeDailyPicks() {
        if (device.current() != null && screenName().equals("RecommendActivity")) {
            device.back();
        }
    }
}
