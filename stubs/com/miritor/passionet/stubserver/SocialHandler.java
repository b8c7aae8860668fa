/*
 * Serves the social endpoints wired up in register from in-memory maps: a static profile map keyed
 * by IM account, plus per-owner relations, pending friend requests, contact notes, shielded
 * numbers, address-book hashes, received cards and album posts. Most handlers synchronize on the
 * single instance, and the lookup helpers create an empty entry on first use, so an unknown
 * account reads as a bare profile or a stranger rather than an error. Friend and blacklist
 * handlers change the relations under that lock and only then push an IM custom notification,
 * whose failure is ignored. Remaining invite places are recomputed on every call by counting the
 * accounts that name the caller as inviter.
 */
package com.miritor.passionet.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.core.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.miritor.passionet.stubserver.Values.intValue;
import static com.miritor.passionet.stubserver.Values.longValue;
import static com.miritor.passionet.stubserver.Values.slice;
import static com.miritor.passionet.stubserver.Values.str;
import static com.miritor.passionet.stubserver.Values.time;

/**
 * Part of the stand-in server (see {@link StubServer}): the social endpoints: friends, contacts,
 * profiles, albums, notifications (social/api, SocialConfig), kept in memory.
 * Users are known by IM account; the account part registers them (phone, nick...) through
 * {@link #putUser}, and an account met first here gets a bare profile. Friend requests, agreements
 * and blacklist changes reach the other side as IM custom notifications, as the app expects (an account
 * logged out gets them at its next log-in).
 */
final class SocialHandler {

    static final String API = "/social/api/";

    /** userType the app uses: 0 friend, 1 stranger, 2 blacklisted by me. */
    static final int FRIEND = 0;
    static final int STRANGER = 1;
    static final int BLACKLISTED = 2;

    static final int ERROR_SELF = 1401;
    static final int ERROR_ALREADY_FRIEND = 1402;
    static final int ERROR_NO_REQUEST = 1403;
    static final int ERROR_BLOCKED = 1404;
    static final int ERROR_NO_REMAIN = 1405;
    static final int ERROR_INVALID = 1406;

    /** Invite places every account starts with. */
    static final int INVITE_PLACES = 10;
    /** Places the inviter gets for one given up (up) and gives for one taken down (down). */
    static final int UP_RATE = 1;
    static final int DOWN_RATE = 2;

    /** The relation dictionary (code HYGX): codes 1..5 and 9 for "other". */
    private static final String[][] RELATIONS = {
            {"1", "同事"}, {"2", "同学"}, {"3", "朋友"}, {"4", "家人"}, {"5", "客户"}, {"9", "其他"}};

    static final class User {
        final String im;
        String phone;
        String nick;
        String avatar;
        String bigAvatar;
        int sex;
        int age;
        String sign;
        String region;
        String birthday;
        int degree;
        /** The account that invited this one, or null. */
        String inviter;
        int invitePlaces = INVITE_PLACES;
        long joined = System.currentTimeMillis();

        User(String im) {
            this.im = im;
        }
    }

    /** What an owner keeps about another account: friend or blacklisted, memo, phone notes, card notes. */
    static final class Relation {
        int type = FRIEND;
        String memo;
        String tels;
        String workdata;
        String relation;
        String desc;
        int version;
    }

    static final class Request {
        final String from;
        final String msg;
        final String memo;
        final String relation;
        final long time = System.currentTimeMillis();

        Request(String from, String msg, String memo, String relation) {
            this.from = from;
            this.msg = msg;
            this.memo = memo;
            this.relation = relation;
        }
    }

    static final class Post {
        String id;
        String content;
        long time;
        JsonArray attach;
        long cardNo;
    }

    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    /** owner -> (account -> relation), in the order they were made. */
    private final Map<String, Map<String, Relation>> relations = new ConcurrentHashMap<>();
    /** target -> pending requests by requester. */
    private final Map<String, Map<String, Request>> requests = new ConcurrentHashMap<>();
    /** owner -> phone -> contact data (work info JSON) kept for a phone contact. */
    private final Map<String, Map<String, String>> contacts = new ConcurrentHashMap<>();
    /** owner -> shielded phone numbers (comma-joined per contact, as sent). */
    private final Map<String, Set<String>> shields = new ConcurrentHashMap<>();
    /** owner -> md5 of the phone numbers of the last uploaded address book. */
    private final Map<String, Set<String>> addressBooks = new ConcurrentHashMap<>();
    /** card number -> (receiver -> time received). */
    private final Map<Long, Map<String, Long>> receivedCards = new ConcurrentHashMap<>();
    /** owner -> personal album posts, newest first. */
    private final Map<String, List<Post>> personalAlbums = new ConcurrentHashMap<>();
    /** card number -> work album posts, newest first. */
    private final Map<Long, List<Post>> workAlbums = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> themes = new ArrayList<>();
    private final List<Map<String, Object>> backgrounds = new ArrayList<>();
    private StubServer server;
    private Uploads uploads;

