/*
 * Builds a full-width bottom popup whose action row is a horizontal RecyclerView fed by
 * ActionAdapter over the caller's ActionItem list. A tap on an item reports its position and item
 * to OnActionClickListener and then closes the popup; the cancel text only closes it. show()
 * places the popup at the bottom of the activity's decor view and lowers the window alpha, and the
 * dismiss override restores it. The popup should therefore be opened through show() rather than
 * the inherited show methods, so that dimming and restoring stay paired.
 */
package com.miritor.passionet.circle.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;

import java.util.List;

/**
 * Bottom sheet of horizontal action icons; while shown it dims the host window.
 */
public class DetailMorePopup extends PopupWindow {

    /**
     * Kept for the window attributes changed in show and dismiss, and for the display metrics used
     * in the item spacing.
     */
    private Activity activity;
    private OnActionClickListener listener;

    public DetailMorePopup(@NonNull Activity context, List<ActionItem> actions, OnActionClickListener listener) {
        super(context);
        this.activity = context;
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(CircleResources.LayoutRes.popup_detail_more, null);
        RecyclerView rvAction = (RecyclerView) contentView.findViewById(CircleResources.Id.detail_more_rv_action);
        rvAction.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        rvAction.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // At density 3.0 the first item gets a 60px left inset and every item a 42px right
                // inset, so three items use 60 + 3 × 42 = 186px of gaps.
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first item gets a 20dp left inset; every item gets 14dp on the right,
                // so the last item also ends with a gap.
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
                outRect.right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());

            }
        });

        // The list is handed over as is; ActionAdapter reads it through mData at bind time and
        // again at click time.
        rvAction.setAdapter(new ActionAdapter(context, actions));

        contentView.findViewById(CircleResources.Id.detail_more_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailMorePopup.this.dismiss();
            }
        });

        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // A non-null background lets an outside tap or back press dismiss the popup, which also
        // goes through the dismiss override below.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void show() {
        // Gravity.BOTTOM with zero offsets pins the sheet flush to the bottom of the window that
        // holds the decor view.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Dims the whole activity window to 70%; dismiss restores it to 1, so every close path
        // must go through dismiss.
        params.alpha = 0.7f;
        activity.getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // The parent dismiss runs first, then alpha returns to 1; this also happens when the popup
        // was never opened through show().
        super.dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }

    public interface OnActionClickListener {
        void onItemClick(int position, ActionItem item);
    }

    /**
     * Holds resource ids, not strings or drawables: textRes goes to TextView.setText and iconRes
     * to ImageView.setImageResource.
     */
    public static class ActionItem {
        public int textRes;
        public int iconRes;

        public ActionItem(int textRes, int iconRes) {
            this.textRes = textRes;
            this.iconRes = iconRes;
        }
    }

    private class ActionAdapter extends RvBaseAdapter<ActionItem> {

        ActionAdapter(@NonNull Context mContext, List<ActionItem> data) {
            super(mContext, data);
        }

        @NonNull
        @Override
        public RvBaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching it, so the item keeps its layout
            // params inside the horizontal list.
            View view = LayoutInflater.from(mContext).inflate(CircleResources.LayoutRes.detail_more_rv_item, parent, false);
            return new RvBaseHolder(view);
        }

        @Override
        public void bindHolder(@NonNull RvBaseHolder holder, final int position) {
            final ActionItem item = mData.get(position);
            ImageView ivIcon = holder.getView(CircleResources.Id.detail_more_item_iv_icon);
            ivIcon.setImageResource(item.iconRes);
            TextView tvName = holder.getView(CircleResources.Id.detail_more_item_tv_name);
            tvName.setText(item.textRes);
            // The position is read back from the tag at click time rather than captured, so it
            // reflects the most recent bind of a recycled view.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the Integer set during bind, and the cast unboxes it.
                    int position = (int) v.getTag();
                    ActionItem item = mData.get(position);
                    if (listener != null)
                        listener.onItemClick(position, item);
                    // The popup closes after every item tap, even when no listener is set.
                    DetailMorePopup.this.dismiss();
                }
            });
        }

        /**
         * RecyclerView's create and bind callbacks are forwarded to createHolder and bindHolder,
         * which hold this adapter's logic.
         */
        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((RvBaseHolder) holder, position);
        }
    }
}
