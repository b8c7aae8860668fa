/*
 * Serves the account side of the stub server from static in-memory maps. register binds each
 * method and path to a handler. Handlers find the caller's account through the token map that
 * StubServer keeps, and throw StubServer.Fail with a status code on bad input. Sign-up, captcha
 * log-in, phone change and password reset each need a captcha that sendCaptcha stored under
 * purpose:mobile, and the step that completes the action removes it, so that code cannot finish a
 * second action. session puts a fresh access token into server.tokens and a refresh token into
 * REFRESH. refresh uses up the refresh token it is given, while logout and logoff drop every token
 * of the account. Each card keeps a version counter and one snapshot per save, and cardHistory and
 * cardDetail read these back. addIntegral raises the score that ranking, myRank and leaderboard
 * sort by. register must run before any handler that uses the server field, since that field is
 * set only there.
 */
package com.miritor.passionet.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static com.miritor.passionet.stubserver.Values.intValue;
import static com.miritor.passionet.stubserver.Values.longValue;
import static com.miritor.passionet.stubserver.Values.str;
import static com.miritor.passionet.stubserver.Values.time;

/**
 * Part of the stand-in server (see {@link StubServer}): accounts, log-in, profile, work info, cards,
 * settings and the app shell's endpoints (network/api, Config; paths from passionet_config.xml),
 * kept in memory. An account is known by its IM account id, which is also what its tokens map to.
 * SMS captchas are "sent" by storing them here; {@link #captchaSentTo} reads the last one back.
 */
public final class AccountHandler {

    static final int ERROR_PARAM = 2;
    static final int ERROR_NOT_EXIST = 3;
    static final int ERROR_PASSWORD = 5;
    static final int ERROR_CAPTCHA = 6;
    static final int ERROR_REGISTERED = 7;
    static final int ERROR_ANSWER = 8;
    /** Status the app reads as "the OS is too old for the new version". */
    static final int ERROR_OS_TOO_LOW = 1;

    /** Questions an account picks its security questions from (code, text). */
    private static final String[][] QUESTIONS = {
            {"Q1", "你的出生地是哪里？"}, {"Q2", "你母亲的名字是什么？"}, {"Q3", "你就读的小学是哪所？"},
            {"Q4", "你最喜欢的运动是什么？"}, {"Q5", "你的第一只宠物叫什么？"}};
    /** Feedback and contact kinds (dictionary WTFK). */
    private static final String[][] FEEDBACK_KINDS = {
            {"1", "功能建议"}, {"2", "使用问题"}, {"3", "商务合作"}, {"9", "其他"}};
    /** The region tree the picker walks: id, parent id (0 for the top), code, name. */
    private static final Object[][] REGIONS = {
            {1, 0, "110000", "北京"}, {2, 0, "440000", "广东"}, {3, 0, "810000", "港澳台"},
            {11, 1, "110100", "北京市"}, {111, 11, "110101", "东城区"}, {112, 11, "110105", "朝阳区"},
            {21, 2, "440100", "广州市"}, {211, 21, "440106", "天河区"}, {212, 21, "440104", "越秀区"},
            {22, 2, "440300", "深圳市"}, {221, 22, "440305", "南山区"}, {222, 22, "440304", "福田区"},
            {31, 3, "710000", "台湾"}, {32, 3, "810000", "香港"}, {33, 3, "820000", "澳门"}};
    private static final String AGREEMENT =
            "Passionet 用户协议与隐私政策\n\n使用 Passionet 即表示你同意本协议。我们只在提供服务所需的范围内使用你的资料。";

    static final class Account {
        final String id;
        String mobile;
        String password;
        String nickName;
        String signature = "";
        String avatar = "";
        String avatorThumb = "";
        String realName = "";
        String linkTel = "";
        int sex;
        String birthday = "";
        String country = "";
        String regionCode = "";
        String regionName = "";
        String deviceId;
        boolean firstLogin = true;
        /** 0: reset the password by SMS, 1: by security questions. */
        int recoveryType;
        final Map<String, String> answers = new LinkedHashMap<>();
        boolean recommandable = true;
        String contacts;
        int score;
        final List<Map<String, Object>> integral = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        final long created = System.currentTimeMillis();
        /** The IM credential: one per account, as the IM server keeps it (not one per session). */
        final String imToken = UUID.randomUUID().toString().replace("-", "");

        Account(String id) {
            this.id = id;
        }
    }

    static final class Card {
        final long cardNo;
        int version;
        String name, organization, position, phone, email, address, addrNo, introduction, lon, lat;
        String orgIdentify = "", orgIdentifyThumb = "";
        boolean disabled, sync, generated;
        int distributions;
        /** One snapshot per saved version, oldest first. */
        final List<Map<String, Object>> history = new ArrayList<>();

