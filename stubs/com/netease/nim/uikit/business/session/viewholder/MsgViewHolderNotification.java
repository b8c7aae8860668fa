// Stand-in for the NetEase IM UI kit's team notification row: the notification's text from TeamNotificationHelper, no bubble.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;

public class MsgViewHolderNotification extends MsgViewHolderTip {

    public MsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void bindContentView() {
        textView.setText(TeamNotificationHelper.getTeamNotificationText(message.getSessionId(),
                message.getFromAccount(), (NotificationAttachment) message.getAttachment()));
    }
}
