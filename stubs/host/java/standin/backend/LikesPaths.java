// Stand-in for the app's backend (not the real server): the paths of the Likes tab.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static standin.backend.Backend.num;
import static standin.backend.Backend.signedIn;
import static standin.backend.Backend.str;

/**
 * Who liked the caller, the top picks and the caller's matches, computed from the swipes
 * {@link MeetPaths} holds. Likes-me: the people whose like the caller has not answered, the
 * newest first (a locked account stays, marked, until the app reports it); "clearUnread" 1 marks
 * them all read. Top picks: people the caller has not swiped, of the caller's interest, not
 * locked, blocked or hidden by private mode: new (joined within {@link #NEW_DAYS} days, newest first), verified
 * (verifyStatus 2) and recently active (signed in within {@link #ACTIVE_DAYS} days, latest
 * first); a member without VIP gets the first page only. Matches: the caller's, the latest first.
 * Rows are {userId, createTime, readStatus, user {nickname, avatarUrl, age, hxUserName,
 * isLocked}}, paged by "page" and "size".
 */
final class LikesPaths {

    static final int NEW_DAYS = 30;
    static final int ACTIVE_DAYS = 7;
    static final int VERIFIED = 2;

    private LikesPaths() {
    }

    static void register(Backend backend) {
        backend.paths.put("api/discover/getLikeMe", (req, caller) -> {
            MeetPaths meet = MeetPaths.of(backend);
            Backend.Account me = signedIn(caller);
            long before = num(req, "serverTime");
            List<MeetPaths.Swipe> likes = new ArrayList<>();
            for (MeetPaths.Swipe swipe : meet.swipes) {
                if (swipe.to == me && meet.likes(swipe.from, me) && meet.swipeOf(me, swipe.from) == null && !meet.blocked(me, swipe.from)) {
                    swipe.read |= num(req, "clearUnread") == 1;
                    if (before == 0 || swipe.time <= before) {
                        likes.add(swipe);
                    }
                }
            }
            likes.sort(Comparator.comparingLong((MeetPaths.Swipe swipe) -> swipe.time).reversed());
            JsonArray rows = new JsonArray();
            for (MeetPaths.Swipe swipe : page(likes, req)) {
                rows.add(row(backend, swipe.from, swipe.time, swipe.read));
            }
            JsonObject counts = meet.likeMeCounts(me);
            JsonObject resp = new JsonObject();
            resp.add("total", counts.get("likeMeTotal"));
            resp.add("unRead", counts.get("likeMeUnReadTotal"));
            resp.add("rows", rows);
            return resp;
        });
        long day = 24 * 3600;
        backend.paths.put("api/discover/getNewComing", (req, caller) -> topPicks(backend, req, caller,
                (other, now) -> num(other.detail, "createTime") >= now - NEW_DAYS * day,
                Comparator.comparingLong((Backend.Account other) -> num(other.detail, "createTime")).reversed()));
        backend.paths.put("api/discover/getVerifiedUsers", (req, caller) -> topPicks(backend, req, caller,
                (other, now) -> num(other.detail, "verifyStatus") == VERIFIED,
                Comparator.comparingInt((Backend.Account other) -> other.id).reversed()));
        backend.paths.put("api/discover/getRecentlyActive", (req, caller) -> topPicks(backend, req, caller,
                (other, now) -> num(other.detail, "last_login_time") >= now - ACTIVE_DAYS * day,
                Comparator.comparingLong((Backend.Account other) -> num(other.detail, "last_login_time")).reversed()));
        // Matches not chatted with yet (the Messages tab's new matches), as InteractiveDetail rows.
        backend.paths.put("api/discover/newMatch", (req, caller) -> {
            MeetPaths meet = MeetPaths.of(backend);
            List<MeetPaths.Swipe> matches = matches(meet, signedIn(caller));
            matches.removeIf(swipe -> swipe.chatted);
            JsonArray rows = new JsonArray();
            for (MeetPaths.Swipe swipe : page(matches, req)) {
                JsonObject row = row(backend, swipe.to, matchTime(meet, swipe), swipe.viewed);
                row.add("userDetail", meet.friend(swipe.to));
                rows.add(row);
            }
            JsonObject resp = new JsonObject();
            resp.add("rows", rows);
            return resp;
        });
        backend.paths.put("api/notify/getAllMatch", (req, caller) -> {
            MeetPaths meet = MeetPaths.of(backend);
            JsonArray rows = new JsonArray();
            for (MeetPaths.Swipe swipe : page(matches(meet, signedIn(caller)), req)) {
                rows.add(row(backend, swipe.to, matchTime(meet, swipe), swipe.viewed));
            }
            JsonObject resp = new JsonObject();
            resp.add("rows", rows);
            return resp;
        });
        // The caller has seen the match with "userId".
        backend.paths.put("api/notify/readAllMatch", (req, caller) -> {
            MeetPaths meet = MeetPaths.of(backend);
            Backend.Account me = signedIn(caller);
            Backend.Account other = meet.account(num(req, "userId"));
            MeetPaths.Swipe swipe = other == null ? null : meet.swipeOf(me, other);
            if (swipe != null) {
                swipe.viewed = true;
            }
            return null;
        });
    }

