/*
 * Checks where the app goes from launch: splash routing by stored login, the optional and forced
 * update prompts, the region-block screen, the agreement hint on the get-started screen and the
 * default tab. Most tests use the inherited boot(). Where the splash itself must be watched, the
 * test boots a fresh Device against the configured backend and waits 6000 ms of device time for
 * the splash to decide.
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.misatix.dating.AppTest;

import org.junit.Test;

import standin.device.Device;

public class StartTest extends AppTest {

    @Test
    public void withoutStoredLoginTheSplashOpensGetStarted() {
        boot();
        assertScreen("GetStartedActivity");
    }

    @Test
    public void withStoredLoginTheSplashOpensTheMainScreen() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        assertScreen("MainActivity");

        // A new Device on the same backend relaunches the app while the login saved by the first
        // run is still stored.
        device = Device.boot(backend);
        device.waitMs(6000);
        assertScreen("MainActivity");
    }

    @Test
    public void forcedUpdateCancelClosesTheApp() {
        backend.currentVersion = "9.0";
        // A newer server version together with forceUpdate is expected to give a prompt whose
        // cancel ends the app.
        backend.forceUpdate = true;
        device = Device.boot(backend);
        device.waitMs(6000);
        assertTrue(device.screen(), device.screen().contains("Version 9.0 is available."));
        device.tap("mCancelTv");
        // Either no activity is left or the current one is finishing; both count as the app
        // closing.
        assertTrue(device.current() == null || device.current().isFinishing());
    }

    @Test
    public void optionalUpdateCancelMovesOn() {
        backend.currentVersion = "9.0";
        device = Device.boot(backend);
        device.waitMs(6000);
        // An optional update keeps the splash on screen until the prompt is answered.
        assertScreen("SplashActivity");
        device.tap("mCancelTv");
        device.waitMs(500);
        assertScreen("GetStartedActivity");
    }

    @Test
    public void optionalUpdateTakenInTheStoreMovesOnOnReturn() {
        backend.currentVersion = "9.0";
        backend.downloadUrl = "https://play.google.com/store/apps/details?id=cn.misatix.dating";
        device = Device.boot(backend);
        device.waitMs(6000);
        device.tap("mGotItTv");
        // Taking the update opens the store page outside the app, and returning from it lets the
        // splash continue.
        assertTrue(device.screen(), device.screen().contains("outside the app"));
        device.back();
        device.waitMs(500);
        assertScreen("GetStartedActivity");
    }

    @Test
    public void upToDateAppShowsNoUpdate() {
        // With this server version, no prompt is expected and boot goes straight on.
        backend.currentVersion = "7.1.0";
        boot();
        assertScreen("GetStartedActivity");
    }

    @Test
    public void blockedRegionGoesToSuspendedWhichOffersFeedback() {
        // Blocking the loopback address on the backend is expected to put the device's requests in
        // a blocked region.
        backend.blockedAddresses.add("127.0.0.1");
        boot();
        assertScreen("SuspendedActivity");
        device.tap("mCompleteMyProfileTv");
        assertScreen("FeedbackActivity");
    }

    @Test
    public void theAgreementHintClosesOnATapElsewhereWhichGoesThrough() {
        boot();
        // The first tap leaves the agreement unaccepted, so the login tap shows the hint instead
        // of opening sign-in.
        device.tap("mAgreementCb");
        device.tap("mLoginTv");
        assertTrue(device.screen(), device.screen().contains("mAgreementTipTv"));
        // The second tap accepts the agreement and closes the hint; the next login tap goes
        // through.
        device.tap("mAgreementCb");
        assertFalse(device.screen(), device.screen().contains("mAgreementTipTv"));
        device.tap("mLoginTv");
        assertScreen("SignInActivity");
    }

    @Test
    public void mainScreenOpensTheTabItIsAskedFor() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        // After sign-in the Meet tab is expected to be the one selected.
        assertTrue(device.find("mMeetTabTv").isSelected());
    }
}
