/*
 * A Dialog showing a title and description passed to the constructor, with one button that
 * dismisses it. Outside touches do not close it, but the default back-key cancel still applies.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.AppResources.Ids;
import com.miritor.passionet.commonsdk.AppResources.Layouts;

/**
 * 系统文本弹框
 */
public class SystemTextDialog extends Dialog {

    public SystemTextDialog(@NonNull Context context, String title, String description) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // 点击外部不能移除
        setCanceledOnTouchOutside(false);
        // 加载布局
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_system_text, null);
        TextView titleView = (TextView) view.findViewById(Ids.system_text_tv_title);
        // The texts are set once here; nothing changes them after construction.
        titleView.setText(title);
        TextView descView = (TextView) view.findViewById(Ids.system_text_tv_desc);
        descView.setText(description);
        View determineBtn = view.findViewById(Ids.system_text_btn_determine);
        // The only button just dismisses; no result is reported to the caller.
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
