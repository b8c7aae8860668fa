/*
 * Shows a list of SyncToMemoModel rows in a PopupWindow, either centered over the activity with
 * the activity window made half transparent, or dropped below an anchor view. initView inflates a
 * fixed layout holding a RecyclerView and confirm and cancel labels, and the inner SpinerAdapter
 * copies the items into its own list. Each row is filled by the subclass's bindHolder. Tapping a
 * row flips the row's checkbox and writes that state into the model. Confirm and cancel pass the
 * constructor's list to the SelectionConfirmListener, and dismiss resets the select and white
 * flags on the adapter's items.
 */
package com.miritor.passionet.social.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.SyncToMemoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement bindHolder, which the adapter calls for every row it binds.
 */
public abstract class CenterRecyclerViewPicWindow<T> extends PopupWindow{

    private RecyclerView recyclerView;
    private TextView confirmView;
    private TextView cancelView;
    private SpinerAdapter adapter;
    /**
     * Must be set, directly or through setListener, before the confirm or cancel label is tapped,
     * because the click handlers call it without a null check.
     */
    public SelectionConfirmListener listener;
    private List<SyncToMemoModel> items;
    private LayoutInflater inflater;
    private Activity activity;
    private int itemLayoutId;

    /**
     * Shared by all instances; the constructor's defaultIndex argument goes to initView and is not
     * stored here.
     */
    public static int defaultIndex = -1;

    public CenterRecyclerViewPicWindow(Activity context, List<SyncToMemoModel> items, int itemLayoutId, int defaultIndex){
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        this.activity = context;
        initView(defaultIndex);
    }

    /**
     * Runs for toggle and for outside touches. It clears the flags on the adapter's copies, so the
     * next opening starts with no model marked selected.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        adapter.clearSelection();
    }

    private void initView(final int defaultIndex){

        // Inflated with no parent, so the root's layout params are ignored and the popup size
        // comes from the setWidth and setHeight calls below.
        View view = inflater.inflate(SocialResources.LayoutRes.center_popup_window_layout, null);
        recyclerView = (RecyclerView)view.findViewById(SocialResources.IdRes.rv_pic_item);
        confirmView = (TextView)view.findViewById(SocialResources.IdRes.tv_pic_yes);
        cancelView = (TextView)view.findViewById(SocialResources.IdRes.tv_pic_no);

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the outside-touch setting below dismiss the popup, and being
        // transparent it leaves the layout's own look unchanged.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list given to the constructor. updateItems changes only the adapter's
                // list, so after an update this still sends the original list.
                listener.onConfirm(items);
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(items);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // The adapter exists once the constructor returns, so the adapter != null checks in the
        // setters below always pass after construction.
        adapter = new SpinerAdapter(activity, items, itemLayoutId);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null list keeps the current rows but still triggers a full refresh.
     */
    public void updateItems(List<SyncToMemoModel> items){
        if(adapter != null)
            adapter.setData(items);
    }

    /**
     * Bound rows get their click handler only when they are bound, so set this before showing or
     * the first visible rows stay without one.
     */
    public void setItemSelectListener(CenterRecyclerViewPicWindow.ItemSelectListener itemSelectListener){
        if(adapter != null)
            adapter.setItemSelectListener(itemSelectListener);
    }

    public void setItemLongClickListener(CenterRecyclerViewPicWindow.ItemLongClickListener itemLongClickListener){
        if(adapter != null)
            adapter.setItemLongClickListener(itemLongClickListener);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is set to the space between the anchor's bottom and the bottom of
        // the screen. For example, a 1920 px high display with an anchor ending at 400 gives 1520.
        // The height stays at that value for later calls to show().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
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

    /**
     * Opens 2 px below the anchor through the overridden showAsDropDown, so the height adjustment
     * above applies. A second call closes the popup through the clearing dismiss.
     */
    public void toggle(View anchor){
        if(!this.isShowing()){
            this.showAsDropDown(anchor, 0, 2);
        }else{
            this.dismiss();
        }
    }

    public void setListener(SelectionConfirmListener listener){
        this.listener = listener;
    }

    public void show(){
        // Centers the popup on the activity's decor view, then lowers the whole activity window's
        // alpha to 0.5.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        this.setBackgroundAlpha(0.5f);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Receives the adapter's own list, not the constructor's, so positions index into what
     * updateItems last set.
     */
    public abstract void bindHolder(SpinerAdapter.SpinerHolder holder, int position, List<SyncToMemoModel> data);


    public class SpinerAdapter extends RecyclerView.Adapter{
        private ItemSelectListener itemSelectListener;
        private ItemLongClickListener itemLongClickListener;
        private Context context;
        private List<SyncToMemoModel> data;
        private LayoutInflater inflater;
        private int layoutId;

        public SpinerAdapter(Context context, List<SyncToMemoModel> items, int layoutId){
            this.context = context;
            // Copies references into a new list, so adding to or removing from the caller's list
            // does not change the row count. The model objects themselves are shared.
            this.data = new ArrayList<SyncToMemoModel>();
            this.layoutId = layoutId;
            if(data != null)
                this.data.addAll(items);
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Null keeps the existing rows. Any other list, even an empty one, replaces them.
         */
        public void setData(List<SyncToMemoModel> items){

            if (items != null) {
                data.clear();
                data.addAll(items);
            }
            notifyDataSetChanged();
        }

        public SpinerHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(layoutId, parent, false);
            SpinerHolder holder = new SpinerHolder(view);
            return holder;
        }

        public void clearSelection(){

            // Resets both flags on every model in the adapter's list. It does not call
            // notifyDataSetChanged.
            for(SyncToMemoModel item : data){
                item.setSelect(false);
                item.setWhite(false);
            }
        }

        /**
         * The subclass fills the row first, then the click handlers are attached. position is
         * captured when the row is bound and read when the row is clicked.
         */
        public void bindHolder(final SpinerHolder holder, final int position){
            CenterRecyclerViewPicWindow.this.bindHolder(holder, position, data);
            if(itemSelectListener != null)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row layout must contain a CheckBox with this id, otherwise
                        // findViewById returns null and the click throws.
                        CheckBox checkBox = (CheckBox)v.findViewById(SocialResources.IdRes.cb_card_sync_memo);
                        checkBox.setChecked(!checkBox.isChecked());
                        ((SyncToMemoModel)data.get(position)).setSelect(checkBox.isChecked());
                        // The model's select flag is updated before the listener is called, so the
                        // listener sees the new state.
                        itemSelectListener.onItemSelected(data.get(position), position);
                    }
                });
            if(itemLongClickListener != null){
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so no normal click follows.
                        return itemLongClickListener.onItemLongClick(data.get(position), position);
                    }
                });
            }
        }

        public class SpinerHolder extends RecyclerView.ViewHolder{

            public SpinerHolder(View itemView){
                super(itemView);
            }

            @SuppressWarnings("unchecked")
            public <T extends View> T findView(int id){
                return (T)itemView.findViewById(id);
            }

        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SpinerHolder)holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return this.data.size();
        }

        public void setItemSelectListener(ItemSelectListener itemSelectListener) {
            this.itemSelectListener = itemSelectListener;
        }

        public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
            this.itemLongClickListener = itemLongClickListener;
        }
    }

    public interface SelectionConfirmListener{
        /**
         * Both callbacks get a raw List. Elements are SyncToMemoModel.
         */
        void onConfirm(List items);
        void onCancel(List items);
    }

    public interface ItemSelectListener{
        void onItemSelected(Object obj, int index);
    }

    public interface ItemLongClickListener{
        boolean onItemLongClick(Object obj, int index);
    }

}
