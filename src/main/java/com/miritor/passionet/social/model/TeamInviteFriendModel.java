/*
 * Wraps a friend for the team invite list, adding whether they already belong to the team and
 * whether they are ticked. Sort order comes entirely from the wrapped FriendInfoModel.
 */
package com.miritor.passionet.social.model;

import android.support.annotation.NonNull;

public class TeamInviteFriendModel implements Comparable<TeamInviteFriendModel> {

    /**
     * 是否已经是群成员
     */
    public boolean hasJoinedTeam;

    public boolean checked;

    public FriendInfoModel friendInfo;

    /**
     * Delegates straight to FriendInfoModel, so a null friendInfo on this object throws
     * NullPointerException.
     */
    @Override
    public int compareTo(@NonNull TeamInviteFriendModel another) {
        return friendInfo.compareTo(another.friendInfo);
    }

    @Override
    public String toString() {
        return "TeamInviteFriendModel{" +
                "hasJoinedTeam=" + hasJoinedTeam +
                ", checked=" + checked +
                ", friendInfo=" + friendInfo +
                '}';
    }
}
