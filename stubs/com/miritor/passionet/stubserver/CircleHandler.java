package com.miritor.passionet.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static com.miritor.passionet.stubserver.Values.slice;
import static com.miritor.passionet.stubserver.Values.str;

/**
 * Part of the stand-in server (see {@link StubServer}): the circle (feed) endpoints (circle/api,
 * CircleConfig), kept in memory: posts with their audit state, comments and replies, likes and
 * dislikes, follows and shielding, reports, topics, pen names and uploaded attachments.
 */
public final class CircleHandler {

    static final int ERROR_PARAM = 2;
    static final int ERROR_NOT_EXIST = 3;
    static final int ERROR_FORBIDDEN = 4;
    static final int PAGE_SIZE = 10;
    static final int DIGEST_LENGTH = 240;

    /** Post scopes the app sends: 0 friends (followers), 2 public, 9 announcement (advert). */
    static final int SCOPE_FRIENDS = 0;
    static final int SCOPE_PUBLIC = 2;
    static final int SCOPE_ADVERT = 9;

    /** Audit states as the app shows them: 0 under audit, 2 passed, 9 rejected. */
    static final int AUDITING = 0;
    static final int PASSED = 2;
    static final int REJECTED = 9;

    /** Like states: 0 none, 1 liked, 2 disliked. */
    static final int LIKED = 1;
    static final int DISLIKED = 2;

    /** Report reasons: code and name; the last one ("other") needs a description. */
    private static final String[][] REASONS = {
            {"1", "色情低俗"}, {"2", "政治敏感"}, {"3", "违法犯罪"}, {"4", "垃圾广告"}, {"5", "造谣传谣"}, {"9", "其他"}};

    /** Accounts that may choose a VIP audit source (set by tests). */
    private static final Set<String> VIPS = ConcurrentHashMap.newKeySet();
    /** Accounts that may audit posts and announcements (set by tests). */
    private static final Set<String> AUDITORS = ConcurrentHashMap.newKeySet();

    static final class PostRec {
        long id;
        String acc;
        String penname;
        int scope;
        int audit;
        String text;
        JsonArray attach = new JsonArray();
        JsonObject link;
        String location;
        float lng;
        float lat;
        final List<String[]> topics = new ArrayList<>();
        long time;
        final Map<String, Integer> likes = new LinkedHashMap<>();
        final Set<String> reporters = new LinkedHashSet<>();
        int forwards;
        int views;
        String auditor;
    }

    static final class CommentRec {
        long id;
        long postId;
        /** 0 for a comment on the post, else the comment it answers. */
        long parentId;
        String acc;
        String text;
        JsonArray attach = new JsonArray();
        String replyAcc;
        long time;
        final Map<String, Integer> likes = new LinkedHashMap<>();
        final Set<String> reporters = new LinkedHashSet<>();
    }

    private final Map<Long, PostRec> posts = new LinkedHashMap<>();
    private final Map<Long, CommentRec> comments = new LinkedHashMap<>();
    /** follower -> (followed account -> since). */
    private final Map<String, Map<String, Long>> follows = new HashMap<>();
    /** me -> (other account -> shielded scopes). */
    private final Map<String, Map<String, Set<Integer>>> shields = new HashMap<>();
    /** Recommended posts already handed to an account. */
    private final Map<String, Set<Long>> delivered = new HashMap<>();
    /** Topic name -> id. */
    private final Map<String, String> topics = new LinkedHashMap<>();
    private final Map<String, List<String>> penNames = new HashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final Map<String, Integer> vipSources = new HashMap<>();
    private StubServer server;
    private Uploads uploads;

    /** Lets an account use the VIP audit (a test's own call). */
    public static void grantVip(String accId) {
        VIPS.add(accId);
    }

    /** Lets an account audit posts and announcements (a test's own call). */
    public static void grantAudit(String accId) {
        AUDITORS.add(accId);
    }

