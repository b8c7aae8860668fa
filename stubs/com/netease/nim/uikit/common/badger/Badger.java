// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.badger.Badger (unread count on the launcher icon; launcher badges can't be set here, so the count is only kept).
package com.netease.nim.uikit.common.badger;

public class Badger {

    private static int badgerCount;

    public static void updateBadgerCount(int unreadCount) {
        badgerCount = Math.max(0, Math.min(unreadCount, 99));
    }
}
