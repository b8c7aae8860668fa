/*
 * Keeps an in-memory wallet per account and answers the app's wallet requests through handlers
 * registered on the server. Money is held as whole cents in a long, and each request locks its
 * Wallet while it checks and changes it. A recharge first creates an unpaid order in ORDERS, and
 * only an Alipay notification for that order adds the amount to the balance. A withdrawal takes
 * the amount plus the fee at once. Every balance change adds an entry to the account's records,
 * which the statement list shows newest first.
 */
package com.miritor.passionet.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in server (see {@link StubServer}): the wallet endpoints (wallet/api, wallet/api2, WalletConfig), kept in memory.
 * Each account has a balance, a pay password (the digest the app sends), a real-name record, bound
 * bank cards, a bound Alipay account, recharge orders and a record of every balance change. Other
 * handlers move balances through the static methods ({@link #balance}, {@link #move},
 * {@link #checkPayPassword}).
 */
final class WalletHandler {

    static final BigDecimal RECHARGE_MIN = new BigDecimal("0.10");
    static final BigDecimal RECHARGE_MAX = new BigDecimal("20000.00");
    static final BigDecimal WITHDRAW_MIN = new BigDecimal("0.10");
    static final BigDecimal WITHDRAW_MAX = new BigDecimal("20000.00");
    static final BigDecimal TRANSFER_MIN = new BigDecimal("0.01");
    static final BigDecimal TRANSFER_MAX = new BigDecimal("200.00");
    /** Withdraw fee: rate of the amount, rounded up to the cent, kept between MIN_FEE and MAX_FEE. */
    static final BigDecimal WITHDRAW_RATE = new BigDecimal("0.001");
    static final BigDecimal MIN_FEE = new BigDecimal("0.10");
    static final BigDecimal MAX_FEE = new BigDecimal("25.00");

    static final int TRANS_RECHARGE = 1;
    static final int TRANS_WITHDRAW = 2;

    private static final int ERROR_INVALID_PARAM = 1282;
    private static final int ERROR_BALANCE_INSUFFICIENT = 1285;
    private static final int ERROR_UNKNOWN = 1286;

    /** Bank card number prefixes (BIN) -> {bank code as in WalletManager's channel map, bank name}. */
    private static final String[][] BINS = {
            {"621799", "0100", "中国邮政储蓄银行"}, {"622188", "0100", "中国邮政储蓄银行"},
            {"622202", "0102", "中国工商银行"}, {"621226", "0102", "中国工商银行"},
            {"622848", "0103", "中国农业银行"}, {"622845", "0103", "中国农业银行"},
            {"621661", "0104", "中国银行"}, {"601382", "0104", "中国银行"},
            {"621700", "0105", "中国建设银行"}, {"436742", "0105", "中国建设银行"},
            {"622260", "0301", "交通银行"}, {"622262", "0301", "交通银行"},
            {"622622", "0305", "中国民生银行"}, {"415599", "0305", "中国民生银行"},
            {"622568", "0306", "广发银行"}, {"625809", "0306", "广发银行"},
            {"622588", "0308", "招商银行"}, {"621485", "0308", "招商银行"},
            {"622909", "0309", "兴业银行"}, {"622908", "0309", "兴业银行"},
    };

    private static final Map<String, Wallet> WALLETS = new ConcurrentHashMap<>();
    /** Recharge orders by out_trade_no (Alipay's notification names only the order). */
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static final class Wallet {
        final String account;
        long cents;
        String payPassword;
        String realName;
        String idCard;
        final List<Card> cards = new ArrayList<>();
        int alipayId;
        String alipayUserId;
        String alipayNickName;
        /** Newest last. */
        final List<Map<String, Object>> records = new ArrayList<>();
        /** Captchas sent, by mobile. */
        final Map<String, String> captchas = new ConcurrentHashMap<>();

        Wallet(String account) {
            this.account = account;
        }
    }

    static final class Card {
        String id;
        String number;
        String mobile;
        String bankCode;
        String bankName;
    }

    static final class Order {
        String outTradeNo;
        String account;
        String channelCode;
        long cents;
        boolean paid;
        String tradeNo;
    }

    private StubServer server;

    void register(StubServer s) {
        server = s;
        s.on("GET", "/wallet/api/account", req -> account(wallet(req)));
        s.on("GET", "/wallet/api/accountLimit", req -> limits());
        s.on("GET", "/wallet/api/accountList", req -> accountList(wallet(req),
                intOf(req.value("page"), 1), intOf(req.value("pageSize"), 20)));
        s.on("GET", "/wallet/api/accountListInfo", req -> accountListInfo(wallet(req), req.value("tid")));
        s.on("GET", "/wallet/api/authInfo", req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("realName", wallet(req).realName);
            return m;
        });
        s.on("GET", "/wallet/api/cardCaptcha", this::sendCaptcha);
        s.on("GET", "/wallet/api/bankInfo", req -> {
            String[] bank = bankOf(req.value("cardid"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bank", bank[1]);
            return m;
        });
        s.on("POST", "/wallet/api/bankcardBinding", this::bindCard);
        s.on("GET", "/wallet/api/bankcard/unbind", this::unbindCard);
        s.on("PUT", "/wallet/api/payPassword", this::modifyPayPassword);
        s.on("POST", "/wallet/api/payPassword/forget", this::forgetPayPassword);
        s.on("POST", "/wallet/api/personInfo/verify", req -> {
            Wallet w = wallet(req);
            synchronized (w) {
                if (!samePerson(w, req.value("name"), req.value("idcard"))) {
                    throw new StubServer.Fail(ERROR_INVALID_PARAM, "身份信息与实名认证信息不一致");
                }
            }
            return null;
        });
        s.on("GET", "/wallet/api/channels/(\\w+)", req -> channels(wallet(req), Boolean.parseBoolean(req.value("isAll"))));
        s.on("GET", "/wallet/api/recharge", req -> rechargeInfo(wallet(req)));
        s.on("POST", "/wallet/api/recharge/pay", this::rechargePay);
        s.on("POST", "/wallet/api/recharge/result", this::rechargeResult);
        s.on("POST", "/wallet/api/alipay/notify", this::alipayNotify);
        s.on("GET", "/wallet/api/withdraw", req -> withdrawInfo(wallet(req)));
        s.on("POST", "/wallet/api/withdraw/pay", this::withdrawPay);
        s.on("GET", "/wallet/api2/alipay", req -> alipayInfo(wallet(req)));
        s.on("POST", "/wallet/api2/alipay/bind", this::bindAlipay);
        s.on("GET", "/wallet/api2/alipay/unbind", this::unbindAlipay);
    }

    // ---- balance store, also for other handlers (red packets, transfers) ----

    static Wallet walletOf(String account) {
        return WALLETS.computeIfAbsent(account, Wallet::new);
    }

    /** The account's balance in yuan. */
    static double balance(String account) {
        Wallet w = walletOf(account);
        synchronized (w) {
            return toYuan(w.cents).doubleValue();
        }
    }

    static boolean hasPayPassword(String account) {
        return walletOf(account).payPassword != null;
    }

    /** Fails unless the account has a pay password and payPassword (as the app sends it) matches it. */
    static void checkPayPassword(String account, String payPassword) {
        Wallet w = walletOf(account);
        synchronized (w) {
            if (w.payPassword == null) throw new StubServer.Fail(ERROR_INVALID_PARAM, "请先设置支付密码");
            if (!w.payPassword.equals(payPassword)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "支付密码错误");
        }
    }

    /**
     * Adds amount (yuan, negative to take money out) to the balance and records it; fails without a
     * change when the balance would go below zero. Returns the new balance.
     */
    static double move(String account, double amount, int transType, String category, String payment, String memo) {
        Wallet w = walletOf(account);
        synchronized (w) {
            long cents = toCents(BigDecimal.valueOf(amount));
            if (w.cents + cents < 0) throw new StubServer.Fail(ERROR_BALANCE_INSUFFICIENT, "余额不足");
            w.cents += cents;
            record(w, transType, category, cents, payment, memo);
            return toYuan(w.cents).doubleValue();
        }
    }

    // ---- account ----

    private static Wallet wallet(StubServer.Request req) {
        return walletOf(req.account());
    }

    private static Map<String, Object> account(Wallet w) {
        synchronized (w) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", 1);
            List<Object> channels = new ArrayList<>();
            channels.add(channel("银行卡", "bank", "bank", w.cards.size()));
            channels.add(channel("支付宝", "alipay", "alipay", w.alipayId != 0 ? 1 : 0));
            m.put("channel", channels);
            m.put("hasPassword", w.payPassword != null);
            m.put("securityDgree", w.payPassword != null ? 3 : 1);
            m.put("amount", toYuan(w.cents));
            m.put("withdrawAmount", toYuan(w.cents));
            m.put("status", w.payPassword != null ? 1 : 0);
            return m;
        }
    }

    private static Map<String, Object> channel(String name, String logo, String code, int num) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("logo", logo);
        m.put("code", code);
        m.put("num", num);
        return m;
    }

    private static Map<String, Object> limits() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("singleWithdrawLowerLimit", WITHDRAW_MIN.toPlainString());
        m.put("singleWithdrawUpperLimit", WITHDRAW_MAX.toPlainString());
        m.put("singleRechargeLowerLimit", RECHARGE_MIN.toPlainString());
        m.put("singleRechargeUpperLimit", RECHARGE_MAX.toPlainString());
        m.put("payAccountEnabled", "true");
        m.put("payTransactionEnabled", "true");
        m.put("singleTransferLowerLimit", TRANSFER_MIN.toPlainString());
        m.put("singleTransferUpperLimit", TRANSFER_MAX.toPlainString());
        return m;
    }

    private static Map<String, Object> accountList(Wallet w, int page, int pageSize) {
        synchronized (w) {
            List<Map<String, Object>> newestFirst = new ArrayList<>(w.records);
            java.util.Collections.reverse(newestFirst);
            int from = Math.max(0, (page - 1) * pageSize);
            int to = Math.min(newestFirst.size(), from + pageSize);
            List<Map<String, Object>> results = new ArrayList<>();
            for (Map<String, Object> r : from < to ? newestFirst.subList(from, to) : new ArrayList<Map<String, Object>>()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", r.get("id"));
                item.put("transType", r.get("transType"));
                item.put("category", r.get("category"));
                item.put("date", r.get("date"));
                item.put("amount", r.get("amount"));
                results.add(item);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hasNext", to < newestFirst.size());
            m.put("results", results);
            return m;
        }
    }

    private static Map<String, Object> accountListInfo(Wallet w, String tid) {
        synchronized (w) {
            for (Map<String, Object> r : w.records) {
                if (r.get("id").equals(tid)) return r;
            }
        }
        throw new StubServer.Fail(ERROR_INVALID_PARAM, "交易记录不存在");
    }

    private static void record(Wallet w, int transType, String category, long cents, String payment, String memo) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", String.valueOf(StubServer.get().nextId()));
        r.put("transType", transType);
        r.put("category", category);
        r.put("amount", toYuan(cents));
        r.put("payment", payment);
        r.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        r.put("balance", toYuan(w.cents).toPlainString());
        r.put("memo", memo);
        w.records.add(r);
    }

    // ---- bank cards, real name, pay password ----

    private Object sendCaptcha(StubServer.Request req) {
        String mobile = req.value("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new StubServer.Fail(ERROR_INVALID_PARAM, "手机号码不正确");
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        wallet(req).captchas.put(mobile, code);
        // No SMS can be sent here: the answer is status 0 with the code as its msg, which the app
        // puts into the captcha field.
        throw new StubServer.Fail(0, code);
    }

    private static void useCaptcha(Wallet w, String mobile, String captcha) {
        String sent = mobile == null ? null : w.captchas.get(mobile);
        if (sent == null || !sent.equals(captcha)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "验证码错误");
        w.captchas.remove(mobile);
    }

    private static boolean samePerson(Wallet w, String name, String idCard) {
        return w.realName != null && w.realName.equals(name)
                && w.idCard != null && idCard != null && w.idCard.equalsIgnoreCase(idCard);
    }

    private Object bindCard(StubServer.Request req) {
        Wallet w = wallet(req);
        String name = req.value("name");
        String idCard = req.value("idcard");
        String number = req.value("cardid");
        String mobile = req.value("mobile");
        String newPayPassword = req.value("newPayPassword");
        boolean setsPassword = newPayPassword != null && !newPayPassword.isEmpty();
        synchronized (w) {
            if (number == null || !number.matches("\\d{12,19}")) throw new StubServer.Fail(ERROR_INVALID_PARAM, "银行卡号不正确");
            if (setsPassword && w.payPassword != null) throw new StubServer.Fail(ERROR_INVALID_PARAM, "已设置支付密码");
            if (!setsPassword && w.payPassword == null) throw new StubServer.Fail(ERROR_INVALID_PARAM, "请先设置支付密码");
            if (w.realName == null) {
                if (isEmpty(name) || isEmpty(idCard)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "请先完成实名认证");
            } else if (!w.realName.equals(name) || (!isEmpty(idCard) && !w.idCard.equalsIgnoreCase(idCard))) {
                throw new StubServer.Fail(ERROR_INVALID_PARAM, "持卡人须与实名认证信息一致");
            }
            for (Card c : w.cards) {
                if (c.number.equals(number)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "该银行卡已绑定");
            }
            useCaptcha(w, mobile, req.value("captcha"));
            if (w.realName == null) {
                w.realName = name;
                w.idCard = idCard.toUpperCase(Locale.US);
            }
            Card card = new Card();
            card.id = String.valueOf(server.nextId());
            card.number = number;
            card.mobile = mobile;
            String[] bank = bankOf(number);
            card.bankCode = bank[0];
            card.bankName = bank[1];
            w.cards.add(card);
            if (setsPassword) w.payPassword = newPayPassword;
        }
        return null;
    }

    private Object unbindCard(StubServer.Request req) {
        Wallet w = wallet(req);
        synchronized (w) {
            if (!w.cards.removeIf(c -> c.id.equals(req.value("id")))) {
                throw new StubServer.Fail(ERROR_INVALID_PARAM, "银行卡不存在");
            }
        }
        return null;
    }

    private Object modifyPayPassword(StubServer.Request req) {
        Wallet w = wallet(req);
        String newPayPassword = req.value("newPayPassword");
        synchronized (w) {
            checkPayPassword(w.account, req.value("payPassword"));
            if (isEmpty(newPayPassword)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "新支付密码不能为空");
            w.payPassword = newPayPassword;
        }
        return null;
    }

    private Object forgetPayPassword(StubServer.Request req) {
        Wallet w = wallet(req);
        String newPayPassword = req.value("newPayPassword");
        synchronized (w) {
            if (!samePerson(w, req.value("name"), req.value("idcard"))) {
                throw new StubServer.Fail(ERROR_INVALID_PARAM, "身份信息与实名认证信息不一致");
            }
            boolean bound = false;
            for (Card c : w.cards) {
                bound |= c.number.equals(req.value("cardid")) && c.mobile.equals(req.value("mobile"));
            }
            if (!bound) throw new StubServer.Fail(ERROR_INVALID_PARAM, "银行卡或预留手机号与已绑定的不一致");
            if (isEmpty(newPayPassword)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "新支付密码不能为空");
            useCaptcha(w, req.value("mobile"), req.value("captcha"));
            w.payPassword = newPayPassword;
        }
        return null;
    }

    private static String[] bankOf(String number) {
        if (number != null) {
            for (String[] bin : BINS) {
                if (number.startsWith(bin[0])) return new String[]{bin[1], bin[2]};
            }
        }
        return new String[]{"others", "银行卡"};
    }

    private static List<Object> channels(Wallet w, boolean all) {
        synchronized (w) {
            List<Object> list = new ArrayList<>();
            for (Card c : w.cards) {
                Map<String, Object> m = withdrawChannel(c.id, c.bankName, c.bankCode, "B");
                m.put("account_prefix", c.number.substring(0, 6));
                m.put("account_suffix", c.number.substring(c.number.length() - 4));
                m.put("defaultChannel", list.isEmpty());
                list.add(m);
            }
            if (all && w.alipayId != 0) {
                Map<String, Object> m = withdrawChannel("alipay" + w.alipayId, "支付宝", "alipay", "W");
                m.put("defaultChannel", list.isEmpty());
                list.add(m);
            }
            return list;
        }
    }

    private static Map<String, Object> withdrawChannel(String id, String name, String code, String category) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("channel", name);
        m.put("logo", code);
        m.put("rate", WITHDRAW_RATE);
        m.put("minFee", MIN_FEE);
        m.put("maxFee", MAX_FEE);
        m.put("color", code);
        m.put("account", name);
        m.put("channelCode", code);
        m.put("category", category);
        return m;
    }

    // ---- recharge ----

    private static Map<String, Object> rechargeInfo(Wallet w) {
        Map<String, Object> account = account(w);
        account.remove("channel");
        List<Object> channels = new ArrayList<>();
        channels.add(channel("支付宝", "alipay", "alipay", 0));
        channels.add(channel("微信", "wechat", "wechat", 0));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", account);
        m.put("channel", channels);
        return m;
    }

    private Object rechargePay(StubServer.Request req) throws Exception {
        Wallet w = wallet(req);
        BigDecimal amount = amountOf(req.value("amount"));
        if (amount.compareTo(RECHARGE_MIN) < 0 || amount.compareTo(RECHARGE_MAX) > 0) {
            throw new StubServer.Fail(ERROR_INVALID_PARAM, "充值金额须在" + RECHARGE_MIN + "至" + RECHARGE_MAX + "元之间");
        }
        String channelCode = req.value("channelCode");
        Order order = new Order();
        order.outTradeNo = "R" + server.nextId();
        order.account = w.account;
        order.channelCode = channelCode;
        order.cents = toCents(amount);
        Map<String, Object> m = payOrder(order.outTradeNo, channelCode, amount.toPlainString(), "余额充值",
                "/wallet/api/alipay/notify", "不支持的充值渠道");
        ORDERS.put(order.outTradeNo, order);
        return m;
    }

    /** The order the app hands to the Alipay or WeChat SDK; it stays unpaid until the payment's notification. */
    static Map<String, Object> payOrder(String outTradeNo, String channelCode, String amount, String subject,
                                        String notifyPath, String unsupported) throws Exception {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("out_trade_no", outTradeNo);
        if ("alipay".equals(channelCode)) {
            // Alipay's sign_type=RSA2 is an RSA signature over SHA-256, encoded in Base64 and made
            // with the merchant's private key. In this stub, sign is only the hex SHA-256 of the
            // content, which Alipay would not accept as a signature.
            String content = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&notify_url=" + URLEncoder.encode("http://127.0.0.1:" + StubServer.PORT + notifyPath, "UTF-8")
                    + "&out_trade_no=" + outTradeNo + "&total_amount=" + amount
                    + "&subject=" + URLEncoder.encode(subject, "UTF-8") + "&sign_type=RSA2";
            m.put("orderString", content + "&sign=" + sha256(content));
        } else if ("wechat".equals(channelCode)) {
            String nonce = Long.toHexString(RANDOM.nextLong());
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayId = "wx" + outTradeNo;
            m.put("appid", "wx0000000000000000");
            m.put("partnerid", "1900000109");
            m.put("prepayid", prepayId);
            m.put("package", "Sign=WXPay");
            m.put("noncestr", nonce);
            m.put("timestamp", timestamp);
            // WeChat Pay signs the sorted appid, noncestr, package, partnerid, prepayid and
            // timestamp with the merchant key, using MD5 or HMAC-SHA256. This stub only hashes
            // prepayid, nonce and timestamp joined together with plain SHA-256.
            m.put("sign", sha256(prepayId + nonce + timestamp));
        } else {
            throw new StubServer.Fail(ERROR_INVALID_PARAM, unsupported);
        }
        return m;
    }

    /** Alipay's asynchronous notification of a paid order: credits the balance once. */
    private Object alipayNotify(StubServer.Request req) {
        Order order = ORDERS.get(String.valueOf(req.value("out_trade_no")));
        String status = req.value("trade_status");
        // Real Alipay notifications carry sign and sign_type fields, which the merchant must
        // verify. This stub reads neither of them and accepts any notification whose order,
        // channel and amount match.
        if (order == null || !"alipay".equals(order.channelCode)
                || toCents(amountOf(req.value("total_amount"))) != order.cents) {
            return new StubServer.Raw("failure".getBytes(StandardCharsets.UTF_8), "text/plain");
        }
        Wallet w = walletOf(order.account);
        synchronized (w) {
            if (!order.paid && ("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status))) {
                order.paid = true;
                order.tradeNo = req.value("trade_no");
                w.cents += order.cents;
                record(w, TRANS_RECHARGE, "充值", order.cents, "支付宝", null);
            }
        }
        return new StubServer.Raw("success".getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    private Object rechargeResult(StubServer.Request req) {
        String account = req.account();
        Order order = ORDERS.get(String.valueOf(req.value("out_trade_no")));
        if (order == null || !order.account.equals(account)) throw new StubServer.Fail(ERROR_INVALID_PARAM, "订单不存在");
        if (!order.paid) throw new StubServer.Fail(ERROR_UNKNOWN, "订单未支付");
        return null;
    }

    // ---- withdraw ----

    private static Map<String, Object> withdrawInfo(Wallet w) {
        Map<String, Object> account = account(w);
        account.remove("channel");
        account.remove("hasPassword");
        account.remove("securityDgree");
        return account;
    }

    /** The withdraw fee the app shows for an amount: rate rounded up to the cent, within MIN_FEE..MAX_FEE. */
    static BigDecimal withdrawFee(BigDecimal amount) {
        BigDecimal fee = amount.multiply(WITHDRAW_RATE).setScale(2, RoundingMode.CEILING);
        if (fee.compareTo(MIN_FEE) < 0) return MIN_FEE;
        if (fee.compareTo(MAX_FEE) > 0) return MAX_FEE;
        return fee;
    }

    private Object withdrawPay(StubServer.Request req) {
        Wallet w = wallet(req);
        BigDecimal amount = amountOf(req.value("amount"));
        String channelId = req.value("channelId");
        synchronized (w) {
            checkPayPassword(w.account, req.value("payPassword"));
            if (amount.compareTo(WITHDRAW_MIN) < 0 || amount.compareTo(WITHDRAW_MAX) > 0) {
                throw new StubServer.Fail(ERROR_INVALID_PARAM, "提现金额须在" + WITHDRAW_MIN + "至" + WITHDRAW_MAX + "元之间");
            }
            String payment = null;
            if (channelId != null && w.alipayId != 0 && channelId.equals("alipay" + w.alipayId)) {
                payment = "支付宝";
            }
            for (Card c : w.cards) {
                if (c.id.equals(channelId)) payment = c.bankName + "(" + c.number.substring(c.number.length() - 4) + ")";
            }
            if (payment == null) throw new StubServer.Fail(ERROR_INVALID_PARAM, "提现渠道不存在");
            BigDecimal fee = withdrawFee(amount);
            long cents = toCents(amount.add(fee));
            if (cents > w.cents) throw new StubServer.Fail(ERROR_BALANCE_INSUFFICIENT, "余额不足");
            w.cents -= cents;
            record(w, TRANS_WITHDRAW, "提现", -cents, payment, "手续费" + fee.toPlainString() + "元");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", "提现申请已提交");
            m.put("content", "提现" + amount.toPlainString() + "元至" + payment + "，手续费" + fee.toPlainString() + "元");
            return m;
        }
    }

    // ---- Alipay account ----

    private static Map<String, Object> alipayInfo(Wallet w) {
        synchronized (w) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", w.alipayId);
            m.put("nickName", w.alipayNickName);
            return m;
        }
    }

    private Object bindAlipay(StubServer.Request req) {
        Wallet w = wallet(req);
        if (isEmpty(req.value("authCode")) || isEmpty(req.value("userId"))) {
            throw new StubServer.Fail(ERROR_INVALID_PARAM, "支付宝授权无效");
        }
        synchronized (w) {
            if (w.alipayId != 0) throw new StubServer.Fail(ERROR_INVALID_PARAM, "已绑定支付宝账户");
            w.alipayId = (int) server.nextId();
            w.alipayUserId = req.value("userId");
        }
        return null;
    }

    private Object unbindAlipay(StubServer.Request req) {
        Wallet w = wallet(req);
        synchronized (w) {
            if (w.alipayId == 0 || !String.valueOf(w.alipayId).equals(req.value("id"))) {
                throw new StubServer.Fail(ERROR_INVALID_PARAM, "未绑定该支付宝账户");
            }
            w.alipayId = 0;
            w.alipayUserId = null;
            w.alipayNickName = null;
        }
        return null;
    }

    // ---- helpers ----

    static BigDecimal amountOf(String value) {
        try {
            return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            throw new StubServer.Fail(ERROR_INVALID_PARAM, "金额不正确");
        }
    }

    static long toCents(BigDecimal yuan) {
        return yuan.setScale(2, RoundingMode.HALF_UP).movePointRight(2).longValueExact();
    }

    static BigDecimal toYuan(long cents) {
        return BigDecimal.valueOf(cents, 2);
    }

    private static int intOf(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String sha256(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
