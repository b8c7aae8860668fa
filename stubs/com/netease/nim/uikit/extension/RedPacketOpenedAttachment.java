// Stand-in for the project's UI kit class com.netease.nim.uikit.extension.RedPacketOpenedAttachment: the notice that someone opened a red packet (sender, opener, packet, whether it is now empty).
package com.netease.nim.uikit.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class RedPacketOpenedAttachment extends CustomAttachment {

    private static final String KEY_SEND = "sendAccount";
    private static final String KEY_OPEN = "openAccount";
    private static final String KEY_RP_ID = "redPacketId";
    private static final String KEY_DONE = "isGetDone";

    private String sendAccount;
    private String openAccount;
    private String redPacketId;
    private boolean isGetDone;

    public RedPacketOpenedAttachment() {
        super(CustomAttachmentType.OpenedRedPacket);
    }

    public static RedPacketOpenedAttachment obtain(String sendAccount, String openAccount, String redPacketId, boolean isGetDone) {
        RedPacketOpenedAttachment attachment = new RedPacketOpenedAttachment();
        attachment.sendAccount = sendAccount;
        attachment.openAccount = openAccount;
        attachment.redPacketId = redPacketId;
        attachment.isGetDone = isGetDone;
        return attachment;
    }

    @Override
    protected void parseData(JSONObject data) {
        sendAccount = data.getString(KEY_SEND);
        openAccount = data.getString(KEY_OPEN);
        redPacketId = data.getString(KEY_RP_ID);
        isGetDone = data.getBooleanValue(KEY_DONE);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_SEND, sendAccount);
        data.put(KEY_OPEN, openAccount);
        data.put(KEY_RP_ID, redPacketId);
        data.put(KEY_DONE, isGetDone);
        return data;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public String getOpenAccount() {
        return openAccount;
    }

    /** Whether the account sent or opened the packet (only they see the notice). */
    public boolean belongTo(String account) {
        return account != null && (account.equals(sendAccount) || account.equals(openAccount));
    }

    /** The notice's text as the logged-in user reads it, e.g. "你领取了Tom的红包". */
    public String getDesc(SessionTypeEnum sessionType, String displayName, String sessionId) {
        String me = NimUIKit.getAccount();
        String opener = TextUtils.equals(openAccount, me) ? "你" : name(openAccount);
        String sender = TextUtils.equals(sendAccount, me) ? (TextUtils.equals(openAccount, me) ? "自己" : "你") : name(sendAccount);
        String desc = opener + "领取了" + sender + "的红包";
        if (isGetDone && TextUtils.equals(sendAccount, me)) {
            desc += "，你的红包已被领完";
        }
        return desc;
    }

    private static String name(String account) {
        UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(account);
        return info != null && info.getName() != null ? info.getName() : account;
    }
}
