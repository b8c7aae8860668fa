package com.miritor.passionet.circle.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * 整合了smart-refresh-layout的刷新布局
 */
public class SmartRefreshLayoutImpl extends SmartRefreshLayout {
    public SmartRefreshLayoutImpl(Context context) {
        super(context);
        initRefreshLayout();
    }

    public SmartRefreshLayoutImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshLayout();
    }

    public SmartRefreshLayoutImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        setRefreshHeader(new RefreshHeader(getContext()));
        setRefreshFooter(new ClassicsFooter(getContext()));
        // Auto load-more starts loading when the list scrolls to its end, instead of waiting for a
        // pull-up.
        setEnableAutoLoadMore(true);
        setEnableLoadMore(true);
    }
}
