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
 * cards handed out; and the red packets and transfers of the chat (SocialConfig's pay paths), paid from
 * the wallet part's balance. Red packets, transfers and forwarded favourites reach the chat the way the
 * real server sends them: as IM messages from the paying account.
 */
final class UiKitHandler {

    private static final String API = "/social/api/";
    private static final String WALLET = "PASSIONET_WALLET";
    private static final int ERROR_INVALID = 1282;
    private static final int ERROR_RED_PACKET_EMPTY = 1290;
    private static final int ERROR_RED_PACKET_TAKEN = 1291;
    private static final int ERROR_UNPAID = 1292;
    private static final int ERROR_LINK = 1293;
    private static final BigDecimal CENT = new BigDecimal("0.01");
    private static final BigDecimal SINGLE_UPPER = new BigDecimal("200.00");
    private static final BigDecimal GROUP_TOTAL_UPPER = new BigDecimal("20000.00");
    private static final int GROUP_COUNT_LIMIT = 100;
    private static final int TRANS_RED_PACKET = 3;
    private static final int TRANS_TRANSFER = 4;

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

    static final class RedPacket {
        long id;
        String owner;
        int packType;      // 0 fixed share, 1 random share
        int count;
        BigDecimal amount;
        String target;     // the contact's account or the team id
        int targetType;    // 0 P2P, 1 team
        String message;
        long created;
        final List<BigDecimal> shares = new ArrayList<>();
        final Map<String, BigDecimal> grabbed = new LinkedHashMap<>();
        final Map<String, Long> grabbedAt = new LinkedHashMap<>();
    }

    static final class Transfer {
        long id;
        String from;
        String to;
        BigDecimal amount;
        String remark;
        long created;
    }

    private static final Map<Long, Favorite> FAVORITES = new ConcurrentHashMap<>();
    private static final Map<Long, RedPacket> RED_PACKETS = new ConcurrentHashMap<>();
    private static final Map<Long, Transfer> TRANSFERS = new ConcurrentHashMap<>();
    /** Cards handed out, by account: "cardNo/version". */
    private static final Map<String, List<String>> CARDS_HANDED_OUT = new ConcurrentHashMap<>();
    /** AES keys of secret messages by message uuid, with the account that may read them. */
    private static final Map<String, String[]> SNAPCHAT_KEYS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();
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
        // red packets and transfers
        s.on("GET", API + "redPacketAccount", req -> redPacketAccount(req.account()));
        s.on("GET", API + "payMethod", req -> payMethods(req.account()));
        s.on("GET", API + "payAccount", req -> payAccount(req.account()));
        s.on("GET", API + "payAccountChannels/(\\w+)", req -> payChannels());
        s.on("POST", API + "payRedPacketWrap", this::sendRedPacket);
        s.on("POST", API + "payTransferAccounts", this::transfer);
        s.on("GET", API + "payRedpacketOpen/(\\d+)", req -> openState(req.account(), packet(req.param(1))));
        s.on("POST", API + "payRedpacketGrap/(\\d+)", req -> grab(req.account(), packet(req.param(1))));
        s.on("GET", API + "payRedPacketDetail/(\\d+)", req -> detail(req.account(), packet(req.param(1))));
        s.on("POST", API + "payResult", req -> {
            // Alipay and WeChat can't be reached here: their orders stay unpaid.
            throw new StubServer.Fail(ERROR_UNPAID, "订单未支付");
        });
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
    private static Object parseHtml(String url) {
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

    // ---------------------------------------------------------------- red packets and transfers

    /** Limits and switches of red packets and transfers (one answer for every "bussiness" asked). */
    private static Object redPacketAccount(String account) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("payAccountEnabled", "true");
        m.put("payTransactionEnabled", "true");
        List<Object> amounts = new ArrayList<>();
        for (String a : new String[]{"1.88", "6.66", "8.88", "16.88", "66.66", "88.88"}) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", a);
            item.put("select", false);
            amounts.add(item);
        }
        m.put("redPacketAmounts", amounts);
        m.put("singleRedPacketUpperLimit", SINGLE_UPPER.toPlainString());
        m.put("singleRedPacketLowerLimit", CENT.toPlainString());
        m.put("groupRedPacketUpperLimit", SINGLE_UPPER.toPlainString());
        m.put("groupRedPacketLowerLimit", CENT.toPlainString());
        m.put("groupRedPacketCountLimit", String.valueOf(GROUP_COUNT_LIMIT));
        m.put("groupRedPacketTotalLimit", GROUP_TOTAL_UPPER.toPlainString());
        m.put("redPacketMessage", "恭喜发财，大吉大利");
        m.put("singleTransferUpperLimit", WalletHandler.TRANSFER_MAX.toPlainString());
        m.put("singleTransferLowerLimit", WalletHandler.TRANSFER_MIN.toPlainString());
        return m;
    }

    /** The wallet (with its balance) first, then the outside payments. */
    private static Object payMethods(String account) {
        List<Object> list = new ArrayList<>();
        list.add(payMethod(WALLET, "派信钱包", money(BigDecimal.valueOf(WalletHandler.balance(account))).toPlainString()));
        list.add(payMethod("wechat", "微信支付", null));
        list.add(payMethod("alipay", "支付宝", null));
        return list;
    }

    private static Map<String, Object> payMethod(String code, String name, String balance) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channelCode", code);
        m.put("channelName", name);
        m.put("logo", "");
        m.put("balance", balance);
        return m;
    }

    private static Object payAccount(String account) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasPassword", WalletHandler.hasPayPassword(account));
        m.put("balance", money(BigDecimal.valueOf(WalletHandler.balance(account))).toPlainString());
        return m;
    }

    private static Object payChannels() {
        List<Object> list = new ArrayList<>();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channelCode", WALLET);
        m.put("channelName", "派信钱包");
        list.add(m);
        return list;
    }

    /**
     * Wraps a red packet: paid from the wallet (the pay password's digest is the sign) it is taken
     * from the balance at once and sent into the chat as a red packet message; Alipay and WeChat
     * answer an order that stays unpaid.
     */
    private Object sendRedPacket(StubServer.Request req) {
        String owner = req.account();
        int count = intValue(req.value("count"), 1);
        int targetType = intValue(req.value("targetType"), 0);
        int packType = intValue(req.value("packType"), 0);
        String target = req.value("actDst");
        BigDecimal amount = money(req.value("amount"));
        if (target == null || target.isEmpty()) throw new StubServer.Fail(ERROR_INVALID, "没有收红包的人");
        if (amount.compareTo(CENT) < 0) throw new StubServer.Fail(ERROR_INVALID, "金额不能低于0.01元");
        if (targetType == 0) {
            count = 1;
            if (amount.compareTo(SINGLE_UPPER) > 0) throw new StubServer.Fail(ERROR_INVALID, "单个红包金额不可超过200元");
        } else {
            if (count < 1 || count > GROUP_COUNT_LIMIT) throw new StubServer.Fail(ERROR_INVALID, "红包个数不正确");
            if (amount.compareTo(GROUP_TOTAL_UPPER) > 0) throw new StubServer.Fail(ERROR_INVALID, "红包总金额超过上限");
            if (amount.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN).compareTo(CENT) < 0) {
                throw new StubServer.Fail(ERROR_INVALID, "单个红包金额不可低于0.01元");
            }
            if (amount.divide(BigDecimal.valueOf(count), 2, RoundingMode.UP).compareTo(SINGLE_UPPER) > 0) {
                throw new StubServer.Fail(ERROR_INVALID, "单个红包金额不可超过200元");
            }
        }
        String channel = req.value("channelCode");
        Map<String, Object> res = new LinkedHashMap<>();
        String tradeNo = String.valueOf(server.nextId());
        res.put("out_trade_no", tradeNo);
        res.put("channelCode", channel);
        if (!WALLET.equals(channel)) {
            res.put("orderString", "out_trade_no=" + tradeNo + "&total_amount=" + amount.toPlainString());
            return res;
        }
        WalletHandler.checkPayPassword(owner, req.value("sign"));
        RedPacket p = new RedPacket();
        p.id = server.nextId();
        p.owner = owner;
        p.packType = targetType == 0 ? 0 : packType;
        p.count = count;
        p.amount = amount;
        p.target = target;
        p.targetType = targetType;
        String message = req.value("message");
        p.message = message == null || message.trim().isEmpty() ? "恭喜发财，大吉大利" : message;
        p.created = System.currentTimeMillis();
        p.shares.addAll(split(amount, count, p.packType == 1));
        double balance = WalletHandler.move(owner, amount.negate().doubleValue(), TRANS_RED_PACKET, "红包", "派信钱包", "发出红包");
        RED_PACKETS.put(p.id, p);

        RedPacketAttachment attachment = new RedPacketAttachment();
        attachment.setRpId(String.valueOf(p.id));
        attachment.setRpContent(p.message);
        attachment.setRpTitle("派信红包");
        sendAs(owner, MessageBuilder.createCustomMessage(target, targetType == 1 ? SessionTypeEnum.Team : SessionTypeEnum.P2P,
                "[派信红包]", attachment));
        res.put("balance", money(BigDecimal.valueOf(balance)).toPlainString());
        return res;
    }

    /** count shares of amount: equal (the last takes the rest) or random, each at least 0.01. */
    static List<BigDecimal> split(BigDecimal amount, int count, boolean random) {
        List<BigDecimal> shares = new ArrayList<>();
        BigDecimal left = amount;
        for (int i = count; i > 1; i--) {
            BigDecimal share;
            if (random) {
                // Up to twice the mean of what is left, keeping 0.01 for each later share.
                BigDecimal max = left.subtract(CENT.multiply(BigDecimal.valueOf(i - 1)));
                BigDecimal twiceMean = left.multiply(BigDecimal.valueOf(2)).divide(BigDecimal.valueOf(i), 2, RoundingMode.DOWN);
                BigDecimal cap = max.min(twiceMean).max(CENT);
                long cents = cap.movePointRight(2).longValue();
                share = BigDecimal.valueOf(1 + (long) (RANDOM.nextDouble() * cents)).movePointLeft(2).min(cap);
            } else {
                share = amount.divide(BigDecimal.valueOf(count), 2, RoundingMode.DOWN);
            }
            shares.add(share);
            left = left.subtract(share);
        }
        shares.add(left);
        return shares;
    }

    private static RedPacket packet(String id) {
        RedPacket p = RED_PACKETS.get(Long.parseLong(id));
        if (p == null) throw new StubServer.Fail(ERROR_INVALID, "红包不存在");
        return p;
    }

    /** Whether the account may take from the packet: the P2P receiver, or any member of the team. */
    private static boolean mayGrab(String account, RedPacket p) {
        if (p.targetType == 0) {
            return account.equals(p.target);
        }
        final boolean[] member = new boolean[1];
        LocalServer.get().runAs(account, () -> member[0] =
                NIMClient.getService(TeamService.class).queryTeamMemberBlock(p.target, account) != null);
        return member[0];
    }

    /** What the account sees before opening: left count, total, whether it took a share already. */
    private static synchronized Object openState(String account, RedPacket p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("packType", p.packType);
        m.put("count", p.count - p.grabbed.size());
        m.put("amount", p.amount.toPlainString());
        m.put("grabed", p.grabbed.containsKey(account));
        return m;
    }

    /** Takes the next share into the account's wallet; fails when none is left or the account already has one. */
    private static Object grab(String account, RedPacket p) {
        BigDecimal share;
        synchronized (UiKitHandler.class) {
            if (!mayGrab(account, p)) throw new StubServer.Fail(ERROR_INVALID, "这个红包不是发给你的");
            if (p.grabbed.containsKey(account)) throw new StubServer.Fail(ERROR_RED_PACKET_TAKEN, "你已经领过这个红包");
            if (p.grabbed.size() >= p.count) throw new StubServer.Fail(ERROR_RED_PACKET_EMPTY, "手慢了，红包派完了");
            share = p.shares.get(p.grabbed.size());
            p.grabbed.put(account, share);
            p.grabbedAt.put(account, System.currentTimeMillis());
        }
        WalletHandler.move(account, share.doubleValue(), TRANS_RED_PACKET, "红包", "派信钱包", "领取红包");
        return detail(account, p);
    }

    private static synchronized Object detail(String account, RedPacket p) {
        if (!account.equals(p.owner) && !mayGrab(account, p)) {
            throw new StubServer.Fail(ERROR_INVALID, "无权查看这个红包");
        }
        BigDecimal taken = BigDecimal.ZERO;
        List<Object> details = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        for (Map.Entry<String, BigDecimal> e : p.grabbed.entrySet()) {
            taken = taken.add(e.getValue());
            NimUserInfo info = userInfo(e.getKey());
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("nickName", info != null && info.getName() != null ? info.getName() : e.getKey());
            d.put("avator", info != null ? info.getAvatar() : null);
            d.put("date", format.format(new Date(p.grabbedAt.get(e.getKey()))));
            d.put("amount", e.getValue().doubleValue());
            details.add(d);
        }
        NimUserInfo owner = userInfo(p.owner);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ownnerNickName", owner != null && owner.getName() != null ? owner.getName() : p.owner);
        m.put("ownnerAvator", owner != null ? owner.getAvatar() : null);
        m.put("packType", p.packType);
        m.put("count", p.count);
        m.put("amount", p.amount.toPlainString());
        m.put("grabed", p.grabbed.containsKey(account));
        BigDecimal mine = p.grabbed.get(account);
        m.put("myAmount", mine != null ? mine.doubleValue() : 0);
        m.put("remainCount", p.count - p.grabbed.size());
        m.put("remainAmoun", p.amount.subtract(taken).doubleValue());
        m.put("grabedAmount", taken.toPlainString());
        m.put("message", p.message);
        m.put("details", details);
        return m;
    }

    /**
     * Transfers money to a contact: from the wallet (the password's digest is checked) it moves at
     * once and a transfer message goes into the chat; Alipay and WeChat answer an unpaid order.
     */
    private Object transfer(StubServer.Request req) {
        String from = req.account();
        String to = req.value("actDst");
        BigDecimal amount = money(req.value("amount"));
        if (to == null || to.isEmpty() || to.equals(from)) throw new StubServer.Fail(ERROR_INVALID, "转账对象不正确");
        if (amount.compareTo(WalletHandler.TRANSFER_MIN) < 0 || amount.compareTo(WalletHandler.TRANSFER_MAX) > 0) {
            throw new StubServer.Fail(ERROR_INVALID, "转账金额超出限额");
        }
        String channel = req.value("channelCode");
        Map<String, Object> res = new LinkedHashMap<>();
        String tradeNo = String.valueOf(server.nextId());
        res.put("out_trade_no", tradeNo);
        if (!WALLET.equals(channel)) {
            res.put("orderString", "out_trade_no=" + tradeNo + "&total_amount=" + amount.toPlainString());
            return res;
        }
        WalletHandler.checkPayPassword(from, req.value("password"));
        WalletHandler.move(from, amount.negate().doubleValue(), TRANS_TRANSFER, "转账", "派信钱包", "转账给" + to);
        WalletHandler.move(to, amount.doubleValue(), TRANS_TRANSFER, "转账", "派信钱包", "收到" + from + "的转账");
        Transfer t = new Transfer();
        t.id = server.nextId();
        t.from = from;
        t.to = to;
        t.amount = amount;
        t.remark = req.value("remark");
        t.created = System.currentTimeMillis();
        TRANSFERS.put(t.id, t);

        TransferMoneyAttachment attachment = new TransferMoneyAttachment();
        attachment.setAmount(amount.toPlainString());
        attachment.setRpContent(t.remark == null || t.remark.isEmpty() ? "转账给你" : t.remark);
        attachment.setRpTitle("派信转账");
        sendAs(from, MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P, "[派信转账]", attachment));
        return res;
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

    private static NimUserInfo userInfo(String account) {
        final NimUserInfo[] info = new NimUserInfo[1];
        LocalServer.get().runAs(account, () -> info[0] = NIMClient.getService(UserService.class).getUserInfo(account));
        return info[0];
    }

    private static BigDecimal money(Object value) {
        try {
            return new BigDecimal(String.valueOf(value).replace("¥", "").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new StubServer.Fail(ERROR_INVALID, "金额不正确");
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
