package com.miritor.passionet.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.extension.CustomAttachParser;
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;
import com.netease.nimlib.core.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.security.KeyFactory;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Part of the stand-in server (see {@link StubServer}): the chat UI kit's endpoints (UiKitConfig):
 * favourites (add, list, delete, forward into a chat), link parsing, keys of secret messages, business
 * cards handed out. Forwarded favourites reach the chat the way the real server sends them: as IM
 * messages from the forwarding account. Red packets and transfers are RedPacketHandler's.
 */
public final class UiKitHandler {

    private static final String API = "/social/api/";
    private static final int ERROR_INVALID = 1282;
    private static final int ERROR_LINK = 1293;

    static final class Favorite {
        long id;
        String owner;
        int type;          // 0 a P2P chat's message, 1 a team's
        String name;       // the chat's title: the contact's or the team's name
        String sid;        // the contact's account or the team id
        int msgType;
        String content;
        String tag;
        String msgId;
        long created;
    }

    private static final Map<Long, Favorite> FAVORITES = new ConcurrentHashMap<>();
    /** Cards handed out, by account: "cardNo/version". */
    private static final Map<String, List<String>> CARDS_HANDED_OUT = new ConcurrentHashMap<>();
    /** AES keys of secret messages by message uuid, with the account that may read them. */
    private static final Map<String, String[]> SNAPCHAT_KEYS = new ConcurrentHashMap<>();
    private static KeyPair serverKeys;

    private StubServer server;

    void register(StubServer s) {
        server = s;
        // favourites
        s.on("POST", "/uikit/favorite/personal", req -> addFavorite(req, 0, req.value("dstAct"), req.value("nick")));
        s.on("POST", "/uikit/favorite/team", req -> addFavorite(req, 1, req.value("teamid"), req.value("tname")));
        s.on("GET", "/uikit/favorite/all", req -> favorites(req, -1, null));
        s.on("GET", "/uikit/favorite/personal/list", req -> favorites(req, 0, req.value("dstAct")));
        s.on("GET", "/uikit/favorite/team/list", req -> favorites(req, 1, req.value("teamid")));
        s.on("POST", "/uikit/favorite/delete", this::deleteFavorites);
        s.on("POST", "/uikit/favorite/forward/personal", req -> forwardFavorite(req, req.value("dstAct"), SessionTypeEnum.P2P));
        s.on("POST", "/uikit/favorite/forward/team", req -> forwardFavorite(req, req.value("teamid"), SessionTypeEnum.Team));
        // links, secret messages, cards
        s.on("POST", "/uikit/html/parse", req -> parseHtml(req.value("url")));
        s.on("GET", "/uikit/snapchat/pk", req -> publicKey());
        s.on("POST", "/uikit/snapchat", this::storeSnapchatKey);
        s.on("GET", "/uikit/snapchat", this::snapchatKey);
        s.on("POST", "/uikit/card/distribute", this::distributeCard);
    }

    // ---------------------------------------------------------------- favourites

    private synchronized Object addFavorite(StubServer.Request req, int type, String sid, String name) {
        String owner = req.account();
        String content = req.value("content");
        if (sid == null || content == null) {
            throw new StubServer.Fail(ERROR_INVALID, "收藏内容不完整");
        }
        Favorite f = new Favorite();
        f.id = server.nextId();
        f.owner = owner;
        f.type = type;
        f.sid = sid;
        f.name = name;
        f.msgType = intValue(req.value("msgType"), 100);
        f.content = content;
        f.tag = req.value("tag");
        f.msgId = req.value("msg_id");
        f.created = System.currentTimeMillis();
        FAVORITES.put(f.id, f);
        return String.valueOf(f.id);
    }

