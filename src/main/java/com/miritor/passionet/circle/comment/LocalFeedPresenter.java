/*
 * Loads notifications from the local circle provider instead of the network. loadNotifications
 * reads the stored account key, queries the provider on a ThreadPoolManager worker, then posts the
 * list back to the activity's UI thread before giving it to the view with the tab.
 */
package com.miritor.passionet.circle.comment;

import android.app.Activity;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.view.contract.NotificationListView;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.thread.ThreadPoolManager;
import com.miritor.passionet.commonsdk.util.PreferenceUtils;

import java.util.List;

public class LocalFeedPresenter extends BasePresenter<NotificationListView> {

    /**
     * activity is only needed for runOnUiThread; offset and limit go to the provider unchanged.
     */
    public void loadNotifications(final Activity activity, final int offset, final int limit, final int tab) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If no value is stored, the empty default is used; the cast assumes any stored
                // value is a String.
                String feedListKey = (String) PreferenceUtils.get("imAccId", "");
                final List feeds = CircleManager.getInstance().getProvider().getNotifications(offset, limit, feedListKey);
                // Android views may only be touched on the main thread, so the result computed on
                // the worker is handed back there before the view is called.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //noinspection unchecked
                        ifViewAttached(new ViewAction<NotificationListView>() {
                            @Override
                            public void run(NotificationListView view) {
                                // The provider returns a raw List, which is why the unchecked
                                // warning is suppressed above.
                                view.showNotifications(feeds, tab);
                            }
                        });
                    }
                });
            }
        });
    }
}
