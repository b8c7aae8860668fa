/*
 * A RecyclerView with no behaviour of its own: its three constructors only forward to
 * RecyclerView, so it can be created in code or inflated from layout XML, with or without a style.
 */
package com.miritor.passionet.wallet.view.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 钱包列表（资金明细、银行卡）所用的 RecyclerView。
 */
public class FixedRecyclerView extends RecyclerView {

    public FixedRecyclerView(Context context) {
        super(context);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
