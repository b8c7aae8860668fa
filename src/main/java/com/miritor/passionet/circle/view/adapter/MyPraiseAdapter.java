/*
 * Renders a caller-supplied list of praise responses as rows showing the praiser's name and a
 * preview of the praised item. If the item has no content and no attachments, the preview is a
 * link card from the link's title, icon or URL. Otherwise the content text is shown beside the
 * first attachment's thumbnail. The constructor's list is the storage that append, replace and add
 * change in place, each followed by a full refresh. Row taps are passed to the item click listener
 * by position.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.request.LinkReq;
import com.miritor.passionet.circle.response.MyPraiseAttachsRes;
import com.miritor.passionet.circle.response.MyPraiseRes;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MyPraiseAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The caller's list instance; it must be non-null since getItemCount calls size() on it.
     */
    private List<MyPraiseRes> praises;
    private LayoutInflater inflater;

    private OnPraiseItemClickListener itemClickListener;
    public OnPraiseActionListener actionListener;

    public MyPraiseAdapter(Context context, List<MyPraiseRes> praises) {
        this.context = context;
        this.praises = praises;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(CircleResources.LayoutRes.my_praise_item, viewGroup, false);
        return new MyPraiseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Every view is reset per bind because holders are recycled between rows.
        MyPraiseRes praise = praises.get(position);
        MyPraiseViewHolder holder = (MyPraiseViewHolder) viewHolder;
        // Captures the bound position, which stays valid because every list change refreshes all
        // rows. itemClickListener has no null check, so it must be set before taps.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(position);
            }
        });
        // A null entry keeps whatever the recycled row last showed.
        if (praise != null) {
            String praiseName = praise.getUserName();
            String postContent= praise.getContent();
            List<MyPraiseAttachsRes> postAttachs= praise.getAttachs();
            holder.name.setText(praiseName);
            // The link branch runs only when the content is empty and the attachment list is null
            // or empty. getLink is dereferenced without a check, so such entries must carry a
            // link.
            if (TextUtils.isEmpty(postContent)
                    && (postAttachs == null || postAttachs.isEmpty())) {
                LinkReq link = praise.getLink();
                String title = link.getTitle();
                String icon = link.getIcon();
                // The strings are not trimmed here. A title of a single space counts as present
                // and is shown as the content text.
                if (TextUtils.isEmpty(title) && TextUtils.isEmpty(icon)) {
                    String url = link.getUrl();
                    holder.pic.setVisibility(View.VISIBLE);
                    holder.pic.setImageDrawable(SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_link_default_icon));
                    holder.content.setText(url);
                } else {
                    holder.content.setText(title);
                    if (!TextUtils.isEmpty(icon)) {
                        holder.pic.setVisibility(View.VISIBLE);
                        GlideUtil.loadImageWithPlaceholders(context, icon, holder.pic,
                                SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_link_default_icon),
                                SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_link_default_icon),
                                false, false,
                                -1, false);
                    } else {
                        holder.pic.setVisibility(View.GONE);
                    }
                }
            } else {
                // Content is shown whenever this branch runs, so an item with attachments but no
                // text shows empty text beside its thumbnail.
                holder.content.setText(postContent);
                if (postAttachs != null && !postAttachs.isEmpty()) {
                    // Only the first attachment's thumbnail is used; an empty thumb hides the
                    // image.
                    String fileUrl = postAttachs.get(0).getThumb();
                    if (!TextUtils.isEmpty(fileUrl)) {
                        holder.pic.setVisibility(View.VISIBLE);
                        GlideUtil.loadImageSized(context, fileUrl, holder.pic, -1, -1);
                    } else {
                        holder.pic.setVisibility(View.GONE);
                    }
                } else {
                    holder.pic.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return praises.size();
    }

    private static class MyPraiseViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout llItem;
        private ImageView pic;
        private TextView name;
        private TextView time;
        private TextView content;

        public MyPraiseViewHolder(View itemView) {
            super(itemView);
            llItem = (LinearLayout) itemView.findViewById(CircleResources.Id.ll_my_praise_item);
            pic = (ImageView) itemView.findViewById(CircleResources.Id.iv_my_praise_pic);
            name = (TextView) itemView.findViewById(CircleResources.Id.tv_my_praise_name);
            time = (TextView) itemView.findViewById(CircleResources.Id.tv_my_praise_time);
            content = (TextView) itemView.findViewById(CircleResources.Id.tv_my_praise_content);
        }
    }

    /**
     * The parameter shadows the field, hence this.praises. Null or empty input is ignored, and
     * otherwise the entries are added at the end with a full refresh.
     */
    public void appendPraises(List<MyPraiseRes> praises) {
        if (praises != null && !praises.isEmpty()) {
            this.praises.addAll(praises);
            notifyDataSetChanged();
        }
    }

    /**
     * Null keeps the current rows; an empty list clears them all.
     */
    public void replacePraises(List<MyPraiseRes> praises){
        if (praises != null) {
            this.praises.clear();
            this.praises.addAll(praises);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one praise at the end; null is ignored.
     */
    public void addPraise(MyPraiseRes praise) {
        if (praise != null) {
            praises.add(praise);
            notifyDataSetChanged();
        }
    }

    public interface OnPraiseItemClickListener {
        void onItemClick(int position);
    }
    public void setOnItemClickListenter(OnPraiseItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnPraiseActionListener {
        void onItemAction(int position);
    }

    public void setActionListener(OnPraiseActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * The live list the adapter renders, not a copy.
     */
    public List<MyPraiseRes> getPraises() {
        return praises;
    }
}
