/*
 * Binds circle notification records into RecyclerView rows, each showing the senders' nicknames,
 * their avatar, a preview of the related post and a label chosen by the notification subtype. The
 * constructor keeps the caller's list by reference, so addModels, replaceModels and addModel
 * change that same list and then ask the RecyclerView to rebind every row. Row taps, long presses
 * and avatar taps are passed on by position to listeners that the host installs through the three
 * setters. Nicknames arrive as one comma-separated string and joinNicks deduplicates and shortens
 * them before display.
 */
package com.miritor.passionet.circle.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.CircleNotificationModel;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class RemindNoteAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CircleNotificationModel> models;
    private LayoutInflater inflater;
    private ItemClickListener onItemClickListener;
    private ItemLongClickListener onItemLongClickListener;
    public AvatarClickListener onAvatarClickListener;

    public RemindNoteAdapter(Context context,List<CircleNotificationModel> models) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(CircleResources.LayoutRes.note_remind_item,parent,false);
        return new RemindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Returns before indexing when the list is null or empty, leaving the holder as it was.
        if (models == null || models.isEmpty()) {
            return;
        }

        CircleNotificationModel model = models.get(position);
        RemindViewHolder mHolder = (RemindViewHolder) holder;

        // A null entry skips all binding, so a reused row keeps the previous item's texts, images
        // and listeners.
        if (model != null) {

            String userName = model.getNick();

            // The default avatar is derived from the raw nickname string and is passed in both
            // drawable slots of the icon load below.
            Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getDefaultAvatar(userName);


            String nicks = joinNicks(userName);
            mHolder.nick.setText(nicks);
            GlideUtil.loadImageWithPlaceholders(context,model.getIcon(),mHolder.avatar,defaultDrawable,
                    defaultDrawable,false,false,-1,true);

            // Three cases, and the picture takes precedence. With neither picture nor text, the
            // picture view gets the skin's default remind icon. A picture is shown even when text
            // is also present. Text is shown only when the picture is empty. Every branch sets
            // both views' visibility because rows are reused.
            if (TextUtils.isEmpty(model.getPostPic()) && TextUtils.isEmpty(model.getPostContent())) {
                mHolder.postPicView.setVisibility(View.VISIBLE);
                mHolder.postContentView.setVisibility(View.GONE);
                GlideUtil.loadImageWithPlaceholders(context,"", mHolder.postPicView,
                        SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_remind_default_icon),
                        SkinCompatResources.getDrawable(context, CircleResources.Drawable2.circle_remind_default_icon),
                        false,false,-1,false);
            } else if (!TextUtils.isEmpty(model.getPostPic())) {
                mHolder.postPicView.setVisibility(View.VISIBLE);
                mHolder.postContentView.setVisibility(View.GONE);
                GlideUtil.loadImage(context,model.getPostPic(),mHolder.postPicView);
            } else if (!TextUtils.isEmpty(model.getPostContent())) {
                mHolder.postPicView.setVisibility(View.GONE);
                mHolder.postContentView.setVisibility(View.VISIBLE);
                mHolder.postContentView.setText(model.getPostContent());
            }

            // Only three subtype codes set a label; any other code leaves tipText as it was last
            // bound.
            int type = model.getSubType();

            if (type == 7000) {
                mHolder.tipText.setText("赞");
            } else if (type == 7001) {
                mHolder.tipText.setText("评论");
            } else if (type == 7002) {
                mHolder.tipText.setText("关注");
            }

            // The listener captures the position given to this bind and reports it until the row
            // is rebound. It expects setOnItemClickListenter to have been called before the first
            // tap.
            mHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });

            // Returning true consumes the long press so the click does not also fire.
            mHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClickListener.onItemLongClick(position,v);
                    return true;
                }
            });

            mHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAvatarClickListener.onAvatarClick(position);
                }
            });

        }
    }

    // 去重后最多显示两个昵称，其余以"等"表示
    private String joinNicks(String nickStr) {
        // Example: "a,b,a,c" splits into four parts, and distinct keeps "a", "b", "c". The loop
        // writes "a", then "a,b", and at index 2 appends 等 with no comma and stops, giving "a,b等".
        // Two distinct names give "a,b" with no suffix, and a null input gives an empty string.
        StringBuilder nicks = new StringBuilder();
        if (nickStr != null) {
            String[] nickArray = nickStr.split(",");
            List<String> nickList = distinct(nickArray);
            if (nickList != null && nickList.size() > 0) {
                for (int i=0;i<nickList.size();i++) {
                    String nick = nickList.get(i);
                    if (i > 1) {
                        nicks.append("等");
                        break;
                    }

                    if (!TextUtils.isEmpty(nicks)) {
                        nicks.append("," + nick);
                    } else {
                        nicks  = nicks.append(nick);
                    }
                }
            }
        }

        return nicks.toString();
    }

    /**
     * Keeps the first occurrence of each string in input order, checking with List.contains. A
     * null or empty array yields an empty list, never null.
     */
    private List<String> distinct(String[] strList) {
        List<String> result = new ArrayList<>();
        if (strList != null && strList.length > 0) {
            for (int i=0;i<strList.length;i++) {
                if (!result.contains(strList[i])){
                    result.add(strList[i]);
                }
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void addModels(List<CircleNotificationModel> models) {
        if (models != null && !models.isEmpty()) {
            this.models.addAll(models);
            notifyDataSetChanged();
        }
    }

    /**
     * A null argument is ignored, but an empty list clears every row. Passing the list returned by
     * getModels empties it, because clear runs before addAll copies from the same object.
     */
    public void replaceModels(List<CircleNotificationModel> models) {
        if (models != null ) {
            this.models.clear();
            this.models.addAll(models);
            notifyDataSetChanged();
        }
    }

    public void addModel(CircleNotificationModel model){
        if (model != null) {
            this.models.add(model);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListenter(ItemClickListener onItemClickListenter) {
        this.onItemClickListener = onItemClickListenter;
    }

    public void setOnItemLongClickListenter(ItemLongClickListener onItemLongClickListener){
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnAvatarClickListener(AvatarClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }

    /**
     * Returns the live list, not a copy; edits made through it appear after the next notify call.
     */
    public List<CircleNotificationModel> getModels(){
        return models;
    }

    /**
     * Looks up the six row views once per inflated layout so that binding reuses them.
     */
    private static class RemindViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private ImageView avatar;
        private TextView nick;
        private ImageView postPicView;
        private TextView postContentView;
        private TextView tipText;

        public RemindViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(CircleResources.Id.iv_note_remind_item);
            avatar = itemView.findViewById(CircleResources.Id.iv_note_remind_icon);
            nick = itemView.findViewById(CircleResources.Id.tv_note_remind_name);
            postPicView = itemView.findViewById(CircleResources.Id.iv_note_remind_tip_icon);
            postContentView = itemView.findViewById(CircleResources.Id.iv_note_remind_tip_text);
            tipText = itemView.findViewById(CircleResources.Id.tv_note_remind_tip);
        }
    }

    public interface ItemClickListener{
        void onItemClick(int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position,View view);
    }

    public interface AvatarClickListener {
        void onAvatarClick(int position);
    }
}
