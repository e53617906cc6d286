// Stand-in for the app's backend (not the real server): the paths of another user's profile and of search.
package standin.backend;

import com.google.gson.JsonObject;

import java.util.Collections;

import static standin.backend.Backend.num;

/**
 * What the profile, notification and search screens need beside MeetPaths: a block also takes
 * the notices between the two people out of both lists, so the blocked user shows nowhere.
 */
final class ProfileViewPaths {

    private ProfileViewPaths() {
    }

    static void register(Backend backend) {
        MeetPaths meet = MeetPaths.of(backend);
        Backend.Handler block = backend.paths.get("api/user/addBlocklist");
        backend.paths.put("api/user/addBlocklist", (req, caller) -> {
            Object done = block.handle(req, caller);
            long other = num(req, "userId");
            dropNotices(meet, caller.id, other);
            dropNotices(meet, other, caller.id);
            return done;
        });
    }

    /** Takes the notices from one user out of another's list. */
    private static void dropNotices(MeetPaths meet, long to, long from) {
        meet.notices.getOrDefault((int) to, Collections.emptyList())
                .removeIf((JsonObject notice) -> num(notice.getAsJsonObject("fromUser"), "id") == from);
    }
}