    void register(StubServer s) {
        server = s;
        uploads = new Uploads(s, host(), 3, ERROR_INVALID);
        // profiles and search
        s.on("GET", API + "getUserDetail", req -> userDetail(req.account(), req.value("actDst")));
        s.on("POST", API + "getUserDetail", req -> userDetail(req.account(), req.value("actDst")));
        // pageNumber counts from 1, page (work albums) from 0
        s.on("GET", API + "queryUser", req -> queryUsers(req.account(), req.value("queryContent"),
                intValue(req.value("pageNumber"), 1) - 1, intValue(req.value("pageSize"), 20)));
        s.on("GET", API + "maybeKnow", req -> maybeKnow(req.account()));
        s.on("GET", API + "getUserRank", req -> rank(req.value("uuid") != null ? req.value("uuid") : req.account()));
        // friends and blacklist
        s.on("POST", API + "addFriend", req -> addFriend(req.account(), req.value("actDst"), req.value("msg"),
                req.value("memo"), req.value("relation")));
        s.on("POST", API + "ackFriendRequest", req -> acceptFriend(req.account(), req.value("actDst"),
                !"false".equals(req.value("agree")), req.value("memo"), req.value("relation")));
        s.on("POST", API + "deleteFriend", req -> deleteFriend(req.account(), req.value("actDst")));
        s.on("POST", API + "setBlacklist", req -> setBlacklist(req.account(), req.value("actDst"),
                "true".equals(req.value("flag"))));
        s.on("GET", API + "getFriendList", req -> list(req.account(), FRIEND, req.value("relation")));
        s.on("GET", API + "getBlacklist", req -> list(req.account(), BLACKLISTED, null));
        s.on("GET", API + "otherSideBlacklist", req -> beBlacklisted(req.account()));
        s.on("GET", API + "dictionary/(\\w*)", req -> dictionary(req.param(1)));
        // remarks, phone contacts and cards
        s.on("GET", API + "getFriendCard", req -> friendCard(req.account(), req.value("actFrd")));
        s.on("PUT", API + "setRemake_v1", req -> setRemark(req));
        s.on("GET", API + "contactQuery", req -> contactQuery(req.account(), req.value("tel")));
        s.on("POST", API + "contactSave", req -> contactSave(req.account(), req.value("tel"), req.value("data")));
        s.on("GET", API + "contactQueryShield", req -> contactShields(req.account()));
        s.on("POST", API + "contactShield", req -> contactShield(req.account(), req.value("tel")));
        s.on("POST", API + "addressBook", req -> addressBook(req.account(), req.obj()));
        s.on("POST", API + "reciveCard", req -> receiveCard(req.account(), longValue(req.value("cardNo"))));
        s.on("GET", API + "whoReciveCard/(\\d+)", req -> whoReceived(req.account(), Long.parseLong(req.param(1))));
        // invitations
        s.on("GET", API + "remain", req -> remain(req.account()));
        s.on("GET", API + "smsTemplate", req -> smsTemplate(req.account(), req.value("mobile")));
        s.on("GET", API + "share", req -> share(req.account(), intValue(req.value("type"), 0)));
        s.on("GET", API + "invitation", req -> invitation(req.account()));
        s.on("GET", API + "transferTargets", req -> transferTargets(req.account()));
        s.on("POST", API + "inviteTransfer", req -> inviteTransfer(req.account(), req.value("targetUuid"),
                intValue(req.value("amount"), 0)));
        // albums and uploads
        s.on("GET", API + "fingerprint", req -> uploads.fingerprint(req.value("fingerprint")));
        s.on("POST", API + "uploadImages", req -> uploads.upload(req));
        s.on("POST", API + "fileAttachments", req -> uploads.upload(req));
        s.on("POST", API + "personalPhotoAdd", req -> addPersonalPhoto(req.account(), req.obj()));
        s.on("GET", API + "personalPhotoQuery", req -> personalPhotos(req.value("dstAct") != null ? req.value("dstAct") : req.account(),
                intValue(req.value("pageNumber"), 1) - 1, intValue(req.value("pageSize"), 20)));
        s.on("POST", API + "personalPhotoDelete", req -> deletePersonalPhotos(req.account(), req.obj()));
        s.on("POST", API + "userWorkAlbum", req -> addWorkPhoto(req.obj()));
        s.on("GET", API + "userWorkAlbumList", req -> workAlbums(longValue(req.value("cardNo")),
                intValue(req.value("page"), 0), intValue(req.value("size"), 20)));
        s.on("GET", API + "userWorkAlbumDelete", req -> deleteWorkAlbum(longValue(req.value("cardNo")), req.value("id")));
        // themes and chat backgrounds
        s.on("GET", API + "getAppTheme", req -> themes());
        s.on("GET", API + "chatBackground", req -> backgrounds(intValue(req.value("type"), 0)));
    }

