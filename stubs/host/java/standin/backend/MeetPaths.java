// Stand-in for the app's backend (not the real server): the paths of the Meet tab.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import static standin.backend.Backend.num;
import static standin.backend.Backend.signedIn;
import static standin.backend.Backend.str;

/**
 * Who likes, nopes, super-likes, kisses, blocks and visits whom, the notices and the daily allowances;
 * the card lists are computed from them. A like answered by a like is a match: the answering like
 * (or super like) gets status {@link #STATUS_MATCHED} with the SwipeResult as data, and both sides
 * count it. Swiped and blocked people leave the cards and the nearby list; a person in private mode
 * shows only to those who have liked them. Lists are paged by the
 * request's "page" and "size" (default {@link #PAGE_SIZE}); a page past the end has no data. The
 * Likes and chat paths read the same state through {@link #of}. The chat user name of an account
 * is {@link #hxUserName}, the one its sign-in hands out.
 */
final class MeetPaths {

    /** The other user had liked the caller: this like made a match. */
    static final int STATUS_MATCHED = 102;
    /** No super like left today. */
    static final int STATUS_NO_SUPER_LIKE = 103;
    /** A super like on a user the caller had liked; data.beforeMatchStatus 1 if they had matched. */
    static final int STATUS_SUPER_LIKE_AFTER_LIKE = 106;
    /** Beyond what a member without VIP gets: a later page of people nearby, another rewind. */
    static final int STATUS_VIP_ONLY = 101;
    static final int MEMBER_SUPER_LIKES = 1;
    static final int VIP_SUPER_LIKES = 5;
    static final int MEMBER_REWINDS = 1;
    static final int PAGE_SIZE = 20;
    static final int DAILY_PICKS = 6;
    /** Profile fields the two profile-completion dialogs of the cards may set. */
    static final String[] SLIDE_PROFILE_FIELDS = {"height", "bodyType", "occupation", "education", "eyeColor", "hairColor",
            "drinking", "smoking", "ethnicity", "relationship", "personalInfo"};

    /** One person's latest swipe on another: like, superLike, nope or kiss. */
    static final class Swipe {
        final Backend.Account from;
        final Backend.Account to;
        String kind;
        /** Seconds. */
        long time;
        /** The other person has seen it. */
        boolean read;
        /** From has seen the match this like made. */
        boolean viewed;
        /** From has opened the chat of this match. */
        boolean chatted;

        Swipe(Backend.Account from, Backend.Account to) {
            this.from = from;
            this.to = to;
        }
    }

    private static final Map<Backend, MeetPaths> OF = Collections.synchronizedMap(new WeakHashMap<>());

    final Backend backend;
    final List<Swipe> swipes = new ArrayList<>();
    /** blocker id -> blocked ids */
    final Map<Integer, Set<Integer>> blocks = new HashMap<>();
    /** {from, userId, type, time} */
    final List<JsonObject> reports = new ArrayList<>();
    /** user id -> SysNotificationResp items, newest first */
    final Map<Integer, List<JsonObject>> notices = new HashMap<>();
    /** {visitor, visited} of each profile visit, oldest first */
    final List<Backend.Account[]> visits = new ArrayList<>();
    /** "what:userId:epochDay" -> times used that day */
    final Map<String, Integer> daily = new HashMap<>();

    private MeetPaths(Backend backend) {
        this.backend = backend;
    }

    static MeetPaths of(Backend backend) {
        return OF.get(backend);
    }

    static void register(Backend backend) {
        MeetPaths meet = new MeetPaths(backend);
        OF.put(backend, meet);
        meet.swipePaths();
        meet.listPaths();
        meet.userPaths();
        meet.notifyPaths();
    }

