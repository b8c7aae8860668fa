/*
 * Input-panel action for money transfers. After a click that is not debounced,
 * EnableRedPacketPresenter is asked for the payment flag. When the flag is the string true and the
 * ON_CHAT state is not set, RedPacketManager.startTransfer opens the transfer page. This happens
 * only in one-to-one sessions, matching the one-to-one customization, which is the only one that
 * adds this action.
 */
package com.miritor.passionet.social.uikit.session.actions;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.presenter.EnableRedPacketPresenter;
import com.miritor.passionet.social.response.EnablePakcetRes;
import com.miritor.passionet.social.uikit.redpacket.RedPacketManager;
import com.miritor.passionet.social.view.contract.RedPacketEnableView;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.extension.TransferMoneyAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TransferMoneyAction extends BaseAction {
    /**
     * Local request code, passed through makeRequestCode before it reaches RedPacketManager.
     */
    private final static int REQUEST_CODE_TRANSFER = 49;

    public TransferMoneyAction() {
        super(SocialResources.DrawableRes2.social_change_message_action_transfer_money_skin, SocialResources.StringRes3.transfer_money);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick() {
        if (!ViewClickDebouncer.isFastClick()) {
            // The page opens only from the showEnableResult callback, so nothing happens until the
            // presenter reports back; onActionDone does nothing.
            new EnableRedPacketPresenter().loadRedPacketStatus(2, new RedPacketEnableView() {
                @Override
                public void showEnableResult(EnablePakcetRes payTransactionEnabled) {
                    // TextUtils.equals treats a null flag as unequal, so a missing value shows the
                    // maintenance toast just as false does.
                    if (TextUtils.equals(payTransactionEnabled.getPayTransactionEnabled(), "true")) {
                        openTransferPage();
                    } else {
                        Toast.makeText(getActivity(), "系统维护，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onActionDone() {
                }
            });
        }
    }

    private void openTransferPage() {
        // The ON_CHAT state blocks transfers. This is checked after the server flag.
        int state = NotificationState.getInstance().getNotificationStateNum();
        // In ON_CHAT state the user sees a toast and the transfer page never opens.
        if (state == NotificationState.ON_CHAT) {
            Toast.makeText(getActivity(), "私密聊天不允许转账", Toast.LENGTH_SHORT).show();
        } else {
            final int requestCode;

            // Only P2P sessions get a request code; team and any other session type return without
            // a message.
            if (getContainer().sessionType == SessionTypeEnum.P2P) {
                requestCode = makeRequestCode(REQUEST_CODE_TRANSFER);
            } else {
                return;
            }

            RedPacketManager.getInstance().startTransfer(getActivity(), getContainer().sessionType, getAccount(), requestCode);
        }
    }

    private void sendTransferMessage(Intent data) {
        TransferMoneyAttachment attachment = new TransferMoneyAttachment();

        String rpId = "1";
        String rpContent = "恭喜发财，大吉大利";
        String rpTitle = "派信红包";
        attachment.setAmount(rpId);
        attachment.setRpContent(rpContent);
        attachment.setRpTitle(rpTitle);
        String tip = getActivity().getString(SocialResources.StringRes3.rp_push_content);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = false;
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), tip, attachment, config);
        sendMessage(message);
    }
}
