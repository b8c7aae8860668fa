package com.miritor.passionet.social.view.contract;

import com.miritor.passionet.commonsdk.base.BaseView;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.RedPacketRes;
import com.miritor.passionet.social.response.SendRedPacketRes;
import com.miritor.passionet.social.response.payAccountRes;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;

import java.util.List;

/**
 * Send red packet flow, with payment choice, password and result.
 */
public interface SendRedPacketView extends BaseView {
    /**
     * 显示红包信息
     * @param redPacketRes
     */
    void showRedPacket(RedPacketRes redPacketRes);

    /**
     * 显示发送红包结果
     * @param resContent
     * @param packetType
     */
    void showSendResult(SendRedPacketRes resContent, int packetType);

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
     * 显示密码框
     */
    void showPasswordDialog();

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
     * Exists alongside setLoading; keep both consistent.
     */
    void showLoading();
    /**
     * Pair with showLoading.
     */
    void hideLoading();

    /**
     * 密码输入错误处理
     */
    void onPasswordError();

    /**
     * 关闭对话框
     */
    void dismissDialog();
}
