/*
 * Binds items to RecyclerView rows of one layout and keeps its own copy of the list, so later
 * changes to the caller's list do not show here. Each bind calls the subclass's convert with the
 * row's item and position, then sets a click listener that looks up the row's current position at
 * tap time. The edit methods change mData and send the narrowest notify call that fits: ranges for
 * add, addAll and removeAt, and a full refresh for setData and clear.
 */
package com.miritor.passionet.commonsdk.baserv;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over an ArrayList of items, every row from one layout; subclasses fill a
 * row in convert(). A row tap goes to the OnItemClickListener with the row's item.
 */
public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter<BaseRvViewHolder> {
    protected Context mContext;
    protected ArrayList<T> mData;
    protected int layoutId;
    private OnItemClickListener<T> onItemClickListener;

    public BaseRvAdapter(List<T> data, Context context, int layoutId) {
        this.mData = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        this.mContext = context;
        this.layoutId = layoutId;
    }

    protected abstract void convert(BaseRvViewHolder holder, T item, int position);

    @NonNull
    @Override
    public BaseRvViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRvViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseRvViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind, because
                // inserts and removals can move a row without rebinding it. NO_POSITION and the
                // size check skip a row that is being removed.
                int pos = holder.getAdapterPosition();
                if (onItemClickListener != null && pos != RecyclerView.NO_POSITION && pos < mData.size()) {
                    onItemClickListener.onItemClick(mData.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The adapter's own list (an ArrayList).
     */
    public List<T> getData() {
        // Changes made through this list send no notify call; the caller has to send one.
        return mData;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void add(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void addAll(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(items);
        // Example: with 3 items, adding 2 notifies the range that starts at 3 with a count of 2.
        notifyItemRangeInserted(start, items.size());
    }

    public void remove(T item) {
        // indexOf compares with equals, so only the first equal item is removed.
        int index = mData.indexOf(item);
        if (index >= 0) {
            removeAt(index);
        }
    }

    public void removeAt(int position) {
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one move up a place, and this call rebinds them so convert
            // sees their new positions. Example: with 5 items, removeAt(1) notifies a removal at
            // 1, then changes starting at 1 for 3 rows.
            notifyItemRangeChanged(position, mData.size() - position);
        }
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
