/*
 * Shows a centered popup with an amount text, a close icon and a list of PayMethodRes rows that a
 * subclass fills through bindHolder. The constructor stores the list and amount, and initView
 * inflates the layout, sets the amount text and gives the adapter a copy of the list. Tapping a
 * row sends the PayMethodRes and its index to ItemSelectListener. show() lowers the activity
 * window's alpha to 0.5. hideWindow is the real close and restores the alpha to 1, while the
 * overridden dismiss() closes only when the back key is dispatched.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.response.PayMethodRes;

import java.util.ArrayList;
import java.util.List;

public abstract class CenterRedPacketViewPicWindow extends PopupWindow{

    private RecyclerView recyclerView;
    private TextView titleView;
    private TextView moneyView;
    private ImageView iconView;
    private ImageView closeView;
    private LinearLayout headerLayout;
    private LinearLayout bodyLayout;
    private LinearLayout footerLayout;
    private SpinerAdapter adapter;
    private List<PayMethodRes> payMethods;
    private LayoutInflater inflater;
    private Activity activity;
    private int itemLayoutId;
    private String money;
    private CloseListener closeListener;

    public static int defaultIndex = -1;
    private static CenterRedPacketViewPicWindow instance;

    /**
     * Stores the amount both for getMoney and for the money text set in initView.
     */
    public CenterRedPacketViewPicWindow(final Activity activity, List<PayMethodRes> payMethods, String money, int itemLayoutId){

        this.payMethods = payMethods;
        this.inflater = LayoutInflater.from(activity);
        this.itemLayoutId = itemLayoutId;
        this.activity = activity;
        this.money = money;
        initView(money);
    }


    private CenterRedPacketViewPicWindow() {
    }

    private void initView(String money){

        View view = inflater.inflate(SocialResources.LayoutRes.red_center_packet_window_layout, null);
        closeView = (ImageView)view.findViewById(SocialResources.IdRes.iv_red_packet_cross);
        moneyView = (TextView)view.findViewById(SocialResources.IdRes.tv_red_packet_money);
        recyclerView = (RecyclerView)view.findViewById(SocialResources.IdRes.rv_pic_item);

        // closeClickListener is a field initializer, so it has already been assigned when the
        // constructor body calls initView.
        closeView.setOnClickListener(closeClickListener);
        moneyView.setText(money);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable lets the popup receive key events, so the back key reaches dismiss() through
        // key dispatch. An outside touch calls dismiss() from touch handling and is filtered out
        // there, which leaves the popup open.
        setFocusable(true);
        setOutsideTouchable(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new SpinerAdapter(activity, payMethods, itemLayoutId);
        recyclerView.setAdapter(adapter);
    }


    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id check passes only for the close icon, the one view this listener is attached
            // to.
            if (v.getId() == SocialResources.IdRes.iv_red_packet_cross) {
                hideWindow();
            }
        }
    };

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height becomes the screen height minus the anchor's visible bottom. For
        // example, 1920 − 400 = 1520 px.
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
     * Closes through hideWindow, because a dismiss() call from here would be ignored by the stack
     * check below.
     */
    public void toggle(View anchor){
        if(!this.isShowing()){
            this.showAsDropDown(anchor, 0, 2);
        }else{
            hideWindow();
        }
    }

    public void show(){
        // Centered over the decor view, and the activity window's alpha is then set to half.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        this.setBackgroundAlpha(0.5f);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Called with the adapter's copied list for each bound row.
     */
    public abstract void bindHolder(SpinerAdapter.SpinerHolder holder, int position, List<PayMethodRes> data);

    public String getMoney() {
        return money;
    }

    /**
     * A null list leaves the rows as they are but still refreshes them.
     */
    public void updateItems(List<PayMethodRes> payMethods){
        if(adapter != null)
            adapter.setData(payMethods);
    }

    /**
     * Forwards to the adapter's setItemClickListener. Rows bound before this call get no click
     * handler until they are bound again.
     */
    public void setItemSelectListener(CenterRedPacketViewPicWindow.ItemSelectListener itemSelectListener){
        if(adapter != null)
            adapter.setItemClickListener(itemSelectListener);
    }

    // Only closes when dismissed from a key event (e.g. back key); other dismiss calls are ignored
    @Override
    public void dismiss() {

        // The new exception's stack trace is used only to find the caller. Element 0 is dismiss
        // itself and element 1 is its caller. A back key press reaches here from dispatchKeyEvent
        // and hides the window, while any other caller finds a different name at index 1 and
        // nothing happens.
        StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
        int length = stackTraceElements.length;
        if (length >= 2 && "dispatchKeyEvent".equals(stackTraceElements[1].getMethodName())) {
            this.hideWindow();
        }
    }

    public void hideWindow(){
        // super.dismiss bypasses the caller filter above. Resetting the alpha to 1 undoes the 0.5
        // that show() applied.
        super.dismiss();
        setBackgroundAlpha(1f);
    }

    public class SpinerAdapter extends RecyclerView.Adapter{
        private ItemSelectListener itemClickListener;
        private Context context;
        private List<PayMethodRes> data;
        private LayoutInflater inflater;
        private int layoutId;

        public SpinerAdapter(Context context, List<PayMethodRes> payMethods, int layoutId){
            this.context = context;
            // A null list gives an empty adapter. Otherwise the references are copied so the
            // caller's list can change without affecting the count.
            this.data = new ArrayList<PayMethodRes>();
            this.layoutId = layoutId;
            if(payMethods != null)
                this.data.addAll(payMethods);
            inflater = LayoutInflater.from(this.context);
        }

        /**
         * Null keeps the current rows. Any other list replaces them.
         */
        public void setData(List<PayMethodRes> payMethods){

            if (payMethods != null) {
                data.clear();
                data.addAll(payMethods);
            }
            notifyDataSetChanged();
        }

        public SpinerHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(layoutId, parent, false);
            SpinerHolder holder = new SpinerHolder(view);
            return holder;
        }

        /**
         * The subclass fills the row before the click handler is attached. The click reports the
         * row at the position captured during binding.
         */
        public void bindHolder(final SpinerHolder holder, final int position){
            CenterRedPacketViewPicWindow.this.bindHolder(holder, position, data);
            if(itemClickListener != null)
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        itemClickListener.onItemSelected(data.get(position), position);
                    }
                });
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

        public void setItemClickListener(ItemSelectListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    public interface ItemSelectListener{
        void onItemSelected(PayMethodRes obj, int index);
    }

    public interface CloseListener{
        void onClose();
    }

}
