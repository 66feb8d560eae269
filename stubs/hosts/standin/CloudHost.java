/*
 * Stand-in hosts: the cloud that the SDK (com.branoro.iot.sdk: AccountApi, ApplianceApi,
 * LogUploader) talks to, as a JDK HTTP server on 127.0.0.1 with its state in memory.
 *
 * Requests are the SDK's signed form posts to /v1/<path>; the sign is checked as ApiClient
 * computes it. Answers are {"errorCode":0,"msg":..,"result":{..}} or {"errorCode":code,"msg":..}
 * (JsonResultRequest). A login hands out a session id and an access token: the session's data key
 * (16 hex characters) AES-encrypted with the first 16 characters of MD5(app key), which the SDK
 * decrypts into its data key; serial numbers, passwords, transparent orders and transmitted data
 * are AES-encrypted with that key. A session request whose session is unknown, logged out or
 * expired fails with LOST_SESSION (3106), the code the app sends back to the sign-in screen on.
 *
 * Behind app2base/data/transmit the appointment services of /applianceappoint/ are kept per
 * appliance, and so are the energy used (booked per day from the air conditioner's counters),
 * power limits, checks and sleep curves; groups and privacy agreements are kept per user, device
 * names per language; version B's schedules, geofences (/lbs/) and favourite settings
 * (/expressRun/) per appliance; any other service answers errCode "1". Version A's own calls
 * (XPGApplianceApi) are answered too: app versions from a table (publishAppVersion), the update
 * check it posts as JSON, the activation mail, and transparent orders that carry the AA frame as
 * hex instead of a 5A5A packet. Pushes the cloud would send (share requests,
 * answers and invitations, owner changes) are queued per user as the JSON that
 * MSmartSDK.handlePushMessage takes; a test takes them with takePushes.
 *
 * main starts this cloud, the LAN host and one appliance of each kind and prints where they
 * listen: java -cp target/test-classes standin.CloudHost [cloudPort [scanPort [email password]]]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Every request passes through exchange, which serves stored profile pictures under /pic/, answers
 * the JSON update check without a sign, and otherwise gathers the query, form or multipart fields
 * into a Call before answer checks the sign over the path alone and the appId. route first serves
 * the calls that need no session, then resolves sessionId into its session and account, dropping
 * one that expired, before the session-bound services run. The server runs on a pool of daemon
 * threads, but answer, updateCheck, picture and the set-up and inspection methods all synchronize
 * on the host, so the accounts, sessions, records and transmit maps change one request at a time.
 * A Failure becomes the errorCode reply, or errCode inside transmit's services, and any other
 * runtime exception becomes a 500 with its text.
 */
public final class CloudHost implements Closeable {

    public static final int LOST_SESSION = 3106;
    public static final int WRONG_PASSWORD = 3101;
    public static final int NO_ACCOUNT = 3102;
    public static final int EMAIL_REGISTERED = 3124;
    public static final int NOT_YOUR_APPLIANCE = 3201;
    public static final int APPLIANCE_OFFLINE = 3123;
    public static final int NO_ANSWER = 3138;
    public static final int BAD_SIGN = 3312;
    public static final int BAD_APP_ID = 2001;
    public static final int BAD_PARAMETER = 3000;

    /** Session lifetime; user/session/update starts it again. */
    public volatile long sessionMillis = 2 * 60 * 60 * 1000L;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Record> records = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> appointments = new LinkedHashMap<>();
    private final Map<String, List<String>> pushes = new HashMap<>();
    private final List<String> activationMails = new ArrayList<>();
    private long nextUserId = 100001;
    private long nextApplianceId = 17592186044416L + 1000;
    private long nextAppointmentId = 1001;

    private static final class Account {
        String id, email, passwordSha, nickname = "", age = "", mobile = "", phone = "", address = "";
        String sex = "", signature = "", profilePicUrl = "", registerTime, pushToken, thirdKey, loginId;
        byte[] picture;
    }

    private static final class Session {
        String id, userId, dataKey;
        long expiresAt;
    }

    /** An appliance as the cloud knows it: by serial number, with its stand-in when there is one. */
    private final class Record {
        String sn, ownId, name, des = "", type, model = "0", ownerId;
        Appliance hardware;
        final Set<String> shared = new LinkedHashSet<>();
        final Set<String> requests = new LinkedHashSet<>();
        final Set<String> invitations = new LinkedHashSet<>();

        String id() {
            return hardware != null ? hardware.id : ownId;
        }

        boolean online() {
            return hardware != null && hardware.cloudOnline();
        }

        boolean usableBy(String userId) {
            return userId.equals(ownerId) || shared.contains(userId);
        }
    }

    /** One request: its path below /v1/, its parameters and files, and its session if any. */
    private static final class Call {
        String path;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Session session;
        Account user;

        String get(String name) {
            return params.get(name);
        }
    }

    private static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public CloudHost(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "cloud-http");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for MSmartSDK.setServerHost: host and port, no scheme. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---- set-up and inspection for tests and main -------------------------------------------

    /** Registers an account as user/email/register does; returns its user id. */
    public synchronized String registerAccount(String email, String password, String nickname) {
        Account account = newAccount(email, SdkCrypto.sha(password), nickname);
        return account.id;
    }

    /** Makes the appliance known to the cloud (its hardware is there, not yet bound). */
    public synchronized void addAppliance(Appliance appliance) {
        Record record = records.get(appliance.sn);
        if (record == null) {
            record = new Record();
            record.sn = appliance.sn;
            record.type = appliance.typeName();
            records.put(appliance.sn, record);
        }
        record.hardware = appliance;
    }

    /** Binds the appliance to the account of that e-mail address; returns the appliance id. */
    public synchronized String bindAppliance(String email, Appliance appliance, String name) {
        addAppliance(appliance);
        Account owner = accountByLogin(email);
        if (owner == null) {
            throw new IllegalArgumentException("No account " + email);
        }
        return bind(owner, appliance.sn, name, appliance.typeName(), null, null).id();
    }

