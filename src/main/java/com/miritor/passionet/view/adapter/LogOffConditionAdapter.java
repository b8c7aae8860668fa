/*
 * Lists LogOutCondition entries in a RecyclerView with one title per row, striping the rows by
 * position: even rows get the color_f9f9f9 background and one icon, odd rows a white background
 * and another, with both icons fetched through SkinCompatResources so they come from the current
 * skin. The RecyclerView callbacks delegate to createNormalViewHolder and bindNormalViewHolder, so
 * every row uses one layout. The adapter keeps the caller's list and changes it in place through
 * replaceConditions and addCondition.
 */
package com.miritor.passionet.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.mvp.model.response.LogOutCondition;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LogOffConditionAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private List<LogOutCondition> conditions;

    public LogOffConditionAdapter(Context context, List<LogOutCondition> conditions) {
        this.context = context;
        this.conditions = conditions;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    public NormalViewHolder createNormalViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.logoff_condition_item, parent, false);
        return new NormalViewHolder(view);
    }

    public void bindNormalViewHolder(@NonNull NormalViewHolder holder, int position) {
        LogOutCondition condition = conditions.get(position);
        // A null entry leaves the holder's title, background and icon as they were.
        if (condition != null) {
            holder.titleView.setText(condition.getTitle());
            // Example: positions 0 and 2 get color_f9f9f9 with passionet_logoff_icon_white, and
            // position 1 gets white with passionet_log_off_grey; each branch sets both views, so
            // recycled rows always take the stripe of their new position.
            if (position % 2 == 0) {
                holder.itemLayout.setBackgroundResource(R.color.color_f9f9f9);
                holder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.passionet_logoff_icon_white));
            } else {
                holder.itemLayout.setBackgroundResource(R.color.white);
                holder.iconView.setImageDrawable(SkinCompatResources.getDrawable(context, R.drawable.passionet_log_off_grey));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds NormalViewHolder.
        bindNormalViewHolder((LogOffConditionAdapter.NormalViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createNormalViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return conditions.size();
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemLayout;
        private TextView titleView;
        private ImageView iconView;

        public NormalViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.logoff_condition_item);
            titleView = (TextView) view.findViewById(R.id.logoff_condition_item_title);
            iconView = (ImageView) view.findViewById(R.id.logoff_condition_item_icon);
        }
    }

    /**
     * Null is ignored; otherwise the list is refilled in place and every row is rebound, which
     * also redraws the stripes for the new positions.
     */
    public void replaceConditions(List<LogOutCondition> list) {
        if (list != null) {
            conditions.clear();
            conditions.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addCondition(LogOutCondition condition) {
        if (condition != null) {
            conditions.add(condition);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the same list the adapter reads from, not a copy.
     */
    public List<LogOutCondition> getConditions(){
        return conditions;
    }
}
