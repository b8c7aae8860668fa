// Stand-in for SmartRefreshLayout 1.x's footer.ClassicsFooter (com.scwang.smartrefresh, not served by any registry).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/** A footer line of text telling the load-more state; the texts are shared by every footer. */
public class ClassicsFooter extends TextView implements RefreshFooter {

    /** pull up to load */
    public static String a = "上拉加载更多";
    /** release to load */
    public static String b = "释放立即加载";
    /** loading */
    public static String c = "正在加载...";
    /** refreshing */
    public static String d_3 = "正在刷新...";
    /** finished */
    public static String e = "加载完成";
    /** failed */
    public static String f = "加载失败";
    /** no more data */
    public static String g = "没有更多数据了";

    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(a);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            setText(g);
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                setText(a);
                break;
            case ReleaseToLoad:
                setText(b);
                break;
            case Loading:
                setText(c);
                break;
            case Refreshing:
                setText(d_3);
                break;
            case LoadFinish:
                setText(e);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setText(noMoreData ? g : a);
        return true;
    }
}
