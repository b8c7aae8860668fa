/*
 * Base RequestCallback whose default handlers only log the success, the failure code or the
 * exception message under the "Passionet" tag. Subclasses override only the outcomes they care
 * about. They can also show an error toast by resource id through showErrToast, which uses the
 * static context shared by every instance.
 */
package com.netease.nim.uikit.include;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.netease.nimlib.sdk.RequestCallback;

public abstract class NIMRequestCallbackWrapper<T> implements RequestCallback<T> {

    public static Context mContext;

    @Override
    public void onSuccess(T param) {
        Log.d("Passionet", "NIMRequestCallbackWrapper onSuccess");
    }

    @Override
    public void onFailed(int i) {
        Log.e("Passionet", "NIMRequestCallbackWrapper onFailed->i=" + i);
    }

    @Override
    public void onException(Throwable throwable) {
        Log.e("Passionet", "NIMRequestCallbackWrapper onException->throwable=" + throwable.getMessage());
    }

    /**
     * Does nothing while the shared mContext has not been set.
     */
    protected void showErrToast(int resId) {
        if (null != mContext) {
            Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