    void register(StubServer s) {
        this.server = s;
        this.uploads = new Uploads(s, "http://127.0.0.1:" + StubServer.PORT, 1, ERROR_PARAM);
        String c = "/circle/";
        // feeds
        s.on("GET", c + "posts/recommended", req -> recommended(req.account()));
        s.on("GET", c + "posts/followed", req -> followed(req.account(), page(req)));
        s.on("GET", c + "posts/local", req -> local(req.account(), page(req)));
        s.on("GET", c + "posts/mine", req -> mine(req.account(), page(req)));
        s.on("GET", c + "posts/search", req -> search(req.account(), req.value("keyword"), page(req)));
        s.on("GET", c + "personal/info", req -> personalInfo(req.account(), req.value("accId"), page(req)));
        s.on("GET", c + "news", req -> news(req.account(), req.value("timestamp")));
        s.on("GET", c + "me", req -> me(req.account()));
        // publishing
        s.on("POST", c + "post", req -> publish(req.account(), req.obj()));
        s.on("GET", c + "posts/pennames", req -> penNames(req.account()));
        s.on("GET", c + "advertis/releasable", req -> releasable(req.account()));
        s.on("GET", c + "topics", req -> topics(req.value("keyword"), page(req), intValue(req.value("size"), PAGE_SIZE)));
        s.on("POST", c + "html/parse", req -> parseHtml(req.value("url")));
        s.on("GET", c + "file/fingerprint", req -> uploads.fingerprint(req.value("fingerprint")));
        s.on("POST", c + "file/attachments", uploads::upload);
        // a post
        s.on("GET", c + "posts/(\\d+)", req -> postDetail(req.account(), longValue(req.param(1)), page(req)));
        s.on("DELETE", c + "posts/(\\d+)", req -> deletePost(req.account(), longValue(req.param(1))));
        s.on("PUT", c + "posts/(\\d+)/forward", req -> forward(longValue(req.param(1))));
        s.on("PUT", c + "posts/like", req -> likePost(req.account(), req.obj()));
        s.on("GET", c + "posts/(\\d+)/(liked|disliked)", req -> likers(longValue(req.param(1)),
                "liked".equals(req.param(2)) ? LIKED : DISLIKED, page(req)));
        s.on("POST", c + "posts/comment", req -> commentPost(req.account(), req.obj()));
        // a comment
        s.on("GET", c + "comments/(\\d+)", req -> commentDetail(req.account(), longValue(req.param(1)), page(req)));
        s.on("DELETE", c + "comments/(\\d+)", req -> deleteComment(req.account(), longValue(req.param(1))));
        s.on("PUT", c + "comments/like", req -> likeComment(req.account(), req.obj()));
        s.on("POST", c + "comments/comment", req -> reply(req.account(), req.obj()));
        // me
        s.on("GET", c + "my/mycomments", req -> myComments(req.account(), page(req)));
        s.on("GET", c + "my/mylikes", req -> myLikes(req.account(), page(req)));
        // follows
        s.on("GET", c + "followers", req -> fans(req.account(), page(req), intValue(req.value("size"), PAGE_SIZE)));
        s.on("GET", c + "follows", req -> followList(req.account(), page(req), intValue(req.value("size"), PAGE_SIZE)));
        s.on("POST", c + "follows/([^/]+)", req -> follow(req.account(), req.param(1)));
        s.on("GET", c + "unfollow/([^/]+)", req -> rights(req.account(), req.param(1)));
        s.on("POST", c + "unfollow/([^/]+)", req -> unfollowOrShield(req.account(), req.param(1), req.obj()));
        // reports
        s.on("GET", c + "reporting/info", req -> reportingInfo(intValue(req.value("type"), -1), longValue(req.value("id"))));
        s.on("POST", c + "reporting", req -> report(req.account(), req.obj()));
        // audit
        s.on("GET", c + "audit/post", req -> nextToAudit(req.account(), intValue(req.value("scope"), SCOPE_PUBLIC)));
        s.on("PUT", c + "audit/result", req -> auditResult(req.account(), req.obj()));
        s.on("GET", c + "audit/vip", req -> vipSource(req.account(), intValue(req.value("source"), 0)));
    }

    // ------------------------------------------------------------------ helpers

    private static int page(StubServer.Request req) {
        return intValue(req.value("page"), 0);
    }

