// Stand-in for the app's backend (not the real server): the paths of settings and support.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.backend.Backend.Account;
import standin.backend.Backend.ApiError;
import standin.backend.Backend.Done;

/**
 * Private mode (privateMode 1 = off, 2 = on), email confirmation, password change, account
 * deletion (the account and its token are dropped, so it can no longer sign in) and the FAQ.
 */
final class SettingsPaths {

    /** The questions getFaq answers: id, question, answer. */
    static final String[][] FAQ = {
            {"1", "How do I get more matches?", "Add a clear photo of your face and a few words about yourself, then like the people you would like to meet. When someone you like likes you back, you have a match."},
            {"2", "What is private mode?", "While private mode is on, new people do not see your profile. Turn it on or off in Settings."},
            {"3", "Why should I confirm my email?", "A confirmed email lets us reach you and lets you reset your password if you forget it. Confirm it in Settings with the code we send you."},
            {"4", "How do I change my password?", "Open Settings and tap Change password. If you forgot it, tap Forgot password? on the sign-in screen and we will email you a code."},
            {"5", "How do I delete my account?", "Open Settings and tap Delete account. Your profile, photos, matches and messages are removed, and you can no longer sign in with it."},
    };

    private SettingsPaths() {
    }

    static void register(Backend backend) {
        backend.paths.put("api/user/setStealthMode", (req, me) -> {
            JsonObject detail = Backend.signedIn(me).detail;
            int mode = Backend.num(detail, "privateMode") == 2 ? 1 : 2;
            detail.addProperty("privateMode", mode);
            JsonObject resp = new JsonObject();
            resp.addProperty("isPrivateMode", mode);
            return resp;
        });
        backend.paths.put("api/user/emailConfirmByCode", (req, me) -> {
            Account account = Backend.signedIn(me);
            backend.checkCode(req);
            String email = Backend.email(req);
            Account owner = backend.account(email);
            if (owner != null && owner != account) {
                throw new ApiError(0, "This email has already been registered");
            }
            backend.codes.remove(email);
            account.email = email;
            account.detail.addProperty("email", email);
            account.detail.addProperty("isVerifyEmail", 2);
            return new Done("Your email has been confirmed");
        });
        // ChangePwdReq carries only the new password: the signed-in token is the proof of identity.
        backend.paths.put("api/user/updateUserPassword", (req, me) -> {
            Account account = Backend.signedIn(me);
            String pwd = Backend.str(req, "newPwd");
            if (pwd == null || pwd.length() < 6) {
                throw new ApiError(0, "The password must have at least 6 characters");
            }
            account.password = pwd;
            return new Done("Your password has been changed");
        });
        backend.paths.put("api/user/cancel", (req, me) -> {
            Account account = Backend.signedIn(me);
            long reason = Backend.num(req, "reason");
            String text = Backend.str(req, "text");
            if (reason < 1 || reason > 7) {
                throw new ApiError(0, "Please choose a reason");
            }
            if (reason == 7 && (text == null || text.trim().isEmpty())) {
                throw new ApiError(0, "Please tell us your reason");
            }
            backend.accounts.remove(account);
            backend.byToken.remove(account.token);
            account.token = null;
            return new Done("Your account has been deleted");
        });
        backend.paths.put("api/common/getFaq", (req, me) -> {
            JsonArray list = new JsonArray();
            for (String[] entry : FAQ) {
                JsonObject item = new JsonObject();
                item.addProperty("id", Integer.parseInt(entry[0]));
                item.addProperty("question", entry[1]);
                item.addProperty("answer", entry[2]);
                list.add(item);
            }
            return list;
        });
    }
}
