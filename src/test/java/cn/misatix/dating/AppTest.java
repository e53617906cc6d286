package cn.misatix.dating;

import static org.junit.Assert.assertEquals;

import cn.misatix.dating.bean.resp.LoginInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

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

    /**
     * FileProvider keeps each authority's roots in a static cache, which outlives the app's data
     * folder of an earlier test in this JVM; each test starts with it empty, as a fresh app does.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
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

    /** The daily picks open over the main screen on the day's first start; a person closes them once they show. */
    protected void closeDailyPicks() {
        if (device.current() != null && screenName().equals("MainActivity")) {
            awaitDailyPicks();
        }
        if (device.current() != null && screenName().equals("RecommendActivity")) {
            device.back();
        }
    }

    /** Lets the main screen run until the backend has answered its request for the day's picks (with this sign-in's token), which then open if there are any. */
    protected void awaitDailyPicks() {
        String token = ((LoginInfo) Hawk.get("O_LOGIN_INFO")).getToken();
        for (long until = System.currentTimeMillis() + 30_000; !backend.answered("api/home/recommendedUsers", token) && System.currentTimeMillis() < until; ) {
            device.waitMs(100);
        }
        device.waitMs(100);
    }

    /** A request as the app sends it (the JSON in the form field "code"); the answer's BaseResp. */
    protected JsonObject call(String path, JsonObject req) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("code=" + URLEncoder.encode(req.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Signs the account in through the backend (not the app); its token. */
    protected String login(String email, String pwd) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("email", email);
        req.addProperty("password", pwd);
        return call("api/login/login", req).getAsJsonObject("data").get("token").getAsString();
    }

    /** The backend's userDetail for the signed-in user, asked with the stored token. */
    protected JsonObject userDetail() throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("token", ((LoginInfo) Hawk.get("O_LOGIN_INFO")).getToken());
        return call("api/user/userDetail", req).getAsJsonObject("data");
    }
}
