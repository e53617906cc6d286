// Stand-in for the app's backend (not the real server): an in-memory HTTP server on 127.0.0.1 that answers the paths of api/Api.java.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's backend, kept in memory. Every POST carries one form field "code": the request bean's
 * JSON as ApiBaseParams.encrypt() writes it (the bean's fields, "version", and "token" once signed
 * in). The answer is BaseResp JSON {"status":1,"msg":..,"data":..,"serverTime":seconds}; a status
 * other than 1 is an error whose msg the app shows. A success without data reaches the app as its
 * EmptyDataException with code 1.
 * <p>
 * Uploads: getAliOssSts hands out endPoint "http://127.0.0.1:PORT", bucket {@link #BUCKET}, a
 * fileDir and STS keys valid for an hour. The OSS client PUTs to /BUCKET/KEY (or to /KEY with Host
 * "BUCKET.127.0.0.1:PORT") signed with an issued access key; GET on the same path serves the bytes
 * back. The URL of an object is {@link #objectUrl}: "http://127.0.0.1:PORT/BUCKET/KEY"; requests
 * may send back that URL or the bare KEY. People to meet come from standin/people.json (avatars in
 * standin/avatars/) and from every account signed up through the app.
 * <p>
 * Settings (read on every request):
 * <ul>
 * <li>{@code currentVersion}: the newest app version, null for none. softUpdate answers status 3
 * (optional update) when it is newer than the "version" the app sends, 4 when {@code forceUpdate}
 * is true, otherwise 1 (up to date).</li>
 * <li>{@code forceUpdate}: see currentVersion.</li>
 * <li>{@code downloadUrl}: where the update dialog sends the user; null means the Play store page of
 * the package the app reported through openApp.</li>
 * <li>{@code blockedAddresses}: client IPs that checkIpLocation reports as China and not
 * whitelisted (the app's address is 127.0.0.1 here).</li>
 * <li>{@code keywords}: words filterKeyword refuses (case-insensitive, anywhere in the text); the
 * profile audit (getUserProfileAuditInfo) denies an about-me that holds one.</li>
 * <li>{@code commonConfig}: named server settings (strings, numbers, booleans or beans) that
 * commonList answers as {"key":name,"value":JSON} items; CommonInfo keeps them.</li>
 * <li>{@code clock}: the server's clock (serverTime, code and key expiry); tests may move it.</li>
 * <li>{@link #lockAccount}: locks an account; its sign-in, and any request with its token, answer
 * {@link #STATUS_LOCKED} with the LockDetail JSON as data.</li>
 * <li>{@link #addAccount}: an account ready to sign in, without going through sign-up.</li>
 * <li>{@link #detail}, {@link #swipe}, {@link #notice}: a person's profile, swipes and notices, by nickname.</li>
 * <li>{@link #lastMailedCode}: the code api/verify/getCode last "mailed" to an address; it is also
 * printed as "[backend] code for EMAIL: CODE". Codes expire after 10 minutes.</li>
 * <li>{@code feedback}: the feedback received, in order (read only).</li>
 * <li>{@link #answered}: whether a path has been answered to a token.</li>
 * </ul>
 */
public class Backend {

    /** A locked account: data is the LockDetail, which BaseDatingMvpActivity shows in LockedActivity. */
    public static final int STATUS_LOCKED = -11001;
    /** A request that needs a signed-in account came without a valid token. */
    public static final int STATUS_SIGNED_OUT = -1;
    /** The avatar of a sign-up is not an image held here; the app asks for another one. */
    public static final int STATUS_AVATAR_REJECTED = -111;
    public static final String BUCKET = "standin";

    static final long CODE_LIFE = 10 * 60_000L;
    static final long KEY_LIFE = 60 * 60_000L;
    static final String[] KINDS = {"country", "state", "city"};
    static final Map<String, String[]> PAGES = Map.of(
            "index/webpage/useagreement", new String[]{"Terms of Use", "By creating an account you confirm that you are at least 18 years old, that the photos you share are of yourself, and that you will treat other members with respect."},
            "index/webpage/privacypolicy", new String[]{"Privacy Policy", "We keep your email, profile, photos and location to show your profile to other members and to find matches for you. We do not sell your data, and you can delete your account at any time in Settings."},
            "index/webpage/codeOfBehavior", new String[]{"Code of Behavior", "Be respectful. Harassment, spam, scams, nudity and requests for money are not allowed; accounts that break these rules are locked."});

    public volatile String currentVersion;
    public volatile boolean forceUpdate;
    public volatile String downloadUrl;
    public final Set<String> blockedAddresses = ConcurrentHashMap.newKeySet();
    public final Set<String> keywords = ConcurrentHashMap.newKeySet();
    public final Map<String, Object> commonConfig = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile Clock clock = Clock.systemUTC();
    public final List<JsonObject> feedback = Collections.synchronizedList(new ArrayList<>());
    /** "path token" of every answer given. */
    private final Set<String> answers = ConcurrentHashMap.newKeySet();

    /** One API path: answers the data for the request, or throws an ApiError. */
    interface Handler {
        Object handle(JsonObject req, Account caller) throws ApiError;
    }

    /** An error answer: status (not 1), the message the app shows, and optional data. */
    public static class ApiError extends Exception {
        final int status;
        final JsonElement data;

        ApiError(int status, String msg) {
            this(status, msg, null);
        }

        ApiError(int status, String msg, JsonElement data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** A success without data that carries a message. */
    static final class Done {
        final String msg;

        Done(String msg) {
            this.msg = msg;
        }
    }

    /** A person: its profile with UserDetail's field names (plus countryName, stateName, cityName). */
    public static class Account {
        final int id;
        final JsonObject detail;
        String email;
        String password;
        String token;
        JsonObject lock;

        Account(int id, JsonObject detail) {
            this.id = id;
            this.detail = detail;
        }
    }

    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final HttpServer server;
    final Map<String, Handler> paths = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> byToken = new HashMap<>();
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, Long> accessKeys = new HashMap<>();
    /** email -> {code, type, expiry millis} */
    final Map<String, long[]> codes = new HashMap<>();
    String appPackage;
    String remoteAddress;
    /** The id of the newest account; ids of deleted accounts are not given again. */
    int lastId;

    public static Backend start() {
        try {
            Backend backend = new Backend();
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
        keywords.addAll(Arrays.asList("fuck", "shit", "bitch", "whatsapp", "wechat", "telegram"));
        JsonArray people = JsonParser.parseReader(new InputStreamReader(resource("people.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement person : people) {
            JsonObject detail = person.getAsJsonObject();
            String file = detail.remove("avatar").getAsString();
            objects.put("image/people/" + file, resource("avatars/" + file).readAllBytes());
            setAvatar(newAccount(detail), "image/people/" + file);
        }
        commonPaths();
        accountPaths();
        MeetPaths.register(this);
        ProfileViewPaths.register(this);
        LikesPaths.register(this);
        ChatPaths.register(this);
        ProfilePaths.register(this);
        VipPaths.register(this);
        SettingsPaths.register(this);
    }

    public String baseUrl() {
        return endPoint() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void lockAccount(String email, int reasonCode, String reasonStr, int lockTime, String lockTimeStr) {
        Account account = account(email.trim().toLowerCase(Locale.ROOT));
        if (account == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        account.lock = new JsonObject();
        account.lock.addProperty("lock_reason", reasonCode);
        account.lock.addProperty("lock_reason_str", reasonStr);
        account.lock.addProperty("lock_time", lockTime);
        account.lock.addProperty("lock_time_str", lockTimeStr);
    }

    /**
     * An account that can sign in, as if it had signed up through the app (for runs and tests that
     * need one ready): the given person, with the first stand-in person's avatar and place.
     */
    public synchronized int addAccount(String email, String password, String nickname, int gender, String birthday) {
        Account template = accounts.get(0);
        JsonObject detail = new JsonObject();
        for (String field : new String[]{"country", "countryIso", "countryName", "state", "stateName", "city", "cityName", "lat", "lng"}) {
            detail.add(field, template.detail.get(field));
        }
        detail.addProperty("email", email);
        detail.addProperty("nickname", nickname);
        detail.addProperty("gender", gender);
        detail.addProperty("birthday", birthday);
        Account account = newAccount(detail);
        account.email = email.trim().toLowerCase(Locale.ROOT);
        account.password = password;
        setAvatar(account, str(template.detail, "subHeadImage"));
        return account.id;
    }

    /** For runs and tests: the live profile of the account with this nickname (the next userDetail sends it). */
    public synchronized JsonObject detail(String nickname) {
        return byNickname(nickname).detail;
    }

    /** For runs and tests: a like, superLike, nope or kiss of one person on another, as if swiped in the app. */
    public synchronized void swipe(String fromNickname, String toNickname, String kind) {
        MeetPaths.of(this).swipe(byNickname(fromNickname), byNickname(toNickname), kind);
    }

    /** For runs and tests: a system notice from one person to another. */
    public synchronized void notice(String toNickname, String fromNickname, String content) {
        MeetPaths.of(this).notice(byNickname(toNickname), byNickname(fromNickname), content);
    }

    private Account byNickname(String nickname) {
        for (Account account : accounts) {
            if (nickname.equals(str(account.detail, "nickname"))) {
                return account;
            }
        }
        throw new IllegalArgumentException("no account " + nickname);
    }

    public synchronized String lastMailedCode(String email) {
        long[] code = codes.get(email.trim().toLowerCase(Locale.ROOT));
        return code == null ? null : String.valueOf(code[0]);
    }

    /** For runs and tests: whether the path has been answered to a request with this token. */
    public boolean answered(String path, String token) {
        return answers.contains(path + " " + token);
    }

    public String objectUrl(String key) {
        return endPoint() + "/" + BUCKET + "/" + key;
    }

    String endPoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void commonPaths() {
        paths.put("api/common/openApp", (req, me) -> {
            String deviceInfo = str(req, "deviceInfo");
            if (deviceInfo == null) {
                throw new ApiError(0, "deviceInfo is required");
            }
            JsonObject info = JsonParser.parseString(deviceInfo).getAsJsonObject();
            appPackage = str(info, "appPackageName");
            if (me != null) {
                me.detail.addProperty("version", str(info, "appVersionName"));
                me.detail.addProperty("packageName", appPackage);
                me.detail.addProperty("platform", str(info, "platform"));
            }
            return null;
        });
        paths.put("api/common/commonList", (req, me) -> {
            JsonArray list = new JsonArray();
            synchronized (commonConfig) {
                commonConfig.forEach((key, value) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("key", key);
                    item.add("value", gson.toJsonTree(value));
                    list.add(item);
                });
            }
            return list;
        });
        paths.put("api/common/softUpdate", (req, me) -> {
            String latest = currentVersion;
            boolean newer = latest != null && compareVersions(latest, str(req, "version")) > 0;
            JsonObject info = new JsonObject();
            info.addProperty("status", !newer ? 1 : forceUpdate ? 4 : 3);
            if (newer) {
                info.addProperty("content", "Version " + latest + " is available.");
                info.addProperty("downloadUrl", downloadUrl != null ? downloadUrl
                        : appPackage == null ? "" : "https://play.google.com/store/apps/details?id=" + appPackage);
            }
            return info;
        });
        // FakeMatchConfigResp declares no field.
        paths.put("api/common/getLevelMatchConfig", (req, me) -> new JsonObject());
        paths.put("api/common/checkIpLocation", (req, me) -> {
            JsonObject resp = new JsonObject();
            resp.addProperty("chinaIP", blockedAddresses.contains(remoteAddress));
            resp.addProperty("whiteList", false);
            return resp;
        });
        // Takes and answers LocationInfo's fields; ids or names left out are filled from the places people hold.
        paths.put("api/common/handlerLocation", (req, me) -> {
            JsonObject location = new JsonObject();
            for (String kind : KINDS) {
                long id = num(req, kind + "Id");
                String name = str(req, kind + "Name");
                JsonObject place = place(kind, id, name);
                location.addProperty(kind + "Id", place == null ? id : num(place, kind));
                location.addProperty(kind + "Name", place == null ? name : str(place, kind + "Name"));
            }
            JsonObject country = place("country", num(location, "countryId"), null);
            String iso = str(req, "countryIso");
            location.addProperty("countryIso", iso != null || country == null ? iso : str(country, "countryIso"));
            location.add("lat", req.get("lat"));
            location.add("lng", req.get("lng"));
            if (me != null) {
                me.detail.addProperty("lat", str(req, "lat"));
                me.detail.addProperty("lng", str(req, "lng"));
            }
            return location;
        });
        paths.put("api/common/filterKeyword", (req, me) -> {
            JsonObject resp = new JsonObject();
            resp.addProperty("success", !hasKeyword(str(req, "content")));
            return resp;
        });
        paths.put("api/common/getAliOssSts", (req, me) -> {
            JsonObject sts = new JsonObject();
            String accessKey = "STS." + hex(8);
            accessKeys.put(accessKey, clock.millis() + KEY_LIFE);
            sts.addProperty("accessKey", accessKey);
            sts.addProperty("accessKeySecret", hex(16));
            sts.addProperty("securityToken", hex(24));
            sts.addProperty("bucketName", BUCKET);
            sts.addProperty("endPoint", endPoint());
            sts.addProperty("fileDir", "upload/type" + num(req, "type"));
            return sts;
        });
        paths.put("api/common/feedBackAdd", (req, me) -> {
            String content = str(req, "content");
            if (content == null || content.trim().isEmpty()) {
                throw new ApiError(0, "Please describe your problem");
            }
            JsonObject item = req.deepCopy();
            item.remove("token");
            if (me != null) {
                item.addProperty("userId", me.id);
            }
            feedback.add(item);
            return new Done("Thank you for your feedback");
        });
    }

    private void accountPaths() {
        paths.put("api/register/checkEmail", (req, me) -> {
            String email = email(req);
            if (email == null) {
                throw new ApiError(0, "Please enter your email");
            }
            if (account(email) != null) {
                throw new ApiError(0, "This email has already been registered");
            }
            return null;
        });
        paths.put("api/register/register", (req, me) -> {
            String email = email(req);
            String pwd = str(req, "pwd");
            if (email == null || pwd == null || pwd.isEmpty()) {
                throw new ApiError(0, "Email and password are required");
            }
            if (account(email) != null) {
                throw new ApiError(0, "This email has already been registered");
            }
            if (hasKeyword(str(req, "nickname"))) {
                throw new ApiError(0, "Your nickname contains words that are not allowed");
            }
            String key = objectKey(str(req, "avatarUrl"));
            if (key == null || !objects.containsKey(key)) {
                throw new ApiError(STATUS_AVATAR_REJECTED, "Your avatar could not be found, please upload it again");
            }
            JsonObject detail = new JsonObject();
            for (String field : new String[]{"nickname", "birthday", "gender", "relationship", "state", "city", "personalInfo", "lat", "lng"}) {
                if (req.has(field)) {
                    detail.add(field, req.get(field));
                }
            }
            detail.addProperty("email", email);
            detail.addProperty("country", num(req, "nation"));
            detail.addProperty("interest", num(req, "interest"));
            for (String kind : KINDS) {
                String region = "region" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1);
                JsonObject place = place(kind, num(detail, kind), null);
                String name = place != null ? str(place, kind + "Name")
                        : num(req, region) == num(detail, kind) ? str(req, region + "Name") : null;
                detail.addProperty(kind + "Name", name);
            }
            Account account = newAccount(detail);
            account.email = email;
            account.password = pwd;
            setAvatar(account, key);
            return signIn(account);
        });
        paths.put("api/login/login", (req, me) -> {
            Account account = account(email(req));
            if (account == null || account.password == null) {
                throw new ApiError(0, "This email is not registered");
            }
            if (!account.password.equals(str(req, "password"))) {
                throw new ApiError(0, "Incorrect password");
            }
            if (account.lock != null) {
                throw locked(account);
            }
            account.detail.addProperty("lat", str(req, "lat"));
            account.detail.addProperty("lng", str(req, "lng"));
            return signIn(account);
        });
        paths.put("api/login/logout", (req, me) -> {
            if (me != null) {
                byToken.remove(me.token);
                me.token = null;
            }
            return null;
        });
        paths.put("api/user/userDetail", (req, me) -> userDetail(signedIn(me)));
        paths.put("api/user/getUserProfileAuditInfo", (req, me) -> {
            boolean deny = hasKeyword(str(signedIn(me).detail, "personalInfo"));
            JsonObject status = new JsonObject();
            status.addProperty("isDeny", deny ? 1 : 0);
            if (deny) {
                status.addProperty("type", 2);
                status.addProperty("title", "Your About me was not approved, please edit it");
            }
            return status;
        });
        paths.put("api/verify/getCode", (req, me) -> {
            String email = email(req);
            long type = num(req, "type");
            if (email == null) {
                throw new ApiError(0, "Please enter your email");
            }
            if (type == 2 && account(email) == null) {
                throw new ApiError(0, "This email is not registered");
            }
            long code = 100000 + random.nextInt(900000);
            codes.put(email, new long[]{code, type, clock.millis() + CODE_LIFE});
            System.out.println("[backend] code for " + email + ": " + code);
            return new Done("The code has been sent to " + email);
        });
        paths.put("api/verify/verifyCode", (req, me) -> {
            checkCode(req);
            return new Done("The code is correct");
        });
        paths.put("api/verify/resetPasswordByCode", (req, me) -> {
            checkCode(req);
            Account account = account(email(req));
            String pwd = str(req, "pwd");
            if (account == null || pwd == null || pwd.isEmpty()) {
                throw new ApiError(0, account == null ? "This email is not registered" : "Please enter a new password");
            }
            account.password = pwd;
            codes.remove(account.email);
            return new Done("Your password has been reset");
        });
        // NotificationCountResp's counts are all 0.
        paths.put("api/notify/messageNum", (req, me) -> {
            signedIn(me);
            return new JsonObject();
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (ex.getRequestMethod().equals("POST")) {
                String resp = call(path, ex);
                if (resp == null) {
                    System.err.println("[backend] no handler for " + path);
                    answer(ex, 404, "text/plain", ("no handler for " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    answer(ex, 200, "application/json; charset=utf-8", resp.getBytes(StandardCharsets.UTF_8));
                }
            } else if (ex.getRequestMethod().equals("PUT")) {
                put(path, ex);
            } else {
                get(path, ex);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private synchronized String call(String path, HttpExchange ex) throws IOException {
        Handler handler = paths.get(path);
        if (handler == null) {
            return null;
        }
        String code = null;
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("code=")) {
                code = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        JsonObject req = code == null || code.isEmpty() ? new JsonObject() : JsonParser.parseString(code).getAsJsonObject();
        remoteAddress = ex.getRemoteAddress().getAddress().getHostAddress();
        JsonObject resp = new JsonObject();
        try {
            Account caller = byToken.get(str(req, "token"));
            if (caller != null && caller.lock != null && !path.equals("api/login/logout")) {
                throw locked(caller);
            }
            Object data = handler.handle(req, caller);
            resp.addProperty("status", 1);
            resp.addProperty("msg", data instanceof Done ? ((Done) data).msg : "success");
            if (data != null && !(data instanceof Done)) {
                resp.add("data", gson.toJsonTree(data));
            }
        } catch (ApiError e) {
            resp.addProperty("status", e.status);
            resp.addProperty("msg", e.getMessage());
            if (e.data != null) {
                resp.add("data", e.data);
            }
        }
        resp.addProperty("serverTime", clock.millis() / 1000);
        answers.add(path + " " + str(req, "token"));
        return resp.toString();
    }

    private synchronized void put(String path, HttpExchange ex) throws IOException {
        String key = objectPath(path, ex);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int colon = auth == null ? -1 : auth.indexOf(':');
        Long until = auth != null && auth.startsWith("OSS ") && colon > 4 ? accessKeys.get(auth.substring(4, colon)) : null;
        if (key == null || until == null || until < clock.millis()) {
            String error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code><Message>"
                    + (key == null ? "No such bucket" : "Invalid or expired access key") + "</Message><RequestId>" + hex(12)
                    + "</RequestId><HostId>127.0.0.1</HostId></Error>";
            answer(ex, 403, "application/xml", error.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = ex.getRequestBody().readAllBytes();
        objects.put(key, bytes);
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                md5.append(String.format("%02X", b));
            }
            ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        ex.getResponseHeaders().add("x-oss-request-id", hex(12));
        answer(ex, 200, null, new byte[0]);
    }

    private synchronized void get(String path, HttpExchange ex) throws IOException {
        String[] page = PAGES.get(path);
        if (page != null) {
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0] + "</title></head><body><h1>"
                    + page[0] + "</h1><p>" + page[1] + "</p></body></html>";
            answer(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String key = objectPath(path, ex);
        byte[] bytes = key == null ? null : objects.get(key);
        if (bytes == null) {
            answer(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = URLConnection.guessContentTypeFromName(key);
            answer(ex, 200, type == null ? "application/octet-stream" : type, bytes);
        }
    }

    private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** The object key of a request path: /BUCKET/KEY, or /KEY on the host "BUCKET.…"; null for another bucket. */
    private static String objectPath(String path, HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.startsWith(BUCKET + ".")) {
            return path;
        }
        return path.startsWith(BUCKET + "/") ? path.substring(BUCKET.length() + 1) : null;
    }

    /** The key of an object URL or bare key the app sends back; null for a URL of another server. */
    String objectKey(String url) {
        String prefix = objectUrl("");
        if (url == null || url.startsWith(prefix)) {
            return url == null ? null : url.substring(prefix.length());
        }
        return url.startsWith("http") ? null : url;
    }

    Account newAccount(JsonObject detail) {
        Account account = new Account(++lastId, detail);
        long now = clock.millis() / 1000;
        detail.addProperty("id", account.id);
        detail.addProperty("createTime", now);
        detail.addProperty("detailCreateTime", now);
        detail.addProperty("isOnline", 1);
        detail.addProperty("privateMode", 1);
        for (String list : new String[]{"publicPicUrl", "publicSubUrl", "privatePicUrl", "privateSubUrl"}) {
            detail.add(list, new JsonArray());
        }
        accounts.add(account);
        return account;
    }

    void setAvatar(Account account, String key) {
        account.detail.addProperty("subHeadImage", key);
        account.detail.addProperty("avatar", objectUrl(key));
    }

    /** Issues a new token (the old one stops working) and answers LoginInfo. */
    JsonObject signIn(Account account) {
        byToken.remove(account.token);
        account.token = hex(16);
        byToken.put(account.token, account);
        account.detail.addProperty("last_login_ip", remoteAddress);
        account.detail.addProperty("last_login_time", clock.millis() / 1000);
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("userId", account.id);
        loginInfo.addProperty("token", account.token);
        loginInfo.addProperty("hxLoginToken", hex(16));
        loginInfo.addProperty("hxUserName", MeetPaths.hxUserName(account));
        return loginInfo;
    }

    /** UserDetail of an account, with its age from the birthday and vip while vipEndTime (seconds) is ahead. */
    JsonObject userDetail(Account account) {
        JsonObject detail = account.detail.deepCopy();
        int age = 0;
        try {
            age = Period.between(LocalDate.parse(str(detail, "birthday")), LocalDate.now(clock)).getYears();
        } catch (RuntimeException ignored) {
        }
        detail.addProperty("age", age);
        detail.addProperty("vip", num(detail, "vipEndTime") > clock.millis() / 1000);
        return detail;
    }

    static Account signedIn(Account caller) throws ApiError {
        if (caller == null) {
            throw new ApiError(STATUS_SIGNED_OUT, "Please sign in again");
        }
        return caller;
    }

    static ApiError locked(Account account) {
        return new ApiError(STATUS_LOCKED, "Your account has been locked", account.lock);
    }

    void checkCode(JsonObject req) throws ApiError {
        long[] sent = codes.get(email(req));
        String code = str(req, "code");
        if (sent == null || code == null || !code.trim().equals(String.valueOf(sent[0])) || sent[1] != num(req, "type")) {
            throw new ApiError(0, "The verification code is wrong");
        }
        if (clock.millis() > sent[2]) {
            throw new ApiError(0, "The verification code has expired, please send a new one");
        }
    }

    Account account(String email) {
        for (Account account : accounts) {
            if (account.email != null && account.email.equals(email)) {
                return account;
            }
        }
        return null;
    }

    /** A place of the people held here: by id, or by name when the id is 0. */
    JsonObject place(String kind, long id, String name) {
        for (Account account : accounts) {
            JsonObject detail = account.detail;
            String held = str(detail, kind + "Name");
            if (held != null && (id != 0 ? num(detail, kind) == id : held.equalsIgnoreCase(name))) {
                return detail;
            }
        }
        return null;
    }

    boolean hasKeyword(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (lower.contains(keyword.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    static int compareVersions(String a, String b) {
        String[] partsA = a.replaceFirst("^\\D+", "").split("\\D+");
        String[] partsB = (b == null ? "0" : b).replaceFirst("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int order = Long.compare(part(partsA, i), part(partsB, i));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String email(JsonObject req) {
        String email = str(req, "email");
        return email == null || email.trim().isEmpty() ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        try {
            return (long) Double.parseDouble(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static InputStream resource(String name) {
        return Backend.class.getResourceAsStream("/standin/" + name);
    }
}
