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
    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    /** release to load */
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    /** loading */
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    /** refreshing */
    public static String REFRESH_FOOTER_REFRESHING = "正在刷新...";
    /** finished */
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    /** failed */
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    /** no more data */
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    private boolean noMoreData;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(REFRESH_FOOTER_PULLING);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        if (noMoreData) {
            setText(REFRESH_FOOTER_NOTHING);
            return;
        }
        // Unlike the real footer, which has an arrow and a progress image, this stub shows text
        // only; it never shows REFRESH_FOOTER_FAILED, because no finish result is ever passed to
        // it.
        switch (newState) {
            case None:
            case PullUpToLoad:
                setText(REFRESH_FOOTER_PULLING);
                break;
            case ReleaseToLoad:
                setText(REFRESH_FOOTER_RELEASE);
                break;
            case Loading:
                setText(REFRESH_FOOTER_LOADING);
                break;
            case Refreshing:
                setText(REFRESH_FOOTER_REFRESHING);
                break;
            case LoadFinish:
                setText(REFRESH_FOOTER_FINISH);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        return true;
    }
}
