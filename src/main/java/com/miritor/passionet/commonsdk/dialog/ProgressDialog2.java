/*
 * A plain Dialog showing a progress layout with an optional message, built entirely in the
 * constructor. The shorter constructors default to no message and not cancelable, and outside
 * touches never cancel it. setMessage hides the message view when the text is null or empty and
 * shows it otherwise. getMessage reads back whatever text the view holds.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.AppResources.Ids;
import com.miritor.passionet.commonsdk.AppResources.Layouts;

public class ProgressDialog2 extends Dialog {

    private TextView messageView;
    /**
     * Holds the value passed to setCancelable in the constructor; later setCancelable calls do not
     * update it, so isCancelable reports the constructor value.
     */
    private boolean cancelable;

    public ProgressDialog2(@NonNull Context context) {
        this(context, null /*message*/);
    }

    public ProgressDialog2(@NonNull Context context, String message) {
        this(context, message, false);
    }

    public ProgressDialog2(@NonNull Context context, String message, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
        // The window feature must be requested before setContentView is called below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        // 加载布局文件
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_progress, null);
        this.messageView = (TextView) view.findViewById(Ids.dialog_progress_tv_desc);
        setMessage(message);
        setContentView(view);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }
    }

    public String getMessage() {
        // Returns an empty string when the message was null or empty.
        return messageView.getText().toString();
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
