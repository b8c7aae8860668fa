/*
 * Holds one view callback from onAttachView until onDetachView. ifViewAttached runs actions only
 * while a view is present, and logs a warning otherwise. Subclasses use it or getViewCallback to
 * update the view.
 */
package com.miritor.passionet.commonsdk.base;

import android.support.annotation.NonNull;

import com.miritor.passionet.commonsdk.util.LogUtil;

/*
* 在onDetachView需要运行在V的方法，检查是否有引用再执行
* */
public abstract class BasePresenter<V extends BaseView> {

    private V mViewCallback;

    public void onAttachView(@NonNull V viewCallback) {
        LogUtil.logVerbose(getClass().getName());
        this.mViewCallback = viewCallback;
    }

    public void onDetachView() {
        LogUtil.logVerbose(getClass().getName());
        this.mViewCallback = null;
    }

    //region convenient method section
    public boolean isViewAttached() {
        return mViewCallback != null;
    }

    public interface ViewAction<V> {

        void run(V viewCallback);
    }

    /*
    * Runs the action with the view callback if it is attached.
    * */
    protected void ifViewAttached(@NonNull final ViewAction<V> action) {
        // The field is read once, so the null check and the call use the same reference.
        final V viewCallback = this.mViewCallback;
        if (viewCallback != null) {
            action.run(viewCallback);
        } else {
            LogUtil.logWarn(getClass().getName() + "->viewCallback had detached");
        }
    }

    /**
     * Returns null before attach and after detach.
     */
    protected V getViewCallback() {
        return mViewCallback;
    }
    //endregion
}