    private void swipePaths() {
        backend.paths.put("api/slide/like", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            Backend.Account other = person(req, me);
            boolean isNew = !likes(me, other);
            swipe(me, other, "like");
            JsonObject result = swipeResult(me, other, isNew);
            if (likes(other, me)) {
                throw new Backend.ApiError(STATUS_MATCHED, "It's a match!", result);
            }
            return result;
        });
        backend.paths.put("api/slide/superLike", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            Backend.Account other = person(req, me);
            if (!allow("superLike", me, vip(me) ? VIP_SUPER_LIKES : MEMBER_SUPER_LIKES)) {
                throw new Backend.ApiError(STATUS_NO_SUPER_LIKE, "You have used all your Super Likes today");
            }
            boolean likedBefore = likes(me, other);
            boolean matchedBefore = likedBefore && likes(other, me);
            swipe(me, other, "superLike");
            JsonObject result = swipeResult(me, other, !likedBefore);
            result.addProperty("beforeMatchStatus", matchedBefore ? 1 : 0);
            if (likedBefore) {
                throw new Backend.ApiError(STATUS_SUPER_LIKE_AFTER_LIKE, "You super liked " + str(other.detail, "nickname"), result);
            }
            if (likes(other, me)) {
                throw new Backend.ApiError(STATUS_MATCHED, "It's a match!", result);
            }
            return result;
        });
        backend.paths.put("api/slide/nope", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            swipe(me, person(req, me), "nope");
            return likeMeCounts(me);
        });
        // Takes back a nope: of the given user, else the latest one.
        backend.paths.put("api/slide/cancelNope", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            Swipe nope = null;
            for (Swipe swipe : swipes) {
                if (swipe.from == me && "nope".equals(swipe.kind) && (num(req, "userId") == 0 || swipe.to.id == num(req, "userId"))
                        && (nope == null || swipe.time >= nope.time)) {
                    nope = swipe;
                }
            }
            if (nope == null) {
                throw new Backend.ApiError(0, "There is nothing to rewind");
            }
            if (!vip(me) && !allow("rewind", me, MEMBER_REWINDS)) {
                throw new Backend.ApiError(STATUS_VIP_ONLY, "Get VIP for unlimited rewinds");
            }
            swipes.remove(nope);
            return likeMeCounts(me);
        });
        backend.paths.put("api/slide/kiss", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            Backend.Account other = person(req, me);
            if (!likes(me, other)) {
                swipe(me, other, "kiss");
            }
            return new JsonObject();
        });
    }

    private void listPaths() {
        // The cards: in an order of the caller's own for the day.
        backend.paths.put("api/home/randSquare", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            List<Backend.Account> people = people(req, me, true);
            Collections.shuffle(people, new Random(me.id * 31L + today()));
            return page(people, req);
        });
        // People nearby, the nearest first; a member without VIP sees the first page only. The
        // pages are cut before the people the caller swiped leave them, so that swiping on one
        // page does not shift the next.
        backend.paths.put("api/home/hot", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            if (num(req, "page") > 1 && !vip(me)) {
                throw new Backend.ApiError(STATUS_VIP_ONLY, "Get VIP to see more people nearby");
            }
            List<Backend.Account> people = people(req, me, false);
            people.sort(Comparator.comparingDouble(other -> distance(me, other)));
            JsonArray page = page(people, req);
            if (page != null) {
                page.asList().removeIf(friend -> swipeOf(me, account(num(friend.getAsJsonObject(), "id"))) != null);
            }
            return page;
        });
        // The search: everyone the filter selects, the newest members first.
        backend.paths.put("api/home/square", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            List<Backend.Account> people = people(req, me, false);
            people.sort(Comparator.comparingInt((Backend.Account other) -> other.id).reversed());
            return page(people, req);
        });
        // The daily picks: the first call of a day gets them, later ones get none.
        backend.paths.put("api/home/recommendedUsers", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            List<Backend.Account> people = people(new JsonObject(), me, true);
            if (people.isEmpty() || !allow("picks", me, 1)) {
                return null;
            }
            Collections.shuffle(people, new Random(me.id * 31L + today()));
            JsonArray picks = new JsonArray();
            for (Backend.Account other : people.subList(0, Math.min(DAILY_PICKS, people.size()))) {
                JsonObject detail = backend.userDetail(other);
                JsonObject pick = new JsonObject();
                pick.addProperty("userId", other.id);
                pick.addProperty("hxUserId", hxUserName(other));
                pick.addProperty("nickName", str(detail, "nickname"));
                pick.addProperty("head", str(detail, "avatar"));
                pick.add("age", detail.get("age"));
                pick.add("gender", detail.get("gender"));
                pick.add("relationship", detail.get("relationship"));
                pick.add("personalInfo", detail.get("personalInfo"));
                picks.add(pick);
            }
            return picks;
        });
    }

    private void userPaths() {
        // A profile by user id (a visit, which the visited user is told of) or by chat user name.
        backend.paths.put("api/home/getUserInfoById", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            String hxUserId = str(req, "hxUserId");
            Backend.Account other = hxUserId != null ? byHxUserName(hxUserId) : account(num(req, "userId"));
            if (other == null || (other != me && blocked(me, other))) {
                throw new Backend.ApiError(0, "This user is not available");
            }
            if (hxUserId == null && other != me) {
                notice(other, me, "viewed your profile");
                visits.add(new Backend.Account[]{me, other});
            }
            JsonObject detail = backend.userDetail(other);
            detail.addProperty("hxUserName", hxUserName(other));
            detail.addProperty("isOnline", online(other) ? 1 : 0);
            return detail;
        });
        backend.paths.put("api/user/addBlocklist", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            Backend.Account other = person(req, me);
            blocks.computeIfAbsent(me.id, id -> new HashSet<>()).add(other.id);
            return new Backend.Done("You have blocked " + str(other.detail, "nickname"));
        });
        backend.paths.put("api/user/addReport", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            Backend.Account other = person(req, me);
            JsonObject report = new JsonObject();
            report.addProperty("from", me.id);
            report.addProperty("userId", other.id);
            report.addProperty("type", num(req, "type"));
            report.addProperty("time", now());
            reports.add(report);
            return new Backend.Done("Thank you, we will review your report");
        });
        for (String path : new String[]{"api/user/editSlideProfile1", "api/user/editSlideProfile2"}) {
            backend.paths.put(path, (req, caller) -> {
                Backend.Account me = signedIn(caller);
                for (String field : SLIDE_PROFILE_FIELDS) {
                    if (req.has(field)) {
                        me.detail.add(field, req.get(field));
                    }
                }
                return new JsonObject();
            });
        }
        // The app found a locked user in a list ("from": matched, liked_me or notifications): the
        // interaction with that user leaves the list.
        backend.paths.put("api/user/deleteInteraction", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            Backend.Account other = account(num(req, "userId"));
            String from = str(req, "from");
            if (other != null && "notifications".equals(from)) {
                notices.getOrDefault(me.id, new ArrayList<>()).removeIf(item -> num(item.getAsJsonObject("fromUser"), "id") == other.id);
            } else if (other != null) {
                swipes.removeIf(swipe -> swipe.from == other && swipe.to == me || "matched".equals(from) && swipe.from == me && swipe.to == other);
            }
            return null;
        });
    }

    private void notifyPaths() {
        backend.paths.put("api/notify/getNotify", (req, caller) -> page(notices.getOrDefault(signedIn(caller).id, new ArrayList<>()), req));
        // Who viewed the caller's profile, the latest first, each once.
        backend.paths.put("api/notify/getVisitorMe", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            List<JsonObject> rows = new ArrayList<>();
            Set<Integer> seen = new HashSet<>();
            for (int i = visits.size() - 1; i >= 0; i--) {
                Backend.Account visitor = visits.get(i)[0];
                if (visits.get(i)[1] == me && !blocked(me, visitor) && seen.add(visitor.id)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("userId", visitor.id);
                    row.addProperty("hxUserId", hxUserName(visitor));
                    row.addProperty("nickName", str(visitor.detail, "nickname"));
                    row.addProperty("avatar", str(backend.userDetail(visitor), "avatar"));
                    rows.add(row);
                }
            }
            JsonArray page = page(rows, req);
            if (page == null) {
                return null;
            }
            JsonObject resp = new JsonObject();
            resp.add("rows", page);
            return resp;
        });
        backend.paths.put("api/notify/setEmptyNotify", (req, caller) -> {
            notices.remove(signedIn(caller).id);
            return new Backend.Done("Notifications cleared");
        });
        // The caller opened the chat of a match: it counts as seen and chatted.
        backend.paths.put("api/notify/chatAllMatch", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            chatted(me, num(req, "userId"));
            JsonObject counts = new JsonObject();
            counts.addProperty("unChatMatched", matchCount(me, false));
            counts.addProperty("unReadMatched", matchCount(me, true));
            return counts;
        });
        backend.paths.put("api/chat/chat", (req, caller) -> {
            chatted(signedIn(caller), num(req, "userId"));
            return null;
        });
    }

    /** The chat user name of an account, as its sign-in hands it out. */
    static String hxUserName(Backend.Account account) {
        return String.format(java.util.Locale.ROOT, "hxuser%04d", account.id);
    }

    Backend.Account byHxUserName(String hxUserName) {
        for (Backend.Account account : backend.accounts) {
            if (hxUserName(account).equals(hxUserName)) {
                return account;
            }
        }
        return null;
    }

    Backend.Account account(long id) {
        for (Backend.Account account : backend.accounts) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    /** The other user a swipe, block or report names by "userId". */
    private Backend.Account person(JsonObject req, Backend.Account me) throws Backend.ApiError {
        Backend.Account other = account(num(req, "userId"));
        if (other == null || other == me) {
            throw new Backend.ApiError(0, "This user is not available");
        }
        return other;
    }

    Swipe swipeOf(Backend.Account from, Backend.Account to) {
        for (Swipe swipe : swipes) {
            if (swipe.from == from && swipe.to == to) {
                return swipe;
            }
        }
        return null;
    }

    void swipe(Backend.Account from, Backend.Account to, String kind) {
        Swipe swipe = swipeOf(from, to);
        if (swipe == null) {
            swipe = new Swipe(from, to);
            swipes.add(swipe);
        }
        boolean wasMatched = swipe.kind != null && likes(from, to) && likes(to, from);
        swipe.kind = kind;
        swipe.time = now();
        swipe.read = false;
        Swipe back = swipeOf(to, from);
        if (!wasMatched && likes(from, to) && likes(to, from)) {
            swipe.viewed = back.viewed = false;
            swipe.chatted = back.chatted = false;
        }
    }

    boolean likes(Backend.Account from, Backend.Account to) {
        Swipe swipe = swipeOf(from, to);
        return swipe != null && (swipe.kind.equals("like") || swipe.kind.equals("superLike"));
    }

    /** Private mode (privateMode 2) keeps other out of what is offered to me until me has liked other (a match included). */
    boolean hidden(Backend.Account me, Backend.Account other) {
        return num(other.detail, "privateMode") == 2 && !likes(me, other);
    }

    boolean blocked(Backend.Account a, Backend.Account b) {
        return blocks.getOrDefault(a.id, Collections.emptySet()).contains(b.id) || blocks.getOrDefault(b.id, Collections.emptySet()).contains(a.id);
    }

    boolean vip(Backend.Account account) {
        return num(account.detail, "vipEndTime") > now();
    }

    /** Signed in now. */
    static boolean online(Backend.Account account) {
        return account.token != null;
    }

    /** The like-me counts of NopeSwipeResult: who likes the caller and awaits an answer. */
    JsonObject likeMeCounts(Backend.Account me) {
        int total = 0;
        int unread = 0;
        for (Swipe swipe : swipes) {
            if (swipe.to == me && likes(swipe.from, me) && swipeOf(me, swipe.from) == null && !blocked(me, swipe.from)) {
                total++;
                unread += swipe.read ? 0 : 1;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("likeMeTotal", total);
        counts.addProperty("likeMeUnReadTotal", unread);
        return counts;
    }

    /** The caller's matches not yet seen (seen) or not yet chatted with (!seen). */
    int matchCount(Backend.Account me, boolean seen) {
        int count = 0;
        for (Swipe swipe : swipes) {
            if (swipe.from == me && likes(me, swipe.to) && likes(swipe.to, me) && !blocked(me, swipe.to) && !(seen ? swipe.viewed : swipe.chatted)) {
                count++;
            }
        }
        return count;
    }

    /** SwipeResult of a like or super like of other. */
    private JsonObject swipeResult(Backend.Account me, Backend.Account other, boolean isNew) {
        JsonObject result = likeMeCounts(me);
        result.addProperty("isSystemMatch", 0);
        result.addProperty("beforeMatchStatus", 0);
        result.addProperty("readStatus", 0);
        result.addProperty("hxUserName", hxUserName(other));
        result.addProperty("isAddNum", isNew ? 1 : 0);
        result.addProperty("isAddNumPoint", isNew ? 1 : 0);
        result.addProperty("unChatMatched", matchCount(me, false));
        result.addProperty("unReadMatched", matchCount(me, true));
        return result;
    }

    private void chatted(Backend.Account me, long userId) {
        Backend.Account other = account(userId);
        Swipe swipe = other == null ? null : swipeOf(me, other);
        if (swipe != null) {
            swipe.viewed = true;
            swipe.chatted = true;
        }
    }

    /**
     * The people a list may show the caller: not the caller, not locked, not blocked either way,
     * not hidden by private mode, not swiped by the caller (when unswipedOnly), of the gender asked ("showMe" 1 or 2, else the
     * caller's interest), online ("isOnline" 2), of the age ("age" "min,max") and in the place
     * ("location" "country,state,city", 0 for any) asked.
     */
    private List<Backend.Account> people(JsonObject req, Backend.Account me, boolean unswipedOnly) {
        String showMe = str(req, "showMe");
        long gender = showMe == null || showMe.isEmpty() ? num(me.detail, "interest") : num(req, "showMe");
        String age = String.valueOf(str(req, "age"));
        int minAge = age.matches("\\d+,\\d+") ? Integer.parseInt(age.split(",")[0]) : 0;
        int maxAge = age.matches("\\d+,\\d+") ? Integer.parseInt(age.split(",")[1]) : 0;
        String[] place = String.valueOf(str(req, "location")).split(",");
        List<Backend.Account> people = new ArrayList<>();
        for (Backend.Account other : backend.accounts) {
            JsonObject detail = other.detail;
            int years = backend.userDetail(other).get("age").getAsInt();
            boolean fits = other != me && other.lock == null && !blocked(me, other) && !hidden(me, other) && (!unswipedOnly || swipeOf(me, other) == null)
                    && (gender != 1 && gender != 2 || num(detail, "gender") == gender)
                    && (num(req, "isOnline") != 2 || online(other))
                    && (maxAge == 0 || years >= minAge && years <= maxAge);
            for (int i = 0; i < place.length && i < Backend.KINDS.length; i++) {
                long id = place[i].matches("\\d+") ? Long.parseLong(place[i]) : 0;
                fits &= id == 0 || num(detail, Backend.KINDS[i]) == id;
            }
            if (fits) {
                people.add(other);
            }
        }
        return people;
    }

    /** Degrees between two people's positions; unknown positions come last. */
    private static double distance(Backend.Account a, Backend.Account b) {
        try {
            double lat = Double.parseDouble(str(a.detail, "lat")) - Double.parseDouble(str(b.detail, "lat"));
            double lng = Double.parseDouble(str(a.detail, "lng")) - Double.parseDouble(str(b.detail, "lng"));
            return Math.hypot(lat, lng);
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** One page of people as FriendBaseInfo items, or null past the end. */
    private JsonArray page(List<?> items, JsonObject req) {
        int size = num(req, "size") > 0 ? (int) num(req, "size") : PAGE_SIZE;
        int from = (int) (Math.max(1, num(req, "page")) - 1) * size;
        if (from >= items.size()) {
            return null;
        }
        JsonArray page = new JsonArray();
        for (Object item : items.subList(from, Math.min(items.size(), from + size))) {
            page.add(item instanceof Backend.Account ? friend((Backend.Account) item) : (JsonElement) item);
        }
        return page;
    }

    /** FriendBaseInfo of an account. */
    JsonObject friend(Backend.Account account) {
        JsonObject detail = backend.userDetail(account);
        JsonObject friend = new JsonObject();
        friend.addProperty("id", account.id);
        friend.addProperty("hxUserName", hxUserName(account));
        for (String field : new String[]{"nickname", "avatar", "age", "gender", "relationship", "country", "state", "city", "vipEndTime"}) {
            if (detail.has(field)) {
                friend.add(field, detail.get(field));
            }
        }
        JsonArray photos = detail.getAsJsonArray("publicPicUrl");
        friend.addProperty("publicPhotoUrl", photos == null || photos.size() == 0 ? "" : photos.get(0).getAsString());
        friend.addProperty("isVerify", num(detail, "verifyStatus"));
        JsonObject country = new JsonObject();
        country.addProperty("id", num(detail, "country"));
        country.addProperty("iso", str(detail, "countryIso"));
        country.addProperty("name", str(detail, "countryName"));
        friend.add("countryObj", country);
        if (num(detail, "city") != 0) {
            JsonObject city = new JsonObject();
            city.addProperty("id", num(detail, "city"));
            city.addProperty("name", str(detail, "cityName"));
            friend.add("cityObj", city);
        }
        return friend;
    }

    /** A SysNotificationResp item for to, newest first. */
    void notice(Backend.Account to, Backend.Account from, String content) {
        JsonObject fromUser = new JsonObject();
        fromUser.addProperty("id", from.id);
        fromUser.addProperty("hxUserName", hxUserName(from));
        fromUser.addProperty("nickname", str(from.detail, "nickname"));
        fromUser.addProperty("avatar", str(from.detail, "avatar"));
        JsonObject notice = new JsonObject();
        notice.addProperty("content", content);
        notice.addProperty("createTime", now());
        notice.add("fromUser", fromUser);
        notices.computeIfAbsent(to.id, id -> new ArrayList<>()).add(0, notice);
    }

    /** Counts one use of a daily allowance; false once the day's limit is used. */
    private boolean allow(String what, Backend.Account me, int limit) {
        String key = what + ":" + me.id + ":" + today();
        int used = daily.getOrDefault(key, 0);
        if (used >= limit) {
            return false;
        }
        daily.put(key, used + 1);
        return true;
    }

    private long now() {
        return backend.clock.millis() / 1000;
    }

    private long today() {
        return LocalDate.now(backend.clock).toEpochDay();
    }
}
