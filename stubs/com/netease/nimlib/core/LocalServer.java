// Stand-in for the NetEase IM SDK (its IM server and each account's local store): accounts, messages, recent contacts, teams, friends, user infos and system messages kept in memory on this machine, and the observers they are delivered to.
package com.netease.nimlib.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.miritor.passionet.stubserver.StubServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "server" half (accounts, teams, delivery) and the "device" half (who is logged in, the observers the app
 * registered) of the IM SDK stand-in. Everything runs in this process: a message sent to an account is stored in
 * that account's store and handed to that account's observers at once; callbacks and observer events run on the
 * main looper.
 * <p>
 * Observers follow the account logged in on this device, except those registered inside
 * {@link #runAs(String, Runnable)}, which stay with that account. {@code runAs} lets a test act as a second
 * account through the same services (NIMClient.runAs calls it).
 * <p>
 * Public methods taking an explicit account are the IM server's own API (what the app's backend would call on the
 * IM service: create accounts and teams, set user infos, make friends); they throw {@link ImException} with the
 * SDK's result code when refused.
 */
public final class LocalServer {

    /** Kinds of events observers are registered for. */
    public enum Event {
        ONLINE_STATUS, RECEIVE_MESSAGE, RECENT_CONTACT, RECENT_DELETED, MSG_STATUS, CUSTOM_NOTIFICATION, REVOKE,
        SYSTEM_MESSAGE, TEAM_UPDATE, TEAM_REMOVE, MEMBER_UPDATE, MEMBER_REMOVE, INCOMING_CALL
    }

    /** A refused request, with the SDK result code handed to RequestCallback.onFailed. */
    public static final class ImException extends RuntimeException {
        public final int code;

        public ImException(int code, String message) {
            super(code + ": " + message);
            this.code = code;
        }
    }

    static final class Account {
        final String id;
        String token;
        String name;
        String avatar;
        /** Messages of all sessions, oldest first. */
        final List<MessageImpl> messages = new ArrayList<>();
        final Map<String, RecentContactImpl> recents = new LinkedHashMap<>();
        final List<SystemMessage> systemMessages = new ArrayList<>();
        final Set<String> friends = new LinkedHashSet<>();
        /** Custom notifications and system messages sent while the account was offline, handed over at its next log-in. */
        final List<CustomNotification> offline = new ArrayList<>();
        final List<SystemMessage> offlineSystem = new ArrayList<>();

        Account(String id) {
            this.id = id;
        }
    }

    private static final class Registration {
        final Event event;
        final Observer<?> observer;
        /** null: follows the account logged in on this device. */
        final String account;

        Registration(Event event, Observer<?> observer, String account) {
            this.event = event;
            this.observer = observer;
            this.account = account;
        }
    }

    private static final LocalServer INSTANCE = new LocalServer();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private Context context;
    private SDKOptions options;
    private MsgAttachmentParser parser;
    private String device;
    private String acting;
    private StatusCode status = StatusCode.UNLOGIN;
    private String chattingKey;
    private long nextId = 100000;
    private Handler handler;

    private LocalServer() {
        AuthServiceImpl auth = new AuthServiceImpl();
        services.put(AuthService.class, auth);
        services.put(AuthServiceObserver.class, auth);
        MsgServiceImpl msg = new MsgServiceImpl();
        services.put(MsgService.class, msg);
        services.put(MsgServiceObserve.class, msg);
        SystemMessageServiceImpl sys = new SystemMessageServiceImpl();
        services.put(SystemMessageService.class, sys);
        services.put(SystemMessageObserver.class, sys);
        TeamServiceImpl team = new TeamServiceImpl();
        services.put(TeamService.class, team);
        services.put(TeamServiceObserver.class, team);
        UserServiceImpl user = new UserServiceImpl();
        services.put(UserService.class, user);
        services.put(FriendService.class, user);
        FileServiceImpl file = new FileServiceImpl();
        services.put(NosService.class, file);
        services.put(LuceneService.class, file);
    }

    public static LocalServer get() {
        return INSTANCE;
    }

    public <T> T service(Class<T> cls) {
        Object s = services.get(cls);
        if (s == null) {
            throw new IllegalArgumentException("no IM service " + cls.getName());
        }
        return cls.cast(s);
    }

    // ---------------------------------------------------------------- device: start, log-in, acting account

    /** A new app start (NIMClient.init): everything is cleared, as on a fresh install talking to a fresh server. */
    public synchronized void init(Context context, SDKOptions options) {
        reset();
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options;
    }

    /** Clears accounts, messages, teams, observers and the log-in. */
    public synchronized void reset() {
        accounts.clear();
        teams.clear();
        registrations.clear();
        parser = null;
        device = null;
        acting = null;
        status = StatusCode.UNLOGIN;
        chattingKey = null;
        handler = null;
    }

    public synchronized SDKOptions options() {
        return options;
    }

    public synchronized Context context() {
        return context;
    }

    /** The account the services act for: the runAs account inside runAs, else the one logged in here. */
    public synchronized String actor() {
        return acting != null ? acting : device;
    }

    String requireActor() {
        String a = actor();
        if (a == null) {
            throw new ImException(ResponseCode.RES_FORBIDDEN, "not logged in");
        }
        return a;
    }

    /** The acting account's local store, or null before anyone logged in (local reads then find nothing). */
    private Account local() {
        String a = actor();
        return a == null ? null : account(a);
    }

