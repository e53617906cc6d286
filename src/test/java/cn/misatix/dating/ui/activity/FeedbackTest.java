/*
 * Sends feedback with a cropped photo and checks that the backend got exactly one entry, with the
 * typed text and an uploaded picture's URL.
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.misatix.dating.AppTest;

import com.google.gson.JsonObject;

import org.junit.Test;

public class FeedbackTest extends AppTest {

    @Test
    public void feedbackWithAPhotoReachesTheTeam() throws Exception {
        // The local address is blocked before boot; the test then works from the screen that
        // follows, where mCompleteMyProfileTv opens the form and, at the end, submits it.
        backend.blockedAddresses.add("127.0.0.1");
        boot();
        device.tap("mCompleteMyProfileTv");
        device.type("mEmailEt", "ann@example.com");
        device.type("mContentEt", "I can't get in");
        device.tap("mPhoto1Iv");
        device.grant();
        device.pickImage(image("photo.jpg"));
        device.tap("mCropTv");
        device.tap("mCompleteMyProfileTv");

        assertEquals(1, backend.feedback.size());
        JsonObject sent = backend.feedback.get(0);
        assertEquals("I can't get in", sent.get("content").getAsString());
        // A picUrls value under the backend's base URL shows the photo was uploaded first and its
        // address sent.
        assertTrue(sent.toString(), sent.get("picUrls").getAsString().startsWith(backend.baseUrl()));
    }
}
