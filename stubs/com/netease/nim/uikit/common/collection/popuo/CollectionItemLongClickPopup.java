// Stand-in for the project's UI kit class com.netease.nim.uikit.common.collection.popuo.CollectionItemLongClickPopup: the long-press menu of a favourite (2 forward, 3 delete, 4 choose several).
package com.netease.nim.uikit.common.collection.popuo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.model.Collection;

public class CollectionItemLongClickPopup extends PopupWindow {

    public static final int OPERATION_FORWARD = 2;
    public static final int OPERATION_DELETE = 3;
    public static final int OPERATION_MULTI_CHOICE = 4;

    public interface OnPickListener {
        void onPick(Collection collection, int operation);
    }

    private final LinearLayout content;

    public CollectionItemLongClickPopup(Context context, final Collection collection, final OnPickListener listener) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundResource(R.drawable.chat_popup_bg);
        addItem(context, R.string.chat_message_forward, OPERATION_FORWARD, collection, listener);
        addItem(context, R.string.chat_message_delete, OPERATION_DELETE, collection, listener);
        addItem(context, R.string.chat_collection_multi_choice, OPERATION_MULTI_CHOICE, collection, listener);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private void addItem(Context context, int labelRes, final int operation, final Collection collection, final OnPickListener listener) {
        TextView item = new TextView(context);
        item.setText(labelRes);
        item.setPadding(24, 16, 24, 16);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onPick(collection, operation);
            }
        });
        content.addView(item);
    }

    /** Used when the menu drops below the item: the background flips. */
    public void changeBackgroundReverse() {
        content.setBackgroundResource(R.drawable.chat_popup_bg_reverse);
    }
}