    public synchronized StatusCode status() {
        return status;
    }

    /** Logs the device in; an account is created at its first log-in and keeps that token. */
    public synchronized void login(String account, String token) {
        if (account == null || account.isEmpty() || token == null || token.isEmpty()) {
            throw new ImException(ResponseCode.RES_EUIDPASS, "account and token required");
        }
        Account a = accounts.get(account);
        if (a != null && a.token != null && !a.token.equals(token)) {
            throw new ImException(ResponseCode.RES_EUIDPASS, "wrong token for " + account);
        }
        a = account(account);
        a.token = token;
        device = account;
        chattingKey = null;
        status = StatusCode.LOGINED;
        emit(Event.ONLINE_STATUS, account, StatusCode.LOGINED);
        final List<CustomNotification> kept = new ArrayList<>(a.offline);
        final List<SystemMessage> keptSystem = new ArrayList<>(a.offlineSystem);
        a.offline.clear();
        a.offlineSystem.clear();
        final String to = account;
        // handed over after the log-in's answer has reached its caller, as a log-in sync does
        post(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (CustomNotification c : kept) {
                            emit(Event.CUSTOM_NOTIFICATION, to, c);
                        }
                        for (SystemMessage s : keptSystem) {
                            emit(Event.SYSTEM_MESSAGE, to, s);
                        }
                    }
                });
            }
        });
    }

    public synchronized void logout() {
        device = null;
        chattingKey = null;
        status = StatusCode.UNLOGIN;
    }

    /**
     * Runs action as the given account: services called inside act for it, and observers registered inside are
     * bound to it (they get its events from then on). The account is created if it is unknown.
     */
    public void runAs(String account, Runnable action) {
        String previous;
        synchronized (this) {
            account(account);
            previous = acting;
            acting = account;
        }
        try {
            action.run();
        } finally {
            synchronized (this) {
                acting = previous;
            }
        }
    }

    // ---------------------------------------------------------------- observers and the main looper

    public synchronized void observe(Event event, Observer<?> observer, boolean register) {
        if (observer == null) {
            return;
        }
        for (Registration r : registrations) {
            if (r.event == event && r.observer == observer) {
                registrations.remove(r);
            }
        }
        if (register) {
            registrations.add(new Registration(event, observer, acting));
        }
    }

    /** A list the observers may change, as the SDK hands them. */
    private static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /** Hands data to the observers of event that belong to account. */
    @SuppressWarnings("unchecked")
    public synchronized <T> void emit(Event event, String account, final T data) {
        if (account == null) {
            return;
        }
        for (final Registration r : registrations) {
            if (r.event == event && (account.equals(r.account) || (r.account == null && account.equals(device)))) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((Observer<T>) r.observer).onEvent(data);
                    }
                });
            }
        }
    }

    public void post(Runnable runnable) {
        Handler h;
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            h = handler;
        }
        h.post(runnable);
    }

    // ---------------------------------------------------------------- accounts and user infos (server API)

    synchronized Account account(String id) {
        Account a = accounts.get(id);
        if (a == null) {
            a = new Account(id);
            accounts.put(id, a);
        }
        return a;
    }

    /** Server API: registers an account with its token (or changes the token) and profile. */
    public synchronized void createAccount(String account, String token, String name, String avatar) {
        Account a = account(account);
        a.token = token;
        a.name = name;
        a.avatar = avatar;
    }

    /** Server API: sets the name and avatar the IM service shows for an account. */
    public synchronized void updateUserInfo(String account, String name, String avatar) {
        Account a = account(account);
        a.name = name;
        a.avatar = avatar;
    }

    synchronized NimUserInfo userInfo(String account) {
        Account a = account == null ? null : accounts.get(account);
        return a == null ? null : new UserInfoImpl(a.id, a.name, a.avatar);
    }

    /** Server API: makes two accounts friends of each other. */
    public synchronized void addFriends(String a, String b) {
        account(a).friends.add(b);
        account(b).friends.add(a);
    }

    synchronized void removeFriends(String a, String b) {
        account(a).friends.remove(b);
        account(b).friends.remove(a);
    }

    synchronized List<String> friends(String account) {
        return account == null ? new ArrayList<String>() : new ArrayList<>(account(account).friends);
    }

    // ---------------------------------------------------------------- messages

    synchronized void registerParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type.getValue() + "/" + sessionId;
    }

    private static boolean inSession(MessageImpl m, String sessionId, SessionTypeEnum type) {
        return m.sessionType == type && m.sessionId.equals(sessionId);
    }

    /** Adds or replaces (same uuid) a message, keeping the store in time order. */
    private static void store(Account acc, MessageImpl m) {
        for (Iterator<MessageImpl> it = acc.messages.iterator(); it.hasNext(); ) {
            if (it.next().uuid.equals(m.uuid)) {
                it.remove();
            }
        }
        int i = acc.messages.size();
        while (i > 0 && acc.messages.get(i - 1).time > m.time) {
            i--;
        }
        acc.messages.add(i, m);
    }

    private static RecentContactImpl touchRecent(Account acc, MessageImpl m, boolean countUnread) {
        String k = key(m.sessionId, m.sessionType);
        RecentContactImpl rc = acc.recents.get(k);
        if (rc == null) {
            rc = new RecentContactImpl(m.sessionId, m.sessionType);
            acc.recents.put(k, rc);
        }
        if (rc.recentMessageId == null || m.time >= rc.time || m.uuid.equals(rc.recentMessageId)) {
            rc.setLastMessage(m);
        }
        if (countUnread) {
            rc.unreadCount++;
        }
        return rc;
    }

    /** After messages left a session: points its recent contact at what is now the latest one. */
    private void refreshRecent(Account acc, String sessionId, SessionTypeEnum type) {
        RecentContactImpl rc = acc.recents.get(key(sessionId, type));
        if (rc == null) {
            return;
        }
        MessageImpl last = null;
        for (MessageImpl m : acc.messages) {
            if (inSession(m, sessionId, type)) {
                last = m;
            }
        }
        if (last == null || !last.uuid.equals(rc.recentMessageId)) {
            rc.setLastMessage(last);
            emit(Event.RECENT_CONTACT, acc.id, listOf(rc.copy()));
        }
    }

    private static boolean countsUnread(MessageImpl m) {
        return m.config == null || m.config.enableUnreadCount;
    }

    /** Sends a message from the acting account to its P2P peer (a message to oneself is only stored) or to every other member of its team. */
    synchronized void send(MessageImpl msg) {
        String from = requireActor();
        List<String> receivers = receivers(from, msg.sessionId, msg.sessionType);
        Account sender = account(from);
        msg.fromAccount = from;
        msg.fromNick = sender.name;
        msg.direct = MsgDirectionEnum.Out;
        msg.time = System.currentTimeMillis();
        upload(msg.attachment);
        msg.status = MsgStatusEnum.success;
        store(sender, msg);
        RecentContactImpl rc = touchRecent(sender, msg, false);
        emit(Event.MSG_STATUS, from, msg);
        emit(Event.RECENT_CONTACT, from, listOf(rc.copy()));
        for (String to : receivers) {
            if (!to.equals(from)) {
                deliver(to, msg);
            }
        }
    }

    private List<String> receivers(String from, String sessionId, SessionTypeEnum type) {
        if (sessionId == null || sessionId.isEmpty()) {
            throw new ImException(ResponseCode.RES_EPARAM, "no session id");
        }
        if (type == SessionTypeEnum.P2P) {
            return Collections.singletonList(sessionId);
        }
        if (type == SessionTypeEnum.Team) {
            TeamImpl t = liveTeam(sessionId);
            if (!t.members.containsKey(from)) {
                throw new ImException(ResponseCode.RES_TEAM_ENACCESS, from + " is not in team " + sessionId);
            }
            List<String> list = new ArrayList<>(t.members.keySet());
            list.remove(from);
            return list;
        }
        throw new ImException(ResponseCode.RES_EPARAM, "can't send to a " + type + " session");
    }

    /** The receiver's copy: its own session id and direction, attachment and extensions as they come off the wire. */
    private void deliver(String to, MessageImpl msg) {
        Account acc = account(to);
        MessageImpl in = msg.duplicate();
        in.sessionId = msg.sessionType == SessionTypeEnum.P2P ? msg.fromAccount : msg.sessionId;
        in.direct = MsgDirectionEnum.In;
        in.status = MsgStatusEnum.unread;
        in.attachStatus = AttachStatusEnum.def;
        in.attachment = wireCopy(msg);
        in.remoteExtension = jsonCopy(msg.remoteExtension);
        in.pushPayload = jsonCopy(msg.pushPayload);
        in.localExtension = null;
        boolean count = countsUnread(msg);
        if (to.equals(device) && key(in.sessionId, in.sessionType).equals(chattingKey)) {
            in.status = MsgStatusEnum.read;
            count = false;
        }
        store(acc, in);
        RecentContactImpl rc = touchRecent(acc, in, count);
        emit(Event.RECEIVE_MESSAGE, to, listOf((IMMessage) in));
        emit(Event.RECENT_CONTACT, to, listOf(rc.copy()));
    }

    /** Custom attachments go through toJson(true) and the registered parser; the SDK's own by value, without the sender's local file. */
    private MsgAttachment wireCopy(MessageImpl msg) {
        if (msg.attachment == null) {
            return null;
        }
        if (msg.msgType == MsgTypeEnum.custom) {
            String json = msg.attachment.toJson(true);
            return parser == null ? null : parser.parse(json);
        }
        MsgAttachment copy = deepCopy(msg.attachment);
        if (copy instanceof FileAttachment) {
            ((FileAttachment) copy).setPath(null);
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static <T extends Serializable> T deepCopy(T value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("can't copy " + value, e);
        }
    }

    /** A map as it arrives after a JSON round trip (numbers come back as Integer, Long or Double). */
    static Map<String, Object> jsonCopy(Map<String, Object> map) {
        if (map == null) {
            return null;
        }
        try {
            return toMap(new JSONObject(new JSONObject(map).toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, fromJson(json.get(k)));
        }
        return map;
    }

    private static Object fromJson(Object v) throws JSONException {
        if (v instanceof JSONObject) {
            return toMap((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) {
                list.add(fromJson(a.get(i)));
            }
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }

    /** Stores a message in the acting account's store only (nothing is sent). */
    synchronized void saveLocal(MessageImpl msg, boolean notify, long time) {
        String owner = requireActor();
        Account acc = account(owner);
        if (msg.fromAccount == null) {
            msg.fromAccount = owner;
        }
        if (time > 0) {
            msg.time = time;
        }
        boolean count = msg.direct == MsgDirectionEnum.In && msg.status != MsgStatusEnum.read && countsUnread(msg);
        store(acc, msg);
        RecentContactImpl rc = touchRecent(acc, msg, count);
        if (notify) {
            emit(Event.RECEIVE_MESSAGE, owner, listOf((IMMessage) msg));
        }
        emit(Event.RECENT_CONTACT, owner, listOf(rc.copy()));
    }

    private MessageImpl stored(Account acc, String uuid) {
        for (MessageImpl m : acc.messages) {
            if (m.uuid.equals(uuid)) {
                return m;
            }
        }
        return null;
    }

    synchronized void updateMessage(IMMessage message) {
        Account acc = local();
        MessageImpl m = acc == null ? null : stored(acc, message.getUuid());
        if (m != null && m != message) {
            m.localExtension = message.getLocalExtension();
            m.status = message.getStatus();
            m.attachStatus = message.getAttachStatus();
            m.attachment = message.getAttachment();
        }
    }

    synchronized void deleteMessage(IMMessage message) {
        Account acc = local();
        MessageImpl m = acc == null ? null : stored(acc, message.getUuid());
        if (m != null) {
            acc.messages.remove(m);
            refreshRecent(acc, m.sessionId, m.sessionType);
        }
    }

    synchronized void clearHistory(String sessionId, SessionTypeEnum type) {
        Account acc = local();
        if (acc == null) {
            return;
        }
        for (Iterator<MessageImpl> it = acc.messages.iterator(); it.hasNext(); ) {
            if (inSession(it.next(), sessionId, type)) {
                it.remove();
            }
        }
    }

    synchronized List<IMMessage> messagesByUuid(List<String> uuids) {
        Account acc = local();
        List<IMMessage> list = new ArrayList<>();
        if (acc == null || uuids == null) {
            return list;
        }
        for (MessageImpl m : acc.messages) {
            if (uuids.contains(m.uuid)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Messages of the anchor's session on one side of it (an anchor not in the store stands for its time, and
     * time 0 for "now"), at most limit of those nearest to it, of the given types (null: all), not beyond toTime
     * (0: no bound).
     */
    synchronized List<IMMessage> history(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc,
                                         List<MsgTypeEnum> types, long toTime) {
        Account acc = local();
        boolean old = direction != QueryDirectionEnum.QUERY_NEW;
        List<MessageImpl> session = new ArrayList<>();
        for (MessageImpl m : acc == null ? Collections.<MessageImpl>emptyList() : acc.messages) {
            if (inSession(m, anchor.getSessionId(), anchor.getSessionType())) {
                session.add(m);
            }
        }
        int at = -1;
        for (int i = 0; i < session.size(); i++) {
            if (session.get(i).uuid.equals(anchor.getUuid())) {
                at = i;
            }
        }
        long t = anchor.getTime();
        List<MessageImpl> side = new ArrayList<>();
        for (int i = 0; i < session.size(); i++) {
            MessageImpl m = session.get(i);
            boolean onSide;
            if (at >= 0) {
                onSide = old ? i < at : i > at;
            } else {
                onSide = old ? (t == 0 || m.time <= t) : m.time >= t;
            }
            boolean inRange = toTime <= 0 || (old ? m.time >= toTime : m.time <= toTime);
            if (onSide && inRange && (types == null || types.contains(m.msgType))) {
                side.add(m);
            }
        }
        int n = Math.max(0, Math.min(limit, side.size()));
        List<IMMessage> result = new ArrayList<IMMessage>(old ? side.subList(side.size() - n, side.size()) : side.subList(0, n));
        if (!asc) {
            Collections.reverse(result);
        }
        return result;
    }

    synchronized List<RecentContactImpl> recents() {
        List<RecentContactImpl> list = new ArrayList<>();
        Account acc = local();
        for (RecentContactImpl rc : acc == null ? Collections.<RecentContactImpl>emptyList() : acc.recents.values()) {
            list.add(rc.copy());
        }
        Collections.sort(list, new Comparator<RecentContactImpl>() {
            @Override
            public int compare(RecentContactImpl a, RecentContactImpl b) {
                return Long.compare(b.time, a.time);
            }
        });
        return list;
    }

    synchronized void deleteRecent(String contactId, SessionTypeEnum type) {
        String owner = actor();
        RecentContactImpl rc = owner == null ? null : account(owner).recents.remove(key(contactId, type));
        if (rc != null) {
            emit(Event.RECENT_DELETED, owner, rc.copy());
        }
    }

    synchronized void updateRecent(com.netease.nimlib.sdk.msg.model.RecentContact recent) {
        Account acc = local();
        RecentContactImpl rc = acc == null ? null : acc.recents.get(key(recent.getContactId(), recent.getSessionType()));
        if (rc != null) {
            rc.tag = recent.getTag();
            rc.extension = recent.getExtension();
        }
    }

    synchronized void clearUnread(String sessionId, SessionTypeEnum type) {
        Account acc = local();
        if (acc == null) {
            return;
        }
        for (MessageImpl m : acc.messages) {
            if (inSession(m, sessionId, type) && m.direct == MsgDirectionEnum.In && m.status == MsgStatusEnum.unread) {
                m.status = MsgStatusEnum.read;
            }
        }
        RecentContactImpl rc = acc.recents.get(key(sessionId, type));
        if (rc != null && rc.unreadCount != 0) {
            rc.unreadCount = 0;
            emit(Event.RECENT_CONTACT, acc.id, listOf(rc.copy()));
        }
    }

    synchronized int totalUnread() {
        int n = 0;
        Account acc = local();
        for (RecentContactImpl rc : acc == null ? Collections.<RecentContactImpl>emptyList() : acc.recents.values()) {
            n += rc.unreadCount;
        }
        return n;
    }

    synchronized void setChatting(String sessionId, SessionTypeEnum type) {
        if (sessionId == null || type == null || MsgService.MSG_CHATTING_ACCOUNT_ALL.equals(sessionId)
                || MsgService.MSG_CHATTING_ACCOUNT_NONE.equals(sessionId)) {
            chattingKey = null;
            return;
        }
        chattingKey = key(sessionId, type);
        clearUnread(sessionId, type);
    }

    synchronized void sendCustomNotification(CustomNotification notification) {
        String from = requireActor();
        for (String to : receivers(from, notification.getSessionId(), notification.getSessionType())) {
            CustomNotification c = deepCopy(notification);
            c.setFromAccount(from);
            if (notification.getSessionType() == SessionTypeEnum.P2P) {
                c.setSessionId(from);
            }
            if (c.getTime() == 0) {
                c.setTime(System.currentTimeMillis());
            }
            c.setPushPayload(jsonCopy(notification.getPushPayload()));
            if (!notification.isSendToOnlineUserOnly() && !online(to, Event.CUSTOM_NOTIFICATION)) {
                account(to).offline.add(c);
            } else {
                emit(Event.CUSTOM_NOTIFICATION, to, c);
            }
        }
    }

    /** Logged in on this device, or listening for the event as itself. */
    private boolean online(String account, Event event) {
        for (Registration r : registrations) {
            if (r.event == event && account.equals(r.account)) {
                return true;
            }
        }
        return account.equals(device);
    }

    /** Withdraws one's own message from every store it reached. */
    synchronized void revoke(IMMessage message) {
        String from = requireActor();
        Account sender = account(from);
        MessageImpl mine = stored(sender, message.getUuid());
        if (mine == null) {
            throw new ImException(ResponseCode.RES_ENONEXIST, "no message " + message.getUuid());
        }
        if (!from.equals(mine.fromAccount)) {
            throw new ImException(ResponseCode.RES_FORBIDDEN, "not the sender");
        }
        for (Account acc : new ArrayList<>(accounts.values())) {
            MessageImpl m = stored(acc, mine.uuid);
            if (m != null) {
                acc.messages.remove(m);
                refreshRecent(acc, m.sessionId, m.sessionType);
                if (acc != sender) {
                    emit(Event.REVOKE, acc.id, new RevokeMsgNotification(m, from));
                }
            }
        }
    }

    // ---------------------------------------------------------------- files (NOS) and attachments

    private synchronized File storageRoot() {
        String root = options == null ? null : options.sdkStorageRootPath;
        if (root == null || root.isEmpty()) {
            root = context != null ? new File(context.getCacheDir(), "nim").getPath()
                    : new File(System.getProperty("java.io.tmpdir"), "nim").getPath();
        }
        return new File(root);
    }

    synchronized long storageSize() {
        return sizeOf(storageRoot());
    }

    private static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long n = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                n += sizeOf(c);
            }
        }
        return n;
    }

    /** Puts the file into the file store (the stand-in server's, served over HTTP on loopback) and returns its url. */
    synchronized String upload(File file) {
        if (file == null || !file.isFile()) {
            throw new ImException(ResponseCode.RES_EPARAM, "no file " + file);
        }
        try {
            return StubServer.get().storeFile(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new ImException(ResponseCode.RES_EXCEPTION, e.toString());
        }
    }

    /** File attachments with a local file and no url are uploaded before sending. */
    private void upload(MsgAttachment attachment) {
        if (attachment instanceof FileAttachment) {
            FileAttachment f = (FileAttachment) attachment;
            String path = f.getPath();
            if ((f.getUrl() == null || f.getUrl().isEmpty()) && path != null && new File(path).isFile()) {
                f.setUrl(upload(new File(path)));
                if (f.getSize() == 0) {
                    f.setSize(new File(path).length());
                }
            }
        }
    }

    /** Fetches a message's file from the file store into the local storage (the fetch runs outside the lock). */
    void download(IMMessage message) {
        String owner = requireActor();
        MsgAttachment a = message.getAttachment();
        ImException failure = null;
        if (!(a instanceof FileAttachment) || ((FileAttachment) a).getUrl() == null) {
            failure = new ImException(ResponseCode.RES_ENONEXIST, "nothing to download");
        } else {
            FileAttachment f = (FileAttachment) a;
            File dir = new File(storageRoot(), "file");
            dir.mkdirs();
            String ext = f.getExtension();
            File target = new File(dir, message.getUuid() + (ext == null || ext.isEmpty() ? "" : "." + ext));
            try (InputStream in = new URL(f.getUrl()).openStream()) {
                Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                f.setPath(target.getPath());
            } catch (IOException e) {
                failure = new ImException(ResponseCode.RES_ENONEXIST, "can't fetch " + f.getUrl() + ": " + e);
            }
        }
        message.setAttachStatus(failure == null ? AttachStatusEnum.transferred : AttachStatusEnum.fail);
        synchronized (this) {
            MessageImpl m = stored(account(owner), message.getUuid());
            if (m != null && m != message) {
                m.attachment = a;
                m.attachStatus = message.getAttachStatus();
            }
            emit(Event.MSG_STATUS, owner, message);
        }
        if (failure != null) {
            throw failure;
        }
    }

    // ---------------------------------------------------------------- system messages

    private void systemMessage(String to, SystemMessageType type, String from, String targetId, String content) {
        SystemMessage s = new SystemMessage();
        s.setMessageId(nextId++);
        s.setType(type);
        s.setFromAccount(from);
        s.setTargetId(targetId);
        s.setContent(content);
        s.setTime(System.currentTimeMillis());
        Account acc = account(to);
        acc.systemMessages.add(s);
        if (online(to, Event.SYSTEM_MESSAGE)) {
            emit(Event.SYSTEM_MESSAGE, to, s);
        } else {
            acc.offlineSystem.add(s);
        }
    }

    private static int unreadSystemMessages(Account acc) {
        int n = 0;
        for (SystemMessage s : acc.systemMessages) {
            if (s.isUnread()) {
                n++;
            }
        }
        return n;
    }

    synchronized List<SystemMessage> systemMessages(int offset, int limit) {
        Account acc = local();
        List<SystemMessage> list = acc == null ? new ArrayList<SystemMessage>() : new ArrayList<>(acc.systemMessages);
        Collections.reverse(list);
        int from = Math.min(Math.max(offset, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + Math.max(limit, 0))));
    }

    synchronized int systemUnread() {
        Account acc = local();
        return acc == null ? 0 : unreadSystemMessages(acc);
    }

    synchronized void readAllSystemMessages() {
        Account acc = local();
        if (acc == null) {
            return;
        }
        for (SystemMessage s : acc.systemMessages) {
            s.setUnread(false);
        }
    }

    synchronized SystemMessage systemMessage(long id) {
        Account acc = local();
        for (SystemMessage s : acc == null ? Collections.<SystemMessage>emptyList() : acc.systemMessages) {
            if (s.getMessageId() == id) {
                return s;
            }
        }
        return null;
    }

    /** id null: all of them. */
    synchronized void deleteSystemMessages(Long id) {
        Account acc = local();
        if (acc == null) {
            return;
        }
        for (Iterator<SystemMessage> it = acc.systemMessages.iterator(); it.hasNext(); ) {
            SystemMessage s = it.next();
            if (id == null || s.getMessageId() == id) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- teams (the IM server's team API)

    private TeamImpl liveTeam(String tid) {
        TeamImpl t = tid == null ? null : teams.get(tid);
        if (t == null || t.members.isEmpty()) {
            throw new ImException(ResponseCode.RES_TEAM_ENOTEXIST, "no team " + tid);
        }
        return t;
    }

    private static TeamMemberImpl member(TeamImpl t, String account) {
        TeamMemberImpl m = t.members.get(account);
        if (m == null) {
            throw new ImException(ResponseCode.RES_TEAM_EMEMBER_NOTEXIST, account + " is not in team " + t.id);
        }
        return m;
    }

    private static void requireManager(TeamImpl t, String account) {
        if (!t.canManage(account)) {
            throw new ImException(ResponseCode.RES_TEAM_ENACCESS, account + " can't manage team " + t.id);
        }
    }

    private static void requireOwner(TeamImpl t, String account) {
        if (!account.equals(t.owner())) {
            throw new ImException(ResponseCode.RES_TEAM_ENACCESS, account + " doesn't own team " + t.id);
        }
    }

    synchronized Team team(String tid) {
        TeamImpl t = tid == null ? null : teams.get(tid);
        return t == null ? null : t.viewFor(actor());
    }

    synchronized List<Team> myTeams() {
        String me = actor();
        List<Team> list = new ArrayList<>();
        for (TeamImpl t : teams.values()) {
            if (me != null && t.members.containsKey(me)) {
                list.add(t.viewFor(me));
            }
        }
        return list;
    }

    synchronized List<TeamMember> teamMembers(String tid) {
        List<TeamMember> list = new ArrayList<>();
        for (TeamMemberImpl m : liveTeam(tid).members.values()) {
            list.add(m.copy());
        }
        return list;
    }

    synchronized TeamMember teamMember(String tid, String account) {
        TeamImpl t = tid == null ? null : teams.get(tid);
        TeamMemberImpl m = t == null ? null : t.members.get(account);
        return m == null ? null : m.copy();
    }

    /** Server API: creates a team (tid null: a new id) owned by owner, with the given members. */
    public synchronized Team createTeam(String owner, String tid, String name, String icon, List<String> members) {
        if (tid == null || tid.isEmpty()) {
            do {
                tid = String.valueOf(nextId++);
            } while (teams.containsKey(tid));
        } else if (teams.containsKey(tid)) {
            throw new ImException(ResponseCode.RES_EEXIST, "team " + tid + " exists");
        }
        TeamImpl t = new TeamImpl(tid);
        t.name = name;
        t.icon = icon;
        teams.put(tid, t);
        TeamMemberImpl o = new TeamMemberImpl(tid, owner);
        o.type = TeamMemberType.Owner;
        t.members.put(owner, o);
        List<String> added = join(t, members);
        if (!added.isEmpty()) {
            teamNotice(t, owner, NotificationType.InviteMember, added, null);
        }
        teamChanged(t);
        return t.viewFor(owner);
    }

    private List<String> join(TeamImpl t, Collection<String> accounts) {
        List<String> added = new ArrayList<>();
        List<TeamMemberImpl> changed = new ArrayList<>();
        if (accounts != null) {
            for (String a : accounts) {
                if (a != null && !t.members.containsKey(a)) {
                    account(a);
                    TeamMemberImpl m = new TeamMemberImpl(t.id, a);
                    t.members.put(a, m);
                    t.applicants.remove(a);
                    added.add(a);
                    changed.add(m);
                }
            }
        }
        membersChanged(t, changed);
        return added;
    }

    /** Server API and TeamService.addMembers: any member may bring others in; returns those added. */
    public synchronized List<String> addMembers(String actor, String tid, List<String> accounts) {
        TeamImpl t = liveTeam(tid);
        member(t, actor);
        List<String> added = join(t, accounts);
        if (!added.isEmpty()) {
            teamNotice(t, actor, NotificationType.InviteMember, added, null);
            teamChanged(t);
        }
        return added;
    }

    /** Owners remove anyone else, managers remove normal members. */
    public synchronized void removeMember(String actor, String tid, String account) {
        TeamImpl t = liveTeam(tid);
        TeamMemberImpl target = member(t, account);
        TeamMemberImpl me = member(t, actor);
        boolean allowed = !actor.equals(account) && (me.type == TeamMemberType.Owner
                || (me.type == TeamMemberType.Manager && target.type == TeamMemberType.Normal));
        if (!allowed) {
            throw new ImException(ResponseCode.RES_TEAM_ENACCESS, actor + " can't remove " + account);
        }
        leave(t, actor, target, NotificationType.KickMember);
    }

    private void leave(TeamImpl t, String actor, TeamMemberImpl who, NotificationType why) {
        t.members.remove(who.account);
        teamNotice(t, actor, why, Collections.singletonList(who.account), Collections.singletonList(who.account));
        emit(Event.TEAM_REMOVE, who.account, t.viewFor(who.account));
        for (String a : t.members.keySet()) {
            emit(Event.MEMBER_REMOVE, a, Collections.singletonList((TeamMember) who.copy()));
        }
        teamChanged(t);
    }

    public synchronized void quitTeam(String actor, String tid) {
        TeamImpl t = liveTeam(tid);
        TeamMemberImpl me = member(t, actor);
        if (me.type == TeamMemberType.Owner) {
            throw new ImException(ResponseCode.RES_TEAM_ENACCESS, "the owner can't leave; transfer or dismiss");
        }
        leave(t, actor, me, NotificationType.LeaveTeam);
    }

    public synchronized void dismissTeam(String actor, String tid) {
        TeamImpl t = liveTeam(tid);
        requireOwner(t, actor);
        List<String> all = new ArrayList<>(t.members.keySet());
        teamNotice(t, actor, NotificationType.DismissTeam, Collections.<String>emptyList(), null);
        t.members.clear();
        for (String a : all) {
            emit(Event.TEAM_REMOVE, a, t.viewFor(a));
        }
    }

    public synchronized List<TeamMember> setManagers(String actor, String tid, List<String> accounts, boolean manager) {
        TeamImpl t = liveTeam(tid);
        requireOwner(t, actor);
        List<TeamMemberImpl> changed = new ArrayList<>();
        for (String a : accounts) {
            TeamMemberImpl m = member(t, a);
            if (m.type != TeamMemberType.Owner) {
                m.type = manager ? TeamMemberType.Manager : TeamMemberType.Normal;
                changed.add(m);
            }
        }
        teamNotice(t, actor, manager ? NotificationType.AddTeamManager : NotificationType.RemoveTeamManager, accounts, null);
        membersChanged(t, changed);
        return copies(changed);
    }

    public synchronized List<TeamMember> transferTeam(String actor, String tid, String account, boolean quit) {
        TeamImpl t = liveTeam(tid);
        requireOwner(t, actor);
        TeamMemberImpl next = member(t, account);
        TeamMemberImpl me = member(t, actor);
        if (actor.equals(account)) {
            throw new ImException(ResponseCode.RES_EPARAM, "already the owner");
        }
        next.type = TeamMemberType.Owner;
        me.type = TeamMemberType.Normal;
        teamNotice(t, actor, NotificationType.TransferOwner, Collections.singletonList(account), null);
        membersChanged(t, Arrays.asList(next, me));
        List<TeamMember> result = copies(Arrays.asList(next, me));
        if (quit) {
            leave(t, actor, me, NotificationType.LeaveTeam);
        } else {
            teamChanged(t);
        }
        return result;
    }

    public synchronized void updateTeam(String actor, String tid, Map<TeamFieldEnum, Serializable> fields) {
        TeamImpl t = liveTeam(tid);
        requireManager(t, actor);
        for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
            Serializable v = e.getValue();
            switch (e.getKey()) {
                case Name:
                    t.name = (String) v;
                    break;
                case ICON:
                    t.icon = (String) v;
                    break;
                case VerifyType:
                    t.verifyType = (VerifyTypeEnum) v;
                    break;
                default:
                    break;
            }
        }
        teamNotice(t, actor, NotificationType.UpdateTeam, Collections.<String>emptyList(), null);
        teamChanged(t);
    }

    synchronized void setMyTeamNick(String tid, String nick) {
        String me = requireActor();
        TeamImpl t = liveTeam(tid);
        TeamMemberImpl m = member(t, me);
        m.teamNick = nick;
        membersChanged(t, Collections.singletonList(m));
    }

    synchronized void muteTeam(String tid, TeamMessageNotifyTypeEnum type) {
        String me = requireActor();
        TeamImpl t = liveTeam(tid);
        member(t, me).notifyType = type;
        emit(Event.TEAM_UPDATE, me, Collections.singletonList((Team) t.viewFor(me)));
    }

    /** Free teams take the applicant at once; others tell their owner and managers and answer 808 while it waits. */
    synchronized Team applyJoin(String tid, String postscript) {
        String me = requireActor();
        TeamImpl t = liveTeam(tid);
        if (t.members.containsKey(me)) {
            throw new ImException(ResponseCode.RES_TEAM_ALREADY_IN, me + " is already in team " + tid);
        }
        if (t.verifyType == VerifyTypeEnum.Free) {
            join(t, Collections.singletonList(me));
            teamNotice(t, me, NotificationType.PassTeamApply, Collections.singletonList(me), null);
            teamChanged(t);
            return t.viewFor(me);
        }
        if (t.verifyType == VerifyTypeEnum.Private) {
            throw new ImException(ResponseCode.RES_TEAM_ENACCESS, "team " + tid + " takes no applications");
        }
        t.applicants.add(me);
        for (TeamMemberImpl m : t.members.values()) {
            if (m.type == TeamMemberType.Owner || m.type == TeamMemberType.Manager) {
                systemMessage(m.account, SystemMessageType.ApplyJoinTeam, me, tid, postscript);
            }
        }
        throw new ImException(ResponseCode.RES_TEAM_APPLY_SUCCESS, "application sent");
    }

    /** An owner or manager lets an account in (whether or not its application went through the SDK). */
    public synchronized void passApply(String actor, String tid, String account) {
        TeamImpl t = liveTeam(tid);
        requireManager(t, actor);
        if (t.members.containsKey(account)) {
            throw new ImException(ResponseCode.RES_TEAM_ALREADY_IN, account + " is already in team " + tid);
        }
        join(t, Collections.singletonList(account));
        teamNotice(t, actor, NotificationType.PassTeamApply, Collections.singletonList(account), null);
        teamChanged(t);
    }

    synchronized void rejectApply(String tid, String account, String reason) {
        String me = requireActor();
        TeamImpl t = liveTeam(tid);
        requireManager(t, me);
        if (!t.applicants.remove(account)) {
            throw new ImException(ResponseCode.RES_ENONEXIST, "no application from " + account);
        }
        systemMessage(account, SystemMessageType.RejectTeamApply, me, tid, reason);
    }

    /** A team notification message in the team session of every member (and of extra, who just left). */
    private void teamNotice(TeamImpl t, String actor, NotificationType type, List<String> targets, Collection<String> extra) {
        Set<String> to = new LinkedHashSet<>(t.members.keySet());
        if (extra != null) {
            to.addAll(extra);
        }
        NotificationAttachment attachment = new NotificationAttachment(type, targets);
        String uuid = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        for (String a : to) {
            Account acc = account(a);
            MessageImpl m = new MessageImpl(t.id, SessionTypeEnum.Team, MsgTypeEnum.notification);
            m.uuid = uuid;
            m.fromAccount = actor;
            m.fromNick = account(actor).name;
            m.time = now;
            m.attachment = attachment;
            m.config = config;
            m.status = MsgStatusEnum.success;
            m.direct = a.equals(actor) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
            store(acc, m);
            RecentContactImpl rc = touchRecent(acc, m, false);
            emit(Event.RECEIVE_MESSAGE, a, Collections.singletonList((IMMessage) m));
            emit(Event.RECENT_CONTACT, a, Collections.singletonList(rc.copy()));
        }
    }

    private void teamChanged(TeamImpl t) {
        for (String a : t.members.keySet()) {
            emit(Event.TEAM_UPDATE, a, Collections.singletonList((Team) t.viewFor(a)));
        }
    }

    private void membersChanged(TeamImpl t, List<TeamMemberImpl> changed) {
        if (changed.isEmpty()) {
            return;
        }
        for (String a : t.members.keySet()) {
            emit(Event.MEMBER_UPDATE, a, copies(changed));
        }
    }

    private static List<TeamMember> copies(List<TeamMemberImpl> members) {
        List<TeamMember> list = new ArrayList<>();
        for (TeamMemberImpl m : members) {
            list.add(m.copy());
        }
        return list;
    }

    // ---------------------------------------------------------------- calls

    /** Stores a call record (an avchat message) in the caller's and the callee's P2P sessions. */
    public synchronized void recordCall(String caller, String callee, MsgAttachment callerView, MsgAttachment calleeView) {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis();
        String[][] sides = {{caller, callee}, {callee, caller}};
        for (String[] side : sides) {
            MessageImpl m = new MessageImpl(side[1], SessionTypeEnum.P2P, MsgTypeEnum.avchat);
            m.uuid = uuid;
            m.fromAccount = caller;
            m.fromNick = account(caller).name;
            m.time = now;
            m.attachment = side[0].equals(caller) ? callerView : calleeView;
            m.status = MsgStatusEnum.success;
            m.direct = side[0].equals(caller) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
            Account acc = account(side[0]);
            store(acc, m);
            RecentContactImpl rc = touchRecent(acc, m, m.direct == MsgDirectionEnum.In);
            emit(Event.RECEIVE_MESSAGE, side[0], Collections.singletonList((IMMessage) m));
            emit(Event.RECENT_CONTACT, side[0], Collections.singletonList(rc.copy()));
        }
    }
}
