/*
 * Recycler adapter over IndexableItem data that finds the first position whose initial matches a
 * given letter, for jumping the list to an index. The offset overload shifts results past leading
 * rows: the loop scans data positions 0 to getItemCount() minus offset minus one and adds offset
 * to the match. With offset 1 and a count of 5, a match at data position 2 returns 3.
 */
package com.miritor.passionet.commonsdk.widget.indexeslist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.util.List;

public abstract class IndexesRecyclerAdapter<T extends IndexableItem, VH extends RvBaseHolder>
        extends RvBaseAdapter<T> {

    public IndexesRecyclerAdapter(@NonNull Context context) {
        super(context);
    }

    public IndexesRecyclerAdapter(@NonNull Context context, @NonNull List<T> data) {
        super(context, data);
    }

    protected int getPositionForInitials(String initials) {
        return getPositionForInitials(initials, 0);
    }

    protected int getPositionForInitials(String initials, int offset) {
        // Empty or missing data gives -1, the same "not found" value returned when no initial
        // matches.
        if (mData == null || mData.isEmpty())
            return -1;

        for (int i = 0; i < getItemCount() - offset; i++) {
            // Items with empty initials are skipped, and matching ignores case.
            if (!TextUtils.isEmpty(mData.get(i).getInitials())
                    && mData.get(i).getInitials().equalsIgnoreCase(initials))
                return i + offset;
        }

        return -1;
    }
}