    // ------------------------------------------------------------------ users

    /** Registers or updates an account's profile; the account part calls this at sign-up and on profile changes. */
    static synchronized User putUser(String im, String phone, String nick, String avatar) {
        User u = user(im);
        if (phone != null) u.phone = phone;
        if (nick != null) u.nick = nick;
        if (avatar != null) u.avatar = avatar;
        LocalServer.get().updateUserInfo(im, u.nick, u.avatar);
        return u;
    }

    /** The profile of an account; an unknown one gets a bare profile named after the account. */
    static synchronized User user(String im) {
        User u = USERS.get(im);
        if (u == null) {
            u = new User(im);
            u.nick = im;
            USERS.put(im, u);
        }
        return u;
    }

    private static User known(String im) {
        if (im == null || im.isEmpty()) throw new StubServer.Fail(ERROR_INVALID, "no account given");
        return user(im);
    }

    private synchronized Map<String, Relation> relationsOf(String owner) {
        Map<String, Relation> m = relations.get(owner);
        if (m == null) {
            m = new LinkedHashMap<>();
            relations.put(owner, m);
        }
        return m;
    }

    private synchronized int typeOf(String owner, String other) {
        Relation r = relationsOf(owner).get(other);
        return r == null ? STRANGER : r.type;
    }

    /** The handler the server runs, read by the other parts' lookups. */
    private static volatile SocialHandler running;

    SocialHandler() {
        running = this;
    }

    /** The accounts an owner has as friends (the account part ranks them on its leaderboard). */
    static List<String> friendsOf(String owner) {
        SocialHandler h = running;
        List<String> out = new ArrayList<>();
        synchronized (h) {
            for (Map.Entry<String, Relation> e : h.relationsOf(owner).entrySet()) {
                if (e.getValue().type == FRIEND) out.add(e.getKey());
            }
        }
        return out;
    }