        Card(long cardNo) {
            this.cardNo = cardNo;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Map<String, String> BY_MOBILE = new ConcurrentHashMap<>();
    /** purpose:mobile -> captcha. */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** mobile -> the last captcha sent to it, whatever for. */
    private static final Map<String, String> LAST_SENT = new ConcurrentHashMap<>();
    /** refresh token -> account id. */
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> FEEDBACK = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static volatile Map<String, Object> latestVersion = release("1.3.15", 319, 0, "", null, 19);

    private StubServer server;

    void register(StubServer s) {
        server = s;
        // log-in, sign-up, tokens
        s.on("POST", "/user/auth", req -> login(req));
        s.on("POST", "/user/auth/captcha", req -> loginByCaptcha(req));
        s.on("GET", "/user/captcha/(login|register|reset|mobile)/(\\w+)", req -> sendCaptcha(req.param(1), req.param(2)));
        s.on("GET", "/user/mobile/check/(\\w+)", req -> checkMobileFree(req.param(1)));
        s.on("POST", "/user/register", req -> signUp(req));
        s.on("GET", "/user/token/refresh", req -> refresh(req));
        s.on("GET", "/user/logout", req -> logout(req));
        s.on("POST", "/user/mobile/verify", req -> vendorConfigs());
        s.on("GET", "/user/invitation/check/(\\w+)", req -> checkInvitation(req.param(1)));
        s.on("GET", "/user/logoff/condition", req -> logoffCondition(req.account()));
        s.on("GET", "/user/logoff", req -> logoff(req));
        // forgotten password and security questions
        s.on("GET", "/user/password/reset/captcha", req -> checkResetCaptcha(req.value("mobile"), req.value("captcha")));
        s.on("PUT", "/user/password/reset/mobile", req -> resetByCaptcha(req));
        s.on("PUT", "/user/password/reset/question", req -> resetByQuestions(req));
        s.on("GET", "/user/password/recovery/type", req -> recoveryType(account(req)));
        s.on("GET", "/user/password/recovery", req -> setRecoveryType(account(req), req.value("type")));
        s.on("GET", "/user/question/options", req -> questionOptions());
        s.on("POST", "/user/question", req -> setQuestions(account(req), req.obj()));
        // profile, phone, privacy, contacts
        s.on("GET", "/user/profile", req -> profile(account(req)));
        s.on("PUT", "/user/profile", req -> updateProfile(account(req), req.obj()));
        s.on("POST", "/user/avator/?", req -> uploadAvatar(account(req), req));
        s.on("PUT", "/user/mobile", req -> changeMobile(account(req), req.value("mobile"), req.value("captcha")));
        s.on("GET", "/user/recommandable", req -> recommandable(account(req)));
        s.on("PUT", "/user/recommandable/(true|false)", req -> setRecommandable(account(req), req.param(1)));
        s.on("GET", "/user/contacts/required", req -> contactsRequired(account(req)));
        s.on("POST", "/user/contacts", req -> uploadContacts(account(req), req.value("contacts")));
        // work info and cards
        s.on("GET", "/work/list", req -> workList(account(req)));
        s.on("GET", "/work/count", req -> workCount(account(req)));
        s.on("POST", "/work/info", req -> saveWork(account(req), req.obj()));
        s.on("POST", "/card/(stop|generate|sync)/(\\d+)", req -> cardAction(account(req), req.param(1), Long.parseLong(req.param(2))));
        s.on("GET", "/card/new", req -> newCardData(account(req)));
        s.on("GET", "/card/history", req -> cardHistory(longValue(req.value("cardNo")), intValue(req.value("version"), 0)));
        // the card detail the social part's card screens read (SocialConfig.userCard); the cards are kept here
        s.on("GET", "/social/api/userCard", req -> cardDetail(longValue(req.value("cardNo")), intValue(req.value("version"), 0)));
        // regions
        s.on("GET", "/sys/region/provinces", req -> regions(0));
        s.on("GET", "/sys/region", req -> regions(req.value("parentId") != null
                ? intValue(req.value("parentId"), 0) : intValue(req.value("countryId"), 0)));
        // integral
        s.on("GET", "/rank/mine", req -> myRank(account(req)));
        s.on("GET", "/rank/details", req -> rankDetails(account(req), intValue(req.value("page"), 0), intValue(req.value("size"), 20)));
        s.on("GET", "/rank/(friend|region|globe)", req -> leaderboard(account(req), req.param(1),
                intValue(req.value("page"), 0), intValue(req.value("size"), 50)));
        // system
        s.on("GET", "/sys/version", req -> version(intValue(req.value("osVersion"), 0), intValue(req.value("appBuild"), 0)));
        s.on("GET", "/sys/dictionary/(\\w*)", req -> dictionary(req.param(1)));
        s.on("POST", "/sys/feedback", req -> feedback(account(req), req.obj()));
        s.on("GET", "/sys/protocol/secret", req -> AGREEMENT);
    }

    // ------------------------------------------------------------------ test hooks

    /** The last SMS captcha "sent" to a phone number, or null. */
    public static String captchaSentTo(String mobile) {
        return LAST_SENT.get(mobile);
    }

    /** The account id (IM account) registered with a phone number, or null. */
    public static String accountOf(String mobile) {
        return BY_MOBILE.get(mobile);
    }

    /** Lets every access token of an account run out: its next call gets 401. */
    public static void expireTokens(String accountId) {
        StubServer.get().tokens.values().removeIf(accountId::equals);
    }

    /** Publishes a new app release; apk is served as its download. */
    public static void publishVersion(String name, int buildCode, int urgentLevel, String releaseLog, byte[] apk, int requiredOsVersion) {
        latestVersion = release(name, buildCode, urgentLevel, releaseLog,
                apk == null ? null : StubServer.get().storeFile(apk), requiredOsVersion);
    }

    /** Feedback received so far (code, content, pictures, contact, account). */
    public static List<Map<String, Object>> feedbackReceived() {
        synchronized (FEEDBACK) {
            return new ArrayList<>(FEEDBACK);
        }
    }

    // ------------------------------------------------------------------ log-in, sign-up

    private Object sendCaptcha(String purpose, String mobile) {
        if (mobile.length() != 11) throw new StubServer.Fail(ERROR_PARAM, "请输入正确的手机号");
        boolean known = BY_MOBILE.containsKey(mobile);
        if (("register".equals(purpose) || "mobile".equals(purpose)) && known) {
            throw new StubServer.Fail(ERROR_REGISTERED, "该手机号已注册");
        }
        if (("login".equals(purpose) || "reset".equals(purpose)) && !known) {
            throw new StubServer.Fail(ERROR_NOT_EXIST, "该手机号未注册");
        }
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        CAPTCHAS.put(purpose + ":" + mobile, code);
        LAST_SENT.put(mobile, code);
        return null;
    }

    private static boolean captchaMatches(String purpose, String mobile, String code) {
        return mobile != null && code != null && code.equals(CAPTCHAS.get(purpose + ":" + mobile));
    }

    private Object checkMobileFree(String mobile) {
        if (BY_MOBILE.containsKey(mobile)) throw new StubServer.Fail(ERROR_REGISTERED, "该手机号已注册");
        return null;
    }

    private synchronized Object signUp(StubServer.Request req) {
        String mobile = req.value("mobile");
        String password = req.value("password");
        String nick = req.value("nickName");
        if (mobile == null || mobile.length() != 11) throw new StubServer.Fail(ERROR_PARAM, "请输入正确的手机号");
        if (password == null || password.isEmpty()) throw new StubServer.Fail(ERROR_PARAM, "请输入密码");
        if (BY_MOBILE.containsKey(mobile)) throw new StubServer.Fail(ERROR_REGISTERED, "该手机号已注册");
        if (!captchaMatches("register", mobile, req.value("captcha"))) throw new StubServer.Fail(ERROR_CAPTCHA, "验证码错误");
        CAPTCHAS.remove("register:" + mobile);
        Account a = new Account("u" + server.nextId());
        a.mobile = mobile;
        a.password = password;
        a.nickName = nick == null || nick.isEmpty() ? mobile : nick;
        a.deviceId = req.value("deviceId");
        ACCOUNTS.put(a.id, a);
        BY_MOBILE.put(mobile, a.id);
        addIntegral(a, "注册", 10);
        SocialHandler.putUser(a.id, mobile, a.nickName, null);
        String referrer = req.value("referrer");
        if (referrer != null && ACCOUNTS.containsKey(referrer)) {
            SocialHandler.user(a.id).inviter = referrer;
        }
        return null;
    }

    private Object login(StubServer.Request req) {
        String mobile = req.value("account");
        String id = mobile == null ? null : BY_MOBILE.get(mobile);
        Account a = id == null ? null : ACCOUNTS.get(id);
        if (a == null || !a.password.equals(req.value("password"))) {
            throw new StubServer.Fail(ERROR_PASSWORD, "账号或密码错误");
        }
        return session(a, req.value("deviceToken"));
    }

    private Object loginByCaptcha(StubServer.Request req) {
        String mobile = req.value("mobile");
        String id = mobile == null ? null : BY_MOBILE.get(mobile);
        if (id == null) throw new StubServer.Fail(ERROR_NOT_EXIST, "该手机号未注册");
        if (!captchaMatches("login", mobile, req.value("captcha"))) throw new StubServer.Fail(ERROR_CAPTCHA, "验证码错误");
        CAPTCHAS.remove("login:" + mobile);
        return session(ACCOUNTS.get(id), req.value("deviceToken"));
    }

    /** Hands out an access token (put in the server's tokens) and a refresh token. */
    private synchronized Map<String, Object> session(Account a, String deviceId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String rToken = UUID.randomUUID().toString().replace("-", "");
        server.tokens.put(token, a.id);
        REFRESH.put(rToken, a.id);
        if (deviceId != null) a.deviceId = deviceId;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("rToken", rToken);
        m.put("firstLogin", a.firstLogin);
        m.put("imAccId", a.id);
        m.put("imToken", a.imToken);
        m.put("nickName", a.nickName);
        m.put("avator", a.avatar);
        m.put("avatorThumb", a.avatorThumb);
        m.put("encryption", 0);
        a.firstLogin = false;
        return m;
    }

    /** Takes the refresh token (or a still valid access token) and hands out new tokens. */
    private synchronized Object refresh(StubServer.Request req) {
        String auth = req.headers.getOrDefault("authorization", "");
        String presented = auth.substring(auth.lastIndexOf(' ') + 1);
        String id = REFRESH.remove(presented);
        if (id == null) id = server.tokens.get(presented);
        if (id == null || !ACCOUNTS.containsKey(id)) throw new StubServer.Fail(401, "unauthorized");
        Account a = ACCOUNTS.get(id);
        Map<String, Object> s = session(a, null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("token", s.get("token"));
        m.put("rToken", s.get("rToken"));
        String device = req.value("deviceToken");
        m.put("deviceConflict", device != null && a.deviceId != null && !device.equals(a.deviceId));
        m.put("encryption", 0);
        return m;
    }

    private Object logout(StubServer.Request req) {
        String id = req.account();
        server.tokens.values().removeIf(id::equals);
        REFRESH.values().removeIf(id::equals);
        return null;
    }

    private static Object vendorConfigs() {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("VendorConfigDTO", new ArrayList<>());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("VendorConfigDTOs", inner);
        m.put("Code", "OK");
        return m;
    }

    private static Object checkInvitation(String code) {
        Account inviter = ACCOUNTS.get(code);
        if (inviter == null) throw new StubServer.Fail(ERROR_NOT_EXIST, "邀请码不存在");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("inviteUserId", inviter.id);
        m.put("inviteType", "1");
        m.put("inviteUserNick", inviter.nickName);
        return m;
    }

    private static Object logoffCondition(String id) {
        Account a = ACCOUNTS.get(id);
        List<String> unmet = new ArrayList<>();
        for (Card c : a.cards) {
            if (!c.disabled) {
                unmet.add("停用全部名片");
                break;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("closable", unmet.isEmpty());
        m.put("conditions", unmet);
        return m;
    }

    private synchronized Object logoff(StubServer.Request req) {
        Account a = account(req);
        if (!a.password.equals(req.value("password"))) throw new StubServer.Fail(ERROR_PASSWORD, "密码错误");
        ACCOUNTS.remove(a.id);
        BY_MOBILE.remove(a.mobile);
        server.tokens.values().removeIf(a.id::equals);
        REFRESH.values().removeIf(a.id::equals);
        return null;
    }

    // ------------------------------------------------------------------ password recovery

    private Object checkResetCaptcha(String mobile, String captcha) {
        String id = mobile == null ? null : BY_MOBILE.get(mobile);
        if (id == null) throw new StubServer.Fail(ERROR_NOT_EXIST, "该手机号未注册");
        if (!captchaMatches("reset", mobile, captcha)) throw new StubServer.Fail(ERROR_CAPTCHA, "验证码错误");
        Account a = ACCOUNTS.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        boolean byQuestions = a.recoveryType == 1 && !a.answers.isEmpty();
        m.put("type", byQuestions ? 1 : 0);
        List<Map<String, Object>> questions = new ArrayList<>();
        if (byQuestions) {
            for (String code : a.answers.keySet()) questions.add(pair(code, questionText(code)));
        }
        m.put("question", questions);
        return m;
    }

    private synchronized Object resetByCaptcha(StubServer.Request req) {
        String mobile = req.value("mobile");
        String id = mobile == null ? null : BY_MOBILE.get(mobile);
        if (id == null) throw new StubServer.Fail(ERROR_NOT_EXIST, "该手机号未注册");
        if (!captchaMatches("reset", mobile, req.value("captcha"))) throw new StubServer.Fail(ERROR_CAPTCHA, "验证码错误");
        String password = req.value("password");
        if (password == null || password.isEmpty()) throw new StubServer.Fail(ERROR_PARAM, "请输入密码");
        CAPTCHAS.remove("reset:" + mobile);
        ACCOUNTS.get(id).password = password;
        return null;
    }

    /** The answers must match the account's questions; the reset captcha must have been sent before. */
    private synchronized Object resetByQuestions(StubServer.Request req) {
        JsonObject body = req.obj();
        String mobile = str(body, "mobile");
        String id = mobile == null ? null : BY_MOBILE.get(mobile);
        if (id == null) throw new StubServer.Fail(ERROR_NOT_EXIST, "该手机号未注册");
        if (!CAPTCHAS.containsKey("reset:" + mobile)) throw new StubServer.Fail(ERROR_CAPTCHA, "请先获取验证码");
        Account a = ACCOUNTS.get(id);
        Map<String, String> given = answers(body);
        if (a.answers.isEmpty() || !given.equals(a.answers)) throw new StubServer.Fail(ERROR_ANSWER, "密保问题答案错误");
        String password = str(body, "password");
        if (password == null || password.isEmpty()) throw new StubServer.Fail(ERROR_PARAM, "请输入密码");
        CAPTCHAS.remove("reset:" + mobile);
        a.password = password;
        return null;
    }

    private static Object recoveryType(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", a.recoveryType);
        m.put("settingQuestion", !a.answers.isEmpty());
        return m;
    }

    private static Object setRecoveryType(Account a, String type) {
        if (!"0".equals(type) && !"1".equals(type)) throw new StubServer.Fail(ERROR_PARAM, "非法参数");
        a.recoveryType = Integer.parseInt(type);
        return null;
    }

    private static Object questionOptions() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] q : QUESTIONS) list.add(pair(q[0], q[1]));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("num", "2");
        m.put("question", list);
        return m;
    }

    private static synchronized Object setQuestions(Account a, JsonObject body) {
        Map<String, String> given = answers(body);
        if (given.size() != 2) throw new StubServer.Fail(ERROR_PARAM, "请设置两个不同的密保问题");
        for (Map.Entry<String, String> e : given.entrySet()) {
            if (questionText(e.getKey()) == null || e.getValue() == null || e.getValue().isEmpty()) {
                throw new StubServer.Fail(ERROR_PARAM, "请选择问题并填写答案");
            }
        }
        a.answers.clear();
        a.answers.putAll(given);
        a.recoveryType = 1;
        return null;
    }

    /** code -> answer from a "questionInfo" list, in order. */
    private static Map<String, String> answers(JsonObject body) {
        Map<String, String> m = new LinkedHashMap<>();
        JsonElement list = body.get("questionInfo");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                m.put(str(o, "code"), str(o, "answer"));
            }
        }
        return m;
    }

