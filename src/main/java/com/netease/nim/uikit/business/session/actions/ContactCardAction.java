/*
 * Asks the registered ContactCardProvider for a contact and sends it into the current session as a
 * custom message. After the fast-click check, a click goes through contactSingle. That method
 * blocks private chats with a toast, does nothing without a provider, and requests with the SINGLE
 * mode string. contactTeam follows the same path with the TEAM mode string, but it always sends
 * the recommend-contact form.
 */
package com.netease.nim.uikit.business.session.actions;

import android.text.TextUtils;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.businesscard.ContactCardProvider;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.data.NotificationState;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 发送联系人
 */

public class ContactCardAction extends BaseAction {

    private static final String TAG = "LocationAction";

    public static final String CARD_SESSION_TYPE = "sessionType";
    public static final String CARD_ACCOUNT = "account";
    /**
     * SINGLE and TEAM are the mode strings handed to the provider to say which kind of contact
     * request is made.
     */
    public static final String SINGLE = "single";
    public static final String TEAM = "team";
    public static final String CLASS_TYPE = "classType";

    public ContactCardAction() {
        super(R.drawable.uikit_message_action_recommend, R.string.input_panel_card);
    }

    @Override
    public void onClick() {

        if (!ViewClickDebouncer.isFastClick()) {
            // Only the single-contact flow is reached from the click.
            contactSingle();
        }
    }

    private void contactSingle() {
        // 2 表示私密聊天
        if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.ON_CHAT) {
            Toast.makeText(getActivity(), "私密聊天不允许发送联系人", Toast.LENGTH_SHORT).show();
        } else {
            if (NimUIKitImpl.getContactCardProvider() != null) {
                NimUIKitImpl.getContactCardProvider().requestContactCard(getActivity(),
                        new ContactCardProvider.Callback() {
                            @Override
                            public void onSuccess(String account, String senderName, String name, String photo) {

                                // A non-empty photo selects the recommend-contact message, which
                                // also carries the photo. A null or empty photo, for example "",
                                // falls back to the plain contact card with sender name, name and
                                // account only.
                                if (!TextUtils.isEmpty(photo)) {
                                    IMMessage message = CustomChatBuilder.createRecommendContactMessage(getAccount(), getSessionType(),
                                            senderName, name, account, photo);

                                    sendMessage(message);
                                } else {
                                    IMMessage message = CustomChatBuilder.createContactCardMessage(getAccount()
                                            , getSessionType(), senderName, name, account);

                                    sendMessage(message);
                                }
                            }
                        }, SINGLE);
            }

        }
    }

    private void contactTeam() {
        // 2 表示私密聊天
        if (NotificationState.getInstance().getNotificationStateNum() == NotificationState.ON_CHAT) {
            Toast.makeText(getActivity(), "私密聊天不允许发送联系人", Toast.LENGTH_SHORT).show();
        } else {

            if (NimUIKitImpl.getContactCardProvider() != null) {
                NimUIKitImpl.getContactCardProvider().requestContactCard(getActivity(),
                        new ContactCardProvider.Callback() {
                            @Override
                            public void onSuccess(String account, String senderName, String name, String photo) {

                                // The photo is passed through without a check here, so an empty
                                // photo still produces a recommend-contact message.
                                IMMessage message = CustomChatBuilder.createRecommendContactMessage(getAccount(), getSessionType(),
                                        senderName, name, account, photo);

                                sendMessage(message);

                            }
                        }, TEAM);
            }
        }
    }
}
