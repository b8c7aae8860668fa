/*
 * Shows place search results in a list, with each row built from the PoiItem wrapped in a
 * PoiLocationModel. A row's check icon follows the model's isSelect flag. Tapping the row's layout
 * reports its position to the OnPoiClickListener. The adapter itself never changes isSelect. A
 * null list is replaced by an empty one, so getCount returns zero instead of failing.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.PoiLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Poi子项Adapter
 */
public class PoiLocationAdapter extends BaseAdapter {
    private List<PoiLocationModel> poiItems;
    private LayoutInflater inflater;
    private Context context;
    private int selectedPosition;
    private OnPoiClickListener itemClickListener;

    /**
     * No click listener is set here. setOnPoiClickListener has to be called before a row can be
     * tapped, because the click handler calls the listener directly.
     */
    public PoiLocationAdapter(Context context, List<PoiLocationModel> poiItems) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setItems(poiItems);
        this.selectedPosition = selectedPosition;
    }

    /**
     * Keeps the given list by reference. A null list becomes a new empty list, so getCount and
     * getView never see null.
     */
    private void setItems(List<PoiLocationModel> items) {
        if (items != null) {
            poiItems = items;
        } else {
            poiItems = new ArrayList<>();
        }
    }

    public void updateItems(List<PoiLocationModel> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    public List<PoiLocationModel> getItems() {
        return poiItems;
    }

    public PoiLocationModel getPoiLocation(int position) {
        return poiItems.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getPoiLocation(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(SocialResources.LayoutRes.loaction_listview_item, null);
            holder = new PoiViewHolder();
            holder.titleView = (TextView) convertView.findViewById(SocialResources.IdRes2.mLoactionAddress_item_title);
            holder.streetView = (TextView) convertView.findViewById(SocialResources.IdRes2.mLoactionAddress_item_street);
            holder.rightIcon = (ImageView) convertView.findViewById(SocialResources.IdRes2.mLoactionAddress_item_right);
            holder.layout = (LinearLayout) convertView.findViewById(SocialResources.IdRes2.mLoactionAddress_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }
        PoiItem poiItem = poiItems.get(position).getPoiItem();
        // Visibility is set in both branches so a recycled row does not keep the check icon of the
        // item it showed before.
        if(poiItems.get(position).isSelect()){
            holder.rightIcon.setVisibility(View.VISIBLE);
        }else{
            holder.rightIcon.setVisibility(View.GONE);
        }
        holder.titleView.setText(poiItem.getTitle());
        // When the province and city names are equal, the province is left out so it is not
        // repeated. Province "X", city "X", district "D" and title "T" give "XDT", while province
        // "P" with city "X" gives "PXDT".
        if (poiItem.getProvinceName().equals(poiItem.getCityName())) {
            holder.streetView.setText(poiItem.getCityName() + poiItem.getAdName() + poiItem.getTitle());
        } else {
            holder.streetView.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getTitle());
        }
        // A new listener is attached on every bind, so the captured position always matches the
        // item the row currently shows.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onPoiClick(position);
            }
        });

        return convertView;
    }

    public void setOnPoiClickListener(OnPoiClickListener onPoiClickListener){
        this.itemClickListener=onPoiClickListener;
    }

    /**
     * Only shows the icon on the given view. It does not hide the icon on other rows or change any
     * model, so the next getView for that row goes back to its isSelect state.
     */
    public void bindSelectedIcon(View convertView, int selectedPosition) {
        if (convertView != null) {
            PoiViewHolder holder = (PoiViewHolder) convertView.getTag();
            holder.rightIcon= (ImageView) convertView.findViewById(SocialResources.IdRes2.mLoactionAddress_item_right);
            holder.rightIcon.setVisibility(View.VISIBLE);
        }
    }

    private class PoiViewHolder {
        TextView titleView;
        TextView streetView;
        ImageView rightIcon;
        LinearLayout layout;
    }

    public interface OnPoiClickListener {
        void onPoiClick(int position);
    }
}