    private static String questionText(String code) {
        for (String[] q : QUESTIONS) if (q[0].equals(code)) return q[1];
        return null;
    }

    // ------------------------------------------------------------------ profile

    private static Map<String, Object> profile(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", a.id);
        m.put("loginName", a.mobile);
        m.put("nickName", a.nickName);
        m.put("signature", a.signature);
        m.put("avatar", a.avatar);
        m.put("avatorThumb", a.avatorThumb);
        m.put("realName", a.realName);
        m.put("linkMan", a.realName);
        m.put("linkTel", a.linkTel);
        m.put("sex", a.sex);
        m.put("birthday", a.birthday);
        m.put("country", a.country);
        m.put("regionCode", a.regionCode);
        m.put("regionName", a.regionName);
        m.put("mobile", a.mobile);
        m.put("score", a.score);
        m.put("encryption", 0);
        m.put("createTime", time(a.created));
        return m;
    }

    /** Takes both the person-info edit and the info completed after sign-up; absent fields stay. */
    private static synchronized Object updateProfile(Account a, JsonObject body) {
        boolean completing = a.regionCode.isEmpty() && a.sex == 0 && body.has("regionCode");
        if (body.has("nickName")) {
            String nick = str(body, "nickName");
            if (nick == null || nick.isEmpty() || nick.length() > 20) throw new StubServer.Fail(ERROR_PARAM, "昵称长度为 1 到 20 个字符");
            a.nickName = nick;
        }
        if (body.has("sex")) {
            int sex = body.get("sex").getAsInt();
            if (sex != 1 && sex != 2) throw new StubServer.Fail(ERROR_PARAM, "非法参数");
            a.sex = sex;
        }
        if (body.has("birthday")) a.birthday = str(body, "birthday");
        if (body.has("signature")) a.signature = str(body, "signature");
        if (body.has("country")) a.country = str(body, "country");
        if (body.has("realName")) a.realName = str(body, "realName");
        if (body.has("linkTel")) a.linkTel = str(body, "linkTel");
        String code = body.has("regionCode") ? str(body, "regionCode") : str(body, "region");
        if (code != null && !code.isEmpty()) {
            a.regionCode = code;
            String name = regionName(code);
            a.regionName = body.has("backCity") ? str(body, "backCity") : name != null ? name : a.regionName;
        }
        if (completing) addIntegral(a, "完善资料", 5);
        SocialHandler.putUser(a.id, null, a.nickName, null);
        SocialHandler.User u = SocialHandler.user(a.id);
        u.sex = a.sex;
        u.sign = a.signature;
        u.birthday = a.birthday;
        u.region = a.regionName;
        return null;
    }

