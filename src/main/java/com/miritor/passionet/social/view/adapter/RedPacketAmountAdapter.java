/*
 * Lists red packet amount options as checkable rows, whose checked state comes from each
 * RedPacketSubRes's isSelect flag. Any tap on a row, once past the debouncer, clears the flag on
 * every model, toggles that row's checkbox and reports the new state and position to the checked
 * listener. The list passed to the constructor is kept and changed in place by setItems and
 * addItem, so it must be a list that can be changed.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.response.RedPacketSubRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包
 */
public class RedPacketAmountAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The same list passed by the caller, so the caller and the adapter see the same changes.
     */
    private List<RedPacketSubRes> items;

    public OnCheckedChangeListener checkedListener;
    private OnItemClickListener itemClickListener;

    public RedPacketAmountAdapter(Context context, List<RedPacketSubRes> data) {
        this.context = context;
        this.items = data;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(SocialResources.LayoutRes.red_packet_amount_item,parent,false);
        return new AmountHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RedPacketSubRes item = items.get(position);
        final AmountHolder amountHolder = (AmountHolder) holder;
        amountHolder.rootLayout.setOnClickListener(clickListener);
        // The position is stored as the row's plain tag, which the click handler casts back to
        // int.
        amountHolder.rootLayout.setTag(position);
        amountHolder.checkBox.setChecked(item.isSelect());
        amountHolder.checkBox.setText(item.getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Resets every model's flag and refreshes so that all checkboxes show unchecked. An empty or
     * null list is left alone, with no refresh.
     */
    public void clearSelection(){
        List<RedPacketSubRes> items = getItems();
        if(items != null && !items.isEmpty()){
            for(int i=0; i<items.size(); i++){
                RedPacketSubRes resp = items.get(i);
                resp.setSelect(false);
            }
            notifyDataSetChanged();
        }
    }

    public void setItems(List<RedPacketSubRes> newItems){
        if(newItems != null){
            // The new items are copied first, so a call that passes this adapter's own list is not
            // emptied by the clear before addAll reads it.
            List<RedPacketSubRes> copy = new ArrayList<>(newItems);
            items.clear();
            items.addAll(copy);
            notifyDataSetChanged();
        }
    }

    public void addItem(RedPacketSubRes res){
        if(res != null){
            items.add(res);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListenter(OnItemClickListener l){
        this.itemClickListener = l;
    }

    public void setOnCheckedListener(OnCheckedChangeListener l){
        checkedListener = l;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that the debouncer counts as too fast are ignored entirely.
            if(!ViewClickDebouncer.isFastClick()) {
                // Every model is marked unselected, but the other rows' checkboxes keep their
                // drawn state until they are next rebound.
                for (RedPacketSubRes item : getItems()){
                    item.setSelect(false);
                }

                int position = (int) v.getTag();
                CheckBox cb = (CheckBox) v.findViewById(SocialResources.IdRes2.cb_red_packet_amount);
                // The tapped checkbox is toggled from its current drawn state, so a checked box
                // becomes unchecked and an unchecked box becomes checked. checkedListener must be
                // set before any tap, since it is called directly.
                boolean checked = !cb.isChecked();
                cb.setChecked(checked);
                checkedListener.onCheckedChanged(checked,position);
            }
        }
    };


    private static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    private static class AmountHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private FrameLayout frameLayout;
        private RelativeLayout rootLayout;
        public AmountHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(SocialResources.IdRes2.cb_red_packet_amount);
            frameLayout = (FrameLayout) itemView.findViewById(SocialResources.IdRes2.fl_red_packet_amount);
            rootLayout = (RelativeLayout) itemView.findViewById(SocialResources.IdRes2.rl_red_packet_amount);
        }
    }
    public List<RedPacketSubRes> getItems() {
        return items;
    }


    public interface OnCheckedChangeListener{
        void onCheckedChanged(boolean isChecked,int position);
    }


    public interface OnItemClickListener{
        void onItemClick(int position);
    }

}
