// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.activity.TeamMessageActivity (team chat).
package com.netease.nim.uikit.business.session.activity;

import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.netease.nim.uikit.UiKitClient;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.data.callback.OnVoteConfirmCallback;
import com.netease.nim.uikit.include.UIKitNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class TeamMessageActivity extends BaseMessageActivity {

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    public String getAccountName() {
        return TeamHelper.getTeamName(getIntent().getStringExtra("account"));
    }

    /** Opening the chat pops up the team's latest vote (else notice) notification: confirm opens it, cancel deletes it. */
    @Override
    protected void initView() {
        super.initView();
        final UIKitNotify notify = UiKitClient.getInstance().getUIKitNotify();
        final NotificationModel vote = notify.queryLatestVoteNotification(sessionId);
        NotificationModel notice = vote == null ? notify.queryLatestTeamNotification(sessionId) : null;
        if (vote == null && notice == null) {
            return;
        }
        notify.startVotePopup(this, vote != null ? vote : notice, new OnVoteConfirmCallback() {
            @Override
            public void onConfirm(String teamId) {
                if (vote != null) {
                    notify.startVoteDetailForResult(TeamMessageActivity.this, Long.valueOf(vote.getVoteId()));
                } else {
                    notify.startTeamNotifyActivity(TeamMessageActivity.this, teamId);
                }
            }

            @Override
            public void onCancel(String teamId) {
                if (vote != null) {
                    notify.deletetVoteNotification(teamId);
                } else {
                    notify.deletetTeamNotification(teamId);
                }
            }
        });
    }
}