    private Object uploadAvatar(Account a, StubServer.Request req) {
        Object file = req.parts.get("file");
        if (!(file instanceof byte[])) throw new StubServer.Fail(ERROR_PARAM, "请选择图片");
        String url = server.storeFile((byte[]) file);
        String host = url.substring(0, url.lastIndexOf('/') + 1);
        String path = url.substring(url.lastIndexOf('/') + 1);
        a.avatar = url;
        a.avatorThumb = url;
        SocialHandler.putUser(a.id, null, null, url);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("host", host);
        m.put("path", path);
        m.put("thumbPath", path);
        return m;
    }

    private static synchronized Object changeMobile(Account a, String mobile, String captcha) {
        if (mobile == null || mobile.length() != 11) throw new StubServer.Fail(ERROR_PARAM, "请输入正确的手机号");
        if (BY_MOBILE.containsKey(mobile)) throw new StubServer.Fail(ERROR_REGISTERED, "该手机号已注册");
        if (!captchaMatches("mobile", mobile, captcha)) throw new StubServer.Fail(ERROR_CAPTCHA, "验证码错误");
        CAPTCHAS.remove("mobile:" + mobile);
        BY_MOBILE.remove(a.mobile);
        a.mobile = mobile;
        BY_MOBILE.put(mobile, a.id);
        SocialHandler.putUser(a.id, mobile, null, null);
        return null;
    }

