/*
 * Input-panel action for sending a red packet. A click that is not debounced asks
 * EnableRedPacketPresenter whether payments are on. Only when the response flag is exactly the
 * string true does the action go on to the ON_CHAT check. It then calls
 * RedPacketManager.showRedPacketPersons with a request code chosen by session type.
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
import com.netease.nim.uikit.extension.RedPacketAttachment;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class RedPacketAction extends BaseAction {
  /**
   * Local request codes for one-to-one and team sessions; each is passed through makeRequestCode
   * before use.
   */
  private final static int REQUEST_CODE_P2P = 10;
  private final static int REQUEST_CODE_TEAM = 51;

  public RedPacketAction() {
    super(SocialResources.DrawableRes2.social_change_message_action_red_packet_skin, SocialResources.StringRes3.uikit_red_packet);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onClick() {
    if (!ViewClickDebouncer.isFastClick()) {
      // Nothing opens until the presenter calls showEnableResult; onActionDone does nothing here.
      new EnableRedPacketPresenter().loadRedPacketStatus(2, new RedPacketEnableView() {
        @Override
        public void showEnableResult(EnablePakcetRes redPacketEnableRes) {
          // TextUtils.equals is null-safe, so a missing flag counts as disabled and shows the
          // maintenance toast; a value such as True in another case also fails.
          if (TextUtils.equals(redPacketEnableRes.getPayTransactionEnabled(), "true")) {
            openRedPacketPage();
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

  private void openRedPacketPage() {
    // The local ON_CHAT check runs only after the server reports payments as enabled.
    int state = NotificationState.getInstance().getNotificationStateNum();
    // In ON_CHAT state the user sees a toast and no page opens.
    if (state == NotificationState.ON_CHAT) {
      Toast.makeText(getActivity(), "私密聊天不允许发红包", Toast.LENGTH_SHORT).show();
    } else {
      final int requestCode;
      // Team sessions use REQUEST_CODE_TEAM and one-to-one sessions use REQUEST_CODE_P2P. Any
      // other session type returns without opening anything.
      if (getContainer().sessionType == SessionTypeEnum.Team) {
        requestCode = makeRequestCode(REQUEST_CODE_TEAM);
      } else if (getContainer().sessionType == SessionTypeEnum.P2P) {
        requestCode = makeRequestCode(REQUEST_CODE_P2P);
      } else {
        return;
      }

      RedPacketManager.getInstance().showRedPacketPersons(getActivity(), getContainer().sessionType, getAccount(), requestCode);
    }
  }

  private void sendRedPacketMessage(Intent data) {
    RedPacketAttachment attachment = new RedPacketAttachment();
    String rpId = data.getStringExtra("red_packet_id");
    String rpContent = data.getStringExtra("red_packet_content");
    String rpTitle = data.getStringExtra("red_packet_title");
    attachment.setRpId(rpId);
    attachment.setRpContent(rpContent);
    attachment.setRpTitle(rpTitle);
    String tip = getActivity().getString(SocialResources.StringRes3.rp_push_content);
    CustomMessageConfig config = new CustomMessageConfig();
    config.enableHistory = false;
    IMMessage message = MessageBuilder.createCustomMessage(getAccount(), getSessionType(), tip, attachment, config);
    sendMessage(message);
  }
}
