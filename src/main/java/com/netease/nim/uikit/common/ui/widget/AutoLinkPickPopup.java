/*
 * Shows a titled list of strings as a full-width popup at the bottom of an activity's window and
 * reports the choice through OnPickListener. The activity window is dimmed while the popup is
 * visible: show lowers its alpha and the overridden dismiss restores it. Both item taps and the
 * cancel button close through dismiss, so they undo the dimming. PickAdapter renders each string
 * and tags its name view with that same string, which the click handler reads back.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class AutoLinkPickPopup extends PopupWindow {

    /**
     * Serves both as the anchor for show and as the window whose alpha is changed.
     */
    private Activity mAttachActivity;
    private LayoutInflater mInflater;
    private OnPickListener mListener;

    public AutoLinkPickPopup(@NonNull Activity activity, String title, @NonNull String[] data, OnPickListener listener) {
        super(activity.getBaseContext());

        mAttachActivity = activity;
        mListener = listener;
        mInflater = LayoutInflater.from(activity);

        View target = mInflater.inflate(R.layout.popup_auto_link_pick, null);
        ((TextView)target.findViewById(R.id.popup_auto_link_pick_tv_title)).setText(title);
        ListView listView = (ListView)target.findViewById(R.id.popup_auto_link_pick_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name comes from the tag set in PickAdapter.getView, so it equals
                // data[position]; with data {"a","b"}, tapping the second row reports (1, "b").
                // The listener is optional, and a null one just dismisses.
                String name = (String)view.findViewById(R.id.popup_auto_link_pick_item_tv_name).getTag();
                if (mListener != null){
                    mListener.picked(position,name);
                }
                dismiss();
            }
        });
        listView.setAdapter(new PickAdapter(data));

        target.findViewById(R.id.popup_auto_link_pick_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // Cancel reports position -1 and a null name, so callers can tell it apart
                    // from a real pick.
                    mListener.picked(-1,null);
                }
                dismiss();
            }
        });
        setContentView(target);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置宽高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take input such as the back key while shown.
        setFocusable(true); // 设置焦点
        setBackgroundDrawable(new BitmapDrawable());   // 设置背景
    }

    public void show(){
        // Zero offsets place the popup flush with the bottom edge of the decor view.
        showAtLocation(mAttachActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = mAttachActivity.getWindow().getAttributes();
        // Dims the whole activity window behind the popup; dismiss resets it to 1.
        lp.alpha = 0.7f;
        mAttachActivity.getWindow().setAttributes(lp);

    }

    @Override
    public void dismiss() {
        // Alpha is restored only after the popup has closed, for any dismissal routed through this
        // method.
        super.dismiss();
        WindowManager.LayoutParams lp = mAttachActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        mAttachActivity.getWindow().setAttributes(lp);
    }

    private class PickAdapter extends BaseAdapter{
        private String[] mData;

        PickAdapter(String[] data){
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int i) {
            return mData[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Each row is inflated anew, and its text and tag both hold mData[i].
            view = mInflater.inflate(R.layout.popup_auto_link_pick_item, parent,false);
            TextView tvName = (TextView)view.findViewById(R.id.popup_auto_link_pick_item_tv_name);
            tvName.setText(mData[i]);
            tvName.setTag(mData[i]);
            return view;
        }
    }

    public interface OnPickListener{
        /**
         * position is the row index, or -1 together with a null name when the user cancels.
         */
        void picked(int position , String name);
    }
}