    interface Select {
        boolean test(Backend.Account other, long now);
    }

    private static JsonObject topPicks(Backend backend, JsonObject req, Backend.Account caller, Select select, Comparator<Backend.Account> order)
            throws Backend.ApiError {
        MeetPaths meet = MeetPaths.of(backend);
        Backend.Account me = signedIn(caller);
        if (num(req, "page") > 1 && !meet.vip(me)) {
            throw new Backend.ApiError(MeetPaths.STATUS_VIP_ONLY, "Get VIP to see more top picks");
        }
        long now = backend.clock.millis() / 1000;
        long interest = num(me.detail, "interest");
        List<Backend.Account> people = new ArrayList<>();
        for (Backend.Account other : backend.accounts) {
            if (other != me && other.lock == null && !meet.blocked(me, other) && !meet.hidden(me, other) && meet.swipeOf(me, other) == null
                    && (interest != 1 && interest != 2 || num(other.detail, "gender") == interest) && select.test(other, now)) {
                people.add(other);
            }
        }
        people.sort(order);
        JsonArray rows = new JsonArray();
        for (Backend.Account other : page(people, req)) {
            rows.add(row(backend, other, num(other.detail, "createTime"), false));
        }
        JsonObject resp = new JsonObject();
        resp.add("rows", rows);
        return resp;
    }

    /** The caller's side of each match (from is the caller), the latest match first. */
    private static List<MeetPaths.Swipe> matches(MeetPaths meet, Backend.Account me) {
        List<MeetPaths.Swipe> matches = new ArrayList<>();
        for (MeetPaths.Swipe swipe : meet.swipes) {
            if (swipe.from == me && meet.likes(me, swipe.to) && meet.likes(swipe.to, me) && !meet.blocked(me, swipe.to)) {
                matches.add(swipe);
            }
        }
        matches.sort(Comparator.comparingLong((MeetPaths.Swipe swipe) -> matchTime(meet, swipe)).reversed());
        return matches;
    }

    /** When the later of the two likes made the match. */
    private static long matchTime(MeetPaths meet, MeetPaths.Swipe swipe) {
        return Math.max(swipe.time, meet.swipeOf(swipe.to, swipe.from).time);
    }

    private static <T> List<T> page(List<T> items, JsonObject req) {
        int size = num(req, "size") > 0 ? (int) num(req, "size") : MeetPaths.PAGE_SIZE;
        int from = (int) (Math.max(1, num(req, "page")) - 1) * size;
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(items.size(), from + size));
    }

    private static JsonObject row(Backend backend, Backend.Account other, long time, boolean read) {
        JsonObject detail = backend.userDetail(other);
        JsonObject user = new JsonObject();
        user.addProperty("nickname", str(detail, "nickname"));
        user.addProperty("avatarUrl", str(detail, "avatar"));
        user.add("age", detail.get("age"));
        user.addProperty("hxUserName", MeetPaths.hxUserName(other));
        user.addProperty("isLocked", other.lock == null ? 0 : 1);
        JsonObject row = new JsonObject();
        row.addProperty("userId", other.id);
        row.addProperty("createTime", time);
        row.addProperty("readStatus", read ? 1 : 0);
        row.add("user", user);
        return row;
    }
}
