/*
 * Checks that edits made from the Me tab reach the backend: the nickname, public photos and the
 * selfie check. It also covers refusals for a blocked word, a photo the backend rejects, a picture
 * of 50 KB or less, and an upload sent with a replaced token. Where saving matters,
 * Hawk.deleteAll(), a fresh boot and a new sign-in show what the backend returns rather than
 * anything kept on the phone.
 */
package cn.misatix.dating.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.misatix.dating.AppTest;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import standin.backend.ProfilePaths;

public class ProfileTest extends AppTest {

    @Test
    public void editedNicknameIsSavedAndShownOnTheMeTab() {
        signInToMeTab();
        device.tap("mEditMeCl");
        assertScreen("EditMeActivity");
        fillRequiredFields("Annie");
        device.tap("mRightTv");
        assertScreen("MainActivity");
        assertEquals(device.screen(), "Annie", text("mNicknameTv"));

        // A fresh sign-in reads the profile from the backend alone.
        Hawk.deleteAll();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
        assertEquals(device.screen(), "Annie", text("mNicknameTv"));
    }

    @Test
    public void nicknameWithABlockedWordIsRefused() {
        signInToMeTab();
        device.tap("mEditMeCl");
        // The word check refuses this nickname and keeps the editor open.
        fillRequiredFields("wechat me");
        device.tap("mRightTv");
        assertEquals("The text contains words that are not allowed", device.lastToast());
        assertScreen("EditMeActivity");

        Hawk.deleteAll();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
        // After a fresh sign-in the nickname is still Ann, so nothing was saved.
        assertEquals("Ann", text("mNicknameTv"));
    }

    @Test
    public void addedPublicPhotoIsHeldByTheBackend() throws Exception {
        signInToMeTab();
        device.tap("mPublicPicCl");
        assertScreen("PublicPicActivity");
        addPhoto(image("photo.jpg"));
        device.tap("mRightTv");
        assertScreen("MainActivity");

        Hawk.deleteAll();
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
        device.tap("mPublicPicCl");
        // The close icon on slot one shows after a fresh sign-in, so the backend holds the photo.
        assertEquals(device.screen(), View.VISIBLE, device.find("mPicClose1Iv").getVisibility());
        assertEquals(View.VISIBLE, device.find("mPhoto1Iv").getVisibility());
    }

    @Test
    public void photoTheBackendRejectsShowsAsRejected() throws Exception {
        // A minimum far above photo.jpg's size makes the backend reject the upload.
        ProfilePaths.of(backend).minPhotoBytes = 10_000_000;
        signInToMeTab();
        device.tap("mPublicPicCl");
        addPhoto(image("photo.jpg"));
        device.tap("mRightTv");
        // The rejection shows on the screen as a failed-check title and a mask over the first
        // photo.
        assertEquals(device.screen(), View.VISIBLE, device.find("mCheckFailedTitleTv").getVisibility());
        assertEquals(View.VISIBLE, device.find("mPhoto1MaskIv").getVisibility());
    }

    @Test
    public void photoOfFiftyKilobytesOrLessIsNotUploaded() throws Exception {
        signInToMeTab();
        device.tap("mPublicPicCl");
        // small.jpg is under the 50 KB minimum that the toast names.
        addPhoto(image("small.jpg"));
        assertEquals("The picture is too small (50 KB at least)", device.lastToast());
        device.back();
        assertScreen("PublicPicActivity");
        // The slot is still empty, and with nothing changed no save button is shown.
        assertEquals(View.VISIBLE, device.find("mAddPhoto1Iv").getVisibility());
        assertTrue(device.screen(), !device.screen().contains("mRightTv"));
    }

    @Test
    public void ownProfileShowsTheNickname() {
        signInToMeTab();
        device.tap("mMeProfileCl");
        assertScreen("MeProfileActivity");
        assertTrue(device.screen(), device.screen().contains("Ann"));
    }

    @Test
    public void selfieFromTheCameraVerifiesTheAccount() throws Exception {
        signInToMeTab();
        assertEquals("Not verified", text("mVerifyStateTv"));
        device.tap("mVerifyCl");
        assertScreen("VerifyActivity");
        // The first tap asks for the picture, returned here by pickImage; the second tap on the
        // same view sends it.
        device.tap("mGetVerifyTv");
        device.grant();
        device.pickImage(image("photo.jpg"));
        assertScreen("VerifyActivity");
        device.tap("mGetVerifyTv");
        device.tap("mDoneTv");
        assertScreen("MainActivity");
        assertEquals(device.screen(), "Verified", text("mVerifyStateTv"));
    }

    @Test
    public void selfieTheServerRefusesShowsItsMessage() throws Exception {
        signInToMeTab();
        device.tap("mVerifyCl");
        device.tap("mGetVerifyTv");
        device.grant();
        device.pickImage(image("photo.jpg"));
        // Ann signs in on another phone, which ends this sign-in.
        login("ann@example.com", "secret1");
        // The upload carries the app's old token, so the server's message is shown and the app
        // stays on VerifyActivity.
        device.tap("mGetVerifyTv");
        assertEquals("Please sign in again", device.lastToast());
        assertScreen("VerifyActivity");
    }

    private void signInToMeTab() {
        backend.addAccount("ann@example.com", "secret1", "Ann", 2, "1999-01-02");
        boot();
        signIn("ann@example.com", "secret1");
        device.tap("mMeTabTv");
    }

    /** Types the nickname and fills the fields Save requires (about me, relationship). */
    private void fillRequiredFields(String nickname) {
        device.type("mNickNameEt", nickname);
        device.type("mAboutMeEt", "I like long walks");
        device.tap("mRelationShipTv");
        // Confirms the relationship picker with the choice it already shows.
        device.tap("mDoneTv");
    }

    /** Adds a picture from the gallery to the first public photo slot and crops it. */
    private void addPhoto(java.io.File image) throws Exception {
        device.tap("mAddPhoto1Iv");
        device.tap("mAlbum");
        device.grant();
        device.pickImage(image);
        device.tap("mCropTv");
    }

    private String text(String id) {
        return ((TextView) device.find(id)).getText().toString();
    }
}