    /** The account's favourites, newest first, of one chat (sid) or all, of one type or all (msgType -1), by page (from 1). */
    private Object favorites(StubServer.Request req, int type, String sid) {
        String owner = req.account();
        int msgType = intValue(req.value("msgType"), -1);
        int pageSize = Math.max(1, intValue(req.value("pageSize"), 20));
        int page = Math.max(1, intValue(req.value("pageNumber"), 1));
        String tag = req.value("tag");
        List<Favorite> list = new ArrayList<>();
        for (Favorite f : FAVORITES.values()) {
            if (!f.owner.equals(owner)) continue;
            if (type >= 0 && (f.type != type || !f.sid.equals(sid))) continue;
            if (msgType != -1 && f.msgType != msgType) continue;
            if (tag != null && !tag.isEmpty() && !tag.equals(f.tag)) continue;
            list.add(f);
        }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        List<Object> out = new ArrayList<>();
        for (int i = (page - 1) * pageSize; i < list.size() && i < page * pageSize; i++) {
            out.add(collection(list.get(i)));
        }
        return out;
    }

    private static Map<String, Object> collection(Favorite f) {
        String time = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date(f.created));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("type", f.type);
        m.put("name", f.name);
        m.put("sid", f.sid);
        m.put("msgType", f.msgType);
        m.put("content", f.content);
        m.put("tag", f.tag);
        m.put("createtime", time);
        m.put("updatetime", time);
        m.put("msg_id", f.msgId);
        return m;
    }

    private Object deleteFavorites(StubServer.Request req) {
        String owner = req.account();
        JsonElement ids = req.obj().get("aryId");
        if (ids == null || !ids.isJsonArray()) {
            throw new StubServer.Fail(ERROR_INVALID, "未选择收藏");
        }
        for (JsonElement e : ids.getAsJsonArray()) {
            Favorite f = FAVORITES.get(e.getAsLong());
            if (f != null && f.owner.equals(owner)) {
                FAVORITES.remove(f.id);
            }
        }
        return null;
    }

    /**
     * Sends a favourite into a chat from its owner: kept text as a text message, a kept custom
     * attachment (its type, data and sender) as that custom message.
     */
    private Object forwardFavorite(StubServer.Request req, String target, SessionTypeEnum type) {
        String owner = req.account();
        Favorite f = FAVORITES.get(Long.parseLong(req.value("id")));
        if (f == null || !f.owner.equals(owner)) {
            throw new StubServer.Fail(ERROR_INVALID, "收藏不存在");
        }
        if (target == null || target.isEmpty()) {
            throw new StubServer.Fail(ERROR_INVALID, "没有转发对象");
        }
        JsonObject content = parseObject(f.content);
        IMMessage message;
        if (content != null && content.has("type") && content.has("data")) {
            MsgAttachment attachment = new CustomAttachParser().parse(f.content);
            if (attachment == null) {
                throw new StubServer.Fail(ERROR_INVALID, "收藏内容无法转发");
            }
            message = MessageBuilder.createCustomMessage(target, type, attachment);
        } else {
            String text = content != null && content.has("msg") && !content.get("msg").isJsonNull()
                    ? content.get("msg").getAsString() : f.content;
            message = MessageBuilder.createTextMessage(target, type, text);
        }
        sendAs(owner, message);
        return null;
    }

    // ---------------------------------------------------------------- links, secret messages, cards

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s+[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s+[^>]*src=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /** Reads the page: its title, its description and its first picture. */
    static Object parseHtml(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new StubServer.Fail(ERROR_LINK, "不是网页链接");
        }
        String html;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0 && out.size() < 512 * 1024; ) out.write(buf, 0, n);
                html = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new StubServer.Fail(ERROR_LINK, "链接无法打开");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        Matcher t = TITLE.matcher(html);
        String title = t.find() ? unescape(t.group(1).trim()) : null;
        String description = null;
        String image = null;
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            String key = attr(tag, "property") != null ? attr(tag, "property") : attr(tag, "name");
            String value = attr(tag, "content");
            if (key == null || value == null) continue;
            if (title == null && key.equalsIgnoreCase("og:title")) title = value;
            if (description == null && (key.equalsIgnoreCase("description") || key.equalsIgnoreCase("og:description"))) description = value;
            if (image == null && key.equalsIgnoreCase("og:image")) image = value;
        }
        if (image == null) {
            Matcher img = IMG.matcher(html);
            if (img.find()) image = img.group(1);
        }
        if (image != null && !image.startsWith("http")) {
            try {
                image = new URL(new URL(url), image).toString();
            } catch (Exception e) {
                image = null;
            }
        }
        m.put("title", title != null ? title : url);
        m.put("content", description);
        m.put("imgUrl", image);
        m.put("url", url);
        return m;
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile(name + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? unescape(m.group(1)) : null;
    }

    private static String unescape(String s) {
        return s.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'");
    }

    private static synchronized KeyPair serverKeys() throws Exception {
        if (serverKeys == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            serverKeys = g.generateKeyPair();
        }
        return serverKeys;
    }

    /** The server's RSA public key (Base64 X.509), which wraps the AES keys of secret messages. */
    private static Object publicKey() throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alg", "RSA");
        m.put("pk", Base64.getEncoder().encodeToString(serverKeys().getPublic().getEncoded()));
        return m;
    }

    /** Keeps a secret message's AES key (sent wrapped with the server's public key) for its recipient. */
    private Object storeSnapchatKey(StubServer.Request req) throws Exception {
        req.account();
        String mid = req.value("mid");
        String to = req.value("to");
        String ek = req.value("ek");
        if (mid == null || to == null || ek == null) {
            throw new StubServer.Fail(ERROR_INVALID, "参数不完整");
        }
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.DECRYPT_MODE, serverKeys().getPrivate());
        String aes = new String(c.doFinal(Base64.getMimeDecoder().decode(ek)), StandardCharsets.UTF_8);
        SNAPCHAT_KEYS.put(mid, new String[]{to, aes});
        return publicKey();
    }

    /** Hands the recipient of a secret message its key, wrapped with the public key the recipient sends. */
    private Object snapchatKey(StubServer.Request req) throws Exception {
        String me = req.account();
        String[] entry = SNAPCHAT_KEYS.get(String.valueOf(req.value("mid")));
        if (entry == null) {
            throw new StubServer.Fail(ERROR_INVALID, "消息已销毁");
        }
        if (!entry[0].equals(me)) {
            throw new StubServer.Fail(ERROR_INVALID, "无权查看");
        }
        PublicKey pk = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(req.value("pk"))));
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, pk);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("alg", "RSA");
        m.put("ek", Base64.getEncoder().encodeToString(c.doFinal(entry[1].getBytes(StandardCharsets.UTF_8))));
        return m;
    }

    private Object distributeCard(StubServer.Request req) {
        String me = req.account();
        String cardNo = req.value("cardNo");
        if (cardNo == null) {
            throw new StubServer.Fail(ERROR_INVALID, "没有名片");
        }
        CARDS_HANDED_OUT.computeIfAbsent(me, k -> Collections.synchronizedList(new ArrayList<String>()))
                .add(cardNo + "/" + req.value("version"));
        return null;
    }

    /** The cards the account handed out in chats ("cardNo/version", oldest first). */
    public static List<String> cardsHandedOut(String account) {
        List<String> cards = CARDS_HANDED_OUT.get(account);
        return cards == null ? Collections.<String>emptyList() : new ArrayList<>(cards);
    }

    // ---------------------------------------------------------------- helpers

    /** Sends the message in the IM service as the account (the server's send API). */
    private static void sendAs(String account, IMMessage message) {
        try {
            LocalServer.get().runAs(account, () -> NIMClient.getService(MsgService.class).sendMessage(message, false));
        } catch (LocalServer.ImException e) {
            throw new StubServer.Fail(ERROR_INVALID, e.getMessage());
        }
    }



    private static int intValue(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            JsonElement e = new JsonParser().parse(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
