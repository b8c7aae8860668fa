/*
 * Shows the claimed shares of a red packet in a RecyclerView, one row per RedPakcetSubDetail with
 * avatar, nickname, date and amount. On each bind the adapter finds the row with the largest
 * amount. When highlightTop was true at construction, it shows the kingOfHandIcon badge on that
 * row only. The list passed to the constructor is kept and changed in place by setData and
 * addDetail, so the caller and the adapter share the same entries.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.response.RedPakcetSubDetail;

import java.util.List;

public class RedPacketDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RedPakcetSubDetail> details;
    /**
     * When false, no row ever shows the top badge, whatever the amounts are.
     */
    private boolean highlightTop;
    private LayoutInflater inflater;
    private OnItemClickListener itemClickListener;

    public RedPacketDetailAdapter(Context context, List<RedPakcetSubDetail> details, boolean highlightTop) {
        this.context = context;
        this.details = details;
        this.inflater = LayoutInflater.from(context);
        this.highlightTop = highlightTop;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(SocialResources.LayoutRes.red_detail_person_item, parent, false);
        return new DetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RedPakcetSubDetail detail = details.get(position);
        DetailViewHolder detailHolder = (DetailViewHolder) holder;
        if (detail != null) {
            detailHolder.name.setText(detail.getNickName());
            detailHolder.time.setText(detail.getDate());
            detailHolder.money.setText(detail.getAmount() + "元");
            // The drawable made from the nickname is used as both the placeholder and the error
            // image. A row whose avatar cannot be loaded still shows a picture tied to the name.
            Drawable drawable = AvatarDrawableFactory.getInstance().getDrawable(detail.getNickName());
            GlideUtil.loadImageWithPlaceholders(context, detail.getAvator(), detailHolder.icon, drawable, drawable, true, true, -1, true);
            // The maximum is searched over the whole list on every bind, so a later entry with a
            // bigger amount moves the badge once rows are rebound. Both branches are needed
            // because a recycled holder may still carry a visible badge from another row.
            if(findMaxAmountIndex(details) == position && highlightTop){
                detailHolder.kingOfHandIcon.setVisibility(View.VISIBLE);
            } else {
                detailHolder.kingOfHandIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the position of the first entry with the largest amount, or 0 for a null or empty
     * list. The comparison is strict, so ties keep the earliest entry: amounts 3, 5, 5 give index
     * 1.
     */
    private int findMaxAmountIndex(List<RedPakcetSubDetail> details){
        int index = 0;
        if(details != null && !details.isEmpty()){
            double maxAmount = details.get(0).getAmount();
            for(int i = 0; i < details.size(); i++){
                double amount = details.get(i).getAmount();
                if(amount > maxAmount){
                    maxAmount = amount;
                    index = i;
                }
            }
        }
        return index;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Copies into the list held since construction instead of replacing it, so that list must be
     * mutable. Null input is ignored and the rows stay as they are.
     */
    public void setData(List<RedPakcetSubDetail> details) {
        if (details != null) {
            this.details.clear();
            this.details.addAll(details);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends at the end and redraws every row, because the new entry may change which row carries
     * the top badge.
     */
    public void addDetail(RedPakcetSubDetail detail) {
        if (detail != null) {
            this.details.add(detail);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views of one red_detail_person_item row; kingOfHandIcon is the badge that
     * onBindViewHolder shows or hides.
     */
    private static class DetailViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name, time, money, kingOfHandIcon;

        public DetailViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(SocialResources.IdRes2.iv_social_red_packet_detail_icon);
            name = (TextView) itemView.findViewById(SocialResources.IdRes2.iv_social_red_packet_detail_name);
            time = (TextView) itemView.findViewById(SocialResources.IdRes2.tv_social_red_packet_detail_time);
            money = (TextView) itemView.findViewById(SocialResources.IdRes2.iv_social_red_packet_detail_money);
            kingOfHandIcon = (TextView) itemView.findViewById(SocialResources.IdRes2.iv_social_red_packet_detail_king_of_hand);
        }
    }

    public void setOnItemClickListenter(OnItemClickListener listenter){
        this.itemClickListener = listenter;
    }

    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
