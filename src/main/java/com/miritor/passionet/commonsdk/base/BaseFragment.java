/*
 * Base fragment for a presenter–view pairing. Creating the view builds a presenter through the
 * subclass's createPresenter and attaches this fragment as its view callback. Destroying the view
 * detaches the presenter and drops it. runWithPresenter guards calls made after detachment. A
 * single loading dialog is reused and rebuilt only when its cancelable mode changes.
 */
package com.miritor.passionet.commonsdk.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.passionet.commonsdk.dialog.ProgressDialog2;
import com.miritor.passionet.commonsdk.util.LogUtil;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends SupportFragment {

    private ProgressDialog2 loadingDialog;
    private View rootView;
    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so a fragment whose view is rebuilt from the back stack
        // gets a new presenter.
        attachPresenter();
        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here makes later runWithPresenter calls no-ops until the view is created
        // again.
        detachPresenter();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(@IdRes int resId) {
        // getView() is only non-null between onCreateView and onDestroyView, so this must be
        // called within that window.
        return getView().findViewById(resId);
    }

    /**
     * A null presenter is allowed; the fragment then simply has none attached.
     */
    private void attachPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            V viewCallback = resolveView();
            if (viewCallback != null) {
                presenter.onAttachView(viewCallback);
            }
        }
    }

    private void detachPresenter() {
        if (presenter != null) {
            presenter.onDetachView();
            presenter = null;
        }
    }

    /**
     * Returns this fragment as the {@link BaseView} callback, or null if it does not implement it.
     */
    @SuppressWarnings("unchecked")
    private V resolveView() {
        V viewCallback = null;
        try {
            viewCallback = (V) this;
        } catch (Exception e) {
            LogUtil.logWarn(getClass() + "->no implements specified interface");
        }
        return viewCallback;
    }

    /**
     * Action run with {@link #presenter} while its view is attached.
     */
    public interface PresenterAction<P> {
        void accept(P presenter);
    }

    /**
     * Runs the action with {@link #presenter} if its view is still attached.
     */
    protected void runWithPresenter(PresenterAction<P> action) {
        // Skips the action and logs a warning when there is no presenter or its view has been
        // detached, e.g. after onDestroyView.
        P presenter = null;
        if (this.presenter != null && this.presenter.isViewAttached()) {
            presenter = this.presenter;
        }
        if (presenter != null) {
            action.accept(presenter);
        } else {
            LogUtil.logWarn(getClass().getName() + "->presenter has detached");
        }
    }

    protected void showLoading(boolean busy) {
        toggleLoading(busy, null, false);
    }

    protected void showLoadingWithText(boolean busy, String content) {
        toggleLoading(busy, content, false);
    }

    /**
     * busy true reuses the dialog when possible. If none exists it is created, provided the
     * fragment has a context. If the cancelable mode differs, the old one is dismissed and
     * replaced. If only the text differs, the message is updated. For example, a non-cancelable
     * dialog requested again with cancelable true is dismissed and rebuilt.
     */
    protected void toggleLoading(boolean busy, String content, boolean cancelable) {
        if (busy) {
            if (loadingDialog == null) {
                if (getContext() != null) {
                    loadingDialog = new ProgressDialog2(getContext(), content, cancelable);
                }
            } else if (loadingDialog.isCancelable() != cancelable) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (getContext() != null) {
                    loadingDialog = new ProgressDialog2(getContext(), content, cancelable);
                }
            } else if (!loadingDialog.getMessage().equals(content)) {
                loadingDialog.setMessage(content);
            }
            // Still null if no context was available, in which case nothing is shown.
            if (loadingDialog != null) loadingDialog.show();
        } else {
            // Hiding only dismisses; the dialog object is kept for reuse on the next busy call.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * create XXXPresenter  instance
     */
    protected abstract P createPresenter();
}
