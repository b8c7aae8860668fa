/*
 * Holds the wallet module's endpoint settings as public string fields that the Simple XML
 * framework fills from elements of the same names. Each element is optional, so a missing one
 * leaves its field null instead of failing the read. Loading and the shared object come from
 * BaseConfig. init hands over this class and the WALLET_CONFIG file name, and getInstance asks
 * BaseConfig for the object by the same class. WalletManager.init calls init before it creates the
 * facade.
 */
package com.miritor.passionet.wallet;

import android.content.Context;

import com.miritor.passionet.commonsdk.base.BaseConfig;

import org.simpleframework.xml.Element;

/**
 * 钱包模块的相关配置
 */
public class WalletConfig extends BaseConfig {

    /**
     * File name passed to BaseConfig's init together with this class; renaming it changes which
     * file init asks BaseConfig to read.
     */
    private static final String WALLET_CONFIG = "wallet_config.xml";

    /**
     * Every element name equals its field name. With required = false, the XML may omit any of
     * them without a parse error, so code reading these fields has to allow for null.
     */
    @Element(name = "authInfo", required = false)
    public String authInfo; // 获取实名认证信息

    @Element(name = "accountList", required = false)
    public String accountList; // 获取余额流水时用到的url

    @Element(name = "accountListInfo", required = false)
    public String accountListInfo; // 获取单个账户流水信息时用到的url

    @Element(name = "accountLimit", required = false)
    public String accountLimit; // 获取用户银行额度信息时用到的url

    @Element(name = "account", required = false)
    public String account; // 账户信息

    @Element(name = "bankcardBinding", required = false)
    public String bankcardBinding; // 查询用户是否已经绑定银行卡

    @Element(name = "getCardCaptcha", required = false)
    public String getCardCaptcha; // 绑定银行卡中获取银行卡验证码URL

    @Element(name = "getBindCardInfo", required = false)
    public String getBindCardInfo; // 获取已经绑定的银行卡信息

    @Element(name = "getAlipayInfo", required = false)
    public String getAlipayInfo; // 获取支付宝账号

    @Element(name = "modifyPayPwd", required = false)
    public String modifyPayPwd; // 修改支付密码

    @Element(name = "forgetPayPwd", required = false)
    public String forgetPayPwd; // 忘记支付密码

    @Element(name = "verifyPersonInfo", required = false)
    public String verifyPersonInfo; // 验证个人信息是否与实名认证信息匹配

    @Element(name = "recharge", required = false)
    public String recharge; // 充值

    @Element(name = "withdraw", required = false)
    public String withdraw; // 提现

    @Element(name = "channels", required = false)
    public String channels; //查询可用渠道

    @Element(name = "rechargePay", required = false)
    public String rechargePay; //快捷充值

    @Element(name = "rechargeResult", required = false)
    public String rechargeResult; //快捷充值查询支付流水状态

    @Element(name = "withdrawPay", required = false)
    public String withdrawPay; //提现（提现银行卡验证）

    @Element(name = "bindAlipay", required = false)
    public String bindAlipay; //绑定支付宝

    @Element(name = "unBindAlipay", required = false)
    public String unBindAlipay; //解除支付宝绑定

    @Element(name = "unbindBankCard", required = false)
    public String unbindBankCard; //解除银行卡绑定

    /**
     * As a static synchronized method it locks on WalletConfig.class, so two threads calling init
     * at once run it one after the other.
     */
    public static synchronized void init(Context context) {
        init(context, WalletConfig.class, WALLET_CONFIG);
    }

    /**
     * Passes the same class argument that init registers with, so both calls refer to one
     * configuration object.
     */
    public static WalletConfig getInstance() {
        return getInstance(WalletConfig.class);
    }
}