    private static int intValue(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static long longValue(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nick(String acc) {
        return SocialHandler.user(acc).nick;
    }

    private static String avatar(String acc) {
        return SocialHandler.user(acc).avatar;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    private boolean following(String me, String other) {
        Map<String, Long> m = follows.get(me);
        return m != null && m.containsKey(other);
    }

    private boolean shielded(String me, String other, int scope) {
        Map<String, Set<Integer>> m = shields.get(me);
        return m != null && m.containsKey(other) && m.get(other).contains(scope);
    }

    private PostRec post(long id) {
        PostRec p = posts.get(id);
        if (p == null) throw new StubServer.Fail(ERROR_NOT_EXIST, "该动态已删除");
        return p;
    }

    private CommentRec comment(long id) {
        CommentRec c = comments.get(id);
        if (c == null) throw new StubServer.Fail(ERROR_NOT_EXIST, "该评论已删除");
        return c;
    }

    /** Whether viewer may see the post: its author always; others once it passed audit, friends-only posts to followers. */
    private boolean visible(PostRec p, String viewer) {
        if (p.acc.equals(viewer)) return true;
        if (p.audit != PASSED) return false;
        return p.scope != SCOPE_FRIENDS || following(viewer, p.acc);
    }

    private List<PostRec> newestFirst() {
        List<PostRec> l = new ArrayList<>(posts.values());
        Collections.reverse(l);
        return l;
    }

    private static int count(Map<String, Integer> likes, int state) {
        int n = 0;
        for (int v : likes.values()) if (v == state) n++;
        return n;
    }

    private List<CommentRec> commentsOf(long postId, long parentId) {
        List<CommentRec> l = new ArrayList<>();
        for (CommentRec c : comments.values()) {
            if (c.postId == postId && c.parentId == parentId) l.add(c);
        }
        Collections.reverse(l);
        return l;
    }

    private Map<String, Object> feedback(Map<String, Integer> likes, int comments, int forwards, int views, String viewer) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("forwards", forwards);
        f.put("comments", comments);
        f.put("likes", count(likes, LIKED));
        f.put("dislikes", count(likes, DISLIKED));
        f.put("views", views);
        Integer mine = likes.get(viewer);
        f.put("myLike", mine == null ? 0 : mine);
        return f;
    }

    private Map<String, Object> user(String acc) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("uuid", acc);
        u.put("nickName", nick(acc));
        u.put("avatar", avatar(acc));
        return u;
    }

    private Map<String, Object> postJson(PostRec p, String viewer, boolean preview) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean anonymous = !empty(p.penname);
        m.put("id", p.id);
        m.put("scope", p.scope);
        m.put("auditStatus", p.audit);
        m.put("report", p.reporters.contains(viewer));
        m.put("follower", following(viewer, p.acc));
        m.put("commentable", true);
        m.put("recommended", p.scope != SCOPE_FRIENDS);
        m.put("anonymous", anonymous);
        m.put("accId", p.acc);
        m.put("author", anonymous ? p.penname : nick(p.acc));
        m.put("avatar", anonymous ? null : avatar(p.acc));
        m.put("content", p.text);
        // Lists show the digest: the text's first DIGEST_LENGTH characters (a longer text opens the detail).
        m.put("digest", p.text == null || p.text.length() <= DIGEST_LENGTH ? p.text : p.text.substring(0, DIGEST_LENGTH));
        m.put("attachs", p.attach);
        m.put("link", p.link);
        m.put("location", p.location);
        m.put("timestamp", p.time);
        List<Map<String, Object>> topicList = new ArrayList<>();
        for (String[] t : p.topics) {
            Map<String, Object> tm = new LinkedHashMap<>();
            tm.put("id", t[0]);
            tm.put("name", t[1]);
            topicList.add(tm);
        }
        m.put("topic", topicList);
        List<CommentRec> top = commentsOf(p.id, 0);
        m.put("feedback", feedback(p.likes, top.size(), p.forwards, p.views, viewer));
        List<Map<String, Object>> likers = new ArrayList<>();
        for (Map.Entry<String, Integer> e : p.likes.entrySet()) {
            if (e.getValue() == LIKED) likers.add(user(e.getKey()));
        }
        m.put("likeUsers", likers);
        if (preview) {
            List<Map<String, Object>> latest = new ArrayList<>();
            for (CommentRec c : slice(top, 0, 2)) latest.add(commentJson(c, viewer, false));
            m.put("comments", latest);
        }
        return m;
    }