    private static String md5(String text) {
        if (text == null) return null;
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** UserInfoModel as the owner sees the other account. */
    private synchronized Map<String, Object> userModel(String owner, String im) {
        User u = user(im);
        Relation r = relationsOf(owner).get(im);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("md5", md5(u.phone));
        m.put("imAccount", u.im);
        m.put("nick", u.nick);
        m.put("sex", u.sex);
        m.put("smallIcon", u.avatar);
        m.put("bigIcon", u.bigAvatar != null ? u.bigAvatar : u.avatar);
        m.put("region", u.region);
        m.put("sign", u.sign);
        m.put("degree", u.degree);
        m.put("birthday", u.birthday);
        m.put("age", u.age);
        m.put("userType", owner.equals(im) ? STRANGER : typeOf(owner, im));
        if (r != null) {
            m.put("memo", r.memo);
            m.put("tels", r.tels);
            m.put("relation", r.relation);
        }
        List<String> thumbs = new ArrayList<>();
        for (Post p : albumOf(im)) {
            for (JsonElement a : p.attach) {
                if (thumbs.size() < 3) thumbs.add(str(a.getAsJsonObject(), "thumb"));
            }
        }
        m.put("attach", thumbs);
        return m;
    }

    private Object userDetail(String me, String im) {
        known(im);
        return userModel(me, im);
    }

    /** Search by phone number or account: every match but oneself; no data when nothing matches (the screen offers an invite). */
    private synchronized Object queryUsers(String me, String query, int page, int size) {
        if (query == null || query.trim().isEmpty()) throw new StubServer.Fail(ERROR_INVALID, "nothing to search for");
        String q = query.trim();
        List<Map<String, Object>> all = new ArrayList<>();
        for (User u : USERS.values()) {
            if (u.im.equals(me)) continue;
            if (q.equals(u.phone) || q.equals(u.im)) {
                Map<String, Object> m = new LinkedHashMap<>();
                Relation r = relationsOf(me).get(u.im);
                m.put("imAccount", u.im);
                m.put("nick", u.nick);
                m.put("sex", u.sex);
                m.put("smallIcon", u.avatar);
                m.put("memo", r != null ? r.memo : null);
                m.put("age", u.age);
                m.put("userType", typeOf(me, u.im));
                all.add(m);
            }
        }
        return all.isEmpty() ? null : slice(all, page, size);
    }

    /** Users one may know: those in one's uploaded address book, then friends of friends, strangers only. */
    private synchronized Object maybeKnow(String me) {
        Set<String> accounts = new LinkedHashSet<>();
        Set<String> book = addressBooks.get(me);
        if (book != null) {
            for (User u : USERS.values()) {
                if (u.phone != null && book.contains(md5(u.phone))) accounts.add(u.im);
            }
        }
        for (Map.Entry<String, Relation> e : relationsOf(me).entrySet()) {
            if (e.getValue().type != FRIEND) continue;
            for (Map.Entry<String, Relation> f : relationsOf(e.getKey()).entrySet()) {
                if (f.getValue().type == FRIEND) accounts.add(f.getKey());
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (String im : accounts) {
            if (im.equals(me) || typeOf(me, im) != STRANGER) continue;
            User u = user(im);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("account", u.im);
            m.put("avator", u.avatar);
            m.put("name", u.nick);
            m.put("nickName", u.nick);
            m.put("signature", u.sign);
            m.put("md5", md5(u.phone));
            out.add(m);
        }
        return out;
    }

    private synchronized Object rank(String im) {
        User u = known(im);
        int used = 0;
        long underlings = 0;
        for (User o : USERS.values()) {
            if (im.equals(o.inviter)) {
                used++;
                underlings++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("level", u.degree);
        m.put("usedInvQuotas", used);
        m.put("underlings", underlings);
        m.put("baseInvQuotas", INVITE_PLACES);
        m.put("extraInvQuotas", Math.max(0, u.invitePlaces - INVITE_PLACES));
        m.put("trustValue", 60 + 5 * (int) underlings);
        return m;
    }

    // ------------------------------------------------------------------ friends

    /** Sends an IM custom notification from one account to another, as the app's notification manager reads it. */
    private static void notify(String from, String to, Map<String, Object> content) {
        try {
            final CustomNotification n = new CustomNotification();
            n.setSessionId(to);
            n.setSessionType(SessionTypeEnum.P2P);
            n.setContent(StubServer.GSON.toJson(content));
            n.setTime(System.currentTimeMillis());
            n.setSendToOnlineUserOnly(false);
            LocalServer.get().runAs(from, new Runnable() {
                @Override
                public void run() {
                    NIMClient.getService(MsgService.class).sendCustomNotification(n);
                }
            });
        } catch (RuntimeException e) {
            // The IM side is a separate service: a failed push leaves the server's state as it is.
        }
    }

    private static Map<String, Object> notification(int subType, User from, String msg, String extData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("actType", 0);
        m.put("subType", subType);
        m.put("nick", from.nick);
        m.put("icon", from.avatar);
        m.put("sex", from.sex);
        m.put("msg", msg);
        m.put("extData", extData);
        m.put("isAgree", 0);
        return m;
    }

    private Object addFriend(String me, String target, String msg, String memo, String relation) {
        known(target);
        if (me.equals(target)) throw new StubServer.Fail(ERROR_SELF, "不能添加自己为好友");
        synchronized (this) {
            if (typeOf(me, target) == FRIEND) throw new StubServer.Fail(ERROR_ALREADY_FRIEND, "对方已经是你的好友");
            if (typeOf(target, me) == BLACKLISTED) throw new StubServer.Fail(ERROR_BLOCKED, "对方拒绝了你的好友申请");
            Map<String, Request> pending = requests.get(target);
            if (pending == null) {
                pending = new LinkedHashMap<>();
                requests.put(target, pending);
            }
            pending.put(me, new Request(me, msg, memo, relation));
        }
        User from = user(me);
        notify(me, target, notification(1001, from, from.nick + " 请求添加你为好友", msg));
        return "好友申请已发送";
    }

    private Object acceptFriend(String me, String requester, boolean agree, String memo, String relation) {
        known(requester);
        Request request;
        synchronized (this) {
            Map<String, Request> pending = requests.get(me);
            request = pending == null ? null : pending.remove(requester);
            if (request == null) throw new StubServer.Fail(ERROR_NO_REQUEST, "该申请已失效");
            if (!agree) return "已拒绝";
            befriend(me, requester, memo, relation);
            befriend(requester, me, request.memo, request.relation);
        }
        try {
            LocalServer.get().addFriends(me, requester);
        } catch (RuntimeException e) {
            // IM friendship is a separate service; the server's relation stands.
        }
        User u = user(me);
        notify(me, requester, notification(1002, u, u.nick + " 通过了你的好友申请", null));
        return "已添加好友";
    }

    private synchronized void befriend(String owner, String other, String memo, String relation) {
        Relation r = relationsOf(owner).get(other);
        if (r == null) {
            r = new Relation();
            relationsOf(owner).put(other, r);
        }
        r.type = FRIEND;
        if (memo != null && !memo.isEmpty()) r.memo = memo;
        if (relation != null && !relation.isEmpty()) r.relation = relation;
    }

    private Object deleteFriend(String me, String target) {
        known(target);
        synchronized (this) {
            Relation r = relationsOf(me).get(target);
            if (r == null || r.type != FRIEND) throw new StubServer.Fail(ERROR_INVALID, "对方不是你的好友");
            relationsOf(me).remove(target);
            Relation back = relationsOf(target).get(me);
            if (back != null && back.type == FRIEND) relationsOf(target).remove(me);
        }
        notify(me, target, notification(1003, user(me), null, null));
        return "删除成功";
    }

    /** flag true puts the target on one's blacklist, false takes it off (it then becomes a friend again if it was one). */
    private Object setBlacklist(String me, String target, boolean flag) {
        known(target);
        if (me.equals(target)) throw new StubServer.Fail(ERROR_SELF, "不能拉黑自己");
        int type;
        String relation;
        synchronized (this) {
            Relation r = relationsOf(me).get(target);
            if (flag) {
                if (r == null) {
                    r = new Relation();
                    relationsOf(me).put(target, r);
                }
                r.type = BLACKLISTED;
            } else if (r != null && r.type == BLACKLISTED) {
                Relation back = relationsOf(target).get(me);
                if (back != null && back.type == FRIEND) {
                    r.type = FRIEND;
                } else {
                    relationsOf(me).remove(target);
                }
            }
            type = typeOf(me, target);
            relation = relationsOf(me).get(target) != null ? relationsOf(me).get(target).relation : null;
        }
        notify(me, target, notification(flag ? 1005 : 1006, user(me), null, null));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("relation", relation);
        m.put("uType", type);
        return m;
    }

    /** Friends (type 0, optionally only those with a relation code) or the blacklist (type 2). */
    private synchronized Object list(String me, int type, String relationCode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Relation> e : relationsOf(me).entrySet()) {
            Relation r = e.getValue();
            if (r.type != type) continue;
            if (relationCode != null && !relationCode.isEmpty() && !"0".equals(relationCode)
                    && (r.relation == null || !Arrays.asList(r.relation.split(",")).contains(relationCode))) continue;
            User u = user(e.getKey());
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("md5", md5(u.phone));
            m.put("imAccount", u.im);
            m.put("nick", u.nick);
            m.put("smallIcon", u.avatar);
            m.put("memo", r.memo);
            if (type == FRIEND) m.put("relation", r.relation);
            m.put("userType", type);
            out.add(m);
        }
        return out;
    }

    /** The accounts that have put me on their blacklist. */
    private synchronized Object beBlacklisted(String me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, Relation>> e : relations.entrySet()) {
            Relation r = e.getValue().get(me);
            if (r != null && r.type == BLACKLISTED) {
                User u = user(e.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("imAccount", u.im);
                m.put("nick", u.nick);
                m.put("smallIcon", u.avatar);
                out.add(m);
            }
        }
        return out;
    }

    /** The relation dictionary (code HYGX, the only one; the address book asks without a code). */
    private static Object dictionary(String code) {
        if (!code.isEmpty() && !"HYGX".equals(code)) throw new StubServer.Fail(ERROR_INVALID, "no dictionary " + code);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String[] r : RELATIONS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", r[0]);
            m.put("name", r[1]);
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ remarks, contacts, cards

    private synchronized Object friendCard(String me, String friend) {
        known(friend);
        Relation r = relationsOf(me).get(friend);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memo", r != null ? r.memo : null);
        m.put("tels", r != null ? r.tels : null);
        m.put("oldVersion", r != null ? r.version : 0);
        m.put("relation", r != null ? r.relation : null);
        m.put("workdata", r != null ? r.workdata : null);
        m.put("cardInfo", handedCard(me, friend));
        return m;
    }

    /** The card the friend handed me (of his cards I received, the last one received, as it now stands), or null. */
    private synchronized Map<String, Object> handedCard(String me, String friend) {
        Map<String, Object> card = null;
        long latest = 0;
        for (Map.Entry<Long, Map<String, Long>> e : receivedCards.entrySet()) {
            Long at = e.getValue().get(me);
            if (at == null || at < latest) continue;
            try {
                Map<String, Object> c = AccountHandler.cardDetail(e.getKey(), 0);
                if (!friend.equals(c.get("owner"))) continue;
                card = c;
                latest = at;
            } catch (StubServer.Fail gone) {
                // a card whose owner has left is no longer kept
            }
        }
        return card;
    }

    /** Remark for a friend (actType 0): memo, phone notes, relation codes and card notes. */
    private Object setRemark(StubServer.Request req) {
        String me = req.account();
        String target = req.value("actDst");
        known(target);
        synchronized (this) {
            Relation r = relationsOf(me).get(target);
            if (r == null || r.type != FRIEND) throw new StubServer.Fail(ERROR_INVALID, "对方不是你的好友");
            if (req.value("memo") != null) r.memo = req.value("memo");
            if (req.value("tels") != null) r.tels = req.value("tels");
            if (req.value("workdata") != null) r.workdata = req.value("workdata");
            if (req.value("relation") != null) r.relation = req.value("relation");
            if (req.value("desc") != null) r.desc = req.value("desc");
            r.version++;
        }
        return "设置备注成功";
    }

    private synchronized Object contactQuery(String me, String tel) {
        Map<String, String> mine = contacts.get(me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tel", tel);
        m.put("data", mine == null ? null : mine.get(tel));
        return m;
    }

    private synchronized Object contactSave(String me, String tel, String data) {
        if (tel == null || tel.isEmpty()) throw new StubServer.Fail(ERROR_INVALID, "no phone number");
        Map<String, String> mine = contacts.get(me);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            contacts.put(me, mine);
        }
        mine.put(tel, data);
        return "保存成功";
    }

    private synchronized Object contactShields(String me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aryTels", new ArrayList<>(shieldsOf(me)));
        return m;
    }

    private synchronized Set<String> shieldsOf(String me) {
        Set<String> s = shields.get(me);
        if (s == null) {
            s = new LinkedHashSet<>();
            shields.put(me, s);
        }
        return s;
    }

    private synchronized Object contactShield(String me, String tel) {
        if (tel == null || tel.isEmpty()) throw new StubServer.Fail(ERROR_INVALID, "no phone number");
        shieldsOf(me).add(tel);
        return "已屏蔽";
    }

    /** Matches the uploaded phone numbers against the accounts: friends, other users, non-users, shielded. */
    private synchronized Object addressBook(String me, JsonObject body) {
        Set<String> md5s = new LinkedHashSet<>();
        List<Map<String, Object>> friends = new ArrayList<>();
        List<Map<String, Object>> registered = new ArrayList<>();
        List<String> unregistered = new ArrayList<>();
        List<String> ignored = new ArrayList<>();
        JsonArray mobiles = body.has("mobile") && body.get("mobile").isJsonArray() ? body.getAsJsonArray("mobile") : new JsonArray();
        for (JsonElement e : mobiles) {
            String mobile = e.getAsString();
            md5s.add(md5(mobile));
            if (shieldsOf(me).contains(mobile)) {
                ignored.add(mobile);
                continue;
            }
            User found = null;
            for (User u : USERS.values()) {
                if (mobile.equals(u.phone) && !u.im.equals(me)) found = u;
            }
            if (found == null) {
                unregistered.add(mobile);
                continue;
            }
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("account", found.im);
            a.put("mobile", mobile);
            (typeOf(me, found.im) == FRIEND ? friends : registered).add(a);
        }
        addressBooks.put(me, md5s);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("friends", friends);
        m.put("unregistered", unregistered);
        m.put("ignored", ignored);
        m.put("registered", registered);
        return m;
    }

    private synchronized Object receiveCard(String me, long cardNo) {
        if (cardNo <= 0) throw new StubServer.Fail(ERROR_INVALID, "no card");
        Map<String, Long> r = receivedCards.get(cardNo);
        if (r == null) {
            r = new LinkedHashMap<>();
            receivedCards.put(cardNo, r);
        }
        r.put(me, System.currentTimeMillis());
        return null;
    }

    private synchronized Object whoReceived(String me, long cardNo) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Long> r = receivedCards.get(cardNo);
        if (r != null) {
            for (Map.Entry<String, Long> e : r.entrySet()) {
                User u = user(e.getKey());
                Relation rel = relationsOf(me).get(u.im);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("imAccount", u.im);
                m.put("nick", u.nick);
                m.put("smallIcon", u.avatar);
                m.put("memo", rel != null ? rel.memo : null);
                m.put("reciveTime", time(e.getValue()));
                out.add(m);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ invitations

    private synchronized int used(String me) {
        int n = 0;
        for (User u : USERS.values()) {
            if (me.equals(u.inviter)) n++;
        }
        return n;
    }

    private synchronized Object remain(String me) {
        User u = user(me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("remain", Math.max(0, u.invitePlaces - used(me)));
        m.put("total", u.invitePlaces);
        return m;
    }

    /** The account an invite code stands for. */
    synchronized String inviterOf(String code) {
        return code != null && USERS.containsKey(code) ? code : null;
    }

    /** An account's invite code is its account id, as the account part checks it (invitation check, sign-up referrer). */
    private synchronized String codeOf(String me) {
        return me;
    }

    private String inviteUrl() {
        return "http://127.0.0.1:" + StubServer.PORT + API + "invite";
    }

    private synchronized Object smsTemplate(String me, String mobile) {
        int remain = user(me).invitePlaces - used(me);
        if (remain <= 0) throw new StubServer.Fail(ERROR_NO_REMAIN, "邀请名额已用完");
        String code = codeOf(me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mobile", mobile);
        m.put("inviteCode", code);
        m.put("amount", remain);
        m.put("inviteUrl", inviteUrl());
        m.put("template", user(me).nick + " 邀请你加入激情网，邀请码 " + code + "，点击 http://www.invite.example 注册");
        m.put("expiration", time(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        m.put("inviteType", 0);
        return m;
    }

    private synchronized Object share(String me, int type) {
        int remain = user(me).invitePlaces - used(me);
        if (remain <= 0) throw new StubServer.Fail(ERROR_NO_REMAIN, "邀请名额已用完");
        String code = codeOf(me);
        Map<String, Object> template = new LinkedHashMap<>();
        template.put("title", "邀请你加入激情网");
        template.put("content", user(me).nick + " 邀请你加入激情网，邀请码 " + code);
        template.put("logo", null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("expiration", time(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
        m.put("expireSeconds", String.valueOf(7L * 24 * 3600));
        m.put("inviteCode", code);
        m.put("amount", remain);
        m.put("inviteUrl", inviteUrl());
        m.put("template", template);
        m.put("inviteType", type);
        return m;
    }

    /** My invite places and the accounts that joined with my code. */
    private synchronized Object invitation(String me) {
        User u = user(me);
        List<Map<String, Object>> invited = new ArrayList<>();
        for (User o : USERS.values()) {
            if (!me.equals(o.inviter)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("accId", o.im);
            m.put("nickName", o.nick);
            m.put("avator", o.avatar);
            m.put("joinDate", time(o.joined));
            invited.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("curAmount", invited.size());
        m.put("maxAmount", u.invitePlaces);
        m.put("friends", invited);
        return m;
    }

    private synchronized Object transferTargets(String me) {
        User u = user(me);
        List<Map<String, Object>> up = new ArrayList<>();
        List<Map<String, Object>> down = new ArrayList<>();
        if (u.inviter != null) up.add(target(user(u.inviter), 1));
        for (User o : USERS.values()) {
            if (me.equals(o.inviter)) down.add(target(o, 2));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("upTransferList", up);
        m.put("upTransferRate", UP_RATE);
        m.put("downTransferList", down);
        m.put("downTransferRate", DOWN_RATE);
        return m;
    }

    private static Map<String, Object> target(User u, int direction) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("avatar", u.avatar);
        m.put("nickName", u.nick);
        m.put("accId", u.im);
        m.put("transferDirection", direction);
        m.put("sex", u.sex);
        return m;
    }

    /** Gives invite places to my inviter (1 for 1) or to one I invited (they get 1 for every DOWN_RATE). */
    private synchronized Object inviteTransfer(String me, String targetIm, int amount) {
        User u = user(me);
        User t = known(targetIm);
        int direction = targetIm.equals(u.inviter) ? 1 : me.equals(t.inviter) ? 2 : 0;
        if (direction == 0) throw new StubServer.Fail(ERROR_INVALID, "只能转让给邀请你的人或你邀请的人");
        int rate = direction == 1 ? UP_RATE : DOWN_RATE;
        if (amount <= 0 || amount % rate != 0) throw new StubServer.Fail(ERROR_INVALID, "转让数量无效");
        if (amount > u.invitePlaces - used(me)) throw new StubServer.Fail(ERROR_NO_REMAIN, "邀请名额不足");
        u.invitePlaces -= amount;
        t.invitePlaces += amount / rate;
        return "转让成功";
    }

    // ------------------------------------------------------------------ uploads and albums

    private String host() {
        return "http://127.0.0.1:" + StubServer.PORT + "/";
    }

    private synchronized List<Post> albumOf(String owner) {
        List<Post> l = personalAlbums.get(owner);
        if (l == null) {
            l = new ArrayList<>();
            personalAlbums.put(owner, l);
        }
        return l;
    }

    private Object addPersonalPhoto(String me, JsonObject body) {
        JsonArray attach = body.has("attach") && body.get("attach").isJsonArray() ? body.getAsJsonArray("attach") : new JsonArray();
        String content = str(body, "content");
        if ((content == null || content.trim().isEmpty()) && attach.size() == 0) {
            throw new StubServer.Fail(ERROR_INVALID, "内容不能为空");
        }
        Post p = new Post();
        p.id = String.valueOf(server.nextId());
        p.content = content;
        p.time = System.currentTimeMillis();
        p.attach = attach;
        synchronized (this) {
            albumOf(me).add(0, p);
        }
        return p.id;
    }

    private synchronized Object personalPhotos(String owner, int page, int size) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Post p : albumOf(owner)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("content", p.content);
            m.put("id", p.id);
            m.put("actType", 0);
            m.put("attach_count", p.attach.size());
            m.put("create_time", time(p.time));
            m.put("attach", p.attach);
            all.add(m);
        }
        return slice(all, page, size);
    }

    private synchronized Object deletePersonalPhotos(String me, JsonObject body) {
        JsonArray ids = body.has("ids") && body.get("ids").isJsonArray() ? body.getAsJsonArray("ids") : new JsonArray();
        int removed = 0;
        for (JsonElement id : ids) {
            for (java.util.Iterator<Post> it = albumOf(me).iterator(); it.hasNext(); ) {
                if (it.next().id.equals(id.getAsString())) {
                    it.remove();
                    removed++;
                }
            }
        }
        if (removed == 0) throw new StubServer.Fail(ERROR_INVALID, "没有可删除的内容");
        return "删除成功";
    }

    private synchronized List<Post> workAlbumOf(long cardNo) {
        List<Post> l = workAlbums.get(cardNo);
        if (l == null) {
            l = new ArrayList<>();
            workAlbums.put(cardNo, l);
        }
        return l;
    }

    private Object addWorkPhoto(JsonObject body) {
        long cardNo = body.has("cardNo") ? body.get("cardNo").getAsLong() : 0;
        if (cardNo <= 0) throw new StubServer.Fail(ERROR_INVALID, "no card");
        JsonArray attach = body.has("attachList") && body.get("attachList").isJsonArray() ? body.getAsJsonArray("attachList") : new JsonArray();
        Post p = new Post();
        p.id = String.valueOf(server.nextId());
        p.cardNo = cardNo;
        p.content = str(body, "content");
        p.time = System.currentTimeMillis();
        p.attach = attach;
        synchronized (this) {
            workAlbumOf(cardNo).add(0, p);
        }
        return p.id;
    }

    private synchronized Object workAlbums(long cardNo, int page, int size) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Post p : workAlbumOf(cardNo)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Long.parseLong(p.id));
            m.put("cardNo", p.cardNo);
            m.put("content", p.content);
            m.put("createTime", time(p.time));
            m.put("attachCount", p.attach.size());
            m.put("attachList", p.attach);
            all.add(m);
        }
        return slice(all, page, size);
    }

    private synchronized Object deleteWorkAlbum(long cardNo, String id) {
        if (!workAlbumOf(cardNo).removeIf(p -> p.id.equals(id))) throw new StubServer.Fail(ERROR_INVALID, "没有可删除的内容");
        return "删除成功";
    }

    // ------------------------------------------------------------------ themes and chat backgrounds

    /** A small solid-colour PNG to serve as a picture. */
    private static byte[] png(int rgb) {
        int w = 8, h = 8;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[1024];
        int n = deflater.deflate(buf);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** The theme catalogue: the built-in white theme and a downloadable dark skin package. */
    private synchronized Object themes() {
        if (themes.isEmpty()) {
            themes.add(theme("white_theme", 1, null, png(0xFFFFFF)));
            themes.add(theme("dark_theme", 1, "dark_theme.skin".getBytes(StandardCharsets.UTF_8), png(0x222222)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("themeList", themes);
        return m;
    }

    private Map<String, Object> theme(String name, int version, byte[] skin, byte[] thumb) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("version", version);
        m.put("host", host());
        m.put("path", skin == null ? null : server.storeFile(skin).substring(host().length()));
        m.put("thumbPath", server.storeFile(thumb).substring(host().length()));
        return m;
    }

    private synchronized Object backgrounds(int type) {
        if (backgrounds.isEmpty()) {
            int[] colors = {0xDDE3EA, 0xF3E2C7, 0xCFE8D4};
            for (int i = 0; i < colors.length; i++) {
                String path = server.storeFile(png(colors[i])).substring(host().length());
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("name", "bg" + (i + 1));
                b.put("host", host());
                b.put("path", path);
                b.put("thumbPath", path);
                b.put("downloadType", "0");
                b.put("isCheck", "0");
                backgrounds.add(b);
            }
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("backgroundType", String.valueOf(type));
        group.put("backgroudList", backgrounds);
        List<Object> out = new ArrayList<>();
        out.add(group);
        return out;
    }
}
