package com.miritor.passionet.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.core.LocalServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static com.miritor.passionet.stubserver.Values.str;
import static com.miritor.passionet.stubserver.Values.time;

/** Part of the stand-in server (see {@link StubServer}): the social part's team endpoints: teams, members, managers, notices, votes, team albums (social/api, SocialConfig), kept in memory. */
public final class TeamHandler {

    /** Status of a vote or notice that no longer exists (VotePresenter treats 4 as "gone"). */
    static final String API = SocialHandler.API;
    /** The team endpoints' paths, as social_config.xml names them. */
    static final String TEAM = "/team/";

    static final int GONE = 4;
    /** Status of a team notice query when the team has no notice (TeamNoticePresenter shows the empty page). */
    static final int NO_NOTICE = 1;
    /** Status of a join acceptance that finds no pending application (TeamRequestPresenter). */
    static final int NO_APPLICATION = 3103;

    static final int MAX_USERS = 200;
    static final int MAX_MANAGERS = 3;
    static final int MAX_TEAMS = 100;

    final Map<String, Team> teams = new LinkedHashMap<>();
    final Map<Long, Vote> votes = new LinkedHashMap<>();
    private StubServer server;

    static final class Team {
        String id;
        String name;
        String intro;
        String owner;
        /** Members in joining order, the owner included. */
        final List<String> members = new ArrayList<>();
        final Set<String> managers = new LinkedHashSet<>();
        /** Pending applications: account -> message. */
        final Map<String, String> applications = new LinkedHashMap<>();
        /** Per member: team nick, notify mode, join time. */
        final Map<String, String> nicks = new LinkedHashMap<>();
        final Map<String, Integer> notifyModes = new LinkedHashMap<>();
        final Map<String, Long> joinTimes = new LinkedHashMap<>();
        String smallIcon;
        String largeIcon;
        String region;
        double lon;
        double lat;
        int open;
        int openChat;
        int joinMode;
        int inviteMode;
        int groupType;
        long createTime;
        long updateTime;
        final List<Notice> notices = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
    }

    static final class Notice {
        String id;
        String author;
        String subject;
        String content;
        JsonElement attachs;
        long releaseTime;
    }

    static final class Photo {
        String id;
        String url;
        String thumb;
        float ratio;
        String desc;
        String photoPlace;
        String photoTime;
        String author;
        long time;
    }

    static final class Vote {
        long id;
        String teamId;
        String creator;
        String subject;
        String descript;
        JsonElement attachs;
        long startTime;
        long endTime;
        int maxSelect;
        boolean anonymous;
        boolean showResult;
        String style;
        final List<Option> options = new ArrayList<>();
        /** account -> ballot time, in voting order. */
        final Map<String, Long> voters = new LinkedHashMap<>();
        int reminders;
    }

    static final class Option {
        long id;
        String number;
        String subject;
        String descript;
        /** account -> time of the vote for this option, in voting order. */
        final Map<String, Long> ballots = new LinkedHashMap<>();
    }

    private static TeamHandler current;

    /** What the server keeps of a team (for tests): name, intro, owner, members, managers, pending applications (account -> message). */
    public static final class Snapshot {
        public String name;
        public String intro;
        public String owner;
        public List<String> members;
        public List<String> managers;
        public Map<String, String> applications;
        public int photos;
    }

    /** The teams the account is a member of, oldest first. */
    public static List<String> teamsOf(String account) {
        return current.myTeamIds(account);
    }

    public static Snapshot snapshot(String teamId) {
        synchronized (current) {
            Team t = current.teams.get(teamId);
            if (t == null) return null;
            Snapshot s = new Snapshot();
            s.name = t.name;
            s.intro = t.intro;
            s.owner = t.owner;
            s.members = new ArrayList<>(t.members);
            s.managers = new ArrayList<>(t.managers);
            s.applications = new LinkedHashMap<>(t.applications);
            s.photos = t.photos.size();
            return s;
        }
    }

    /** Lets time pass for the votes that exist (their deadlines come nearer), as a test needs. */
    public static void passTime(long millis) {
        synchronized (current) {
            for (Vote v : current.votes.values()) {
                v.startTime -= millis;
                v.endTime -= millis;
            }
        }
    }

