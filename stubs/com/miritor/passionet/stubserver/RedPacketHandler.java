/*
 * Red packet sends and transfers are checked against the limits, then recorded as an order
 * numbered "P" or "T" plus the server's next id. Paying from the wallet checks the pay password,
 * takes the balance at once and calls paid; any other channel stays unpaid until payNotify accepts
 * a success status whose total matches the order's cents, and payNotify answers a plain "success"
 * or "failure". paid marks the packet live, or credits the transfer's receiver, then posts a
 * custom message as the sender, ignoring any runtime failure from the IM side. Every lookup
 * through packet settles expiry first. Shares are counted in cents: a fixed packet of 100 cents
 * for 3 gives 33, 33 and then the remaining 34, since the last share always takes what is left.
 * passTime moves a static clock that all instances share, but it settles only the handler
 * registered last.
 */
package com.miritor.passionet.stubserver;

import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;
import com.netease.nimlib.core.LocalServer;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static com.miritor.passionet.stubserver.WalletHandler.amountOf;
import static com.miritor.passionet.stubserver.WalletHandler.toCents;
import static com.miritor.passionet.stubserver.WalletHandler.toYuan;

/**
 * Part of the stand-in server (see {@link StubServer}): red packets and money transfers (social/api RedPacketApi,
 * TransferApi), moving balances through the wallet's store ({@link WalletHandler}), kept in memory.
 * A packet paid from the balance (pay password checked against the wallet's) is live at once; one paid through
 * Alipay or WeChat waits for the payment's notification ({@code pay/notify}), which nothing here sends by itself.
 * A live packet or a done transfer is posted into the chat as the sender's custom message, as the IM server does.
 * Receivers grab shares (fixed or random) until none are left; after {@link #EXPIRE_MS} what is left goes back
 * to the sender.
 */
public final class RedPacketHandler {

    static final String API = "/social/api/";
    static final long EXPIRE_MS = 24L * 60 * 60 * 1000;
    static final String WALLET = "PASSIONET_WALLET";
    static final BigDecimal SINGLE_MIN = new BigDecimal("0.01");
    static final BigDecimal SINGLE_MAX = new BigDecimal("200.00");
    static final BigDecimal GROUP_TOTAL_MAX = new BigDecimal("20000.00");
    static final int GROUP_COUNT_MAX = 100;
    static final int TRANS_RED_PACKET = 3;
    static final int TRANS_TRANSFER = 4;

    private static final int ERROR_INVALID_PARAM = 1282;
    private static final int ERROR_UNKNOWN = 1286;
    private static final int ERROR_PACKET = 1290;
    private static final String[] AMOUNTS = {"1元", "5元", "10元", "20元", "50元", "88元", "100元", "200元"};

    private static final Random RANDOM = new Random();
    /** Added to the clock, so that a test can let time pass for the packets. */
    private static volatile long clockOffset;

    static final class Packet {
        long id;
        String sender;
        String target;
        int targetType;
        int packType;
        int count;
        long cents;
        String message;
        long created;
        boolean live;
        boolean refunded;
        /** Shares taken, in order: account, cents, time. */
        final List<Object[]> shares = new ArrayList<>();

        long takenCents() {
            long sum = 0;
            for (Object[] s : shares) sum += (Long) s[1];
            return sum;
        }

        Object[] shareOf(String account) {
            for (Object[] s : shares) {
                if (s[0].equals(account)) return s;
            }
            return null;
        }
    }

    static final class Order {
        String outTradeNo;
        String account;
        String channelCode;
        long cents;
        boolean paid;
        Packet packet;
        /** For a transfer: receiver and remark. */
        String target;
        String remark;
    }

    private final Map<Long, Packet> packets = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private StubServer server;
    /** The registered handler, whose packets passTime settles. */
    private static RedPacketHandler current;

    void register(StubServer s) {
        server = s;
        current = this;
        s.on("GET", API + "redPacketAccount", req -> settings());
        s.on("GET", API + "payMethod", req -> payMethods(req.account()));
        s.on("POST", API + "payRedPacketWrap", this::send);
        s.on("GET", API + "payRedpacketOpen/(\\d+)", req -> state(req.account(), Long.parseLong(req.param(1))));
        s.on("POST", API + "payRedpacketGrap/(\\d+)", req -> grab(req.account(), Long.parseLong(req.param(1))));
        s.on("GET", API + "payRedPacketDetail/(\\d+)", req -> detail(req.account(), packet(Long.parseLong(req.param(1)))));
        s.on("POST", API + "payTransferAccounts", this::transfer);
        s.on("POST", API + "payResult", this::payResult);
        s.on("POST", API + "pay/notify", this::payNotify);
    }

