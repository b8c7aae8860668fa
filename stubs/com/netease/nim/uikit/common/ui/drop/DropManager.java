// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.ui.drop.DropManager: state of dragging an unread badge away (begin, end, completion listeners).
package com.netease.nim.uikit.common.ui.drop;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DropManager {

    public interface IDropListener {
        void onDropBegin();

        void onDropEnd();
    }

    private static final DropManager INSTANCE = new DropManager();

    private final List<DropCover.IDropCompletedListener> completedListeners = new CopyOnWriteArrayList<>();
    private IDropListener dropListener;
    private boolean touchable = true;

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void setDropListener(IDropListener listener) {
        this.dropListener = listener;
    }

    /** False while a badge is being dragged. */
    public boolean isTouchable() {
        return touchable;
    }

    public void addDropCompletedListener(DropCover.IDropCompletedListener listener) {
        if (!completedListeners.contains(listener)) {
            completedListeners.add(listener);
        }
    }

    public void removeDropCompletedListener(DropCover.IDropCompletedListener listener) {
        completedListeners.remove(listener);
    }

    /** A badge drag starts. */
    public void down() {
        touchable = false;
        if (dropListener != null) {
            dropListener.onDropBegin();
        }
    }

    /** The drag of the badge of id ends; explosive when the badge was cleared. */
    public void up(Object id, boolean explosive) {
        touchable = true;
        if (dropListener != null) {
            dropListener.onDropEnd();
        }
        for (DropCover.IDropCompletedListener l : completedListeners) {
            l.onCompleted(id, explosive);
        }
    }
}
