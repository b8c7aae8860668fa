/*
 * Base class for every collection list row. It binds a Collection to a recycled row, fills the
 * shared header (selection checkbox, sender, date) and hosts a content area that each subclass
 * supplies. Each convert call first looks up the views and inflates the content layout once, then
 * refreshes the header and listeners, and calls bindContentView last. The adapter's show type
 * switches rows between selection mode (show type 1) and normal mode. In normal mode clicks go to
 * the subclass or the adapter, and long presses open a single shared popup.
 */
package com.netease.nim.uikit.common.collection.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.collection.popuo.CollectionItemLongClickPopup;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;

/**
 * 收藏 ViewHolder 基类
 */
public abstract class CollectionViewHolderBase extends RecyclerViewHolder<CollectionAdapter, BaseViewHolder, Collection>{

    protected View view;
    protected Context context;
    protected CollectionAdapter adapter;
    /**
     * Static, so one popup is shared by all rows and showLongClickPopup can refuse to open a
     * second one while one is visible.
     */
    private static CollectionItemLongClickPopup sItemLongClickPopup;

    protected Collection collection;

    // view
    private CheckBox mCbSelect;
    private FrameLayout mContentContainer;
    private TextView mTvSender;
    private TextView mTvDate;

    public CollectionViewHolderBase(CollectionAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public void convert(BaseViewHolder holder, Collection item, int position, boolean isScrolling) {
        // View, context and item are reassigned on every bind because RecyclerView reuses the
        // holder for different items.
        view = holder.getConvertView();
        context = holder.getContext();
        this.collection = item;

        // inflate must run before refresh, since refresh and bindContentView use the view fields
        // it sets.
        inflate();
        refresh();
    }

    private void inflate() {
        mCbSelect = (CheckBox) findViewById(R.id.collection_item_cb_select);
        mContentContainer = (FrameLayout) findViewById(R.id.collection_item_content);
        mTvSender = (TextView) findViewById(R.id.collection_item_tv_sender);
        mTvDate = (TextView) findViewById(R.id.collection_item_tv_date);

        // 避免被 recyclerview 复用时重复添加
        if(mContentContainer.getChildCount() == 0){
            View.inflate(view.getContext(), getContentResId(), mContentContainer);
        }
        inflateContentView();
    }

    private void refresh() {
        setCbSelect();
        setSender();
        setDate();
        setListener();
        bindContentView();
    }

    private void setCbSelect() {
        // Show type 1 shows the checkbox with the adapter's stored selection for this id; any
        // other type hides it.
        if (adapter.getShowType() == 1) {
            mCbSelect.setChecked(adapter.isSelected(collection.id));
            mCbSelect.setVisibility(View.VISIBLE);
        } else {
            mCbSelect.setVisibility(View.GONE);
        }
    }

    private void setSender() {
        mTvSender.setText(collection.name);
    }

    private void setDate() {
        String createtime = collection.createtime;
        // Splits on 年, 月 or 日, so text shaped like "Y年M月D日 ..." becomes "Y/M/D"; if fewer than
        // three pieces result, the raw string is shown unchanged.
        String[] times = createtime.split("年|月|日");
        String date = createtime;
        if (times != null && times.length >= 3) {
            date = times[0] + "/" + times[1] + "/" + times[2];
        }
        mTvDate.setText(String.format(context.getResources().getString(
                R.string.uikit_collection_data), date));
    }

    private void setListener() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getShowType() == 1) {
                    multiChoice();
                } else {
                    adapter.onItemClickListener(collection);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapter.getShowType() == 1) {
                    // In selection mode the long press is not consumed, so no popup opens.
                    return false;
                } else {
                    showLongClickPopup();
                    return true;
                }
            }
        });

        mContentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.getShowType() == 1) {
                    multiChoice();
                } else {
                    // Subclasses return true when they handle the content click themselves; false
                    // falls back to the adapter's item click.
                    if (!onContentClicked()) {
                        adapter.onItemClickListener(collection);
                    }
                }
            }
        });

        mContentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (adapter.getShowType() == 1) {
                    return false;
                } else {
                    showLongClickPopup();
                    return true;
                }
            }
        });
    }

    private void multiChoice() {
        // Toggles the checkbox and reports the new state to the adapter along with this row's
        // item.
        mCbSelect.setChecked(!mCbSelect.isChecked());
        adapter.onItemChoiceListener(collection, mCbSelect.isChecked());
    }

    /**
     * 显示 item 长按弹出框
     */
    private void showLongClickPopup() {
        // 保证同一时间仅显示一个 popup
        if(sItemLongClickPopup != null && sItemLongClickPopup.isShowing()){
            return;
        }
        sItemLongClickPopup = new CollectionItemLongClickPopup(context, collection, new CollectionItemLongClickPopup.OnPickListener() {
            @Override
            public void onPick(Collection collection, int operation) {
                adapter.onItemLongClickListener(collection, operation);
                // Cleared on pick so the next long press can create a fresh popup.
                sItemLongClickPopup = null;
            }
        });

        int flagY = (int) view.getY();
        int popupWidth = sItemLongClickPopup.getWidth();
        int popupHeight = sItemLongClickPopup.getHeight();

        // Centres the popup horizontally over the row.
        int offsetX = (view.getWidth() - popupWidth) / 2;
        int offsetY;
        // If the row sits lower than the popup is tall, the offset moves the popup from below the
        // anchor to above it. Otherwise it drops just below the row with a reversed background.
        if (flagY>popupHeight) {
            offsetY = -(view.getHeight() + popupHeight);
        } else {
            offsetY = 0;
            sItemLongClickPopup.changeBackgroundReverse();
        }

        sItemLongClickPopup.showAsDropDown(view, offsetX, offsetY);
    }

    protected <T extends View> T findViewById(int id) {
        // Unchecked cast: the caller's target type decides the view class, and a wrong choice
        // fails with ClassCastException at the assignment.
        return (T) view.findViewById(id);
    }

    /**
     * 内容区域资源 ID
     */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    // 返回是否拦截 item 点击事件
    protected abstract boolean onContentClicked();
}