    /** Lets time pass for the packets (their 24 hours), as a test needs; what expired goes back at once. */
    public static void passTime(long millis) {
        clockOffset += millis;
        RedPacketHandler h = current;
        if (h != null) {
            synchronized (h) {
                for (Packet p : h.packets.values()) {
                    if (p.live) settle(p);
                }
            }
        }
    }

    private static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    // ---- settings and pay methods ----

    /** One answer for every bussiness asked: red packet limits, transfer limits and the payment switches. */
    private static Map<String, Object> settings() {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> amounts = new ArrayList<>();
        for (String a : AMOUNTS) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", a);
            amounts.add(item);
        }
        m.put("redPacketAmounts", amounts);
        m.put("singleRedPacketUpperLimit", SINGLE_MAX.toPlainString());
        m.put("singleRedPacketLowerLimit", SINGLE_MIN.toPlainString());
        m.put("groupRedPacketUpperLimit", SINGLE_MAX.toPlainString());
        m.put("groupRedPacketLowerLimit", SINGLE_MIN.toPlainString());
        m.put("groupRedPacketCountLimit", String.valueOf(GROUP_COUNT_MAX));
        m.put("groupRedPacketTotalLimit", GROUP_TOTAL_MAX.toPlainString());
        m.put("redPacketMessage", "恭喜发财，大吉大利");
        m.put("singleTransferUpperLimit", WalletHandler.TRANSFER_MAX.toPlainString());
        m.put("singleTransferLowerLimit", WalletHandler.TRANSFER_MIN.toPlainString());
        m.put("payAccountEnabled", "true");
        m.put("payTransactionEnabled", "true");
        return m;
    }

    private static List<Object> payMethods(String account) {
        List<Object> list = new ArrayList<>();
        list.add(payMethod(WALLET, "零钱", "wallet", yuan(WalletHandler.balance(account))));
        list.add(payMethod("alipay", "支付宝", "alipay", null));
        list.add(payMethod("wechat", "微信支付", "wechat", null));
        return list;
    }

    private static Map<String, Object> payMethod(String code, String name, String logo, String balance) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("channelCode", code);
        m.put("channelName", name);
        m.put("logo", logo);
        m.put("balance", balance);
        return m;
    }

    // ---- red packets ----

    private Object send(StubServer.Request req) throws Exception {
        String account = req.account();
        Packet p = new Packet();
        p.sender = account;
        p.target = req.value("actDst");
        p.targetType = intOf(req.value("targetType"));
        p.packType = intOf(req.value("packType"));
        p.count = intOf(req.value("count"));
        BigDecimal amount = amountOf(req.value("amount"));
        p.cents = toCents(amount);
        p.message = req.value("message");
        if (p.target == null || p.target.isEmpty() || (p.targetType == 0 && p.target.equals(account))) {
            throw new StubServer.Fail(ERROR_INVALID_PARAM, "红包对象不正确");
        }
        if (p.targetType == 0) {
            if (p.count != 1) throw new StubServer.Fail(ERROR_INVALID_PARAM, "红包个数不正确");
            if (amount.compareTo(SINGLE_MIN) < 0 || amount.compareTo(SINGLE_MAX) > 0) {
                throw new StubServer.Fail(ERROR_INVALID_PARAM, "单个红包金额须在" + SINGLE_MIN + "至" + SINGLE_MAX + "元之间");
            }
        } else {
            if (p.count < 1 || p.count > GROUP_COUNT_MAX) throw new StubServer.Fail(ERROR_INVALID_PARAM, "红包个数须在1至" + GROUP_COUNT_MAX + "个之间");
            if (p.cents < p.count * toCents(SINGLE_MIN) || p.cents > p.count * toCents(SINGLE_MAX)) {
                throw new StubServer.Fail(ERROR_INVALID_PARAM, "单个红包金额须在" + SINGLE_MIN + "至" + SINGLE_MAX + "元之间");
            }
            if (amount.compareTo(GROUP_TOTAL_MAX) > 0) throw new StubServer.Fail(ERROR_INVALID_PARAM, "红包总金额不能超过" + GROUP_TOTAL_MAX + "元");
        }
        String channelCode = req.value("channelCode");
        Order order = newOrder("P", account, channelCode, p.cents);
        order.packet = p;
        Map<String, Object> m;
        if (WALLET.equals(channelCode)) {
            WalletHandler.checkPayPassword(account, req.value("sign"));
            double balance = WalletHandler.move(account, -amount.doubleValue(), TRANS_RED_PACKET, "发红包", "零钱", p.message);
            m = new LinkedHashMap<>();
            m.put("out_trade_no", order.outTradeNo);
            m.put("channelCode", channelCode);
            m.put("balance", yuan(balance));
        } else {
            m = payOrder(order, "发红包");
        }
        synchronized (this) {
            p.id = server.nextId();
            p.created = now();
            packets.put(p.id, p);
            orders.put(order.outTradeNo, order);
        }
        if (WALLET.equals(channelCode)) paid(order);
        return m;
    }

    private synchronized Packet packet(long id) {
        Packet p = packets.get(id);
        if (p == null || !p.live) throw new StubServer.Fail(ERROR_PACKET, "红包不存在");
        settle(p);
        return p;
    }

    /** Sends what is left of an expired packet back to its sender, once. */
    private static void settle(Packet p) {
        if (!p.refunded && now() - p.created > EXPIRE_MS) {
            p.refunded = true;
            long left = p.cents - p.takenCents();
            if (left > 0) WalletHandler.move(p.sender, toYuan(left).doubleValue(), TRANS_RED_PACKET, "红包退款", "零钱", p.message);
        }
    }

    /** Whether the asking account can still grab (as the chat shows it before opening). */
    private synchronized Object state(String account, long id) {
        Packet p = packet(id);
        boolean grabbed = p.shareOf(account) != null;
        if (!grabbed && p.refunded) throw new StubServer.Fail(ERROR_PACKET, "红包已过期");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("packType", p.packType);
        m.put("count", p.count - p.shares.size());
        m.put("amount", toYuan(p.cents).toPlainString());
        m.put("grabed", grabbed);
        return m;
    }

    private synchronized Object grab(String account, long id) {
        Packet p = packet(id);
        if (p.targetType == 0 ? !account.equals(p.target) : !inTeam(account, p.target)) {
            throw new StubServer.Fail(ERROR_PACKET, "该红包不是发给你的");
        }
        if (p.shareOf(account) != null) throw new StubServer.Fail(ERROR_PACKET, "你已领取过该红包");
        if (p.refunded) throw new StubServer.Fail(ERROR_PACKET, "红包已过期");
        int left = p.count - p.shares.size();
        if (left <= 0) throw new StubServer.Fail(ERROR_PACKET, "红包已被领完");
        long leftCents = p.cents - p.takenCents();
        long share;
        if (left == 1) {
            share = leftCents;
        } else if (p.packType == 1) {
            // random: between one cent and twice the average of what is left, leaving a cent for each other share
            long max = Math.min(leftCents / left * 2, leftCents - (left - 1));
            share = max <= 1 ? 1 : 1 + (long) (RANDOM.nextDouble() * (max - 1));
        } else {
            share = p.cents / p.count;
        }
        WalletHandler.move(account, toYuan(share).doubleValue(), TRANS_RED_PACKET, "领取红包", "零钱", p.message);
        p.shares.add(new Object[]{account, share, now()});
        return detail(account, p);
    }

    /** Whether the account is a member of the team, as the IM service keeps it. */
    private static boolean inTeam(String account, String tid) {
        final boolean[] member = new boolean[1];
        LocalServer.get().runAs(account, new Runnable() {
            @Override
            public void run() {
                member[0] = NIMClient.getService(TeamService.class).queryTeamMemberBlock(tid, account) != null;
            }
        });
        return member[0];
    }

    private synchronized Map<String, Object> detail(String account, Packet p) {
        SocialHandler.User owner = SocialHandler.user(p.sender);
        Object[] mine = p.shareOf(account);
        long taken = p.takenCents();
        List<Object> details = new ArrayList<>();
        for (Object[] s : p.shares) {
            SocialHandler.User u = SocialHandler.user((String) s[0]);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("nickName", u.nick);
            d.put("avator", u.avatar);
            d.put("date", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date((Long) s[2])));
            d.put("amount", toYuan((Long) s[1]));
            details.add(d);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ownnerNickName", owner.nick);
        m.put("ownnerAvator", owner.avatar);
        m.put("packType", p.packType);
        m.put("count", p.count);
        m.put("amount", toYuan(p.cents).toPlainString());
        m.put("grabed", mine != null);
        m.put("myAmount", mine == null ? 0 : toYuan((Long) mine[1]));
        m.put("remainCount", p.count - p.shares.size());
        m.put("remainAmoun", toYuan(p.cents - taken));
        m.put("grabedAmount", toYuan(taken).toPlainString());
        m.put("message", p.message);
        m.put("details", details);
        return m;
    }

    // ---- transfers ----

    private Object transfer(StubServer.Request req) throws Exception {
        String account = req.account();
        String target = req.value("actDst");
        BigDecimal amount = amountOf(req.value("amount"));
        if (target == null || target.isEmpty() || target.equals(account)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "转账对象不正确");
        if (amount.compareTo(WalletHandler.TRANSFER_MIN) < 0 || amount.compareTo(WalletHandler.TRANSFER_MAX) > 0) {
            throw new StubServer.Fail(ERROR_INVALID_PARAM, "转账金额须在" + WalletHandler.TRANSFER_MIN + "至" + WalletHandler.TRANSFER_MAX + "元之间");
        }
        String channelCode = req.value("channelCode");
        Order order = newOrder("T", account, channelCode, toCents(amount));
        order.target = target;
        order.remark = req.value("remark");
        Map<String, Object> m;
        if (WALLET.equals(channelCode)) {
            WalletHandler.checkPayPassword(account, req.value("password"));
            WalletHandler.move(account, -amount.doubleValue(), TRANS_TRANSFER, "转账", "零钱", order.remark);
            m = new LinkedHashMap<>();
            m.put("out_trade_no", order.outTradeNo);
        } else {
            m = payOrder(order, "转账");
        }
        synchronized (this) {
            orders.put(order.outTradeNo, order);
        }
        if (WALLET.equals(channelCode)) paid(order);
        return m;
    }

    // ---- orders paid outside (Alipay, WeChat) ----

    private Order newOrder(String prefix, String account, String channelCode, long cents) {
        Order order = new Order();
        order.outTradeNo = prefix + server.nextId();
        order.account = account;
        order.channelCode = channelCode;
        order.cents = cents;
        return order;
    }

    /** The order the app hands to the Alipay or WeChat SDK; it stays unpaid until the payment's notification. */
    private static Map<String, Object> payOrder(Order order, String subject) throws Exception {
        return WalletHandler.payOrder(order.outTradeNo, order.channelCode, toYuan(order.cents).toPlainString(), subject,
                API + "pay/notify", "不支持的支付方式");
    }

    /** The payment's asynchronous notification: marks the order paid and carries it out, once. */
    private Object payNotify(StubServer.Request req) {
        Order order;
        synchronized (this) {
            order = orders.get(String.valueOf(req.value("out_trade_no")));
            String status = req.value("trade_status");
            if (order == null || WALLET.equals(order.channelCode) || order.paid
                    || !("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))
                    || toCents(amountOf(req.value("total_amount"))) != order.cents) {
                return new StubServer.Raw("failure".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
            order.paid = true;
        }
        paid(order);
        return new StubServer.Raw("success".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private synchronized Object payResult(StubServer.Request req) {
        Order order = orders.get(String.valueOf(req.value("out_trade_no")));
        if (order == null || !order.account.equals(req.account())) throw new StubServer.Fail(ERROR_INVALID_PARAM, "订单不存在");
        if (!order.paid) throw new StubServer.Fail(ERROR_UNKNOWN, "订单未支付");
        return null;
    }

    /** A paid order: the packet goes live, or the transfer reaches the receiver; either is posted into the chat. */
    private void paid(Order order) {
        synchronized (this) {
            order.paid = true;
            if (order.packet != null) order.packet.live = true;
        }
        if (order.packet != null) {
            Packet p = order.packet;
            RedPacketAttachment a = new RedPacketAttachment();
            a.setRpId(String.valueOf(p.id));
            a.setRpContent(p.message);
            a.setRpTitle("派信红包");
            post(p.sender, p.target, p.targetType == 1 ? SessionTypeEnum.Team : SessionTypeEnum.P2P, "[派信红包]", a);
        } else {
            String yuan = toYuan(order.cents).toPlainString();
            WalletHandler.move(order.target, toYuan(order.cents).doubleValue(), TRANS_TRANSFER, "转账", "零钱", order.remark);
            TransferMoneyAttachment a = new TransferMoneyAttachment();
            a.setAmount(yuan);
            a.setRpContent(order.remark);
            a.setRpTitle("派信转账");
            post(order.account, order.target, SessionTypeEnum.P2P, "[派信转账]", a);
        }
    }

    private static void post(String from, String to, SessionTypeEnum type, String tip,
                             com.netease.nimlib.sdk.msg.attachment.MsgAttachment attachment) {
        try {
            final IMMessage msg = MessageBuilder.createCustomMessage(to, type, tip, attachment);
            LocalServer.get().runAs(from, new Runnable() {
                @Override
                public void run() {
                    NIMClient.getService(MsgService.class).sendMessage(msg, false);
                }
            });
        } catch (RuntimeException e) {
            // The IM side is a separate service: a failed message leaves the money where it is.
        }
    }

    // ---- helpers ----

    private static int intOf(String value) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            throw new StubServer.Fail(ERROR_INVALID_PARAM, "参数不正确");
        }
    }

    private static String yuan(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
