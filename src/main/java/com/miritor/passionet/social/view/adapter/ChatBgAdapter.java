/*
 * Shows chat background choices as RecyclerView rows, each with a thumbnail, a checkbox and a
 * download icon. onBindViewHolder picks a display mode for each item: the default-background
 * entry, a network item that is not yet local, or a local item loaded from a file path. Row clicks
 * and checkbox clicks go through two shared handlers. Each handler reads the row position from the
 * view tag and forwards it to a listener set through the setters, so both listeners must be
 * registered before the first click. The adapter never changes an item's check flag itself;
 * callers update the list and rebind.
 */
package com.miritor.passionet.social.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.response.ChatBgRes;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatBgAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference: setData clears and refills this same list, so the caller's list changes
     * with it.
     */
    private List<ChatBgRes.BackgroudListBean> bgList;

    /**
     * Compared with getIsCheck(); any other value, including null, counts as unchecked because
     * TextUtils.equals accepts null.
     */
    public static final String CHECKED_FLAG = "1";
    public static final String UNCHECKED_FLAG = "2";

    /**
     * Compared with getDownloadType(); a value that matches neither goes to the last branch in
     * onBindViewHolder and is drawn like a network item.
     */
    public static final String DOWNLOAD_TYPE_NETWORK = "1";
    public static final String DOWNLOAD_TYPE_LOCAL = "2";

    /**
     * Host value that marks the default-background entry; it is tested before the download type,
     * so that entry always shows its checkbox.
     */
    public static final String DEFAULT_BG_HOST = "defaul_chat_bg";

    public OnBgClickListener itemClickListener;
    public OnCheckChangeListener checkListener;

    /**
     * Filled by onBindViewHolder with the last holder bound at each position; since holders are
     * recycled, one holder can sit under several keys, and an older key may point at a holder now
     * showing another row.
     */
    private Map<Integer, NormalViewHolder> holderMap = new HashMap<>();

    /**
     * Position comes from the tag set during binding; only clicks on the row layout id reach the
     * listener.
     */
    public View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            int position = (int) v.getTag();
            if(id == SocialResources.IdRes.rl_select_bg_item) {
                ChatBgRes.BackgroudListBean bean = getData().get(position);
                itemClickListener.onBgClick(position);
            }
        }
    };

    public void setItemClickListener(OnBgClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckListener(OnCheckChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Reports the opposite of the stored flag as the wanted state: isCheck "1" gives
     * onCheckChanged(position, false), while "2" or null gives true. The item itself is left as
     * is.
     */
    View.OnClickListener checkClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if(TextUtils.equals(CHECKED_FLAG, bgList.get(position).getIsCheck())) {
                checkListener.onCheckChanged(position, false);
            } else {
                checkListener.onCheckChanged(position, true);
            }
        }
    };

    public ChatBgAdapter(Context context, List<ChatBgRes.BackgroudListBean> bgList) {
        super();
        this.context = context;
        this.bgList = bgList;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the parent's layout params
        // while RecyclerView attaches it.
        View view = inflater.inflate(SocialResources.LayoutRes.select_bg_item, parent, false);
        return new NormalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        ChatBgRes.BackgroudListBean bean = bgList.get(position);
        String host = bean.getHost();
        if(bean != null) {
            //默认背景
            if(TextUtils.equals(DEFAULT_BG_HOST, host)) {
                // The default entry is always selectable, so its checkbox is shown and its
                // download icon hidden.
                normalViewHolder.checkBox.setVisibility(View.VISIBLE);
                if(TextUtils.equals(CHECKED_FLAG, bean.getIsCheck())) {
                    normalViewHolder.checkBox.setChecked(true);
                } else {
                    normalViewHolder.checkBox.setChecked(false);
                }
                normalViewHolder.downloadIcon.setVisibility(View.GONE);
                normalViewHolder.bgImage.setVisibility(View.VISIBLE);

                // The URL is host followed by thumbPath; chat_default_bg serves as both
                // placeholder and error image, and 5dp is converted to pixels for the corner
                // radius.
                GlideUtil.loadImageWithOptions(context, bean.getHost() + bean.getThumbPath(), normalViewHolder.bgImage, SocialResources.DrawableRes.chat_default_bg,
                        SocialResources.DrawableRes.chat_default_bg, true, true, DensityUtils.dpToPx(context, 5), false, ImageView.ScaleType.CENTER_CROP);
            } else {
                normalViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                // A network item shows only its thumbnail and download icon; with the checkbox
                // hidden it cannot be selected until it is local.
                if(TextUtils.equals(DOWNLOAD_TYPE_NETWORK, bean.getDownloadType())){
                    normalViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    normalViewHolder.checkBox.setVisibility(View.GONE);
                    GlideUtil.loadImageWithOptions(context, bean.getHost() + bean.getThumbPath(), normalViewHolder.bgImage, SocialResources.DrawableRes.chat_default_bg,
                            SocialResources.DrawableRes.chat_default_bg, true, true, DensityUtils.dpToPx(context, 5), false, ImageView.ScaleType.CENTER_CROP);
                } else if(TextUtils.equals(DOWNLOAD_TYPE_LOCAL, bean.getDownloadType())) {
                    normalViewHolder.downloadIcon.setVisibility(View.GONE);
                    normalViewHolder.checkBox.setVisibility(View.VISIBLE);
                    if(TextUtils.equals(CHECKED_FLAG, bean.getIsCheck())) {
                        normalViewHolder.checkBox.setChecked(true);
                    } else {
                        normalViewHolder.checkBox.setChecked(false);
                    }
                    // Local items are decoded from the file at getLocalPath() instead of the host
                    // URL, with -1 passed for both placeholder images.
                    String path = bean.getLocalPath();
                    File file = new File(path);
                    GlideUtil.loadFileImageWithOptions(context, file, normalViewHolder.bgImage, -1, -1,
                            true, true, DensityUtils.dpToPx(context, 5), false, ImageView.ScaleType.CENTER_CROP);
                } else {
                    normalViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    normalViewHolder.checkBox.setVisibility(View.GONE);
                    GlideUtil.loadImageWithOptions(context, bean.getHost() + bean.getThumbPath(), normalViewHolder.bgImage, SocialResources.DrawableRes.chat_default_bg,
                            SocialResources.DrawableRes.chat_default_bg, true, true, DensityUtils.dpToPx(context, 5), false, ImageView.ScaleType.CENTER_CROP);
                }

            }

        }
        // Listeners and tags are set on every bind because holders are recycled; a stale tag would
        // make clicks report the row the holder showed before.
        normalViewHolder.itemLayout.setOnClickListener(itemClickHandler);
        normalViewHolder.checkBox.setOnClickListener(checkClickHandler);

        normalViewHolder.checkBox.setTag(position);
        normalViewHolder.itemLayout.setTag(position);

        holderMap.put(position, normalViewHolder);
    }

    @Override
    public int getItemCount() {
        return bgList.size();
    }

    public void setData(List<ChatBgRes.BackgroudListBean> bgList) {
        if(bgList != null) {
            this.bgList.clear();
            this.bgList.addAll(bgList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so edits made through it show only after a notify call.
     */
    public List<ChatBgRes.BackgroudListBean> getData() {
        return this.bgList;
    }

    public interface OnCheckChangeListener{
        void onCheckChanged(int position, boolean isCheck);
    }

    public interface OnBgClickListener{
        void onBgClick(int position);
    }

    /**
     * Looks up its child views once; itemProgress and seekProgress are public, so code that gets a
     * holder from getHolderMap can reach them directly.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private CheckBox checkBox;
        private ImageView bgImage;
        private ImageView downloadIcon;

        private ProgressBar centerProgress;
        public ProgressBar itemProgress;
        public ProgressBar seekProgress;

        public NormalViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(SocialResources.IdRes.rl_select_bg_item);
            bgImage = (ImageView) itemView.findViewById(SocialResources.IdRes.social_chat_bg_iv);
            centerProgress = (ProgressBar) itemView.findViewById(SocialResources.IdRes.social_chat_bg_center_pb);
            itemProgress = (ProgressBar) itemView.findViewById(SocialResources.IdRes.social_chat_bg_item_pb);
            seekProgress = (ProgressBar) itemView.findViewById(SocialResources.IdRes.social_chat_bg_item_seek);
            downloadIcon = (ImageView) itemView.findViewById(SocialResources.IdRes.social_chat_bg_item_download_iv);
            checkBox = (CheckBox) itemView.findViewById(SocialResources.IdRes.social_chat_bg_item_cb);
        }
    }

    /**
     * Returns the live position-to-holder map as a raw Map, so callers must cast entries to
     * NormalViewHolder.
     */
    public Map getHolderMap() {
        return holderMap;
    }
}