    private Map<String, Object> commentJson(CommentRec c, String viewer, boolean withReplies) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("category", 0);
        m.put("anonymous", false);
        m.put("report", c.reporters.contains(viewer));
        m.put("follower", following(viewer, c.acc));
        m.put("accId", c.acc);
        m.put("author", nick(c.acc));
        m.put("avatar", avatar(c.acc));
        m.put("content", c.text);
        m.put("timestamp", c.time);
        m.put("attachs", c.attach);
        List<CommentRec> replies = commentsOf(c.postId, c.id);
        m.put("feedback", feedback(c.likes, replies.size(), 0, 0, viewer));
        if (withReplies) {
            List<Map<String, Object>> latest = new ArrayList<>();
            for (CommentRec r : slice(replies, 0, 2)) latest.add(commentJson(r, viewer, false));
            m.put("comment", latest);
        }
        if (c.replyAcc != null) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("uuid", c.replyAcc);
            r.put("nickName", nick(c.replyAcc));
            m.put("reply", r);
        }
        return m;
    }

    private List<Map<String, Object>> postList(List<PostRec> list, String viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (PostRec p : list) out.add(postJson(p, viewer, true));
        return out;
    }

    // ------------------------------------------------------------------ feeds

    /** The public posts (passed audit) not yet handed to this account, newest first, a page at a time. */
    private synchronized Object recommended(String me) {
        Set<Long> seen = delivered.computeIfAbsent(me, k -> new LinkedHashSet<>());
        List<PostRec> out = new ArrayList<>();
        for (PostRec p : newestFirst()) {
            if (out.size() == PAGE_SIZE) break;
            if (p.scope == SCOPE_FRIENDS || p.audit != PASSED || !visible(p, me) || shielded(me, p.acc, SCOPE_PUBLIC)
                    || seen.contains(p.id)) continue;
            out.add(p);
        }
        for (PostRec p : out) seen.add(p.id);
        return postList(out, me);
    }

    /** Posts of the accounts this account follows (not those under a pen name). */
    private synchronized Object followed(String me, int page) {
        List<PostRec> l = new ArrayList<>();
        for (PostRec p : newestFirst()) {
            if (following(me, p.acc) && empty(p.penname) && visible(p, me) && !shielded(me, p.acc, SCOPE_PUBLIC)) l.add(p);
        }
        return postList(slice(l, page, PAGE_SIZE), me);
    }

    /** Posts near by: announcements and the public posts that carry a location. */
    private synchronized Object local(String me, int page) {
        List<PostRec> l = new ArrayList<>();
        for (PostRec p : newestFirst()) {
            if (p.scope == SCOPE_FRIENDS || p.audit != PASSED || !visible(p, me) || shielded(me, p.acc, 1)) continue;
            if (p.scope == SCOPE_ADVERT || !empty(p.location)) l.add(p);
        }
        return postList(slice(l, page, PAGE_SIZE), me);
    }

    private synchronized Object mine(String me, int page) {
        List<PostRec> l = new ArrayList<>();
        for (PostRec p : newestFirst()) {
            if (p.acc.equals(me)) l.add(p);
        }
        return postList(slice(l, page, PAGE_SIZE), me);
    }

    private synchronized Object search(String me, String keyword, int page) {
        if (empty(keyword)) throw new StubServer.Fail(ERROR_PARAM, "请输入搜索内容");
        String k = keyword.trim();
        List<PostRec> l = new ArrayList<>();
        for (PostRec p : newestFirst()) {
            if (p.audit != PASSED || !visible(p, me)) continue;
            boolean hit = p.text != null && p.text.contains(k);
            for (String[] t : p.topics) hit |= t[1].contains(k);
            if (hit) l.add(p);
        }
        return postList(slice(l, page, PAGE_SIZE), me);
    }

    private int likesReceived(String acc) {
        int n = 0;
        for (PostRec p : posts.values()) if (p.acc.equals(acc)) n += count(p.likes, LIKED);
        for (CommentRec c : comments.values()) if (c.acc.equals(acc)) n += count(c.likes, LIKED);
        return n;
    }

    private int fanCount(String acc) {
        int n = 0;
        for (Map<String, Long> m : follows.values()) if (m.containsKey(acc)) n++;
        return n;
    }

    private synchronized Object personalInfo(String me, String acc, int page) {
        if (empty(acc)) throw new StubServer.Fail(ERROR_PARAM, "no account given");
        SocialHandler.User u = SocialHandler.user(acc);
        List<PostRec> l = new ArrayList<>();
        for (PostRec p : newestFirst()) {
            if (p.acc.equals(acc) && empty(p.penname) && visible(p, me)) l.add(p);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accId", acc);
        m.put("nickName", u.nick);
        m.put("avatar", u.avatar);
        m.put("avatarThumb", u.avatar);
        m.put("sex", u.sex);
        m.put("fans", fanCount(acc));
        Map<String, Long> f = follows.get(acc);
        m.put("followers", f == null ? 0 : f.size());
        int likes = likesReceived(acc);
        m.put("likes", likes);
        m.put("trustValue", likes);
        m.put("follower", following(me, acc));
        m.put("posts", postList(slice(l, page, PAGE_SIZE), me));
        m.put("postCount", l.size());
        return m;
    }

    /** How many posts of followed accounts appeared after the given time ("yyyy-MM-dd HH:mm:ss", whole seconds). */
    private synchronized Object news(String me, String since) {
        long from;
        try {
            from = empty(since) ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(since).getTime();
        } catch (ParseException e) {
            throw new StubServer.Fail(ERROR_PARAM, "bad timestamp");
        }
        int n = 0;
        for (PostRec p : posts.values()) {
            if (p.time / 1000 > from / 1000 && following(me, p.acc) && empty(p.penname) && visible(p, me)) n++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("followPost", n);
        m.put("timestamp", System.currentTimeMillis());
        return m;
    }

    private synchronized Object me(String me) {
        SocialHandler.User u = SocialHandler.user(me);
        int myComments = 0;
        int myLikes = 0;
        for (CommentRec c : comments.values()) {
            if (c.acc.equals(me)) myComments++;
            if (Integer.valueOf(LIKED).equals(c.likes.get(me))) myLikes++;
        }
        int pendingPosts = 0;
        int pendingAdverts = 0;
        for (PostRec p : posts.values()) {
            if (Integer.valueOf(LIKED).equals(p.likes.get(me))) myLikes++;
            if (p.audit == AUDITING && !p.acc.equals(me)) {
                if (p.scope == SCOPE_ADVERT) pendingAdverts++;
                else pendingPosts++;
            }
        }
        Map<String, Object> audit = new LinkedHashMap<>();
        audit.put("openPost", AUDITORS.contains(me));
        audit.put("openPostNum", pendingPosts);
        audit.put("advertis", AUDITORS.contains(me));
        audit.put("advertisNum", pendingAdverts);
        audit.put("hasMore", VIPS.contains(me));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("accId", me);
        m.put("nickName", u.nick);
        m.put("avatar", u.avatar);
        m.put("avatarThumb", u.avatar);
        Map<String, Long> f = follows.get(me);
        m.put("followers", f == null ? 0 : f.size());
        m.put("likes", likesReceived(me));
        m.put("mycomments", myComments);
        m.put("mylikes", myLikes);
        m.put("audit", audit);
        return m;
    }

    // ------------------------------------------------------------------ publishing

    private synchronized Object publish(String me, JsonObject body) {
        String text = str(body, "text");
        JsonArray attach = body.has("attach") && body.get("attach").isJsonArray() ? body.getAsJsonArray("attach") : new JsonArray();
        JsonObject link = body.has("link") && body.get("link").isJsonObject() ? body.getAsJsonObject("link") : null;
        if (empty(text) && attach.size() == 0 && (link == null || empty(str(link, "url")))) {
            throw new StubServer.Fail(ERROR_PARAM, "请输入要发布的内容");
        }
        int scope = intValue(str(body, "scope"), -1);
        if (scope != SCOPE_FRIENDS && scope != SCOPE_PUBLIC && scope != SCOPE_ADVERT) {
            throw new StubServer.Fail(ERROR_PARAM, "请选择发布范围");
        }
        if (scope == SCOPE_ADVERT && advertPending(me)) {
            throw new StubServer.Fail(ERROR_FORBIDDEN, "你有公告正在审核，暂时不能发布");
        }
        PostRec p = new PostRec();
        p.id = server.nextId();
        p.acc = me;
        p.scope = scope;
        p.audit = scope == SCOPE_FRIENDS ? PASSED : AUDITING;
        p.text = text;
        p.attach = attach;
        if (link != null) {
            JsonObject l = new JsonObject();
            l.addProperty("title", str(link, "title"));
            l.addProperty("icon", str(link, "icon"));
            l.addProperty("url", str(link, "url"));
            p.link = l;
        }
        p.location = str(body, "location");
        p.lng = body.has("lng") ? body.get("lng").getAsFloat() : 0;
        p.lat = body.has("lat") ? body.get("lat").getAsFloat() : 0;
        String penname = str(body, "penname");
        if (!empty(penname) && scope == SCOPE_PUBLIC) {
            p.penname = penname.trim();
            List<String> names = penNames.computeIfAbsent(me, k -> new ArrayList<>());
            names.remove(p.penname);
            names.add(0, p.penname);
        }
        if (body.has("topics") && body.get("topics").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("topics")) {
                String name = str(e.getAsJsonObject(), "name");
                if (!empty(name)) p.topics.add(topic(name.trim()));
            }
        }
        p.time = System.currentTimeMillis();
        posts.put(p.id, p);
        return null;
    }

    /** The topic of that name, registered when new: {id, name}. */
    private String[] topic(String name) {
        String id = topics.get(name);
        if (id == null) {
            id = String.valueOf(server.nextId());
            topics.put(name, id);
        }
        return new String[]{id, name};
    }

    private boolean advertPending(String me) {
        for (PostRec p : posts.values()) {
            if (p.acc.equals(me) && p.scope == SCOPE_ADVERT && p.audit == AUDITING) return true;
        }
        return false;
    }

    private synchronized Object releasable(String me) {
        boolean pending = advertPending(me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("releasable", !pending);
        m.put("reason", pending ? "你有公告正在审核，暂时不能发布" : null);
        return m;
    }

    private synchronized Object penNames(String me) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("penNames", new ArrayList<>(penNames.getOrDefault(me, Collections.<String>emptyList())));
        return m;
    }

    private synchronized Object topics(String keyword, int page, int size) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map.Entry<String, String> e : topics.entrySet()) {
            if (!empty(keyword) && !e.getKey().contains(keyword.trim())) continue;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("id", e.getValue());
            t.put("name", e.getKey());
            t.put("logo", null);
            l.add(t);
        }
        return slice(l, page, size <= 0 ? PAGE_SIZE : size);
    }

    /** A link card for the URL: the page read as the chat's link parsing reads it; its host as title when it can't be read. */
    private static Object parseHtml(String url) {
        if (empty(url)) throw new StubServer.Fail(ERROR_PARAM, "请输入正确的链接");
        String host;
        try {
            host = new URI(url.trim()).getHost();
        } catch (Exception e) {
            host = null;
        }
        if (host == null) throw new StubServer.Fail(ERROR_PARAM, "请输入正确的链接");
        try {
            return UiKitHandler.parseHtml(url.trim());
        } catch (StubServer.Fail e) {
            // the page can't be read
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("title", host);
        m.put("content", url.trim());
        m.put("imgUrl", null);
        m.put("url", url.trim());
        return m;
    }

    // ------------------------------------------------------------------ a post

    /** The post and a page of its comments (page -1: all of them); each look counts as a view. */
    private synchronized Object postDetail(String me, long id, int page) {
        PostRec p = post(id);
        if (!visible(p, me)) throw new StubServer.Fail(ERROR_NOT_EXIST, "该动态已删除");
        if (page <= 0) p.views++;
        List<CommentRec> all = commentsOf(id, 0);
        List<CommentRec> shown = page < 0 ? all : slice(all, page, PAGE_SIZE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (CommentRec c : shown) list.add(commentJson(c, me, true));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasMore", page >= 0 && (page + 1) * PAGE_SIZE < all.size());
        m.put("post", postJson(p, me, false));
        m.put("comment", list);
        return m;
    }

    private synchronized Object deletePost(String me, long id) {
        PostRec p = post(id);
        if (!p.acc.equals(me)) throw new StubServer.Fail(ERROR_FORBIDDEN, "只能删除自己的动态");
        posts.remove(id);
        comments.values().removeIf(c -> c.postId == id);
        return null;
    }

    private synchronized Object forward(long id) {
        post(id).forwards++;
        return null;
    }

    /**
     * liked=true likes, liked=false dislikes; asking again for the state one already holds takes
     * it back. Answers the new counts.
     */
    private static Map<String, Object> toggle(Map<String, Integer> likes, String me, boolean liked) {
        int wanted = liked ? LIKED : DISLIKED;
        Integer now = likes.get(me);
        if (now != null && now == wanted) {
            likes.remove(me);
        } else {
            likes.put(me, wanted);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("likes", count(likes, LIKED));
        m.put("unlikes", count(likes, DISLIKED));
        return m;
    }

    private synchronized Object likePost(String me, JsonObject body) {
        PostRec p = post(longValue(str(body, "postId")));
        if (!visible(p, me)) throw new StubServer.Fail(ERROR_NOT_EXIST, "该动态已删除");
        return toggle(p.likes, me, body.has("liked") && body.get("liked").getAsBoolean());
    }

    private synchronized Object likers(long id, int state, int page) {
        PostRec p = post(id);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map.Entry<String, Integer> e : p.likes.entrySet()) {
            if (e.getValue() == state) users.add(user(e.getKey()));
        }
        Collections.reverse(users);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("likes", count(p.likes, LIKED));
        m.put("unlikes", count(p.likes, DISLIKED));
        m.put("hasMore", (page + 1) * PAGE_SIZE < users.size());
        m.put("users", slice(users, page, PAGE_SIZE));
        return m;
    }

    private CommentRec newComment(String me, JsonObject body, long postId, long parentId) {
        String text = str(body, "text");
        JsonArray attach = body.has("attach") && body.get("attach").isJsonArray() ? body.getAsJsonArray("attach") : new JsonArray();
        if (empty(text) && attach.size() == 0) throw new StubServer.Fail(ERROR_PARAM, "请输入评论内容");
        CommentRec c = new CommentRec();
        c.id = server.nextId();
        c.postId = postId;
        c.parentId = parentId;
        c.acc = me;
        c.text = text;
        c.attach = attach;
        c.time = System.currentTimeMillis();
        comments.put(c.id, c);
        return c;
    }

    private synchronized Object commentPost(String me, JsonObject body) {
        PostRec p = post(longValue(str(body, "postId")));
        if (!visible(p, me)) throw new StubServer.Fail(ERROR_NOT_EXIST, "该动态已删除");
        CommentRec c = newComment(me, body, p.id, 0);
        String reply = str(body, "reply");
        if (!empty(reply)) c.replyAcc = reply;
        return commentJson(c, me, true);
    }

    // ------------------------------------------------------------------ a comment

    private synchronized Object commentDetail(String me, long id, int page) {
        CommentRec c = comment(id);
        List<CommentRec> replies = commentsOf(c.postId, c.id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (CommentRec r : slice(replies, page, PAGE_SIZE)) list.add(commentJson(r, me, false));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasMore", (page + 1) * PAGE_SIZE < replies.size());
        m.put("comment", commentJson(c, me, false));
        m.put("children", list);
        return m;
    }

    /** A reply to a comment, answering its author. */
    private synchronized Object reply(String me, JsonObject body) {
        CommentRec parent = comment(longValue(str(body, "cmtId")));
        CommentRec c = newComment(me, body, parent.postId, parent.id);
        c.replyAcc = parent.acc;
        return commentJson(c, me, false);
    }

    /** The comment's author, or the post's, deletes it with its replies. */
    private synchronized Object deleteComment(String me, long id) {
        CommentRec c = comment(id);
        PostRec p = posts.get(c.postId);
        if (!c.acc.equals(me) && (p == null || !p.acc.equals(me))) {
            throw new StubServer.Fail(ERROR_FORBIDDEN, "只能删除自己的评论");
        }
        comments.remove(id);
        comments.values().removeIf(r -> r.parentId == id);
        return null;
    }

    private synchronized Object likeComment(String me, JsonObject body) {
        CommentRec c = comment(longValue(str(body, "cmtId")));
        return toggle(c.likes, me, body.has("liked") && body.get("liked").getAsBoolean());
    }

    // ------------------------------------------------------------------ my comments, my likes

    private List<Map<String, Object>> attachList(JsonArray attach) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonElement e : attach) {
            JsonObject a = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"type", "name", "bytes", "height", "weight", "seconds", "path", "thumb"}) {
                m.put(k, str(a, k));
            }
            l.add(m);
        }
        return l;
    }

    /**
     * My comments, newest first. A comment on a post (type 0) carries the post id as pstOrCmtId; a
     * reply (type 1) carries the post id as id and the answered comment as pstOrCmtId.
     */
    private synchronized Object myComments(String me, int page) {
        List<CommentRec> mineList = new ArrayList<>();
        for (CommentRec c : comments.values()) if (c.acc.equals(me)) mineList.add(c);
        Collections.reverse(mineList);
        List<Map<String, Object>> out = new ArrayList<>();
        for (CommentRec c : slice(mineList, page, PAGE_SIZE)) {
            PostRec p = posts.get(c.postId);
            CommentRec parent = c.parentId == 0 ? null : comments.get(c.parentId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", parent == null ? 0 : 1);
            m.put("id", String.valueOf(parent == null ? c.id : c.postId));
            m.put("pstOrCmtId", String.valueOf(parent == null ? c.postId : parent.id));
            m.put("userName", nick(me));
            m.put("avatar", avatar(me));
            m.put("content", c.text);
            m.put("attachs", attachList(c.attach));
            m.put("cmtContent", parent == null ? (p == null ? null : p.text) : parent.text);
            m.put("cmtAttachs", attachList(parent == null ? (p == null ? new JsonArray() : p.attach) : parent.attach));
            m.put("createTime", c.time);
            String to = parent != null ? parent.acc : (c.replyAcc != null ? c.replyAcc : (p == null ? null : p.acc));
            if (to != null) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("uuid", to);
                r.put("nickName", nick(to));
                m.put("reply", r);
            }
            if (parent == null && p != null && p.link != null) m.put("link", p.link);
            out.add(m);
        }
        return out;
    }

    /**
     * What I liked, newest post first then comments. A liked post (type 0) has its id in both ids;
     * a liked comment (type 1) has the post id as id and the comment id as pstOrCmtId.
     */
    private synchronized Object myLikes(String me, int page) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (PostRec p : newestFirst()) {
            if (!Integer.valueOf(LIKED).equals(p.likes.get(me))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", 0);
            m.put("id", String.valueOf(p.id));
            m.put("pstOrCmtId", String.valueOf(p.id));
            m.put("userName", empty(p.penname) ? nick(p.acc) : p.penname);
            m.put("content", p.text);
            m.put("attachs", attachList(p.attach));
            m.put("link", p.link);
            all.add(m);
        }
        List<CommentRec> cs = new ArrayList<>(comments.values());
        Collections.reverse(cs);
        for (CommentRec c : cs) {
            if (!Integer.valueOf(LIKED).equals(c.likes.get(me))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", 1);
            m.put("id", String.valueOf(c.postId));
            m.put("pstOrCmtId", String.valueOf(c.id));
            m.put("userName", nick(c.acc));
            m.put("content", c.text);
            m.put("attachs", attachList(c.attach));
            all.add(m);
        }
        return slice(all, page, PAGE_SIZE);
    }

    // ------------------------------------------------------------------ follows

    /** Who follows me, newest first. */
    private synchronized Object fans(String me, int page, int size) {
        List<Object[]> l = new ArrayList<>();
        for (Map.Entry<String, Map<String, Long>> e : follows.entrySet()) {
            Long since = e.getValue().get(me);
            if (since != null) l.add(new Object[]{e.getKey(), since});
        }
        l.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] f : slice(l, page, size <= 0 ? PAGE_SIZE : size)) {
            String acc = (String) f[0];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uuid", acc);
            m.put("name", nick(acc));
            m.put("avatar", avatar(acc));
            m.put("date", day((Long) f[1]));
            out.add(m);
        }
        return out;
    }

    /** Whom I follow, newest first, each with their latest post I may see. */
    private synchronized Object followList(String me, int page, int size) {
        List<String> l = new ArrayList<>(follows.getOrDefault(me, Collections.<String, Long>emptyMap()).keySet());
        Collections.reverse(l);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String acc : slice(l, page, size <= 0 ? PAGE_SIZE : size)) {
            String dynamic = "";
            for (PostRec p : newestFirst()) {
                if (p.acc.equals(acc) && empty(p.penname) && visible(p, me)) {
                    dynamic = p.text == null ? "" : p.text;
                    break;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("uuid", acc);
            m.put("name", nick(acc));
            m.put("avatar", avatar(acc));
            m.put("dynamic", dynamic);
            out.add(m);
        }
        return out;
    }

    private synchronized Object follow(String me, String other) {
        if (me.equals(other)) throw new StubServer.Fail(ERROR_PARAM, "不能关注自己");
        follows.computeIfAbsent(me, k -> new LinkedHashMap<>()).putIfAbsent(other, System.currentTimeMillis());
        return null;
    }

    /** The shielding choices for another account's posts: local (1) and public (2). */
    private synchronized Object rights(String me, String other) {
        List<Map<String, Object>> l = new ArrayList<>();
        String[][] kinds = {{"1", "不看TA的同城动态"}, {"2", "不看TA的全国动态"}};
        for (String[] k : kinds) {
            int scope = Integer.parseInt(k[0]);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("scope", scope);
            m.put("shielding", shielded(me, other, scope));
            m.put("desc", k[1]);
            l.add(m);
        }
        return l;
    }

    /** With a "follow" list in the body: sets the shielding of the other's posts; without: stops following. */
    private synchronized Object unfollowOrShield(String me, String other, JsonObject body) {
        if (body.has("follow") && body.get("follow").isJsonArray()) {
            Set<Integer> set = new LinkedHashSet<>();
            for (JsonElement e : body.getAsJsonArray("follow")) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("shielding") && o.get("shielding").getAsBoolean()) set.add(o.get("scope").getAsInt());
            }
            Map<String, Set<Integer>> mine = shields.computeIfAbsent(me, k -> new HashMap<>());
            if (set.isEmpty()) mine.remove(other);
            else mine.put(other, set);
            return null;
        }
        Map<String, Long> m = follows.get(me);
        if (m != null) m.remove(other);
        return null;
    }

    // ------------------------------------------------------------------ reports

    /** What is being reported (type 0 a post, 1 a comment) and the reasons to pick from. */
    private synchronized Object reportingInfo(int type, long id) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("id", id);
        if (type == 0) {
            PostRec p = post(id);
            m.put("userName", empty(p.penname) ? nick(p.acc) : p.penname);
            m.put("content", p.text);
            m.put("attachs", p.attach);
            m.put("link", p.link);
        } else if (type == 1) {
            CommentRec c = comment(id);
            m.put("userName", nick(c.acc));
            m.put("content", c.text);
            m.put("attachs", c.attach);
            if (c.replyAcc != null) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("uuid", c.replyAcc);
                r.put("nickName", nick(c.replyAcc));
                m.put("reply", r);
            }
        } else {
            throw new StubServer.Fail(ERROR_PARAM, "bad report type");
        }
        List<Map<String, Object>> reasons = new ArrayList<>();
        for (String[] r : REASONS) {
            Map<String, Object> rm = new LinkedHashMap<>();
            rm.put("code", r[0]);
            rm.put("name", r[1]);
            reasons.add(rm);
        }
        m.put("reason", reasons);
        return m;
    }

    private synchronized Object report(String me, JsonObject body) {
        int type = intValue(str(body, "type"), -1);
        long id = longValue(str(body, "id"));
        String reason = str(body, "reason");
        String description = str(body, "description");
        String other = REASONS[REASONS.length - 1][0];
        boolean known = false;
        for (String[] r : REASONS) known |= r[0].equals(reason);
        if (!known) throw new StubServer.Fail(ERROR_PARAM, "请选择举报原因");
        if (other.equals(reason) && empty(description)) throw new StubServer.Fail(ERROR_PARAM, "请输入举报理由");
        if (type == 0) {
            post(id).reporters.add(me);
        } else if (type == 1) {
            comment(id).reporters.add(me);
        } else {
            throw new StubServer.Fail(ERROR_PARAM, "bad report type");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", me);
        m.put("type", type);
        m.put("id", id);
        m.put("reason", reason);
        m.put("description", description);
        reports.add(m);
        return null;
    }

    // ------------------------------------------------------------------ audit

    /**
     * The oldest post of the scope (2 public, 9 announcement) waiting for audit, not one's own, from the
     * VIP's chosen source if any; null when none.
     */
    private synchronized Object nextToAudit(String me, int scope) {
        Integer source = vipSources.get(me);
        for (PostRec p : posts.values()) {
            if (p.audit == AUDITING && p.scope == scope && !p.acc.equals(me) && fromSource(p, source)) return postJson(p, me, false);
        }
        return null;
    }

    /**
     * Whether the post comes from the source, numbered as the app numbers scopes: 1 local (what the local
     * feed shows: announcements and posts with a location), 2 nationwide (any), 3 official (announcements).
     */
    private static boolean fromSource(PostRec p, Integer source) {
        if (source == null || source == 2) return true;
        return p.scope == SCOPE_ADVERT || source == 1 && !empty(p.location);
    }

    /** Passes (with the chosen topics) or rejects a post waiting for audit. */
    private synchronized Object auditResult(String me, JsonObject body) {
        PostRec p = post(longValue(str(body, "postId")));
        if (p.acc.equals(me)) throw new StubServer.Fail(ERROR_FORBIDDEN, "不能审核自己的动态");
        if (p.audit != AUDITING) throw new StubServer.Fail(ERROR_FORBIDDEN, "该动态已审核");
        boolean pass = body.has("pass") && body.get("pass").getAsBoolean();
        p.audit = pass ? PASSED : REJECTED;
        p.auditor = me;
        if (pass && body.has("topics") && body.get("topics").isJsonArray()) {
            p.topics.clear();
            for (JsonElement e : body.getAsJsonArray("topics")) {
                String name = str(e.getAsJsonObject(), "name");
                if (!empty(name)) p.topics.add(topic(name.trim()));
            }
        }
        return null;
    }

    /** A VIP picks where the posts it audits come from (1..3). */
    private synchronized Object vipSource(String me, int source) {
        if (!VIPS.contains(me)) throw new StubServer.Fail(ERROR_FORBIDDEN, "你还不是VIP审核员");
        if (source < 1 || source > 3) throw new StubServer.Fail(ERROR_PARAM, "bad source");
        vipSources.put(me, source);
        return null;
    }
}