    void register(StubServer s) {
        server = s;
        current = this;
        // teams
        s.on("POST", TEAM + "create", req -> createTeam(req));
        s.on("GET", TEAM + "mine", req -> myTeams(req.account()));
        s.on("GET", TEAM + "detail", req -> detail(team(req.value("teamid"))));
        s.on("GET", TEAM + "isMember", req -> isMember(req.account(), team(req.value("teamid"))));
        s.on("GET", TEAM + "query", req -> query(req));
        s.on("GET", TEAM + "nearby", req -> nearby(req));
        s.on("GET", TEAM + "members", req -> membersDetail(req.account(), team(req.value("teamid"))));
        s.on("POST", TEAM + "setting", req -> setting(req));
        s.on("GET", TEAM + "personalSetting", req -> personalSetting(req.account(), team(req.value("teamid"))));
        s.on("POST", TEAM + "personalSetting", req -> setPersonal(req));
        s.on("POST", TEAM + "leave", req -> leave(req.account(), team(req.value("teamid"))));
        s.on("POST", TEAM + "disband", req -> disband(req.account(), team(req.value("teamid"))));
        // joining
        s.on("POST", TEAM + "join", req -> applyJoin(req.account(), team(req.value("teamid")), req.value("msg")));
        s.on("POST", TEAM + "join/rollback", req -> cancelApplication(req.account(), team(req.value("teamid"))));
        s.on("POST", TEAM + "join/check", req -> checkJoin(req));
        s.on("POST", TEAM + "join/check/rollback", req -> undoCheckJoin(req));
        s.on("POST", TEAM + "pull", req -> pull(req.account(), team(req.value("teamid")), list(req, "members")));
        s.on("POST", TEAM + "pull/rollback", req -> unpull(req.account(), team(req.value("teamid")), list(req, "members")));
        // members and managers
        s.on("POST", TEAM + "kick", req -> kick(req.account(), team(req.value("teamid")), list(req, "members")));
        s.on("POST", TEAM + "kick/rollback", req -> unkick(req.account(), team(req.value("teamid")), list(req, "members")));
        s.on("POST", TEAM + "manager/add", req -> managers(req.account(), team(req.value("teamid")), list(req, "members"), true));
        s.on("POST", TEAM + "manager/remove", req -> managers(req.account(), team(req.value("teamid")), list(req, "members"), false));
        s.on("POST", TEAM + "owner", req -> transfer(req.account(), team(req.value("teamid")), req.value("newowner")));
        // notices
        s.on("GET", TEAM + "notice", req -> notice(req.account(), team(req.value("teamid"))));
        s.on("POST", TEAM + "notice", req -> publishNotice(req));
        s.on("DELETE", TEAM + "notice/(\\w+)", req -> deleteNotice(req.account(), req.param(1)));
        // votes
        s.on("POST", TEAM + "vote", req -> launchVote(req));
        s.on("GET", TEAM + "(\\w+)/votes", req -> voteList(req.account(), team(req.param(1)),
                intValue(req.value("page"), 0), intValue(req.value("size"), 10)));
        s.on("GET", TEAM + "vote/(\\d+)", req -> voteView(vote(req.param(1)), req.account()));
        s.on("PUT", TEAM + "vote", req -> castVote(req));
        s.on("DELETE", TEAM + "vote/(\\d+)", req -> deleteVote(req.account(), vote(req.param(1))));
        s.on("GET", TEAM + "vote/option/(\\d+)/voters", req -> voters(req.account(), Long.parseLong(req.param(1)),
                intValue(req.value("page"), 0), intValue(req.value("size"), 20)));
        s.on("GET", TEAM + "vote/(\\d+)/remind", req -> remind(req.account(), vote(req.param(1))));
        // single pictures: team icon, album photos, notice and vote pictures
        s.on("POST", API + "uploadImage", req -> uploadOne(req));
        s.on("POST", API + "uploadFileImage", req -> uploadOne(req));
        // team album
        s.on("GET", TEAM + "photos", req -> photos(req.account(), team(req.value("teamid")), longValue(req.value("id"))));
        s.on("POST", TEAM + "photos", req -> addPhoto(req));
        s.on("POST", TEAM + "photos/delete", req -> deletePhotos(req.account(), team(req.value("teamid")), list(req, "id")));
    }

    // ------------------------------------------------------------------ helpers

    private synchronized Team team(String id) {
        Team t = id == null ? null : teams.get(id);
        if (t == null) throw new StubServer.Fail(GONE, "no such team");
        return t;
    }

    private synchronized Vote vote(String id) {
        Vote v = votes.get(Long.parseLong(id));
        if (v == null) throw new StubServer.Fail(GONE, "the vote was deleted");
        return v;
    }

    private static void requireMember(Team t, String account) {
        if (!t.members.contains(account)) throw new StubServer.Fail(403, "not a member of this team");
    }

    private static boolean isManager(Team t, String account) {
        return account.equals(t.owner) || t.managers.contains(account);
    }

    private static void requireManager(Team t, String account) {
        if (!isManager(t, account)) throw new StubServer.Fail(403, "only the owner or a manager may do this");
    }

    private static void requireOwner(Team t, String account) {
        if (!account.equals(t.owner)) throw new StubServer.Fail(403, "only the owner may do this");
    }

    /** 0 member, 1 manager, 2 owner (the app's member roles). */
    private static int role(Team t, String account) {
        return account.equals(t.owner) ? 2 : t.managers.contains(account) ? 1 : 0;
    }

