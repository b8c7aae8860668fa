/*
 * Lets the user pick a card through the registered BusinessCardProvider and sends it into the
 * current session as a custom message. It then posts the card's id and status through
 * SendCardPresenter. Private chats get a toast instead, fast repeat taps are ignored, and the
 * click does nothing when no provider is registered. The provider receives the current user's
 * account and this class's simple name, and reports the chosen card's fields back through
 * onSuccess.
 */
package com.netease.nim.uikit.business.session.actions;

import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.common.card.callback.CardCallBack;
import com.netease.nim.uikit.common.card.model.CardModel;
import com.netease.nim.uikit.common.card.presenter.SendCardPresenter;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 发送名片
 */

public class BusinessCardAction extends BaseAction {

    private static final String TAG = "LocationAction";

    public static final String CARD_SESSION_TYPE = "sessionType";
    public static final String CARD_ACCOUNT = "account";
    public static final String CLASS_TYPE = "classType";
    public static final int REQUEST_CODE_LOOK_COLLECTION = 0xd02e;
    public static final int RESULT_CODE_LOOK_COLLECTION = 0xd02f;

    public BusinessCardAction() {
        super(R.drawable.uikit_change_message_action_business_card_skin, R.string.business_card);
    }

    @Override
    public void onClick() {

        if (!ViewClickDebouncer.isFastClick()) {
            // 2 表示私密聊天
            if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.ON_CHAT) {
                Toast.makeText(getActivity(), "私密聊天不允许发送名片", Toast.LENGTH_SHORT).show();
            } else {
                // Captured before the request and handed to the provider. Inside onSuccess, the
                // callback's own account parameter shadows this local.
                final String account = NimUIKit.getAccount();
                if (NimUIKitImpl.getBussinessCardProvider() != null) {
                    NimUIKitImpl.getBussinessCardProvider().requestbusinessCard(getActivity(),
                            new BusinessCardProvider.Callback() {
                                @Override
                                public void onSuccess(String account, long id, int status, String operationName,
                                                      String senderName, String time, String source,
                                                      String remoteName, String tel, String userUUID) {

                                    // An id of 0 builds the simple card, which carries only sender
                                    // name, time, account, id and remote name. Any other id builds
                                    // the full business card, which adds source, status, operation
                                    // name, phone and user UUID.
                                    if (id == 0) {
                                        IMMessage message = CustomChatBuilder.createSimpleCardMessage(getAccount(), getSessionType(),
                                                senderName, time, account, id, remoteName);
                                        sendMessage(message);
                                    } else {

                                        IMMessage message = CustomChatBuilder.createBusinessCardMessage(getAccount(), getSessionType(), senderName, time,
                                                source, account, id, status, operationName, remoteName, tel, userUUID);

                                        sendMessage(message);

                                    }

                                    // This runs after either message is sent. For example, id 0
                                    // with status 1 sends the simple card and then posts
                                    // CardModel(0, 1). The success callback only writes a debug
                                    // log.
                                    CardModel cardModel = new CardModel(id, status);
                                    SendCardPresenter presenter = new SendCardPresenter();
                                    presenter.postCard(cardModel, new CardCallBack() {
                                        @Override
                                        public void sendCardSuccess() {
                                            LogUtil.d("BusinessCardAction", "getBussinessCardProvider");
                                        }

                                    });
                                }
                            }, account, BusinessCardAction.class.getSimpleName());
                }
            }
        }
    }
}
