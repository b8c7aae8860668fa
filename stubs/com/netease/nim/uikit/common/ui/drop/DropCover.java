// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.ui.drop.DropCover (only its listener type is used).
package com.netease.nim.uikit.common.ui.drop;

public class DropCover {

    public interface IDropCompletedListener {
        /** A dragged unread badge was let go; explosive when it was pulled far enough to clear. */
        void onCompleted(Object id, boolean explosive);
    }
}
