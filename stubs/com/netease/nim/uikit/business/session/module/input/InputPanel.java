// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.module.input.InputPanel: the chat's input bar (text, secret-message switch, "more" actions, stickers, recorded voice, a typed web link offered as a link card).
package com.netease.nim.uikit.business.session.module.input;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.customchat.CustomChatBuilder;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.emoji.StickerManager;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.snapchat.SnapChatMsgBuilder;
import com.netease.nim.uikit.common.htmlParse.callback.HtmlParseCallBack;
import com.netease.nim.uikit.common.htmlParse.model.req.HtmlParseReq;
import com.netease.nim.uikit.common.htmlParse.model.res.HtmlParseRes;
import com.netease.nim.uikit.common.htmlParse.presenter.HtmlParsePresenter;
import com.netease.nim.uikit.data.wight.ChatLinkPopupWindow;
import com.netease.nim.uikit.data.UikitChatOptions;
import com.netease.nim.uikit.data.utils.RecentContactMap;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.List;

public class InputPanel {

    private final Container container;
    private final SessionCustomization customization;
    private final EditText messageEditText;
    private final CheckBox snapChatSwitch;
    private final LinearLayout actionsLayout;
    private final LinearLayout stickersLayout;
    private ChatLinkPopupWindow linkPopup;

    public InputPanel(Container container, View view, List<BaseAction> actions, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        messageEditText = (EditText) view.findViewById(R.id.editTextMessage);
        snapChatSwitch = (CheckBox) view.findViewById(R.id.chat_snap_chat_switch);
        actionsLayout = (LinearLayout) view.findViewById(R.id.actionsLayout);
        stickersLayout = (LinearLayout) view.findViewById(R.id.chat_stickers_layout);
        String draft = RecentContactMap.getInstance().getDraftContent(container.account);
        if (draft != null) {
            messageEditText.setText(draft);
        }
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                offerLinkCard(s.toString().trim());
            }
        });
        view.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        view.findViewById(R.id.buttonMoreFuntionInText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(actionsLayout, stickersLayout);
            }
        });
        View emojiButton = view.findViewById(R.id.emoji_button);
        if (customization != null && customization.withSticker) {
            emojiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(stickersLayout, actionsLayout);
                }
            });
            addStickers();
        } else {
            emojiButton.setVisibility(View.GONE);
        }
        addActions(actions);
    }

    private static void toggle(View show, View hide) {
        hide.setVisibility(View.GONE);
        show.setVisibility(show.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    private void addActions(List<BaseAction> actions) {
        for (final BaseAction action : actions) {
            Button button = new Button(container.activity);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionsLayout.addView(button);
        }
    }

    private void addStickers() {
        for (final String code : StickerManager.getInstance().getStickerCodes(container.activity)) {
            TextView sticker = new TextView(container.activity);
            // This stub shows each sticker as its code in text, while the kit's sticker panel
            // shows the pictures.
            sticker.setText(code);
            sticker.setPadding(16, 16, 16, 16);
            sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStickerSelected(code, code);
                }
            });
            stickersLayout.addView(sticker);
        }
    }

    /** Sends the sticker the chat's customization makes for it (none when it makes none). */
    public void onStickerSelected(String category, String item) {
        MsgAttachment attachment = customization == null ? null : customization.createStickerAttachment(category, item);
        if (attachment != null) {
            IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType,
                    container.activity.getString(R.string.chat_sticker_message), attachment);
            container.proxy.sendMessage(message);
        }
    }

    /**
     * Text goes out as a secret message when the switch is on, else as the app's encrypted text when
     * encryption is on (globally or in the "chat_encyption" setting), else as plain text.
     */
    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        if (snapChatSwitch.isChecked()) {
            IMMessage snapChat = SnapChatMsgBuilder.createTextMessage(container.activity, container.account, container.sessionType, text);
            SnapChatMsgBuilder.encryptMessage(container.activity, snapChat, new SnapChatMsgBuilder.EncryptMessageCallback() {
                @Override
                public void onResult(IMMessage message) {
                    container.proxy.sendMessage(message);
                }
            });
        } else {
            IMMessage message;
            if (UikitChatOptions.getInstance().getEncryption() == 1
                    || ((Integer) LoginPrefs.getValue("chat_encyption", Integer.valueOf(0))) == 1) {
                message = CustomChatBuilder.createCommonTextMessage(container.account, container.sessionType, text);
            } else {
                message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
            }
            if (!container.proxy.sendMessage(message)) {
                return;
            }
        }
        messageEditText.setText("");
    }

    /**
     * A web link typed alone is read by the server (title, text, picture) and offered above the input as a
     * link card; a tap sends the card instead of the text.
     */
    private void offerLinkCard(final String text) {
        if (!Patterns.WEB_URL.matcher(text).matches() || !text.startsWith("http")) {
            if (linkPopup != null) {
                linkPopup.dismiss();
            }
            return;
        }
        new HtmlParsePresenter().postHtmlParse(new HtmlParseReq(text), new HtmlParseCallBack() {
            @Override
            public void getHtmlParseContent(HtmlParseRes res) {
                showLinkCard(text, res, ChatLinkPopupWindow.STATUS_SECCESS);
            }

            @Override
            public void getHtmlParseContentStatusError() {
                HtmlParseRes res = new HtmlParseRes();
                res.setUrl(text);
                res.setContent(text);
                showLinkCard(text, res, ChatLinkPopupWindow.STATUS_ERROR);
            }
        });
    }

    private void showLinkCard(String text, HtmlParseRes res, int status) {
        if (res == null || !text.equals(messageEditText.getText().toString().trim()) || container.activity.isFinishing()) {
            return;
        }
        if (linkPopup == null) {
            linkPopup = new ChatLinkPopupWindow(container.activity, new ChatLinkPopupWindow.OnClickListener() {
                @Override
                public void onClick(HtmlParseRes link) {
                    if (container.proxy.sendMessage(CustomChatBuilder.createLinkMessage(container.account, container.sessionType, link))) {
                        messageEditText.setText("");
                    }
                }
            });
        }
        linkPopup.updateWindow(res, status);
        linkPopup.show(messageEditText);
    }

    /** A finished voice recording is sent as an audio message. */
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        IMMessage message = MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, audioLength);
        container.proxy.sendMessage(message);
    }

    /** Keeps what is typed but not sent as the chat's draft. */
    public void onPause() {
        RecentContactMap.getInstance().putDraftContent(container.account, messageEditText.getText().toString());
    }
}
