// Stand-in for the app's backend (not the real server): the paths of chat.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import static standin.backend.Backend.num;
import static standin.backend.Backend.signedIn;
import static standin.backend.Backend.str;

/**
 * The chat users behind the chat user names (the names sign-in hands out, {@link MeetPaths#hxUserName}),
 * their badges and current names, the suggested openers, and the server's part of a chat: a
 * block is passed on to the chat server, whose block list keeps the blocked user's messages from
 * the blocker. A new backend comes with a new chat server.
 */
final class ChatPaths {

    /**
     * The suggested openers: {level, content}; "chat" ones are offered in a chat, "matched" ones
     * right after a match. {nickname} stands for the other user's nickname.
     */
    static final List<String[]> OPENERS = List.of(
            new String[]{"chat", "Hi {nickname}, how is your day going?"},
            new String[]{"chat", "Hey {nickname}! What do you like to do at the weekend?"},
            new String[]{"chat", "Hello {nickname}, your profile made me smile. Where are you from?"},
            new String[]{"matched", "We matched, {nickname}! So what caught your eye?"},
            new String[]{"matched", "Hi {nickname}, glad we matched. Coffee or tea?"});

    private ChatPaths() {
    }

    static void register(Backend backend) {
        MeetPaths meet = MeetPaths.of(backend);
        EMClient.getInstance().chatManager().clearServer();
        backend.paths.put("api/chat/getCandidateChat", (req, caller) -> {
            signedIn(caller);
            JsonArray list = new JsonArray();
            for (String[] opener : OPENERS) {
                JsonObject item = new JsonObject();
                item.addProperty("level", opener[0]);
                item.addProperty("content", opener[1]);
                list.add(item);
            }
            return list;
        });
        // The caller read its conversation with the chat user.
        backend.paths.put("api/chat/read", (req, caller) -> {
            signedIn(caller);
            chatUser(meet, req);
            return null;
        });
        backend.paths.put("api/notify/getUserIdByHxIm", (req, caller) -> {
            signedIn(caller);
            Backend.Account other = chatUser(meet, req);
            JsonObject resp = new JsonObject();
            resp.addProperty("userId", other.id);
            resp.addProperty("isLocked", other.lock == null ? 0 : 1);
            return resp;
        });
        // The VIP and verification badges of the chat users asked (HxVipVerifyStatus items).
        backend.paths.put("api/notify/getUserInfoByHxIm", (req, caller) -> {
            signedIn(caller);
            JsonArray rows = new JsonArray();
            for (Backend.Account other : chatUsers(meet, req)) {
                JsonObject status = new JsonObject();
                status.addProperty("user_id", other.id);
                status.addProperty("hxim_username", MeetPaths.hxUserName(other));
                status.addProperty("is_vip", meet.vip(other) ? 1 : 0);
                status.addProperty("identity_audit_status", num(other.detail, "verifyStatus"));
                rows.add(status);
            }
            JsonObject resp = new JsonObject();
            resp.add("rows", rows);
            return resp;
        });
        // The current name and avatar of the chat users asked.
        backend.paths.put("api/common/handlerEasemobMetadata", (req, caller) -> {
            signedIn(caller);
            JsonArray list = new JsonArray();
            for (Backend.Account other : chatUsers(meet, req)) {
                JsonObject info = new JsonObject();
                info.addProperty("userId", other.id);
                info.addProperty("hxUserId", MeetPaths.hxUserName(other));
                info.addProperty("nickname", str(other.detail, "nickname"));
                info.addProperty("avatar", str(other.detail, "avatar"));
                list.add(info);
            }
            return list;
        });
        // The caller's chat login, as its sign-in handed it out, with a new token.
        backend.paths.put("api/user/getImAccount", (req, caller) -> {
            Backend.Account me = signedIn(caller);
            JsonObject account = new JsonObject();
            account.addProperty("hxUserName", MeetPaths.hxUserName(me));
            account.addProperty("hxLoginToken", backend.hex(16));
            return account;
        });
        Backend.Handler block = backend.paths.get("api/user/addBlocklist");
        backend.paths.put("api/user/addBlocklist", (req, caller) -> {
            Object done = block.handle(req, caller);
            EMClient.getInstance().chatManager().blockUser(MeetPaths.hxUserName(caller), MeetPaths.hxUserName(meet.account(num(req, "userId"))));
            return done;
        });
    }

    /** The account of the request's "hxUserId". */
    private static Backend.Account chatUser(MeetPaths meet, JsonObject req) throws Backend.ApiError {
        Backend.Account other = meet.byHxUserName(str(req, "hxUserId"));
        if (other == null) {
            throw new Backend.ApiError(0, "This user is not available");
        }
        return other;
    }

    /** The accounts of the request's "hxUserIds" that exist. */
    private static List<Backend.Account> chatUsers(MeetPaths meet, JsonObject req) {
        List<Backend.Account> accounts = new ArrayList<>();
        JsonElement ids = req.get("hxUserIds");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Backend.Account other = meet.byHxUserName(id.getAsString());
                if (other != null) {
                    accounts.add(other);
                }
            }
        }
        return accounts;
    }
}
