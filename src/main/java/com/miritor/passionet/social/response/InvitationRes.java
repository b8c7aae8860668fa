/*
 * Holds the current and maximum member counts along with the friends list offered for a team
 * invitation.
 */
package com.miritor.passionet.social.response;

import com.miritor.passionet.social.model.InvitedMemberModel;

import java.util.List;

/**
 * 邀请加入群聊时需要的结果数据
 */
public class InvitationRes {
    public int curAmount;//当前群成员数
    public int maxAmount;//群最大可加好友数
    public List<InvitedMemberModel> friends;
}
