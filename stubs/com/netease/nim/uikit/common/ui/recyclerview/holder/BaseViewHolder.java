// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder (RecyclerView row holder).
package com.netease.nim.uikit.common.ui.recyclerview.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The row's content binder, kept with the row so a recycled row reuses it. */
    Object binder;

    public BaseViewHolder(View view) {
        super(view);
    }

    public View getConvertView() {
        return itemView;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Object getBinder() {
        return binder;
    }

    public void setBinder(Object binder) {
        this.binder = binder;
    }
}
