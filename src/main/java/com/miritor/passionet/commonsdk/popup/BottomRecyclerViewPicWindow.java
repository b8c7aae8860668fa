/*
 * Generic popup that lists items of type T in a RecyclerView, with subclasses filling each row
 * through bindItem. The constructors store the data and call initView, which inflates the shared
 * layout and chooses between two modes: a full-width sheet with a cancel button, or a wrap-content
 * panel drawn over a given background resource. initView also attaches SpinerAdapter and measures
 * the content for showAbove. SpinerAdapter keeps its own copy of the list, inflates itemLayoutId
 * for each row, hands binding to the outer bindItem and forwards clicks and long clicks with the
 * item and position. The popup can open at the bottom of the window, below an anchor, or above
 * one.
 */
package com.miritor.passionet.commonsdk.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BottomRecyclerViewPicWindow<T> extends PopupWindow {


    /**
     * A maxheight equal to this value leaves the list height as the layout defines it.
     */
    public static int UNSET = -1;
    private LayoutInflater inflater;
    private Activity activity;
    private List<T> items;
    private int measuredWidth;
    private int measuredHeight;
    private RecyclerView recyclerView;
    private LinearLayout itemLayout;
    private TextView cancelView;
    private View dividerView;
    private int itemLayoutId;
    /**
     * Stays 0 unless the shaped-panel constructor supplies it; initView treats any positive value
     * as shaped-panel mode.
     */
    private int backgroundRes;
    private SpinerAdapter adapter;

    /**
     * Leaves backgroundRes at 0, so initView builds the full-width sheet with a cancel button.
     */
    public BottomRecyclerViewPicWindow(Activity act, List<T> items, int itemLayoutId, int maxheight) {
        this.items = items;
        this.inflater = LayoutInflater.from(act);
        this.itemLayoutId = itemLayoutId;
        this.activity = act;
        initView(maxheight);
    }

    /**
     * 异形弹窗
     *
     * @param act
     * @param backgroundkRred
     * @param items
     * @param itemLayoutId
     * @param maxheight
     */
    public BottomRecyclerViewPicWindow(Activity act, int backgroundkRred, List<T> items, int itemLayoutId, int maxheight) {
        this.items = items;
        this.inflater = LayoutInflater.from(act);
        this.itemLayoutId = itemLayoutId;
        this.activity = act;
        this.backgroundRes = backgroundkRred;
        // Must be assigned before initView, because initView reads it to choose the mode.
        initView(maxheight);
    }


    private void initView(int maxheight) {
        View view = inflater.inflate(R.layout.pic_window_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_pic_item);
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_pic_item);
        cancelView = (TextView) view.findViewById(R.id.tv_pic_cancel);
        dividerView = (View) view.findViewById(R.id.tv_pic_line);
        setContentView(view);
        // Any value other than UNSET sets the list to half the display height, for example 960 px
        // on a display 1920 px tall.
        if (maxheight != UNSET) {
            Display d = activity.getWindowManager().getDefaultDisplay();
            //控件高度为设备高度的一半
            recyclerView.getLayoutParams().height = d.getHeight() / 2;
        }

        // Shaped panel: hides the cancel button and divider and sizes the window to its content.
        if (backgroundRes > 0) {
            cancelView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            itemLayout.setBackgroundResource(backgroundRes);
            setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            cancelView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            itemLayout.setBackgroundResource(R.color.white);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A transparent background together with outside-touchable lets a tap outside the popup
        // close it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter copies the items; later changes must go through setItems.
        adapter = new SpinerAdapter(activity, items, itemLayoutId);
        recyclerView.setAdapter(adapter);
        // Measures with no bounds so showAbove can position the popup from the content size.
        // Because this runs once here, the size reflects the initial items.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        measuredHeight = view.getMeasuredHeight();
        measuredWidth = view.getMeasuredWidth();
    }


    public void setItems(List<T> data) {
        // The adapter is created in the constructor, so after construction this always reaches it.
        if (adapter != null) adapter.setItems(data);
    }


    public void setOnItemClickListener(ItemSelectListener listener) {
        if (adapter != null) adapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (adapter != null) adapter.setOnItemLongClickListener(listener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and later, sets the height to the space from the anchor's visible bottom edge
        // to the screen bottom, for example 1920 − 400 = 1520 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            // The new height replaces WRAP_CONTENT for every later show as well.
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }


    public void toggle(View anchor) {
        // Opens 2 px below the anchor when hidden, and closes the popup when it is showing.
        if (!isShowing()) showAsDropDown(anchor, 0, 2);
        else dismiss();
    }

    /**
     * Subclasses fill the holder's views for the item at the given position. It runs before the
     * click listeners are attached.
     */
    public abstract void bindItem(SpinerAdapter.SpinerHolder holder, int position);


    /*底部弹出*/
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the host window to half opacity while the popup is shown.
        setBackgroundAlpha(0.5f);
    }

    /*相对指定控件的正上方弹出*/
    public void showAbove(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Puts the popup's horizontal centre on the anchor's left edge and its bottom on the
        // anchor's top. For example, an anchor at (300, 900) with 200×100 content places it at
        // (200, 800).
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - measuredWidth / 2, location[1] - measuredHeight);
    }


    /*设置窗口背景*/
    public void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }

    public interface ItemSelectListener {
        void onItemClick(Object item, int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(Object item, int pos);
    }


    public class SpinerAdapter extends RecyclerView.Adapter {
        private List<T> items;
        private Context context;
        private int itemLayoutId;
        private LayoutInflater inflater;
        private ItemSelectListener itemClickListener;
        private OnItemLongClickListener itemLongClickListener;

        public SpinerAdapter(Context c, List<T> items, int layoutId) {
            context = c;
            // Copies into a fresh list, so later changes to the caller's list do not affect the
            // adapter.
            this.items = new ArrayList<T>();
            itemLayoutId = layoutId;
            if (items != null) this.items.addAll(items);
            inflater = LayoutInflater.from(context);

        }

        public void setOnItemClickListener(ItemSelectListener listener) {
            itemClickListener = listener;
        }

        public void setOnItemLongClickListener(OnItemLongClickListener listener) {
            itemLongClickListener = listener;
        }

        public void setItems(List<T> items) {
            // A null list keeps the current items but still refreshes the view.
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }


        public SpinerHolder createHolder(ViewGroup parent, int type) {
            View v = inflater.inflate(itemLayoutId, parent, false);
            SpinerHolder holder = new SpinerHolder(v);
            return holder;
        }

        /**
         * The click handlers capture position at bind time; notifyDataSetChanged rebinds them
         * after setItems.
         */
        public void bindHolder(SpinerHolder holder, final int position) {
            bindItem(holder, position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(items.get(position), position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumes the long press only when a listener exists and returns true;
                    // otherwise the event continues.
                    return itemLongClickListener != null && itemLongClickListener.onItemLongClick
                            (items.get(position),
                                    position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SpinerHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public class SpinerHolder extends RecyclerView.ViewHolder {

            public SpinerHolder(View itemView) {
                super(itemView);
            }

            /**
             * Unchecked cast: asking for the wrong view type fails with a ClassCastException at
             * the call site.
             */
            public <T extends View> T findView(int id) {
                return (T) itemView.findViewById(id);
            }

        }

    }
}
