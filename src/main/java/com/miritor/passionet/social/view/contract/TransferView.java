package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.TransferMoneyLimitRes;
import com.miritor.passionet.social.response.TransferMoneyRes;
import com.miritor.passionet.social.response.payAccountRes;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;

import java.util.List;

/**
 * Transfer screen; a failed transfer reports both the response and an errCode.
 */
public interface TransferView extends BaseView {
    /**
     * 显示转让势力值限制
     * @param info
     */
    void showTransferLimit(TransferMoneyLimitRes info);

    /**
     * 显示转让结果
     * @param info
     * @param tradeType
     */
    void showTransferResult(TransferMoneyRes info, int tradeType);

    /**
     * 显示余额账户
     * @param response
     */
    void showPayAccount(payAccountRes response);

    /**
     * 显示支付方式选择器
     * @param centerRedPacketViewPicWindow
     * @param resContent
     * @param typeStr
     * @param payMethodRes
     */
    void showPayPicker(CenterRedPacketViewPicWindow centerRedPacketViewPicWindow, PayMethodRes resContent, String typeStr, List<PayMethodRes> payMethodRes);

    /**
     * 显示支付方式错误提示信息
     * @param msg
     */
    void showMessage(String msg);

    /**
     * 显示支付方式数据
     * @param data
     */
    void showPayMethods(List<PayMethodRes> data);

    /**
     * 显示支付成功
     */
    void showSuccess();

    /**
     * 是否显示加载对话框
     * @param show
     */
    void setLoading(boolean show);
    /**
     * Exists alongside setLoading; implementations should keep both ways of showing loading
     * consistent.
     */
    void showLoading();
    void hideLoading();

    /**
     * 密码输入错误处理
     */
    void onPasswordError();

    //密码弹窗控制
    void showPasswordDialog();
    /**
     * Closes the password dialog opened by showPasswordDialog.
     */
    void dismissDialog();
}
