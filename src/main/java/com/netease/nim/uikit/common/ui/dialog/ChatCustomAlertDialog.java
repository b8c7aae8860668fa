/*
 * Shows a list of text items in a dialog, each item paired with its own click callback. addItem
 * and addItemAfterAnother fill two parallel lists: itemTextList holds the label and color, and
 * itemListenerList holds the callbacks. The two lists must stay index-aligned, because a tap at
 * position i runs callback i and then dismisses. itemSize mirrors the item count and gates both
 * show and the binding in onCreate, so items must be added before show is called.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.adapter.TAdapter;
import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.data.wight.HorizontalListView;
import com.netease.nim.uikit.data.wight.Utility;

import java.util.LinkedList;
import java.util.List;

public class ChatCustomAlertDialog extends AlertDialog {

    /**
     * Callback run when its own item is tapped; the dialog dismisses right after it returns.
     */
    public interface onSeparateItemClickListener {
        public void onClick();
    }

    private DialogInterface.OnClickListener listListener;
    private AdapterView.OnItemClickListener itemListener;
    private String title;
    private int itemSize = 0;
    private boolean isTitleVisible = false;
    private boolean isTitleBtnVisible = false;
    private View.OnClickListener titleListener = null;
    private HorizontalListView listView;
    private List<Pair<String, Integer>> itemTextList = new LinkedList<>();
    private List<onSeparateItemClickListener> itemListenerList = new LinkedList<>();
    /**
     * Holds a color resource id, not a color value; it becomes the second element of each
     * default-colored Pair.
     */
    private int defaultColor = R.color.color_black_333333;
    private Context context;

    public ChatCustomAlertDialog(Context context) {
        super(context, R.style.dialog_default_style);
        this.context = context;
        initAdapter();
    }


    /**
     * Like the one-argument constructor, this one builds the adapter and item click listener.
     */
    public ChatCustomAlertDialog(Context context, int count) {
        // The preset count only lets onCreate pass its itemSize check before any item exists. The
        // first addItem replaces it with the real list size.
        super(context, R.style.dialog_default_style);
        this.context = context;
        this.itemSize = count;
        initAdapter();
    }

    private BaseAdapter listAdapter;

    private void initAdapter() {
        // Every row uses ChatCustomDialogViewHolder and every row reports itself as enabled.
        listAdapter = new TAdapter<>(context, itemTextList, new TAdapterDelegate() {
            @Override
            public int getViewTypeCount() {
                return itemTextList.size();
            }

            @Override
            public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
                return ChatCustomDialogViewHolder.class;
            }

            @Override
            public boolean enabled(int position) {
                return true;
            }
        });

        itemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Relies on itemListenerList matching itemTextList index for index; a tap at
                // position 2 runs the third listener added.
                itemListenerList.get(i).onClick();
                dismiss();
            }
        };


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_easy_chat_alert_dialog_with_listview);
        addFootView((LinearLayout) findViewById(R.id.easy_chat_alert_dialog_layout));
        listView = (HorizontalListView) findViewById(R.id.easy_chat_dialog_list_view);
        // On the first show, Android runs onCreate inside super.show. By then show has already
        // called updateListView while listView was still null, so this second call is what
        // attaches the adapter and click listener.
        if (itemSize > 0) {
            updateListView();
        }
    }

    /**
     * Empty hook that subclasses override to add views to the dialog's root layout; it runs before
     * the list view is looked up.
     */
    protected void addFootView(LinearLayout layout) {
    }

    public void addItem(String itemString, onSeparateItemClickListener listener) {
        this.addItem(itemString, defaultColor, listener);
    }

    public void addItem(String itemString, int textColor, onSeparateItemClickListener listener) {
        itemTextList.add(new Pair<String, Integer>(itemString, textColor));
        itemListenerList.add(listener);
        itemSize = itemTextList.size();
    }

    public void addItem(int itemStringId, onSeparateItemClickListener listener) {
        this.addItem(context.getString(itemStringId), listener);
    }

    public void addItem(int itemStringId, int textColor, onSeparateItemClickListener listener) {
        this.addItem(context.getString(itemStringId), textColor, listener);
    }

    /**
     * 添加一个选项,其位置在 string的后面
     *
     * @param itemString
     * @param afterString
     * @param listener
     */
    public void addItemAfterAnother(String itemString, String afterString, onSeparateItemClickListener listener) {
        // Stays -1 when afterString is not found, so the new item goes to index 0; a match at
        // index 1 puts it at index 2. If labels repeat, the first match wins.
        int index = -1;
        for (int i = 0; i < itemTextList.size(); i++) {
            if (TextUtils.equals(itemTextList.get(i).first, afterString)) {
                index = i;
                break;
            }
        }
        // Items inserted this way always take defaultColor. The listener goes in at the same index
        // so both lists stay aligned.
        itemTextList.add(index + 1, new Pair<String, Integer>(itemString, defaultColor));
        itemListenerList.add(index + 1, listener);
        itemSize = itemTextList.size();
    }

    /**
     * Leaves itemSize at 0, so later show calls are skipped until items are added again.
     */
    public void clearData() {
        itemTextList.clear();
        itemListenerList.clear();
        itemSize = 0;
    }

    private void updateListView() {
        listAdapter.notifyDataSetChanged();
        if (listView != null) {
            listView.setAdapter(listAdapter);
            Utility.setListViewHeightBasedOnChildren(listView);
            listView.setOnItemClickListener(itemListener);
        }
    }

    @Override
    public void show() {
        // With no items, show returns without displaying anything.
        if (itemSize > 0) {
            updateListView();
            super.show();
        }
    }
}