    /** The appointments stored for an appliance, as getApplianceAppointList returns them. */
    public synchronized List<Map<String, Object>> appointments(String applianceId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> appointment : appointments.values()) {
            if (applianceId.equals(appointment.get("applianceId").toString())) {
                list.add(new LinkedHashMap<>(appointment));
            }
        }
        return list;
    }

    /** The push messages queued for a user since the last call, oldest first. */
    public synchronized List<String> takePushes(String userId) {
        List<String> list = pushes.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }

    /** The addresses the activation mail went to, oldest first. */
    public synchronized List<String> activationMails() {
        return new ArrayList<>(activationMails);
    }

    /** Ends every session, as the cloud does when sessions expire. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized String userId(String email) {
        Account account = accountByLogin(email);
        return account == null ? null : account.id;
    }

    /** The account's profile as user/info/get answers it, or null when there is no such account. */
    public synchronized Map<String, Object> profile(String email) {
        Account account = accountByLogin(email);
        return account == null ? null : profile(account);
    }

    /** The push token the account's phone last sent (login or user/push/token/update). */
    public synchronized String pushToken(String email) {
        Account account = accountByLogin(email);
        return account == null ? null : account.pushToken;
    }

    /** The privacy agreement the user last sent (/privacy/insertAgree), or null. */
    public synchronized Map<String, Object> privacyAgreement(String email) {
        Account account = accountByLogin(email);
        Map<String, Object> agreed = account == null ? null : privacyAgreements.get(account.id);
        return agreed == null ? null : new LinkedHashMap<>(agreed);
    }

    /** When the account's latest session ends (ms), 0 without one; user/session/update moves it. */
    public synchronized long sessionEnd(String email) {
        Account account = accountByLogin(email);
        long end = 0;
        for (Session session : sessions.values()) {
            if (account != null && account.id.equals(session.userId)) {
                end = Math.max(end, session.expiresAt);
            }
        }
        return end;
    }

    /** The number of sessions the account holds (a logout or an account deletion ends them). */
    public synchronized int sessions(String email) {
        Account account = accountByLogin(email);
        int count = 0;
        for (Session session : sessions.values()) {
            if (account != null && account.id.equals(session.userId)) {
                count++;
            }
        }
        return count;
    }

    // ---- HTTP --------------------------------------------------------------------------------

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/pic/") && "GET".equals(exchange.getRequestMethod())) {
                byte[] picture = picture(path.substring(5));
                send(exchange, picture == null ? 404 : 200, "image/jpeg", picture == null ? new byte[0] : picture);
                return;
            }
            if (!path.startsWith("/v1/")) {
                send(exchange, "GET".equals(exchange.getRequestMethod()) && "/".equals(path) ? 200 : 404,
                        "text/plain", "stand-in cloud".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if ("/v1/app/version/update/check".equals(path)) {
                String json = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                send(exchange, 200, "application/json; charset=utf-8",
                        Json.write(updateCheck(json)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call();
            call.path = path.substring(4);
            if ("GET".equals(exchange.getRequestMethod())) {
                parseForm(exchange.getRequestURI().getRawQuery(), call.params);
            } else {
                // version A's transit calls name their service in the query alone
                parseForm(exchange.getRequestURI().getRawQuery(), call.params);
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), call);
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8), call.params);
                }
            }
            // The path is signed without the query a transmit's url object adds to it.
            String answer = Json.write(answer(call, path));
            send(exchange, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Map<String, Object> answer(Call call, String signBase) {
        try {
            String sign = call.params.remove("sign");
            if (sign == null || !sign.equals(SdkCrypto.sign(signBase, call.params, SdkCrypto.APP_KEY))) {
                throw new Failure(BAD_SIGN, "Signature error");
            }
            if (call.params.containsKey("appId") && !SdkCrypto.APP_ID.equals(call.get("appId"))) {
                throw new Failure(BAD_APP_ID, "APPid is invalid");
            }
            Object result = route(call);
            return Json.object("errorCode", 0, "msg", "success", "result", result == null ? new LinkedHashMap<>() : result);
        } catch (Failure f) {
            return Json.object("errorCode", f.code, "msg", f.getMessage());
        }
    }

    private Object route(Call c) throws Failure {
        switch (c.path) {
            case "user/email/register": return register(c);
            case "user/login/id/get": return loginId(c);
            case "user/login": return login(c);
            case "user/third/login": return thirdLogin(c);
            case "user/password/email/reset": return resetByEmail(c);
            case "user/account/cancel": return cancelAccount(c);
            case "app/version/list/get": return appVersionList(c);
            case "app/version/latest/get": return latestAppVersion(c);
            case "user/email/active/send": return activationEmail(c);
            case "sdk/log/upload":
                return null;
            default:
                break;
        }
        session(c);
        switch (c.path) {
            case "user/logout":
                sessions.remove(c.session.id);
                return null;
            case "user/session/update":
                c.session.expiresAt = System.currentTimeMillis() + sessionMillis;
                return null;
            case "user/info/get": return profile(c.user);
            case "user/info/modify": return modifyUser(c);
            case "user/profile/pic/upload": return uploadPicture(c);
            case "user/password/modify": return modifyPassword(c);
            case "user/push/token/update":
                c.user.pushToken = c.get("pushToken");
                return null;
            case "appliance/type/list/get": return applianceTypes(c);
            case "appliance/user/list/get": return applianceList(c);
            case "appliance/info/bind/get": return bindInfo(c);
            case "appliance/user/bind":
            case "appliance/home/bind": return bindRequest(c);
            case "appliance/user/unbind": return unbind(c);
            case "appliance/info/modify": return modifyAppliance(c);
            case "appliance/transparent/send": return transparent(c);
            case "appliance/sn/apExists": return apExists(c);
            case "appliance/user/share/request/send": return shareRequest(c);
            case "appliance/user/share/response": return shareResponse(c);
            case "appliance/user/share/invite/send": return shareInvite(c);
            case "appliance/share/user/list": return shareList(c);
            case "appliance/user/share/cancel": return shareCancel(c);
            case "app2base/data/transmit": return transmit(c);
            default:
                throw new Failure(BAD_PARAMETER, "No such service: " + c.path);
        }
    }

    private void session(Call c) throws Failure {
        Session session = c.get("sessionId") == null ? null : sessions.get(c.get("sessionId"));
        if (session == null || session.expiresAt < System.currentTimeMillis()
                || (c.user = accounts.get(session.userId)) == null) {
            if (session != null) {
                sessions.remove(session.id);
            }
            throw new Failure(LOST_SESSION, "Session is invalid, please log in again");
        }
        c.session = session;
    }

    // ---- accounts ----------------------------------------------------------------------------

    private Account newAccount(String email, String passwordSha, String nickname) {
        Account account = new Account();
        account.id = Long.toString(nextUserId++);
        account.email = email;
        account.passwordSha = passwordSha;
        account.nickname = nickname == null ? "" : nickname;
        account.registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        accounts.put(account.id, account);
        return account;
    }

    private Account accountByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (login.equalsIgnoreCase(account.email)) {
                return account;
            }
        }
        return null;
    }

    /** A user named by id or by login account. */
    private Account user(String idOrLogin) {
        Account account = idOrLogin == null ? null : accounts.get(idOrLogin);
        return account != null ? account : accountByLogin(idOrLogin);
    }

    private Object register(Call c) throws Failure {
        String email = required(c, "email");
        if (!email.contains("@")) {
            throw new Failure(BAD_PARAMETER, "Email is illegal");
        }
        if (accountByLogin(email) != null) {
            throw new Failure(EMAIL_REGISTERED, "Email is already registered");
        }
        newAccount(email, required(c, "password"), c.get("nickname"));
        return null;
    }

    private Object loginId(Call c) throws Failure {
        Account account = existing(required(c, "loginAccount"));
        account.loginId = hex(16);
        return Json.object("loginId", account.loginId);
    }

    /** Checks password = SHA(loginId + SHA(password) + appKey) against the last login id. */
    private Account checkPassword(Call c) throws Failure {
        Account account = existing(required(c, "loginAccount"));
        String expected = account.loginId == null ? null
                : SdkCrypto.sha(account.loginId + account.passwordSha + SdkCrypto.APP_KEY);
        if (!required(c, "password").equals(expected)) {
            throw new Failure(WRONG_PASSWORD, "Account or password error");
        }
        return account;
    }

    private Object login(Call c) throws Failure {
        Account account = checkPassword(c);
        if (c.get("pushToken") != null && !"false".equals(c.get("pushToken"))) {
            account.pushToken = c.get("pushToken");
        }
        return newSession(account);
    }

    private Object thirdLogin(Call c) throws Failure {
        required(c, "tAccessToken");
        String uid = SdkCrypto.decrypt(required(c, "thirdUID"), SdkCrypto.APP_KEY);
        if (uid == null || uid.isEmpty()) {
            throw new Failure(BAD_PARAMETER, "thirdUID is illegal");
        }
        String key = c.get("src") + ":" + uid;
        Account account = null;
        for (Account a : accounts.values()) {
            if (key.equals(a.thirdKey)) {
                account = a;
            }
        }
        if (account == null) {
            account = newAccount("", null, c.get("thirdNickName"));
            // The cloud names the new account after its user id; the app keeps that as the login.
            account.email = account.id + "@third.example";
            account.thirdKey = key;
            if (c.get("profilePicUrl") != null) {
                account.profilePicUrl = c.get("profilePicUrl");
            }
        }
        return newSession(account);
    }

    private Map<String, Object> newSession(Account account) {
        Session session = new Session();
        session.id = hex(16);
        session.userId = account.id;
        session.dataKey = hex(8);
        session.expiresAt = System.currentTimeMillis() + sessionMillis;
        sessions.put(session.id, session);
        return Json.object("userId", account.id,
                "accessToken", SdkCrypto.encrypt(session.dataKey, SdkCrypto.APP_KEY),
                "nickname", account.nickname, "email", account.email,
                "sessionId", session.id, "versionCode", "1");
    }

    private Object resetByEmail(Call c) throws Failure {
        existing(required(c, "loginAccount"));
        return null;
    }

    private Object cancelAccount(Call c) throws Failure {
        Account account = checkPassword(c);
        for (Record record : records.values()) {
            if (account.id.equals(record.ownerId)) {
                release(record);
            }
            record.shared.remove(account.id);
        }
        sessions.values().removeIf(s -> s.userId.equals(account.id));
        accounts.remove(account.id);
        return null;
    }

    private Account existing(String login) throws Failure {
        Account account = accountByLogin(login);
        if (account == null) {
            throw new Failure(NO_ACCOUNT, "Account does not exist");
        }
        return account;
    }

    private static Map<String, Object> profile(Account a) {
        return Json.object("email", a.email, "nickname", a.nickname, "age", a.age, "mobile", a.mobile,
                "registerTime", a.registerTime, "phone", a.phone, "address", a.address,
                "profilePicUrl", a.profilePicUrl, "id", a.id, "sex", a.sex, "signature", a.signature);
    }

    private Object modifyUser(Call c) {
        Account a = c.user;
        a.nickname = or(c.get("nickname"), a.nickname);
        a.sex = or(c.get("sex"), a.sex);
        a.age = or(c.get("age"), a.age);
        a.address = or(c.get("address"), a.address);
        a.phone = or(c.get("phone"), a.phone);
        a.signature = or(c.get("signature"), a.signature);
        return null;
    }

    private Object uploadPicture(Call c) throws Failure {
        byte[] picture = c.files.get("pic");
        if (picture == null || picture.length == 0) {
            throw new Failure(BAD_PARAMETER, "No picture");
        }
        c.user.picture = picture;
        c.user.profilePicUrl = "http://" + host() + "/pic/" + c.user.id + "?v=" + hex(4);
        return Json.object("profilePicUrl", c.user.profilePicUrl);
    }

    private synchronized byte[] picture(String userId) {
        Account account = accounts.get(userId);
        return account == null ? null : account.picture;
    }

    private Object modifyPassword(Call c) throws Failure {
        String old = SdkCrypto.decryptWithKey(required(c, "oldPassword"), c.session.dataKey);
        String now = SdkCrypto.decryptWithKey(required(c, "newPassword"), c.session.dataKey);
        if (old == null || !old.equals(c.user.passwordSha)) {
            throw new Failure(WRONG_PASSWORD, "Account or password error");
        }
        if (now == null || now.isEmpty()) {
            throw new Failure(BAD_PARAMETER, "New password is illegal");
        }
        c.user.passwordSha = now;
        return null;
    }

    // ---- appliances --------------------------------------------------------------------------

    private Object applianceTypes(Call c) {
        String wanted = c.get("applianceType");
        String[][] types = {{"0xAC", "Air Conditioner"}, {"0xA1", "Dehumidifier"}, {"0xFD", "Humidifier"}};
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            if (wanted == null || "0xFF".equalsIgnoreCase(wanted) || wanted.equalsIgnoreCase(types[i][0])) {
                list.add(Json.object("id", Integer.toString(i + 1), "name", types[i][1], "des", "", "type", types[i][0]));
            }
        }
        return Json.object("list", list);
    }

    private Object applianceList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Record r : records.values()) {
            if (r.ownerId != null && r.usableBy(c.user.id)) {
                list.add(Json.object("id", r.id(), "sn", SdkCrypto.encryptWithKey(r.sn, c.session.dataKey),
                        "name", r.name, "type", r.type, "modelNumber", r.model,
                        "onlineStatus", r.online() ? "1" : "0", "activeStatus", "1", "des", r.des, "mark", "",
                        "wifiVersion", r.hardware == null ? "" : Integer.toString(r.hardware.protocol),
                        "userType", c.user.id.equals(r.ownerId) ? "1" : "0", "userId", r.ownerId,
                        "homegroupId", "", "homegroupNumber", "", "homegroupCreateUserId", ""));
            }
        }
        return Json.object("list", list);
    }

    private Record byId(String applianceId) throws Failure {
        for (Record r : records.values()) {
            if (r.id() != null && r.id().equals(applianceId) && r.ownerId != null) {
                return r;
            }
        }
        throw new Failure(NOT_YOUR_APPLIANCE, "You are not the user of this appliance");
    }

    private Record usable(Call c) throws Failure {
        Record r = byId(required(c, "applianceId"));
        if (!r.usableBy(c.user.id)) {
            throw new Failure(NOT_YOUR_APPLIANCE, "You are not the user of this appliance");
        }
        return r;
    }

    private Record owned(Call c) throws Failure {
        Record r = usable(c);
        if (!c.user.id.equals(r.ownerId)) {
            throw new Failure(NOT_YOUR_APPLIANCE, "You are not the owner of this appliance");
        }
        return r;
    }

    private Object bindInfo(Call c) throws Failure {
        Record r = byId(required(c, "applianceId"));
        Account owner = accounts.get(r.ownerId);
        return Json.object("modelNumber", r.model, "onlineStatus", r.online() ? "1" : "0",
                "userName", owner.nickname, "type", r.type, "des", r.des,
                "sn", SdkCrypto.encryptWithKey(r.sn, c.session.dataKey), "activeStatus", "1", "name", r.name,
                "userAccount", owner.email, "bindStatus", "0", "homegroupNumber", "", "homegroupId", "",
                "homegroupName", "", "userId", owner.id);
    }

    private Object bindRequest(Call c) throws Failure {
        String sn = SdkCrypto.decryptWithKey(required(c, "referSn"), c.session.dataKey);
        if (sn == null || sn.isEmpty()) {
            throw new Failure(BAD_PARAMETER, "referSn is illegal");
        }
        Record r = bind(c.user, sn, c.get("applianceName"), c.get("applianceType"), c.get("modelNumber"),
                c.get("applianceDes"));
        return Json.object("id", r.id(), "applianceType", r.type, "modelNumber", r.model);
    }

    /** Binds the serial number to the user; a former owner gets an "appliance/active" push. */
    private Record bind(Account user, String sn, String name, String type, String model, String des) {
        Record r = records.get(sn);
        if (r == null) {
            r = new Record();
            r.sn = sn;
            records.put(sn, r);
        }
        if (r.hardware != null && "0".equals(r.hardware.id)) {
            r.hardware.id = Long.toString(nextApplianceId++);
        }
        if (r.id() == null) {
            r.ownId = Long.toString(nextApplianceId++);
        }
        if (r.ownerId != null && !r.ownerId.equals(user.id)) {
            Account old = accounts.get(r.ownerId);
            push(old.id, "appliance/active", Json.object("applianceId", r.id(), "newUserAccount", user.email,
                    "newUserId", user.id, "oldUserAccount", old.email, "oldUserId", old.id,
                    "tips", user.email + " has activated " + r.name));
            r.shared.clear();
        }
        r.ownerId = user.id;
        r.type = typeName(type, r);
        r.name = or(name, or(r.name, r.type));
        r.model = or(model, r.model);
        r.des = or(des, r.des);
        return r;
    }

    private static String typeName(String type, Record r) {
        if (type == null || type.isEmpty()) {
            return r.hardware != null ? r.hardware.typeName() : or(r.type, "0x00");
        }
        String hex = type.replace("0x", "").replace("0X", "").toUpperCase();
        return "0x" + hex;
    }

    private Object unbind(Call c) throws Failure {
        Record r = owned(c);
        for (String userId : r.shared) {
            push(userId, "appliance/owner/delete", shareBody(r, c.user, "The owner removed " + r.name));
        }
        release(r);
        return null;
    }

    private void release(Record r) {
        r.ownerId = null;
        r.shared.clear();
        r.requests.clear();
        r.invitations.clear();
        String id = r.id();
        appointments.values().removeIf(a -> id.equals(a.get("applianceId").toString()));
    }

    private Object modifyAppliance(Call c) throws Failure {
        Record r = usable(c);
        r.name = or(c.get("applianceName"), r.name);
        r.des = or(c.get("applianceDes"), r.des);
        return null;
    }

    /**
     * order = AES(Base64(5A5A packet with the AA frame), data key); the frame goes to the appliance
     * and its reply comes back the same way, in a 0x8020 packet with the request's session id.
     */
    private Object transparent(Call c) throws Failure {
        Record r = usable(c);
        String base64 = SdkCrypto.decryptWithKey(required(c, "order"), c.session.dataKey);
        if (base64 != null && base64.matches("(?i)aa([0-9a-f]{2})+")) {
            return transparentFrame(r, base64, c);
        }
        byte[] raw;
        try {
            raw = Base64.getDecoder().decode(base64);
        } catch (RuntimeException e) {
            throw new Failure(BAD_PARAMETER, "order is illegal");
        }
        LanPacket request = LanPacket.parse(raw, raw.length);
        if (request == null) {
            throw new Failure(BAD_PARAMETER, "order is illegal");
        }
        if (!r.online()) {
            throw new Failure(APPLIANCE_OFFLINE, "Device is offline");
        }
        byte[] frame = r.hardware.handleFrame(request.payload);
        if (frame == null) {
            throw new Failure(NO_ANSWER, "The appliance did not answer");
        }
        byte[] reply = LanPacket.build(0x8020, request.sessionId, request.deviceId, frame);
        return Json.object("reply", SdkCrypto.encryptWithKey(Base64.getEncoder().encodeToString(reply), c.session.dataKey));
    }

    /**
     * The configured appliance with this serial number (or, for a serial number of zeros, this
     * random code) once it has joined a router: [{sn: AES("sn#" id hex, type, 00, sub type)}].
     */
    private Object apExists(Call c) throws Failure {
        String sn = required(c, "sn");
        if (!sn.replace("0", "").isEmpty()) {
            sn = or(SdkCrypto.decryptWithKey(sn, c.session.dataKey), sn);
        }
        String code = c.get("randomCode");
        List<Object> list = new ArrayList<>();
        for (Record r : records.values()) {
            boolean match = sn.replace("0", "").isEmpty()
                    ? r.hardware != null && r.hardware.randomCode.equalsIgnoreCase(code) : r.sn.equals(sn);
            if (match && r.online()) {
                String info = SdkCrypto.hex(LanPacket.idBytes(r.id())) + String.format("%02x00%02x",
                        r.hardware.type & 0xFF, r.hardware.subType & 0xFF);
                list.add(Json.object("sn", SdkCrypto.encryptWithKey(r.sn + "#" + info, c.session.dataKey)));
            }
        }
        return Json.object("list", list);
    }

    // ---- sharing -----------------------------------------------------------------------------

    private Map<String, Object> shareBody(Record r, Account from, String tips) {
        return Json.object("userId", from.id, "loginAccount", from.email, "applianceId", r.id(),
                "applianceType", r.type, "applianceName", r.name, "modelNumber", r.model, "sn", r.sn,
                "applianceDes", r.des, "onlineStatus", r.online() ? "1" : "0",
                "wifiVersion", r.hardware == null ? "" : Integer.toString(r.hardware.protocol), "tips", tips);
    }

    /** The caller asks the owner (named by userId) to share the appliance. */
    private Object shareRequest(Call c) throws Failure {
        Record r = byId(required(c, "applianceId"));
        Account owner = user(required(c, "userId"));
        if (owner == null) {
            throw new Failure(NO_ACCOUNT, "Account does not exist");
        }
        if (!owner.id.equals(r.ownerId) || r.usableBy(c.user.id)) {
            throw new Failure(NOT_YOUR_APPLIANCE, "You are not the user of this appliance");
        }
        r.requests.add(c.user.id);
        push(owner.id, "appliance/user/ask/share", shareBody(r, c.user, c.user.email + " asks for " + r.name));
        return null;
    }

    /**
     * The owner answers a request of userId, or an invited user answers the invitation; status 1
     * accepts, 2 refuses.
     */
    private Object shareResponse(Call c) throws Failure {
        Record r = byId(required(c, "applianceId"));
        boolean accept = "1".equals(required(c, "status"));
        String accepted = accept ? "1" : "2";
        if (c.user.id.equals(r.ownerId)) {
            Account asker = user(required(c, "userId"));
            if (asker == null || !r.requests.remove(asker.id)) {
                throw new Failure(NOT_YOUR_APPLIANCE, "This user did not ask for the appliance");
            }
            if (accept) {
                r.shared.add(asker.id);
            }
            Map<String, Object> body = shareBody(r, c.user, c.user.email + (accept ? " shared " : " refused ") + r.name);
            body.put("accept", accepted);
            push(asker.id, "appliance/user/ask/share/response", body);
        } else if (r.invitations.remove(c.user.id)) {
            if (accept) {
                r.shared.add(c.user.id);
            }
            Map<String, Object> body = shareBody(r, c.user, c.user.email + (accept ? " accepted " : " refused ") + r.name);
            body.put("accept", accepted);
            push(r.ownerId, "appliance/user/share/response", body);
        } else {
            throw new Failure(NOT_YOUR_APPLIANCE, "You are not the user of this appliance");
        }
        return null;
    }

    /** The owner invites the user named by userId (an account or a user id). */
    private Object shareInvite(Call c) throws Failure {
        Record r = owned(c);
        Account invited = user(required(c, "userId"));
        if (invited == null) {
            throw new Failure(NO_ACCOUNT, "Account does not exist");
        }
        if (r.usableBy(invited.id)) {
            throw new Failure(BAD_PARAMETER, "The user has the appliance already");
        }
        r.invitations.add(invited.id);
        push(invited.id, "appliance/user/share/send", shareBody(r, c.user, c.user.email + " shares " + r.name));
        return null;
    }

    private Object shareList(Call c) {
        List<Object> list = new ArrayList<>();
        for (String applianceId : or(c.get("applianceIds"), "").split(",")) {
            for (Record r : records.values()) {
                if (applianceId.equals(r.id()) && c.user.id.equals(r.ownerId)) {
                    for (String userId : r.shared) {
                        Account a = accounts.get(userId);
                        list.add(Json.object("applianceId", applianceId, "nickname", a.nickname, "id", a.id,
                                "email", a.email, "mobile", a.mobile));
                    }
                }
            }
        }
        return Json.object("list", list);
    }

    /** The owner takes the appliance from the user userId, or a user gives a shared one back. */
    private Object shareCancel(Call c) throws Failure {
        Record r = usable(c);
        if (c.user.id.equals(r.ownerId)) {
            Account other = user(required(c, "userId"));
            if (other == null || !r.shared.remove(other.id)) {
                throw new Failure(NOT_YOUR_APPLIANCE, "This user does not share the appliance");
            }
            push(other.id, "appliance/user/share/cancel", shareBody(r, c.user, c.user.email + " stopped sharing " + r.name));
        } else {
            r.shared.remove(c.user.id);
        }
        return null;
    }

    private void push(String userId, String type, Map<String, Object> body) {
        String message = type + ";" + userId + ";" + Json.write(body) + ";1";
        pushes.computeIfAbsent(userId, k -> new ArrayList<>()).add(Json.write(Json.object("message", message)));
    }

    // ---- app2base/data/transmit --------------------------------------------------------------

    private Object transmit(Call c) throws Failure {
        String data = SdkCrypto.decryptWithKey(required(c, "data"), c.session.dataKey);
        if (data == null) {
            throw new Failure(BAD_PARAMETER, "data is illegal");
        }
        Map<String, Object> body;
        try {
            body = Json.parseObject(data);
        } catch (IllegalArgumentException e) {
            body = new LinkedHashMap<>();
        }
        Map<String, Object> reply = service(c, or(c.get("serviceUrl"), ""), body);
        return Json.object("returnData", SdkCrypto.encryptWithKey(Json.write(reply), c.session.dataKey));
    }

    private Map<String, Object> service(Call c, String url, Map<String, Object> body) {
        try {
            switch (url) {
                case "/applianceappoint/addApplianceAppoint": {
                    Record r = appointable(c, body.get("applianceId"));
                    Map<String, Object> a = Json.object("id", nextAppointmentId++, "applianceId", Long.parseLong(r.id()));
                    a.put("status", 2L);
                    updateAppointment(a, body);
                    appointments.put((Long) a.get("id"), a);
                    return done(Json.object("applianceAppointId", a.get("id")));
                }
                case "/applianceappoint/updateApplianceAppoint": {
                    Map<String, Object> a = appointment(c, body);
                    updateAppointment(a, body);
                    return done(Json.object("applianceAppointId", a.get("id")));
                }
                case "/applianceappoint/startApplianceAppoint":
                    appointment(c, body).put("status", 2L);
                    return done(new LinkedHashMap<>());
                case "/applianceappoint/closeApplianceAppoint":
                    appointment(c, body).put("status", 1L);
                    return done(new LinkedHashMap<>());
                case "/applianceappoint/getApplianceAppointList": {
                    Record r = appointable(c, body.get("applianceId"));
                    List<Object> list = new ArrayList<>();
                    for (Map<String, Object> a : appointments(r.id())) {
                        a.put("applianceAppointId", a.get("id"));
                        // version A's FunctionActivity reads the appliance id in lower case
                        a.put("applianceid", a.get("applianceId"));
                        list.add(a);
                    }
                    return done(list);
                }
                case "/electricity/queryElec":
                case "/electricityLimit/startLimit":
                case "/electricityLimit/stopLimit":
                case "/electricityLimit/queryLimit":
                case "/electricityLimit/queryRatio":
                case "/acCheck/startACCheck":
                case "/acCheck/acCheckDetails":
                case "/sleepcurve/getSleepCurveStatus":
                case "/sleepcurve/startSleepCurve":
                case "/sleepcurve/updateSleepCurve":
                case "/sleepcurve/closeSleepCurve":
                case "/deviceGroup/getGroupInfo":
                case "/deviceGroup/addGroup":
                case "/deviceGroup/updateGroup":
                case "/deviceGroup/deleteGroup":
                case "/alexa/deviceNameList":
                case "/privacy/queryAgree":
                case "/privacy/insertAgree":
                    return applianceService(c, url, body);
                case "/schedule/getList":
                case "/schedule/add":
                case "/schedule/update":
                case "/schedule/open":
                case "/schedule/close":
                case "/schedule/remove":
                    return schedule(c, url, body);
                case "/lbs/setDeviceConfig":
                case "/expressRun/update":
                    deviceSettings(url).put(appointable(c, body.get("applianceId")).id(), body);
                    return done(null);
                case "/ota/version":
                    return done(firmware(appointable(c, body.get("applianceId"))));
                case "/lbs/getDeviceConfig":
                case "/expressRun/get": {
                    Object settings = deviceSettings(url).get(appointable(c, body.get("applianceId")).id());
                    if (settings == null) {
                        throw new Failure(1, "Nothing is set");
                    }
                    return done(settings);
                }
                default:
                    return Json.object("errCode", "1", "errMsg", "unknown service", "result", new LinkedHashMap<>());
            }
        } catch (Failure f) {
            return Json.object("errCode", Integer.toString(f.code), "errMsg", f.getMessage());
        }
    }

    /** The firmware the appliance runs; status 0: the cloud has no newer one for it. */
    private static Map<String, Object> firmware(Record r) throws Failure {
        if (r.hardware == null) {
            throw new Failure(APPLIANCE_OFFLINE, "Device is offline");
        }
        return Json.object("version", r.hardware.firmwareVersion, "status", 0L);
    }

    private static Map<String, Object> done(Object result) {
        return Json.object("errCode", "0", "errMsg", "success", "result", result);
    }

    private Record appointable(Call c, Object applianceId) throws Failure {
        Record r = byId(String.valueOf(applianceId));
        if (!r.usableBy(c.user.id)) {
            throw new Failure(NOT_YOUR_APPLIANCE, "You are not the user of this appliance");
        }
        return r;
    }

    private Map<String, Object> appointment(Call c, Map<String, Object> body) throws Failure {
        Map<String, Object> a = null;
        try {
            a = appointments.get(Long.parseLong(String.valueOf(body.get("applianceAppointId"))));
        } catch (NumberFormatException e) {
            // no such appointment
        }
        if (a == null) {
            throw new Failure(1, "No such appointment");
        }
        appointable(c, a.get("applianceId"));
        return a;
    }

    /** Takes time, week, repeat, switcher and status / isStart from a request body. */
    private static void updateAppointment(Map<String, Object> a, Map<String, Object> body) {
        if (body.get("time") != null) {
            a.put("time", body.get("time").toString());
        }
        if (body.get("week") instanceof List) {
            List<Object> week = new ArrayList<>();
            for (Object day : (List<?>) body.get("week")) {
                week.add(Long.parseLong(day.toString().trim()));
            }
            a.put("week", week);
        }
        for (String key : new String[]{"repeat", "switcher", "status"}) {
            if (body.get(key) instanceof Number) {
                a.put(key, ((Number) body.get(key)).longValue());
            }
        }
        if (body.get("isStart") instanceof Boolean) {
            a.put("status", (Boolean) body.get("isStart") ? 2L : 1L);
        }
        a.putIfAbsent("time", "00:00");
        a.putIfAbsent("week", new ArrayList<>());
        a.putIfAbsent("repeat", 1L);
        a.putIfAbsent("switcher", 1L);
    }

    // ---- version B's schedules, geofences and favourite settings ------------------------------

    /** Schedules by id; each keeps the fields of the Schedule bean it was added with. */
    private final Map<Long, Map<String, Object>> schedules = new LinkedHashMap<>();
    private long nextScheduleId = 1;
    /** Geofences and favourite settings per appliance, as last set. */
    private final Map<String, Map<String, Object>> geofences = new HashMap<>();
    private final Map<String, Map<String, Object>> favourites = new HashMap<>();

    private Map<String, Map<String, Object>> deviceSettings(String url) {
        return url.startsWith("/lbs/") ? geofences : favourites;
    }

    /**
     * The list of an appliance's schedules; adding one gives it an id; update, open (status 2),
     * close (status 1) and remove take the schedule's id. All but the list reply without a result.
     */
    private Map<String, Object> schedule(Call c, String url, Map<String, Object> body) throws Failure {
        if (url.endsWith("/getList")) {
            Record r = appointable(c, body.get("applianceId"));
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> schedule : schedules.values()) {
                if (r.id().equals(String.valueOf(schedule.get("applianceId")))) {
                    list.add(schedule);
                }
            }
            return done(list);
        }
        if (url.endsWith("/add")) {
            appointable(c, body.get("applianceId"));
            Map<String, Object> schedule = new LinkedHashMap<>(body);
            schedule.put("scheduleId", nextScheduleId++);
            schedules.put((Long) schedule.get("scheduleId"), schedule);
            return done(null);
        }
        Map<String, Object> schedule = null;
        try {
            schedule = schedules.get(Math.round(number(body, "scheduleId")));
        } catch (Failure f) {
            // no such schedule
        }
        if (schedule == null) {
            throw new Failure(1, "No such schedule");
        }
        appointable(c, schedule.get("applianceId"));
        if (url.endsWith("/update")) {
            Object id = schedule.get("scheduleId");
            schedule.putAll(body);
            schedule.put("scheduleId", id);
        } else if (url.endsWith("/open") || url.endsWith("/close")) {
            schedule.put("status", url.endsWith("/open") ? 2L : 1L);
        } else {
            schedules.remove(schedule.get("scheduleId"));
        }
        return done(null);
    }

    // ---- version A's own calls (XPGApplianceApi) ---------------------------------------------

    /** An app version the cloud offers for download. */
    private static final class AppVersion {
        int code;
        String name, description, uploadTime;
        /** 0 no prompt, 1 a prompt the user may put off, 2 an update the user must take. */
        int forceUpdate;
    }

    private final List<AppVersion> appVersions = new ArrayList<>();

    {
        publishAppVersion(1, "1.0", "First release", 0);
    }

    /** Publishes an Android app version (app type 0x10); the newest has the highest code. */
    public synchronized void publishAppVersion(int versionCode, String versionName, String description, int forceUpdate) {
        AppVersion version = new AppVersion();
        version.code = versionCode;
        version.name = versionName;
        version.description = description;
        version.forceUpdate = forceUpdate;
        version.uploadTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        appVersions.add(version);
    }

    private AppVersion newestAppVersion() {
        AppVersion newest = null;
        for (AppVersion version : appVersions) {
            if (newest == null || version.code > newest.code) {
                newest = version;
            }
        }
        return newest;
    }

    /** app/version/list/get: the newest version of the app type asked for. */
    private Object appVersionList(Call c) {
        List<Object> list = new ArrayList<>();
        if ("0x10".equalsIgnoreCase(c.get("appType"))) {
            list.add(Json.object("appType", "0x10", "versionCode", Integer.toString(newestAppVersion().code)));
        }
        return Json.object("list", list);
    }

    /** app/version/latest/get: the version of that code, or the newest, with where to get it. */
    private Object latestAppVersion(Call c) {
        AppVersion found = newestAppVersion();
        for (AppVersion version : appVersions) {
            if (Integer.toString(version.code).equals(c.get("versionCode"))) {
                found = version;
            }
        }
        return Json.object("versionCode", Integer.toString(found.code), "appType", "0x10", "versionName", found.name,
                "des", found.description, "packageSize", "18.6M", "uploadTime", found.uploadTime,
                "url", "http://" + host() + "/app/" + found.name + ".apk");
    }

    /**
     * app/version/update/check, posted as JSON {type, appId, package, versionCode} with no sign:
     * the newest version, and whether to prompt (its forceUpdate when it is newer than versionCode).
     */
    private synchronized Map<String, Object> updateCheck(String json) {
        int versionCode;
        try {
            versionCode = (int) Double.parseDouble(String.valueOf(Json.parseObject(json).get("versionCode")));
        } catch (IllegalArgumentException e) {
            return Json.object("errCode", (long) BAD_PARAMETER, "errMsg", "versionCode is illegal");
        }
        AppVersion newest = newestAppVersion();
        return Json.object("errCode", 0L, "errMsg", "success", "result", Json.object(
                "versionCode", Integer.toString(newest.code), "versionName", newest.name,
                "forceUpdate", Integer.toString(newest.code > versionCode ? newest.forceUpdate : 0),
                "description", newest.description, "url", "http://" + host() + "/app/" + newest.name + ".apk"));
    }

    /** user/email/active/send: the activation mail goes to a registered address. */
    private Object activationEmail(Call c) throws Failure {
        activationMails.add(existing(required(c, "email")).email);
        return null;
    }

    /**
     * Version A's transparent order: the AA frame as hex, AES-encrypted with the data key; the
     * appliance's reply frame comes back the same way.
     */
    private Object transparentFrame(Record r, String hexFrame, Call c) throws Failure {
        if (!r.online()) {
            throw new Failure(APPLIANCE_OFFLINE, "Device is offline");
        }
        byte[] frame = r.hardware.handleFrame(SdkCrypto.unhex(hexFrame));
        if (frame == null) {
            throw new Failure(NO_ANSWER, "The appliance did not answer");
        }
        return Json.object("reply", SdkCrypto.encryptWithKey(SdkCrypto.hex(frame), c.session.dataKey));
    }

    // ---- transmit services of the appliances and the user ------------------------------------

    /** kWh and hours the cloud has booked per appliance and day (yyyy-MM-dd). */
    private final Map<String, Map<String, double[]>> energyByDay = new HashMap<>();
    /** The appliance's energy counters as last read, per appliance. */
    private final Map<String, double[]> energyRead = new HashMap<>();
    private final Map<String, PowerLimit> powerLimits = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> acChecks = new HashMap<>();
    /** Sleep curves per appliance and mode: four curves, types 1 to 4. */
    private final Map<String, Map<Long, List<Map<String, Object>>>> sleepCurves = new HashMap<>();
    /** Groups per user, by group id. */
    private final Map<String, Map<String, Map<String, Object>>> groups = new HashMap<>();
    private final Map<String, Map<String, Object>> privacyAgreements = new HashMap<>();
    private long nextGroupId = 501;

    private static final String[] GROUP_FIELDS = {"masterApplianceId", "groupName", "groupStatus", "ts", "tsDisplay",
            "wind", "mode", "groupType", "priorityMode", "applianceIds"};
    private static final String[] PRIVACY_FIELDS = {"isAgree", "isAgreePartA", "isAgreePartB", "appId", "privacyVersion",
            "userInfo", "userName"};

    private static final Map<String, List<String>> DEVICE_NAMES = new HashMap<>();

    static {
        DEVICE_NAMES.put("english", java.util.Arrays.asList("Air Conditioner", "Living Room AC", "Bedroom AC",
                "Kids Room AC", "Study AC", "Office AC", "Dining Room AC", "Guest Room AC"));
        DEVICE_NAMES.put("spanish", java.util.Arrays.asList("Aire Acondicionado", "Aire del Salon", "Aire del Dormitorio",
                "Aire de la Oficina"));
        DEVICE_NAMES.put("italian", java.util.Arrays.asList("Condizionatore", "Condizionatore Soggiorno",
                "Condizionatore Camera", "Condizionatore Ufficio"));
    }

    /** A power limit: at most limit kWh over hours hours from startedAt. */
    private static final class PowerLimit {
        double limit, startKwh;
        long hours, startedAt;
        boolean on;
    }

    /**
     * The transmit services of energy, power limits, checks, sleep curves, groups, device names and
     * privacy. Their replies carry errCode as a number, as the screens that read them cast it.
     */
    private Map<String, Object> applianceService(Call c, String url, Map<String, Object> body) {
        try {
            Object result;
            switch (url) {
                case "/electricity/queryElec":
                    result = electricity(appointable(c, body.get("applianceId")), body);
                    break;
                case "/electricityLimit/startLimit": {
                    Record r = appointable(c, body.get("applianceId"));
                    PowerLimit limit = new PowerLimit();
                    limit.limit = number(body, "limitValue");
                    limit.hours = Math.max(1, Math.round(number(body, "time")));
                    limit.startedAt = System.currentTimeMillis();
                    limit.startKwh = energy(airConditioner(r))[0];
                    limit.on = true;
                    powerLimits.put(r.id(), limit);
                    result = new LinkedHashMap<>();
                    break;
                }
                case "/electricityLimit/stopLimit": {
                    PowerLimit limit = powerLimits.get(appointable(c, body.get("applianceId")).id());
                    if (limit != null) {
                        limit.on = false;
                    }
                    result = new LinkedHashMap<>();
                    break;
                }
                case "/electricityLimit/queryLimit":
                    result = powerLimit(appointable(c, body.get("applianceId")));
                    break;
                case "/electricityLimit/queryRatio": {
                    double kw = airConditioner(appointable(c, body.get("applianceId"))).runningPowerKw;
                    List<Object> periods = new ArrayList<>();
                    for (int hours = 1; hours <= 24; hours++) {
                        periods.add(Json.object("period", (long) hours, "maxPower", Math.round(kw * hours * 10) / 10.0,
                                "minPower", Math.max(0.1, Math.round(kw * hours * 2) / 10.0)));
                    }
                    result = periods;
                    break;
                }
                case "/acCheck/startACCheck":
                    result = startCheck(appointable(c, body.get("applianceId")));
                    break;
                case "/acCheck/acCheckDetails": {
                    Record r = appointable(c, body.get("applianceId"));
                    result = acChecks.containsKey(r.id()) ? acChecks.get(r.id()) : checkItems(airConditioner(r));
                    break;
                }
                case "/sleepcurve/getSleepCurveStatus":
                    result = curves(appointable(c, body.get("applianceId")), Math.round(number(body, "mode")));
                    break;
                case "/sleepcurve/startSleepCurve":
                case "/sleepcurve/updateSleepCurve":
                    result = setCurve(appointable(c, body.get("applianceId")), body,
                            url.endsWith("startSleepCurve") || Boolean.TRUE.equals(body.get("isStart")));
                    break;
                case "/sleepcurve/closeSleepCurve":
                    for (List<Map<String, Object>> curves : allCurves(appointable(c, body.get("applianceId"))).values()) {
                        for (Map<String, Object> curve : curves) {
                            curve.put("status", 1L);
                        }
                    }
                    result = new LinkedHashMap<>();
                    break;
                case "/deviceGroup/getGroupInfo":
                    result = new ArrayList<Object>(userGroups(c).values());
                    break;
                case "/deviceGroup/addGroup":
                case "/deviceGroup/updateGroup": {
                    boolean add = url.endsWith("addGroup");
                    String groupId = add ? Long.toString(nextGroupId++) : String.valueOf(body.get("groupId"));
                    Map<String, Object> group = userGroups(c).get(groupId);
                    if (!add && group == null) {
                        throw new Failure(1, "No such group");
                    }
                    Map<String, Object> changed = add ? Json.object("groupId", groupId) : new LinkedHashMap<>(group);
                    for (String field : GROUP_FIELDS) {
                        if (body.containsKey(field)) {
                            changed.put(field, body.get(field));
                        }
                    }
                    if (changed.get("applianceIds") instanceof List) {
                        for (Object applianceId : (List<?>) changed.get("applianceIds")) {
                            appointable(c, applianceId);
                        }
                    }
                    userGroups(c).put(groupId, changed);
                    result = groupId;
                    break;
                }
                case "/deviceGroup/deleteGroup": {
                    String groupId = String.valueOf(body.get("groupId"));
                    if (userGroups(c).remove(groupId) == null) {
                        throw new Failure(1, "No such group");
                    }
                    result = groupId;
                    break;
                }
                case "/alexa/deviceNameList": {
                    List<String> names = DEVICE_NAMES.get(String.valueOf(body.get("lang")));
                    result = names != null ? names : DEVICE_NAMES.get("english");
                    break;
                }
                case "/privacy/queryAgree": {
                    Map<String, Object> agreed = privacyAgreements.get(c.user.id);
                    result = agreed != null && String.valueOf(agreed.get("privacyVersion")).equals(String.valueOf(body.get("privacyVersion")))
                            ? agreed : Json.object("appId", body.get("appId"), "userName", body.get("userName"),
                            "privacyVersion", body.get("privacyVersion"));
                    break;
                }
                case "/privacy/insertAgree": {
                    Map<String, Object> agreed = new LinkedHashMap<>();
                    for (String field : PRIVACY_FIELDS) {
                        agreed.put(field, body.get(field));
                    }
                    privacyAgreements.put(c.user.id, agreed);
                    result = agreed;
                    break;
                }
                default:
                    throw new Failure(1, "unknown service");
            }
            return Json.object("errCode", 0L, "errMsg", "success", "result", result);
        } catch (Failure f) {
            return Json.object("errCode", (long) f.code, "errMsg", f.getMessage());
        }
    }

    private static AirConditioner airConditioner(Record r) throws Failure {
        if (!(r.hardware instanceof AirConditioner)) {
            throw new Failure(-1, "Only air conditioners report their power");
        }
        return (AirConditioner) r.hardware;
    }

    private static double number(Map<String, Object> body, String key) throws Failure {
        Object value = body.get(key);
        try {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            throw new Failure(BAD_PARAMETER, "Missing parameter " + key);
        }
    }

    /** The air conditioner's kWh and hours counters, as its 0xC1 report gives them. */
    private static double[] energy(AirConditioner ac) {
        synchronized (ac) {
            return new double[]{ac.totalKwh, ac.totalHours};
        }
    }

    /**
     * Books what the counters went up since they were last read on today; counters that went down
     * were cleared on the appliance and count again from 0.
     */
    private Map<String, double[]> bookEnergy(Record r) throws Failure {
        double[] now = energy(airConditioner(r));
        double[] last = energyRead.getOrDefault(r.id(), new double[2]);
        energyRead.put(r.id(), now);
        Map<String, double[]> days = energyByDay.computeIfAbsent(r.id(), k -> new java.util.TreeMap<>());
        double[] today = days.computeIfAbsent(java.time.LocalDate.now().toString(), k -> new double[2]);
        for (int i = 0; i < 2; i++) {
            today[i] += now[i] >= last[i] ? now[i] - last[i] : now[i];
        }
        return days;
    }

    /**
     * type 2: the days of the month of date, type 3: the months of its year; elecDetails holds one
     * {"day or month": "kWh"} per period that used energy, in order.
     */
    private Object electricity(Record r, Map<String, Object> body) throws Failure {
        Map<String, double[]> days = bookEnergy(r);
        String date = String.valueOf(body.get("date"));
        boolean months = Math.round(number(body, "type")) == 3;
        if (!date.matches("\\d{4}-\\d{2}.*")) {
            throw new Failure(BAD_PARAMETER, "date is illegal");
        }
        String period = date.substring(0, months ? 4 : 7);
        Map<Integer, Double> used = new java.util.TreeMap<>();
        double kwh = 0;
        double hours = 0;
        for (Map.Entry<String, double[]> day : days.entrySet()) {
            if (day.getKey().startsWith(period)) {
                int key = Integer.parseInt(months ? day.getKey().substring(5, 7) : day.getKey().substring(8, 10));
                used.merge(key, day.getValue()[0], Double::sum);
                kwh += day.getValue()[0];
                hours += day.getValue()[1];
            }
        }
        List<Object> details = new ArrayList<>();
        for (Map.Entry<Integer, Double> entry : used.entrySet()) {
            details.add(Json.object(entry.getKey().toString(), String.format(java.util.Locale.US, "%.2f", entry.getValue())));
        }
        return Json.object("totalValue", Math.round(kwh * 100) / 100.0, "totalHour", Math.round(hours * 100) / 100.0,
                "elecDetails", details);
    }

    /**
     * status 2 while the limit runs, 1 once it is stopped, its hours are over or the energy used
     * since it started reached it; time in hours, timeUsed in minutes.
     */
    private Object powerLimit(Record r) throws Failure {
        PowerLimit limit = powerLimits.get(r.id());
        double consumed = 0;
        long minutes = 0;
        if (limit != null) {
            consumed = Math.max(0, energy(airConditioner(r))[0] - limit.startKwh);
            minutes = Math.min(limit.hours * 60, (System.currentTimeMillis() - limit.startedAt) / 60000);
            if (minutes >= limit.hours * 60 || consumed >= limit.limit) {
                limit.on = false;
            }
        }
        return Json.object("status", limit != null && limit.on ? 2L : 1L, "time", limit == null ? 0L : limit.hours,
                "timeUsed", minutes, "limitValue", limit == null ? 0.0 : limit.limit,
                "electricityConsumption", String.format(java.util.Locale.US, "%.2f", consumed));
    }

    /** The check of an air conditioner: each reading against its range, status 1 when inside. */
    private static List<Map<String, Object>> checkItems(AirConditioner ac) {
        long[][] readings;
        synchronized (ac) {
            readings = new long[][]{{Math.round(ac.indoorTemperature), 0, 40}, {Math.round(ac.outdoorTemperature), -15, 50},
                    {ac.temperature, 16, 31}, {ac.fanSpeed, 1, 102}, {ac.errorCode, 0, 0}, {ac.dustFull, 0, 0}};
        }
        String[] names = {"Indoor temperature", "Outdoor temperature", "Set temperature", "Fan speed", "Fault code", "Filter"};
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            long[] reading = readings[i];
            items.add(Json.object("parameterName", names[i], "realValue", reading[0], "minValue", reading[1],
                    "maxValue", reading[2], "status", reading[0] >= reading[1] && reading[0] <= reading[2] ? 1L : 2L));
        }
        return items;
    }

    /** Checks the air conditioner now and keeps the items for acCheckDetails; an offline one cannot be checked. */
    private Object startCheck(Record r) throws Failure {
        if (!r.online()) {
            throw new Failure(APPLIANCE_OFFLINE, "Device is offline");
        }
        List<Map<String, Object>> items = checkItems(airConditioner(r));
        acChecks.put(r.id(), items);
        long normal = 0;
        List<String> abnormal = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (Long.valueOf(1).equals(item.get("status"))) {
                normal++;
            } else {
                abnormal.add((String) item.get("parameterName"));
            }
        }
        long serious = abnormal.contains("Fault code") ? 1 : 0;
        long minor = abnormal.contains("Filter") ? 1 : 0;
        return Json.object("checkNum", (long) items.size(), "normNum", normal, "seriousFault", serious,
                "generalFailure", abnormal.size() - serious - minor, "minorFault", minor,
                "proposeDes", abnormal.isEmpty() ? "Everything is normal" : "Check: " + String.join(", ", abnormal),
                "proposeAction", abnormal.isEmpty() ? 0L : 1L);
    }

    private Map<Long, List<Map<String, Object>>> allCurves(Record r) {
        return sleepCurves.computeIfAbsent(r.id(), k -> new LinkedHashMap<>());
    }

    /**
     * The four curves of a mode, off until started: types 1 to 3 step the temperature up (cooling)
     * or down (heating) through the night, type 4 is the user's own, flat until edited.
     */
    private List<Map<String, Object>> curves(Record r, long mode) {
        return allCurves(r).computeIfAbsent(mode, m -> {
            int[][] steps = {{0, 1, 1, 2, 2, 2, 2, 2, 1, 0}, {0, 1, 2, 2, 2, 2, 2, 1, 1, 0}, {0, 0, 1, 1, 1, 1, 1, 1, 0, 0},
                    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
            List<Map<String, Object>> list = new ArrayList<>();
            for (int type = 1; type <= 4; type++) {
                Map<String, Object> curve = Json.object("status", 1L, "type", (long) type, "mode", mode);
                for (int i = 0; i < 10; i++) {
                    curve.put("value" + i, mode == 4 ? 22L - steps[type - 1][i] : 26L + steps[type - 1][i]);
                }
                list.add(curve);
            }
            return list;
        });
    }

    /** Sets the values of the curve of that type and mode; start: it runs, every other stops. */
    private Object setCurve(Record r, Map<String, Object> body, boolean start) throws Failure {
        long type = Math.round(number(body, "type"));
        if (type < 1 || type > 4) {
            throw new Failure(BAD_PARAMETER, "type is illegal");
        }
        Map<String, Object> curve = curves(r, Math.round(number(body, "mode"))).get((int) type - 1);
        for (int i = 0; i < 10; i++) {
            if (body.get("value" + i) != null) {
                curve.put("value" + i, Math.round(number(body, "value" + i)));
            }
        }
        if (start) {
            for (List<Map<String, Object>> curves : allCurves(r).values()) {
                for (Map<String, Object> other : curves) {
                    other.put("status", 1L);
                }
            }
            curve.put("status", 2L);
        }
        return new LinkedHashMap<>();
    }

    private Map<String, Map<String, Object>> userGroups(Call c) {
        return groups.computeIfAbsent(c.user.id, k -> new LinkedHashMap<>());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static String required(Call c, String name) throws Failure {
        String value = c.get(name);
        if (value == null || value.isEmpty()) {
            throw new Failure(BAD_PARAMETER, "Missing parameter " + name);
        }
        return value;
    }

    private static String or(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return SdkCrypto.hex(data);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data as RequestDispatcher writes it: fields, and files with a file name. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                return;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                call.files.put(name, content);
            } else {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Starts the cloud (port args[0], 0 = any free port), the LAN host (scan port args[1], default
     * 6445) and an air conditioner, a dehumidifier and a humidifier; with an e-mail address and a
     * password (args[2], args[3]) it also registers that account and binds the three appliances.
     */
    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : LanHost.SCAN_PORT,
                args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        new CountDownLatch(1).await();
    }

    /**
     * Starts the cloud and the three appliances on the LAN; with an e-mail and password, also
     * registers that account and binds the appliances to it. Prints where each listens.
     */
    public static CloudHost start(int cloudPort, int scanPort, String email, String password) throws IOException {
        CloudHost cloud = new CloudHost(cloudPort);
        LanHost lan = new LanHost(scanPort);
        Appliance[] appliances = {
                new AirConditioner(Appliance.serial((byte) 0xAC, 1), "17592186044417"),
                new Dehumidifier(Appliance.serial((byte) 0xA1, 2), "17592186044418"),
                new Humidifier(Appliance.serial((byte) 0xFD, 3), "17592186044419")};
        System.out.println("cloud: http://" + cloud.host() + "/v1/  (MSmartSDK.setServerHost(\"" + cloud.host() + "\"))");
        System.out.println("LAN scan: UDP " + lan.scanPort() + " on 127.0.0.1 and 127.255.255.255");
        for (Appliance appliance : appliances) {
            cloud.addAppliance(appliance);
            int port = lan.add(appliance);
            System.out.println(appliance.getClass().getSimpleName() + " " + appliance.typeName() + ": id "
                    + appliance.id + ", sn " + appliance.sn + ", ssid " + appliance.ssid + ", TCP 127.0.0.1:" + port);
        }
        if (email != null) {
            cloud.registerAccount(email, password, email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')));
            for (Appliance appliance : appliances) {
                cloud.bindAppliance(email, appliance, appliance.getClass().getSimpleName());
            }
            System.out.println("account " + email + " registered, the three appliances bound to it");
        }
        return cloud;
    }
}