    private static Object recommandable(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("recommandable", a.recommandable);
        return m;
    }

    private static Object setRecommandable(Account a, String value) {
        a.recommandable = Boolean.parseBoolean(value);
        return null;
    }

    private static Object contactsRequired(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("required", a.contacts == null);
        return m;
    }

    private static Object uploadContacts(Account a, String contacts) {
        a.contacts = contacts == null ? "" : contacts;
        return null;
    }

    // ------------------------------------------------------------------ work info and cards

    private static Object workList(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (a.cards) {
            for (Card c : a.cards) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cardNo", c.cardNo);
                m.put("version", c.version);
                m.put("name", c.name);
                m.put("organization", c.organization);
                m.put("position", c.position);
                m.put("phone", c.phone);
                m.put("mobile", a.mobile);
                m.put("email", c.email);
                m.put("address", c.address);
                m.put("org_identify_thumb", c.orgIdentifyThumb);
                m.put("user_identify_thumb", a.avatorThumb);
                m.put("distributions", String.valueOf(c.distributions));
                m.put("disabled", c.disabled);
                m.put("sync", c.sync);
                list.add(m);
            }
        }
        return list;
    }

    private static Object workCount(Account a) {
        int count = 0;
        synchronized (a.cards) {
            for (Card c : a.cards) if (!c.disabled) count++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("count", count);
        return m;
    }

    /** A body with a cardNo edits that card (a new version); one without adds a card. */
    private Object saveWork(Account a, JsonObject body) {
        Card c;
        synchronized (a.cards) {
            if (body.has("cardNo")) {
                c = card(a, body.get("cardNo").getAsLong());
                if (c.disabled) throw new StubServer.Fail(ERROR_PARAM, "名片已停用");
                String icon = str(body, "user_identify");
                if (icon != null) c.orgIdentify = icon;
                String thumb = str(body, "user_identify_thumb");
                if (thumb != null) c.orgIdentifyThumb = thumb;
            } else {
                c = new Card(server.nextId());
                c.orgIdentify = orEmpty(str(body, "org_identify"));
                c.orgIdentifyThumb = orEmpty(str(body, "org_identify_thumb"));
                a.cards.add(c);
                if (a.cards.size() == 1) addIntegral(a, "完善工作信息", 5);
            }
            c.name = str(body, "name");
            c.organization = str(body, "organization");
            c.position = str(body, "position");
            c.phone = str(body, "phone");
            c.email = str(body, "email");
            c.lon = str(body, "lon");
            c.lat = str(body, "lat");
            c.address = str(body, "address");
            c.addrNo = str(body, "addr_no");
            c.introduction = str(body, "introduction");
            c.version++;
            c.history.add(snapshot(c));
        }
        return null;
    }

    private static Object cardAction(Account a, String action, long cardNo) {
        synchronized (a.cards) {
            Card c = card(a, cardNo);
            if ("stop".equals(action)) c.disabled = true;
            else if ("sync".equals(action)) c.sync = true;
            else c.generated = true;
        }
        return null;
    }

    private static Object newCardData(Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", a.realName.isEmpty() ? a.nickName : a.realName);
        m.put("phone", a.mobile);
        return m;
    }

    /** The card's saved versions up to the asked one (all when 0), newest first. */
    private static Object cardHistory(long cardNo, int version) {
        for (Account a : ACCOUNTS.values()) {
            synchronized (a.cards) {
                for (Card c : a.cards) {
                    if (c.cardNo != cardNo) continue;
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (Map<String, Object> h : c.history) {
                        if (version <= 0 || ((Number) h.get("version")).intValue() <= version) list.add(0, h);
                    }
                    return list;
                }
            }
        }
        throw new StubServer.Fail(ERROR_NOT_EXIST, "名片不存在");
    }

    /** A card as the card screens show it: the asked version (the latest when 0), whether it is stopped now, and its owner's phone and picture. */
    public static Map<String, Object> cardDetail(long cardNo, int version) {
        for (Account a : ACCOUNTS.values()) {
            synchronized (a.cards) {
                for (Card c : a.cards) {
                    if (c.cardNo != cardNo) continue;
                    Map<String, Object> m = null;
                    for (Map<String, Object> h : c.history) {
                        if (version <= 0 || ((Number) h.get("version")).intValue() == version) m = new LinkedHashMap<>(h);
                    }
                    if (m == null) m = snapshot(c);
                    m.put("disabled", c.disabled);
                    m.put("mobile", a.mobile);
                    m.put("user_identify", a.avatar);
                    m.put("user_identify_thumb", a.avatorThumb);
                    m.put("owner", a.id);
                    return m;
                }
            }
        }
        throw new StubServer.Fail(ERROR_NOT_EXIST, "名片不存在");
    }

    private static Card card(Account a, long cardNo) {
        for (Card c : a.cards) if (c.cardNo == cardNo) return c;
        throw new StubServer.Fail(ERROR_NOT_EXIST, "名片不存在");
    }

    private static Map<String, Object> snapshot(Card c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cardNo", c.cardNo);
        m.put("version", c.version);
        m.put("org_identify", c.orgIdentify);
        m.put("org_identify_thumb", c.orgIdentifyThumb);
        m.put("name", c.name);
        m.put("organization", c.organization);
        m.put("position", c.position);
        m.put("phone", c.phone);
        m.put("email", c.email);
        m.put("work_album", new String[0]);
        m.put("lon", c.lon);
        m.put("lat", c.lat);
        m.put("address", c.address);
        m.put("addr_no", c.addrNo);
        m.put("introduction", c.introduction);
        m.put("createTime", time(System.currentTimeMillis()));
        return m;
    }

    // ------------------------------------------------------------------ regions

    private static Object regions(int parent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] r : REGIONS) {
            if ((Integer) r[1] == parent) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", r[0]);
                m.put("code", r[2]);
                m.put("name", r[3]);
                list.add(m);
            }
        }
        return list;
    }

    private static String regionName(String code) {
        String name = null;
        for (Object[] r : REGIONS) if (r[2].equals(code)) name = (String) r[3];
        return name;
    }

    // ------------------------------------------------------------------ integral

    private static synchronized void addIntegral(Account a, String bizName, int delta) {
        a.score += delta;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.integral.size() + 1);
        m.put("bizType", 1);
        m.put("bizName", bizName);
        m.put("trustDelta", delta);
        m.put("trustValue", a.score);
        m.put("createTime", System.currentTimeMillis());
        a.integral.add(0, m);
    }

    /** Accounts by score, highest first (older accounts first on a tie). */
    private static List<Account> ranking(List<Account> accounts) {
        List<Account> list = new ArrayList<>(accounts);
        list.sort(Comparator.comparingInt((Account x) -> -x.score).thenComparingLong(x -> x.created));
        return list;
    }

    private static Object myRank(Account a) {
        List<Account> all = ranking(new ArrayList<>(ACCOUNTS.values()));
        int pos = all.indexOf(a);
        int below = 0;
        for (Account x : all) if (x.score < a.score) below++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("rank", pos + 1);
        m.put("score", a.score);
        m.put("toFirst", all.get(0).score - a.score);
        m.put("toPrevious", pos > 0 ? (float) (all.get(pos - 1).score - a.score) : 0f);
        m.put("beyond", all.size() > 1 ? (float) below / (all.size() - 1) : 1f);
        m.put("comment", "");
        return m;
    }

    private static Object rankDetails(Account a, int page, int size) {
        synchronized (AccountHandler.class) {
            int from = Math.max(0, page) * Math.max(1, size);
            if (from >= a.integral.size()) return new ArrayList<>();
            return new ArrayList<>(a.integral.subList(from, Math.min(a.integral.size(), from + size)));
        }
    }

    /** globe: everyone; region: the accounts of my region; friend: me and my friends (kept by SocialHandler). */
    private static Object leaderboard(Account a, String scope, int page, int size) {
        List<String> friends = "friend".equals(scope) ? SocialHandler.friendsOf(a.id) : null;
        List<Account> pool = new ArrayList<>();
        for (Account x : ACCOUNTS.values()) {
            if ("globe".equals(scope)
                    || ("region".equals(scope) && x.regionCode.equals(a.regionCode))
                    || ("friend".equals(scope) && (x == a || friends.contains(x.id)))) {
                pool.add(x);
            }
        }
        List<Account> ranked = ranking(pool);
        List<Map<String, Object>> list = new ArrayList<>();
        int from = Math.max(0, page) * Math.max(1, size);
        for (int i = from; i < Math.min(ranked.size(), from + size); i++) {
            Account x = ranked.get(i);
            Map<String, Object> m = rankEntry(x, i + 1);
            m.put("preScore", x.score);
            m.put("preRank", i + 1);
            list.add(m);
        }
        Map<String, Object> mine = rankEntry(a, ranked.indexOf(a) + 1);
        mine.put("lastRank", ranked.indexOf(a) + 1);
        mine.put("lastScore", a.score);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("region", "region".equals(scope) ? a.regionName : "");
        m.put("myrank", mine);
        m.put("ranklist", list);
        return m;
    }

    private static Map<String, Object> rankEntry(Account x, int rank) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", x.id);
        m.put("rank", rank);
        m.put("score", x.score);
        m.put("nick", x.nickName);
        m.put("avatar", x.avatorThumb);
        m.put("sex", x.sex);
        return m;
    }

    // ------------------------------------------------------------------ system

    private static Map<String, Object> release(String name, int build, int urgentLevel, String log, String link, int requiredOs) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("newVersion", name);
        m.put("releaseLog", log);
        m.put("link", link);
        m.put("platform", "Android");
        m.put("requiredOsVersion", String.valueOf(requiredOs));
        m.put("buildCode", build);
        m.put("size", "");
        m.put("releaseDate", time(System.currentTimeMillis()));
        m.put("urgentLevel", urgentLevel);
        m.put("remindSeconds", 86400L);
        return m;
    }

    /** The latest release; its urgency counts only for older builds. Status 1, with the release, when the OS is too old. */
    private static Object version(int osVersion, int appBuild) {
        Map<String, Object> m = new LinkedHashMap<>(latestVersion);
        if ((Integer) m.get("buildCode") <= appBuild) {
            m.put("urgentLevel", 0);
        } else if (osVersion < Integer.parseInt((String) m.get("requiredOsVersion"))) {
            throw new StubServer.Fail(ERROR_OS_TOO_LOW, "当前系统版本过低，请升级系统后再更新", m);
        }
        return m;
    }

    private static Object dictionary(String code) {
        List<Map<String, Object>> list = new ArrayList<>();
        if ("WTFK".equals(code)) {
            for (String[] k : FEEDBACK_KINDS) list.add(pair(k[0], k[1]));
        }
        return list;
    }

    private static Object feedback(Account a, JsonObject body) {
        String content = str(body, "content");
        if (content == null || content.trim().isEmpty()) throw new StubServer.Fail(ERROR_PARAM, "请输入问题描述");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", a.id);
        m.put("code", str(body, "code"));
        m.put("content", content);
        List<String> pictures = new ArrayList<>();
        JsonElement p = body.get("pictures");
        if (p != null && p.isJsonArray()) for (JsonElement e : (JsonArray) p) pictures.add(e.getAsString());
        m.put("pictures", pictures);
        m.put("contact", str(body, "contact"));
        FEEDBACK.add(m);
        return null;
    }

    // ------------------------------------------------------------------ helpers

    private static Account account(StubServer.Request req) {
        Account a = ACCOUNTS.get(req.account());
        if (a == null) throw new StubServer.Fail(401, "unauthorized");
        return a;
    }

    private static Map<String, Object> pair(String code, String name) {
        Map<String, Object> m = new HashMap<>();
        m.put("code", code);
        m.put("name", name);
        return m;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
