/*
 * A Dialog that shows one image loaded from a URL with the corner radius from
 * Dimens.system_image_radius. Outside touches do not close it; the cancel icon dismisses it.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.AppResources.Dimens;
import com.miritor.passionet.commonsdk.AppResources.Ids;
import com.miritor.passionet.commonsdk.AppResources.Layouts;
import com.miritor.passionet.commonsdk.util.GlideUtil;

/**
 * 系统图片弹框
 */
public class SystemImageDialog extends Dialog {

    public SystemImageDialog(@NonNull Context context, String imageUrl) {
        super(context);
        // Removing the title and the default background leaves only the inflated layout visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // 点击外部不能移除
        setCanceledOnTouchOutside(false);
        // 加载布局
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_system_image, null);
        ImageView pictureView = (ImageView) view.findViewById(Ids.system_image_iv_picture);
        // The radius dimension is converted to whole pixels before it is passed to GlideUtil.
        GlideUtil.loadImageCropped(context, imageUrl, pictureView, context.getResources().getDimensionPixelOffset(Dimens.system_image_radius));
        // Closing is the only action; no result is reported to the caller.
        view.findViewById(Ids.system_image_iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }
}
