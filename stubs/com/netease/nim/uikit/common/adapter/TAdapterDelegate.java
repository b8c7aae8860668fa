// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.adapter.TAdapterDelegate (view types of a TAdapter).
package com.netease.nim.uikit.common.adapter;

public interface TAdapterDelegate {

    int getViewTypeCount();

    Class<? extends TViewHolder> viewHolderAtPosition(int position);

    boolean enabled(int position);
}
