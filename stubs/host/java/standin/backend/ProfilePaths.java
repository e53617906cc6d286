// Stand-in for the app's backend (not the real server): the paths of the user's own profile.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The signed-in user's own profile: api/user/editProfile with editType 1 (profile fields and
 * avatar, "subHeadImage") or 2 (public photos, "publicPhotoUrlStr": up to 6 object URLs or keys,
 * comma-joined), and the selfie verification api/user/identityAuthenticate ("headPicUrl") and
 * api/user/getIdentityAuthenticateInfo. Success answers data {}.
 * <p>
 * Photo review: every photo new to the account (a new avatar, a new public photo, a selfie) is
 * reviewed. One that is not held here, or that the review rejects, answers
 * {@link #STATUS_PHOTO_REJECTED} with PhotoCheckFailed as data: {"rows":[{"avatarUrl":URL}]}, one row
 * per rejected photo, and nothing of the request is stored. A stored photo is served back by its
 * URL (publicPicUrl, avatar) and its key (publicSubUrl, subHeadImage).
 * <p>
 * Settings, per backend through {@link #of(Backend)} (read on every request):
 * <ul>
 * <li>{@link #minPhotoBytes}: the review rejects a photo of fewer bytes. The default is the app's
 * own rule (more than 50 KB); a test raises it to have the next uploads rejected.</li>
 * <li>{@link #approveSelfies}: the identity review of a selfie that passes the photo review answers
 * at once: verified (status 2) when true, else failed (status 3, with the selfie's URL).</li>
 * </ul>
 */
public final class ProfilePaths {

    /** A photo the review rejects: data is PhotoCheckFailed. */
    public static final int STATUS_PHOTO_REJECTED = -11;
    static final int MAX_PUBLIC_PHOTOS = 6;
    static final String[] FIELDS = {"personalInfo", "nickname", "birthday", "gender", "relationship", "country", "state", "city",
            "height", "occupation", "bodyType", "education", "eyeColor", "hairColor", "drinking", "smoking", "ethnicity", "interest"};

    private static final Map<Backend, ProfilePaths> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    public volatile long minPhotoBytes = 50 * 1024 + 1;
    public volatile boolean approveSelfies = true;

    private final Backend backend;
    /** account id -> its last selfie: {identity_audit_status, identity_picurl} */
    private final Map<Integer, JsonObject> identities = new HashMap<>();

    private ProfilePaths(Backend backend) {
        this.backend = backend;
    }

    public static ProfilePaths of(Backend backend) {
        return ALL.get(backend);
    }

    static void register(Backend backend) {
        ProfilePaths profile = new ProfilePaths(backend);
        ALL.put(backend, profile);
        backend.paths.put("api/user/editProfile", (req, me) -> {
            Backend.signedIn(me);
            if (Backend.num(req, "editType") == 2) {
                profile.editPublicPhotos(req, me);
            } else {
                profile.editProfile(req, me);
            }
            return new JsonObject();
        });
        backend.paths.put("api/user/identityAuthenticate", (req, me) -> {
            Backend.signedIn(me);
            String key = profile.review(Collections.singletonList(Backend.str(req, "headPicUrl")), Collections.emptyList()).get(0);
            int status = profile.approveSelfies ? LikesPaths.VERIFIED : 3;
            JsonObject identity = new JsonObject();
            identity.addProperty("identity_audit_status", status);
            identity.addProperty("identity_picurl", backend.objectUrl(key));
            profile.identities.put(me.id, identity);
            me.detail.addProperty("verifyStatus", status);
            return new JsonObject();
        });
        backend.paths.put("api/user/getIdentityAuthenticateInfo", (req, me) -> profile.identities.get(Backend.signedIn(me).id));
    }

    private void editProfile(JsonObject req, Backend.Account me) throws Backend.ApiError {
        if (backend.hasKeyword(Backend.str(req, "nickname"))) {
            throw new Backend.ApiError(0, "Your nickname contains words that are not allowed");
        }
        String avatar = Backend.str(me.detail, "subHeadImage");
        String key = review(Collections.singletonList(Backend.str(req, "subHeadImage")), Collections.singletonList(avatar)).get(0);
        for (String field : FIELDS) {
            if (req.has(field)) {
                me.detail.add(field, req.get(field));
            }
        }
        for (String kind : Backend.KINDS) {
            JsonObject place = backend.place(kind, Backend.num(me.detail, kind), null);
            me.detail.addProperty(kind + "Name", place == null ? null : Backend.str(place, kind + "Name"));
        }
        backend.setAvatar(me, key);
    }

    private void editPublicPhotos(JsonObject req, Backend.Account me) throws Backend.ApiError {
        String photos = Backend.str(req, "publicPhotoUrlStr");
        List<String> items = new ArrayList<>();
        for (String item : photos == null ? new String[0] : photos.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        if (items.size() > MAX_PUBLIC_PHOTOS) {
            throw new Backend.ApiError(0, "You can add up to " + MAX_PUBLIC_PHOTOS + " public photos");
        }
        List<String> held = new ArrayList<>();
        me.detail.getAsJsonArray("publicSubUrl").forEach(key -> held.add(key.getAsString()));
        JsonArray keys = new JsonArray();
        JsonArray urls = new JsonArray();
        for (String key : review(items, held)) {
            keys.add(key);
            urls.add(backend.objectUrl(key));
        }
        me.detail.add("publicSubUrl", keys);
        me.detail.add("publicPicUrl", urls);
    }

    /**
     * The object keys of the photos (URLs or keys) in order; those not in held are reviewed first,
     * and any that are missing or rejected fail the whole request.
     */
    private List<String> review(List<String> photos, List<String> held) throws Backend.ApiError {
        List<String> keys = new ArrayList<>();
        JsonArray rows = new JsonArray();
        for (String photo : photos) {
            String key = backend.objectKey(photo);
            byte[] bytes = key == null ? null : backend.objects.get(key);
            if (!held.contains(key) && (bytes == null || bytes.length < minPhotoBytes)) {
                JsonObject row = new JsonObject();
                row.addProperty("avatarUrl", key == null ? photo : backend.objectUrl(key));
                rows.add(row);
            }
            keys.add(key);
        }
        if (rows.size() > 0) {
            JsonObject failed = new JsonObject();
            failed.add("rows", rows);
            throw new Backend.ApiError(STATUS_PHOTO_REJECTED, photos.size() == 1
                    ? "This photo did not pass our review, please choose another one"
                    : "Some of your photos did not pass our review, please replace them", failed);
        }
        return keys;
    }
}
