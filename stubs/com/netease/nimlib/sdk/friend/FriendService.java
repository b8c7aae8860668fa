// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.friend.FriendService): the IM friend list of the logged-in account.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface FriendService {
    List<String> getFriendAccounts();

    boolean isMyFriend(String account);

    /** Makes both accounts friends of each other at once (no verification). */
    InvocationFuture<Void> addFriend(String account);

    InvocationFuture<Void> deleteFriend(String account);
}