    private static List<String> list(StubServer.Request req, String name) {
        List<String> out = new ArrayList<>();
        JsonElement e = req.obj().get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        }
        return out;
    }

    private static int intValue(String v, int def) {
        return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
    }

    private static long longValue(String v) {
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    private static double doubleValue(String v) {
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Runs an IM-server call that keeps the IM team in step with this server. */
    private static void im(Runnable action) {
        try {
            action.run();
        } catch (LocalServer.ImException e) {
            throw new StubServer.Fail(e.code, e.getMessage());
        }
    }

    /** Nick and avatar of an account, as the social part of the server knows them. */
    private static String[] profile(String account) {
        SocialHandler.User u = SocialHandler.user(account);
        return new String[]{u.nick, u.avatar};
    }

    private Map<String, Object> memberModel(Team t, String account) {
        String[] p = profile(account);
        Map<String, Object> m = new LinkedHashMap<>();
        String nick = t.nicks.get(account);
        m.put("im_act", account);
        m.put("nick", nick != null && !nick.isEmpty() ? nick : p[0]);
        m.put("small_icon", p[1]);
        m.put("sex", SocialHandler.user(account).sex);
        m.put("role", role(t, account));
        Long joined = t.joinTimes.get(account);
        m.put("createtime", time(joined != null ? joined : t.createTime));
        m.put("updatetime", time(t.updateTime));
        return m;
    }

    private void join(Team t, String account) {
        if (!t.members.contains(account)) {
            t.members.add(account);
            t.joinTimes.put(account, System.currentTimeMillis());
            t.applications.remove(account);
            t.updateTime = System.currentTimeMillis();
        }
    }

    private void drop(Team t, String account) {
        t.members.remove(account);
        t.managers.remove(account);
        t.nicks.remove(account);
        t.notifyModes.remove(account);
        t.joinTimes.remove(account);
        t.updateTime = System.currentTimeMillis();
    }

    // ------------------------------------------------------------------ teams

    private synchronized Object createTeam(StubServer.Request req) {
        String owner = req.account();
        JsonObject o = req.obj();
        String name = req.value("tname");
        if (name == null || name.trim().isEmpty()) throw new StubServer.Fail(400, "the team needs a name");
        List<String> invited = list(req, "members");
        invited.remove(owner);
        if (myTeamIds(owner).size() >= MAX_TEAMS) throw new StubServer.Fail(400, "too many teams");
        Team t = new Team();
        t.id = String.valueOf(server.nextId());
        t.name = name.trim();
        t.intro = req.value("intro");
        t.owner = owner;
        t.region = req.value("region");
        t.lon = doubleValue(req.value("lon"));
        t.lat = doubleValue(req.value("lat"));
        t.open = intValue(req.value("open"), 0);
        t.openChat = intValue(req.value("open_chat"), 0);
        t.joinMode = intValue(req.value("join_mode"), 1);
        t.inviteMode = intValue(req.value("invite_mode"), 1);
        t.groupType = intValue(req.value("group_type"), 1);
        t.createTime = t.updateTime = System.currentTimeMillis();
        join(t, owner);
        for (String a : invited) join(t, a);
        final List<String> others = new ArrayList<>(t.members.subList(1, t.members.size()));
        final Team team = t;
        im(() -> LocalServer.get().createTeam(owner, team.id, team.name, team.smallIcon, others));
        teams.put(t.id, t);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("teamid", t.id);
        return res;
    }

    private synchronized List<String> myTeamIds(String account) {
        List<String> ids = new ArrayList<>();
        for (Team t : teams.values()) if (t.members.contains(account)) ids.add(t.id);
        return ids;
    }

    private synchronized Object myTeams(String account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : myTeamIds(account)) {
            Team t = teams.get(id);
            Map<String, Object> m = brief(t);
            m.put("large_icon", t.largeIcon);
            m.put("role", role(t, account));
            list.add(m);
        }
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("max_count", MAX_TEAMS);
        res.put("count", list.size());
        res.put("teams", list);
        return res;
    }

    private static Map<String, Object> brief(Team t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("teamid", t.id);
        m.put("tname", t.name);
        m.put("small_icon", t.smallIcon);
        m.put("maxusers", MAX_USERS);
        m.put("size", t.members.size());
        m.put("intro", t.intro);
        return m;
    }

    private synchronized Object detail(Team t) {
        Map<String, Object> m = brief(t);
        m.put("teamType", 2);
        m.put("degree", 1);
        m.put("large_icon", t.largeIcon);
        m.put("region", t.region);
        m.put("lon", t.lon);
        m.put("lat", t.lat);
        m.put("open", t.open);
        m.put("open_chat", t.openChat);
        m.put("joinmode", t.joinMode);
        m.put("invitemode", t.inviteMode);
        m.put("createtime", time(t.createTime));
        m.put("updatetime", time(t.updateTime));
        m.put("liveness", System.currentTimeMillis() - t.updateTime < 7L * 24 * 3600 * 1000 ? 2 : 1);
        int men = 0;
        for (String a : t.members) if (SocialHandler.user(a).sex == 1) men++;
        m.put("man_count", men);
        m.put("anonymous", t.joinMode == 0 ? 1 : 0);
        m.put("maxManager", MAX_MANAGERS);
        return m;
    }

    private synchronized Object isMember(String account, Team t) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean member = t.members.contains(account);
        m.put("flag", member ? 1 : 0);
        // IsMemberRes numbers roles the other way round: 0 owner, 1 manager, 2 member.
        m.put("role", member ? 2 - role(t, account) : -1);
        return m;
    }

    private Map<String, Object> queryModel(Team t) {
        Map<String, Object> m = brief(t);
        m.put("degree", 1);
        m.put("region", t.region);
        m.put("lon", t.lon);
        m.put("lat", t.lat);
        m.put("createtime", time(t.createTime));
        m.put("updateTime", time(t.updateTime));
        return m;
    }

    private static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        int from = Math.max(0, (pageNumber - 1) * pageSize);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Public teams whose name contains the text, or whose id is the text. */
    private synchronized Object query(StubServer.Request req) {
        String text = req.value("queryContent");
        text = text == null ? "" : text.trim();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Team t : teams.values()) {
            if (t.open == 1 && !text.isEmpty() && (t.name.contains(text) || t.id.equals(text))) {
                found.add(queryModel(t));
            }
        }
        return page(found, intValue(req.value("pageNumber"), 1), intValue(req.value("pageSize"), 20));
    }

    /** Public teams: queryType 2 nearest first, 0 most recently active first, 1 largest first. */
    private synchronized Object nearby(StubServer.Request req) {
        final int type = intValue(req.value("queryType"), 2);
        final double lon = doubleValue(req.value("lonSrc"));
        final double lat = doubleValue(req.value("latSrc"));
        List<Team> open = new ArrayList<>();
        for (Team t : teams.values()) if (t.open == 1) open.add(t);
        Collections.sort(open, new Comparator<Team>() {
            @Override
            public int compare(Team a, Team b) {
                if (type == 2) {
                    return Double.compare(Math.hypot(a.lon - lon, a.lat - lat), Math.hypot(b.lon - lon, b.lat - lat));
                } else if (type == 0) {
                    return Long.compare(b.updateTime, a.updateTime);
                }
                return Integer.compare(b.members.size(), a.members.size());
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        for (Team t : page(open, intValue(req.value("pageNumber"), 1), intValue(req.value("pageSize"), 20))) {
            list.add(queryModel(t));
        }
        return list;
    }

    /** Owner, managers, and the members other than the owner (managers included). */
    private synchronized Object membersDetail(String account, Team t) {
        requireMember(t, account);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("teamid", t.id);
        res.put("max_manager", MAX_MANAGERS);
        res.put("owner", memberModel(t, t.owner));
        List<Map<String, Object>> admins = new ArrayList<>();
        for (String a : t.managers) admins.add(memberModel(t, a));
        res.put("admins", admins);
        List<Map<String, Object>> members = new ArrayList<>();
        for (String a : t.members) if (!a.equals(t.owner)) members.add(memberModel(t, a));
        res.put("members", members);
        return res;
    }

    /** One endpoint for the team's settings; the body's fields tell which one changes. */
    private synchronized Object setting(StubServer.Request req) {
        String account = req.account();
        Team t = team(req.value("teamid"));
        requireMember(t, account);
        JsonObject o = req.obj();
        if (o.has("small_icon")) {
            requireManager(t, account);
            t.smallIcon = t.largeIcon = req.value("small_icon");
        } else if (o.has("tname")) {
            requireManager(t, account);
            String name = req.value("tname");
            if (name == null || name.trim().isEmpty()) throw new StubServer.Fail(400, "the team needs a name");
            t.name = name.trim();
        } else if (o.has("intro")) {
            requireManager(t, account);
            t.intro = req.value("intro");
        } else if (o.has("open")) {
            requireOwner(t, account);
            t.open = intValue(req.value("open"), 0);
            if (t.open == 1) {
                t.region = req.value("region");
                t.lon = doubleValue(req.value("lon"));
                t.lat = doubleValue(req.value("lat"));
            }
        } else {
            throw new StubServer.Fail(400, "nothing to set");
        }
        t.updateTime = System.currentTimeMillis();
        return "";
    }

    private synchronized Object personalSetting(String account, Team t) {
        requireMember(t, account);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("teamid", t.id);
        m.put("nick", t.nicks.get(account));
        Integer mode = t.notifyModes.get(account);
        m.put("notify_mode", mode != null ? mode : 0);
        m.put("shield_image", 0);
        m.put("shield_video", 0);
        m.put("shield_voice", 0);
        m.put("stickyChat", 0);
        m.put("role", role(t, account));
        Long joined = t.joinTimes.get(account);
        m.put("join_time", time(joined != null ? joined : t.createTime));
        m.put("update_time", time(t.updateTime));
        return m;
    }

    private synchronized Object setPersonal(StubServer.Request req) {
        String account = req.account();
        Team t = team(req.value("teamid"));
        requireMember(t, account);
        JsonObject o = req.obj();
        if (o.has("nick")) {
            t.nicks.put(account, req.value("nick"));
        } else if (o.has("notify_mode")) {
            int mode = intValue(req.value("notify_mode"), 0);
            if (mode != 0 && mode != 9) throw new StubServer.Fail(400, "bad notify mode");
            t.notifyModes.put(account, mode);
        } else {
            throw new StubServer.Fail(400, "nothing to set");
        }
        return "";
    }

    private synchronized Object leave(String account, Team t) {
        requireMember(t, account);
        if (account.equals(t.owner)) throw new StubServer.Fail(400, "the owner must transfer or disband the team");
        final String tid = t.id;
        im(() -> LocalServer.get().quitTeam(account, tid));
        drop(t, account);
        return "";
    }

    private synchronized Object disband(String account, Team t) {
        requireOwner(t, account);
        final String tid = t.id;
        im(() -> LocalServer.get().dismissTeam(account, tid));
        teams.remove(t.id);
        votes.values().removeIf(v -> v.teamId.equals(tid));
        return "";
    }

    // ------------------------------------------------------------------ joining

    private synchronized Object applyJoin(String account, Team t, String msg) {
        if (t.members.contains(account)) throw new StubServer.Fail(809, "already a member of this team");
        if (t.members.size() >= MAX_USERS) throw new StubServer.Fail(400, "the team is full");
        t.applications.put(account, msg == null ? "" : msg);
        return "";
    }

    private synchronized Object cancelApplication(String account, Team t) {
        t.applications.remove(account);
        return "";
    }

    private synchronized Object checkJoin(StubServer.Request req) {
        String account = req.account();
        Team t = team(req.value("teamid"));
        requireManager(t, account);
        String applicant = req.value("actDst");
        if (applicant == null || !t.applications.containsKey(applicant)) {
            throw new StubServer.Fail(NO_APPLICATION, "the application was handled already");
        }
        if (Boolean.parseBoolean(req.value("agree"))) {
            if (t.members.size() >= MAX_USERS) throw new StubServer.Fail(400, "the team is full");
            join(t, applicant);
        } else {
            t.applications.remove(applicant);
        }
        return "";
    }

    /** Undoes an acceptance that the IM server refused: the applicant leaves, the application stands. */
    private synchronized Object undoCheckJoin(StubServer.Request req) {
        String account = req.account();
        Team t = team(req.value("teamid"));
        requireManager(t, account);
        String applicant = req.value("actDst");
        if (applicant != null && t.members.contains(applicant) && !applicant.equals(t.owner)) {
            drop(t, applicant);
            t.applications.put(applicant, "");
        }
        return "";
    }

    /** Members bring in others; answers the accounts taken in. */
    private synchronized Object pull(String account, Team t, List<String> accounts) {
        requireMember(t, account);
        if (t.inviteMode == 0) requireManager(t, account);
        List<String> added = new ArrayList<>();
        for (String a : accounts) {
            if (!t.members.contains(a) && !added.contains(a)) added.add(a);
        }
        if (t.members.size() + added.size() > MAX_USERS) throw new StubServer.Fail(400, "the team is full");
        for (String a : added) join(t, a);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("members", added);
        return res;
    }

    private synchronized Object unpull(String account, Team t, List<String> accounts) {
        requireMember(t, account);
        for (String a : accounts) {
            if (!a.equals(t.owner)) drop(t, a);
        }
        return "";
    }

    // ------------------------------------------------------------------ members and managers

    /** The owner removes anyone else, managers remove plain members; answers the accounts removed. */
    private synchronized Object kick(String account, Team t, List<String> accounts) {
        requireManager(t, account);
        List<String> removed = new ArrayList<>();
        for (String a : accounts) {
            if (!t.members.contains(a) || a.equals(account) || a.equals(t.owner)) continue;
            if (t.managers.contains(a) && !account.equals(t.owner)) {
                throw new StubServer.Fail(403, "only the owner may remove a manager");
            }
            removed.add(a);
        }
        for (String a : removed) drop(t, a);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("members", removed);
        return res;
    }

    private synchronized Object unkick(String account, Team t, List<String> accounts) {
        requireManager(t, account);
        for (String a : accounts) join(t, a);
        return "";
    }

    private synchronized Object managers(String account, Team t, List<String> accounts, boolean add) {
        requireOwner(t, account);
        for (String a : accounts) {
            if (!t.members.contains(a) || a.equals(t.owner)) throw new StubServer.Fail(400, a + " is not a member");
        }
        Set<String> next = new LinkedHashSet<>(t.managers);
        if (add) next.addAll(accounts);
        else next.removeAll(accounts);
        if (next.size() > MAX_MANAGERS) throw new StubServer.Fail(400, "at most " + MAX_MANAGERS + " managers");
        final String tid = t.id;
        im(() -> LocalServer.get().setManagers(account, tid, accounts, add));
        t.managers.clear();
        t.managers.addAll(next);
        t.updateTime = System.currentTimeMillis();
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("members", accounts);
        return res;
    }

    /** Hands the team to another member; the old owner stays as a plain member. */
    private synchronized Object transfer(String account, Team t, String newOwner) {
        requireOwner(t, account);
        if (newOwner == null || newOwner.equals(account) || !t.members.contains(newOwner)) {
            throw new StubServer.Fail(400, "the team can only be handed to one of its members");
        }
        final String tid = t.id;
        im(() -> LocalServer.get().transferTeam(account, tid, newOwner, false));
        t.owner = newOwner;
        t.managers.remove(newOwner);
        t.updateTime = System.currentTimeMillis();
        return "";
    }

    // ------------------------------------------------------------------ notices

    private synchronized Object notice(String account, Team t) {
        requireMember(t, account);
        if (t.notices.isEmpty()) throw new StubServer.Fail(NO_NOTICE, "no notice yet");
        Notice n = t.notices.get(t.notices.size() - 1);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", n.id);
        m.put("teamid", t.id);
        m.put("subject", n.subject);
        m.put("content", n.content);
        m.put("nickname", profile(n.author)[0]);
        m.put("releaseTime", n.releaseTime);
        m.put("attachs", n.attachs);
        return m;
    }

    private synchronized Object publishNotice(StubServer.Request req) {
        String account = req.account();
        Team t = team(req.value("teamid"));
        requireManager(t, account);
        String subject = req.value("subject");
        String content = req.value("content");
        if (subject == null || subject.trim().isEmpty() || content == null || content.trim().isEmpty()) {
            throw new StubServer.Fail(400, "a notice needs a subject and a content");
        }
        Notice n = new Notice();
        n.id = String.valueOf(server.nextId());
        n.author = account;
        n.subject = subject;
        n.content = content;
        n.attachs = req.obj().has("attachs") ? req.obj().get("attachs") : new JsonArray();
        n.releaseTime = System.currentTimeMillis();
        t.notices.add(n);
        return "";
    }

    private synchronized Object deleteNotice(String account, String id) {
        for (Team t : teams.values()) {
            for (Notice n : t.notices) {
                if (n.id.equals(id)) {
                    requireManager(t, account);
                    t.notices.remove(n);
                    return "";
                }
            }
        }
        throw new StubServer.Fail(GONE, "the notice was deleted");
    }

    // ------------------------------------------------------------------ votes

    private static long parseTime(String text) {
        if (text == null || text.isEmpty()) return 0;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (java.text.ParseException e) {
            throw new StubServer.Fail(400, "bad time " + text);
        }
    }

    private synchronized Object launchVote(StubServer.Request req) {
        String account = req.account();
        JsonObject o = req.obj();
        Team t = team(req.value("groupId"));
        requireMember(t, account);
        String subject = req.value("subject");
        if (subject == null || subject.trim().length() < 2) throw new StubServer.Fail(400, "the subject is too short");
        Vote v = new Vote();
        v.id = server.nextId();
        v.teamId = t.id;
        v.creator = account;
        v.subject = subject.trim();
        v.descript = req.value("descript");
        v.attachs = o.has("attachs") ? o.get("attachs") : new JsonArray();
        v.startTime = o.has("startTime") && !o.get("startTime").isJsonNull() ? parseTime(req.value("startTime")) : System.currentTimeMillis();
        v.endTime = parseTime(req.value("endTime"));
        if (v.endTime <= v.startTime) throw new StubServer.Fail(400, "the vote must end after it starts");
        v.maxSelect = intValue(req.value("maxSelect"), 1);
        v.anonymous = Boolean.parseBoolean(req.value("anonymous"));
        v.showResult = Boolean.parseBoolean(req.value("showResult"));
        v.style = v.maxSelect == 1 ? "radio" : "checkbox";
        Set<String> subjects = new LinkedHashSet<>();
        JsonElement options = o.get("options");
        if (options != null && options.isJsonArray()) {
            for (JsonElement e : options.getAsJsonArray()) {
                JsonObject op = e.getAsJsonObject();
                String s = op.has("subject") ? op.get("subject").getAsString().trim() : "";
                if (s.isEmpty()) continue;
                if (!subjects.add(s)) throw new StubServer.Fail(400, "options repeat");
                Option option = new Option();
                option.id = server.nextId();
                option.number = String.valueOf(v.options.size() + 1);
                option.subject = s;
                option.descript = str(op, "descript");
                v.options.add(option);
            }
        }
        if (v.options.size() < 2) throw new StubServer.Fail(400, "a vote needs at least two options");
        if (v.maxSelect < 0 || v.maxSelect > v.options.size()) throw new StubServer.Fail(400, "bad number of choices");
        votes.put(v.id, v);
        t.updateTime = System.currentTimeMillis();
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("id", String.valueOf(v.id));
        return res;
    }

    /** 1 running, 2 ended. */
    private static int status(Vote v) {
        return System.currentTimeMillis() < v.endTime ? 1 : 2;
    }

    private synchronized Map<String, Object> voteView(Vote v, String account) {
        Team t = teams.get(v.teamId);
        if (t == null) throw new StubServer.Fail(GONE, "the vote was deleted");
        requireMember(t, account);
        int status = status(v);
        int total = 0;
        for (Option o : v.options) total += o.ballots.size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", v.id);
        m.put("status", status);
        m.put("voteEnable", status == 1 && !v.voters.containsKey(account));
        m.put("creator", v.creator);
        String[] p = profile(v.creator);
        m.put("nickname", p[0]);
        m.put("avatar", p[1]);
        m.put("startTime", v.startTime);
        m.put("endTime", v.endTime);
        m.put("scope", 0);
        m.put("maxSelect", v.maxSelect);
        m.put("anonymous", v.anonymous);
        m.put("groupId", v.teamId);
        m.put("subject", v.subject);
        m.put("descript", v.descript);
        m.put("attachs", v.attachs);
        m.put("showResult", v.showResult);
        m.put("allowComment", false);
        m.put("maxVotes", v.options.size());
        m.put("totalVotes", total);
        m.put("style", v.style);
        List<Map<String, Object>> options = new ArrayList<>();
        for (Option o : v.options) {
            Map<String, Object> om = new LinkedHashMap<>();
            om.put("id", o.id);
            om.put("number", o.number);
            om.put("subject", o.subject);
            om.put("descript", o.descript);
            om.put("voted", o.ballots.containsKey(account));
            om.put("votes", o.ballots.size());
            om.put("ratio", total == 0 ? "0%" : Math.round(o.ballots.size() * 100f / total) + "%");
            options.add(om);
        }
        m.put("options", options);
        List<Map<String, Object>> voters = new ArrayList<>();
        if (!v.anonymous) {
            for (String a : v.voters.keySet()) voters.add(voter(a));
        }
        m.put("voters", voters);
        return m;
    }

    private Map<String, Object> voter(String account) {
        String[] p = profile(account);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", account);
        m.put("nickname", p[0]);
        m.put("avatar", p[1]);
        return m;
    }

    /** The team's votes, newest first, a page (from 0) at a time. */
    private synchronized Object voteList(String account, Team t, int page, int size) {
        requireMember(t, account);
        List<Vote> list = new ArrayList<>();
        for (Vote v : votes.values()) if (v.teamId.equals(t.id)) list.add(0, v);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Vote v : page(list, page + 1, size)) out.add(voteView(v, account));
        return out;
    }

    /** One ballot per member, before the deadline, within the allowed number of choices. */
    private synchronized Object castVote(StubServer.Request req) {
        String account = req.account();
        Vote v = vote(req.value("voteId"));
        Team t = teams.get(v.teamId);
        if (t == null) throw new StubServer.Fail(GONE, "the vote was deleted");
        requireMember(t, account);
        if (status(v) != 1) throw new StubServer.Fail(400, "the vote has ended");
        if (v.voters.containsKey(account)) throw new StubServer.Fail(400, "already voted");
        List<String> chosen = list(req, "vote");
        Set<Long> ids = new LinkedHashSet<>();
        for (String c : chosen) ids.add((long) Double.parseDouble(c));
        if (ids.isEmpty()) throw new StubServer.Fail(400, "choose an option");
        if (v.maxSelect > 0 && ids.size() > v.maxSelect) {
            throw new StubServer.Fail(400, "at most " + v.maxSelect + " options");
        }
        List<Option> picked = new ArrayList<>();
        for (Long id : ids) {
            Option found = null;
            for (Option o : v.options) if (o.id == id) found = o;
            if (found == null) throw new StubServer.Fail(400, "no such option");
            picked.add(found);
        }
        long now = System.currentTimeMillis();
        for (Option o : picked) o.ballots.put(account, now);
        v.voters.put(account, now);
        return voteView(v, account);
    }

    private synchronized Object deleteVote(String account, Vote v) {
        Team t = teams.get(v.teamId);
        if (!account.equals(v.creator) && (t == null || !isManager(t, account))) {
            throw new StubServer.Fail(403, "only the creator or a manager may delete the vote");
        }
        votes.remove(v.id);
        return "";
    }

    private synchronized Object voters(String account, long optionId, int page, int size) {
        for (Vote v : votes.values()) {
            for (Option o : v.options) {
                if (o.id != optionId) continue;
                Team t = teams.get(v.teamId);
                if (t == null) break;
                requireMember(t, account);
                if (v.anonymous) throw new StubServer.Fail(403, "the vote is anonymous");
                if (!v.showResult && !account.equals(v.creator)) throw new StubServer.Fail(403, "the results are hidden");
                List<Map<String, Object>> records = new ArrayList<>();
                for (Map.Entry<String, Long> b : o.ballots.entrySet()) {
                    Map<String, Object> r = new LinkedHashMap<>();
                    r.put("voter", voter(b.getKey()));
                    r.put("votes", 1);
                    r.put("firstTime", b.getValue());
                    r.put("lastTime", b.getValue());
                    records.add(r);
                }
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("total", records.size());
                res.put("records", page(records, page + 1, size));
                return res;
            }
        }
        throw new StubServer.Fail(GONE, "the vote was deleted");
    }

    private synchronized Object remind(String account, Vote v) {
        if (!account.equals(v.creator)) throw new StubServer.Fail(403, "only the creator may remind");
        if (status(v) != 1) throw new StubServer.Fail(400, "the vote has ended");
        v.reminders++;
        return "";
    }

    // ------------------------------------------------------------------ uploads

    /** Keeps the multipart's "file" part and answers where it is served (the app joins host and path). */
    private Object uploadOne(StubServer.Request req) {
        req.account();
        Object file = req.parts.get("file");
        if (!(file instanceof byte[]) || ((byte[]) file).length == 0) throw new StubServer.Fail(400, "no file");
        byte[] bytes = (byte[]) file;
        String host = "http://127.0.0.1:" + StubServer.PORT + "/";
        String path = server.storeFile(bytes).substring(host.length());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("host", host);
        m.put("path", path);
        m.put("thumbPath", path);
        m.put("fingerprint", req.value("fingerprint"));
        m.put("size", bytes.length);
        return m;
    }

    // ------------------------------------------------------------------ team album

    private static final int PHOTO_PAGE = 10;

    /** Newest first; id is the last photo already shown (0 for the first page). */
    private synchronized Object photos(String account, Team t, long before) {
        requireMember(t, account);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = t.photos.size() - 1; i >= 0 && out.size() < PHOTO_PAGE; i--) {
            Photo p = t.photos.get(i);
            if (before > 0 && Long.parseLong(p.id) >= before) continue;
            String[] author = profile(p.author);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.id);
            m.put("url", p.url);
            m.put("thumb", p.thumb);
            m.put("ratio", p.ratio);
            m.put("desc", p.desc);
            m.put("photoPlace", p.photoPlace);
            m.put("photoTime", p.photoTime);
            m.put("colAct", p.author);
            m.put("colNick", author[0]);
            m.put("colSmall", author[1]);
            m.put("coltime", time(p.time));
            out.add(m);
        }
        return out;
    }

    private synchronized Object addPhoto(StubServer.Request req) {
        String account = req.account();
        Team t = team(req.value("teamid"));
        requireMember(t, account);
        String url = req.value("url");
        if (url == null || url.isEmpty()) throw new StubServer.Fail(400, "no photo");
        Photo p = new Photo();
        p.id = String.valueOf(server.nextId());
        p.url = url;
        p.thumb = req.value("thumb") != null ? req.value("thumb") : url;
        float ratio = (float) doubleValue(req.value("ratio"));
        p.ratio = ratio > 0 ? ratio : 1f;
        p.desc = req.value("desc");
        p.photoPlace = req.value("photoPlace");
        p.photoTime = req.value("photoTime");
        p.author = account;
        p.time = System.currentTimeMillis();
        t.photos.add(p);
        return "";
    }

    /** Uploaders delete their own photos, the owner and managers any. */
    private synchronized Object deletePhotos(String account, Team t, List<String> ids) {
        requireMember(t, account);
        List<Photo> doomed = new ArrayList<>();
        for (Photo p : t.photos) {
            if (ids.contains(p.id)) {
                if (!p.author.equals(account) && !isManager(t, account)) {
                    throw new StubServer.Fail(403, "only the uploader or a manager may delete the photo");
                }
                doomed.add(p);
            }
        }
        if (doomed.isEmpty()) throw new StubServer.Fail(GONE, "the photo was deleted");
        t.photos.removeAll(doomed);
        return "";
    }
}
