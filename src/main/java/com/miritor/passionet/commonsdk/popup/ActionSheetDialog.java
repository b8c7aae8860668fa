/*
 * Shows a bottom action sheet: a list of string items plus a cancel button in a PopupWindow that
 * dims the host Activity. Picking an item sends its index and text to ActionSheetListener.picked,
 * cancel calls cancel, and both then dismiss the sheet. show anchors the popup to the bottom of
 * the decor view and sets the window alpha to 0.7. The overridden dismiss sets it back to 1, so
 * whatever calls dismiss also undims the Activity. highlightLastItem recolours the final row
 * through the skin library.
 */
package com.miritor.passionet.commonsdk.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.R;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;

import skin.support.content.res.SkinCompatResources;

/**
 * 自定义应用行为选择弹窗
 *
 *
 */

public class ActionSheetDialog extends PopupWindow {
    @Nullable
    private ActionSheetListener listener;
    private Activity activity;
    private LayoutInflater inflater;
    ItemAdapter adapter;
    /**
     * When true, getView gives the last row the skin highlight colour. Nothing sets it back to
     * false.
     */
    private boolean lastItemLight = false;

    public ActionSheetDialog(@NonNull Activity activity, @NonNull String[] items, @Nullable ActionSheetListener listener) {
        // The popup is built on the Activity's base context, while the rows are created with the
        // Activity itself.
        super(activity.getBaseContext());
        this.listener = listener;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.popup_bottom_pick, null);
        ListView listView = (ListView) view.findViewById(R.id.bottom_pick_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores rapid repeat taps, so one choice is not reported twice.
                if (ViewClickDebouncer.isFastClickView(view)) {
                    return;
                }
                // Reads the row text from the tag set in getView, which equals items[i].
                String value = (String) view.getTag();
                if (ActionSheetDialog.this.listener != null) {
                    ActionSheetDialog.this.listener.picked(i, value);
                }
                // Dismisses after a pick whether or not a listener is set; this also restores the
                // window alpha.
                ActionSheetDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.bottom_pick_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewClickDebouncer.isFastClickView(view)) {
                    return;
                }
                if (ActionSheetDialog.this.listener != null) {
                    ActionSheetDialog.this.listener.cancel();
                }
                ActionSheetDialog.this.dismiss();
            }
        });
        this.adapter = new ItemAdapter(items);
        listView.setAdapter(adapter);
        setContentView(view);
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Being focusable and having a non-null background lets the popup close on an outside
        // touch or the back key.
        this.setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public interface ActionSheetListener {
        void cancel();

        void picked(int index, String value);
    }

    public void show() {
        // Drops from the bottom edge of the Activity's whole window; x and y offsets are zero.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Dims the entire Activity window while the sheet is open; dismiss sets the alpha back to
        // 1.
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 高亮显示最后一个选项
     */
    public void highlightLastItem() {
        lastItemLight = true;
        // Redraws the rows so the flag also applies to a list that is already visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // Closes the popup first, then restores full opacity on the host window.
        super.dismiss();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    private class ItemAdapter extends BaseAdapter {
        private String[] items;

        ItemAdapter(String[] strings) {
            this.items = strings;
        }

        @Override
        public int getCount() {
            // An empty array shows only the cancel button; a null array would throw here.
            return items.length;
        }

        @Override
        public Object getItem(int i) {
            return items[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Builds a new TextView on every call and ignores the recycled view, so rows are never
            // reused.
            TextView t = new TextView(activity);
            // Converts 58dp to pixels for the row height, for example 174 px at a density of 3.
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58, activity.getResources()
                    .getDisplayMetrics()));
            t.setLayoutParams(p);
            t.setBackgroundResource(R.drawable.bg_item_selector);
            t.setGravity(Gravity.CENTER);
            // Sets the default dark grey text first; the highlight below overrides it only for the
            // last row.
            t.setTextColor(Color.parseColor("#333333"));
            t.setTextSize(18);

            // With four items, only i == 3 is recoloured, and only after highlightLastItem.
            if (lastItemLight && i == items.length - 1) {
                t.setTextColor(SkinCompatResources.getColor(activity, R.color.bootom_pick_item_text_light_color));
            }
            t.setText(items[i]);
            t.setTag(items[i]);

            return t;
        }
    }
}
