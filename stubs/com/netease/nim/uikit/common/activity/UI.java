// Stand-in for the project's customised IM UI kit base screen (com.netease.nim.uikit.common.activity.UI): the app's MVP BaseActivity plus the kit's tool bar and a main-thread handler.
package com.netease.nim.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.ui.widget.NimToolBar;

public abstract class UI extends BaseActivity {

    private static Handler handler;

    protected NimToolBar toolbar;

    /** A handler on the main thread, shared by the kit's screens. */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Binds the tool bar view of the given id: title, back arrow and the right action. */
    public void setToolBar(int toolBarId, NimToolBarOptions options) {
        toolbar = (NimToolBar) findViewById(toolBarId);
        if (options.titleId != 0) {
            toolbar.setTitle(options.titleId);
        } else if (options.titleString != null) {
            toolbar.setTitle(options.titleString);
        } else {
            toolbar.setTitle(getTitle());
        }
        if (options.isNeedNavigate) {
            toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        toolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToolbarRightClick();
            }
        });
    }

    /** Called when the tool bar's right action is tapped. */
    public void setToolbarRightClick() {
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }
}
