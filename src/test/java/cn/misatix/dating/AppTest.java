package cn.misatix.dating;

import static org.junit.Assert.assertEquals;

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

    /** Signs in from the get-started screen. */
    protected void signIn(String email, String pwd) {
        device.tap("mLoginTv");
        device.type("mEmailEt", email);
        device.type("mPwdEt", pwd);
        device.tap("mNextIv");
        device.waitMs(2000);
    }
}
