/*
 * Offers two ways to start image picking from an Activity with one request code. pickImage shows a
 * two-entry action sheet and starts one of two MatisseLauncher flows depending on the entry
 * tapped. pickCameraImage starts PickImageActivity directly. PickImageOption carries the settings
 * both methods read: pickImage uses only its maximum count, while pickCameraImage picks its
 * argument set from the crop flag.
 */
package com.netease.nim.uikit.common.media.picker;

import android.app.Activity;

import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;

public class PickCameraHelper {

    public static class PickImageOption {
        public int titleResId = R.string.choose;

        public boolean multiSelect = true;
        public int multiSelectMaxCount = 9;

        public boolean crop = false;
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;

        /**
         * Evaluated once per option instance, so each new PickImageOption gets a freshly generated
         * .jpg name under the temp storage type.
         */
        public String outputPath = StorageUtil.getWritePath(StringUtil.get32UUID() + ".jpg",
                StorageType.TYPE_TEMP); // 拍照图片的路径
    }


    public static void pickImage(final Activity context, final int requestCode, final PickImageOption option) {
        // A null activity returns quietly, since both the dialog and the label lookups need it.
        if (context == null) {
            return;
        }

        ActionSheetDialog dialog = new ActionSheetDialog(context, new String[]{context.getString(R.string.input_panel_take),
                context.getString(R.string.select_local_photo)}, new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void picked(int position, String name) {
                // Position 0 is the first label, R.string.input_panel_take. Any other position
                // calls launchImageWithOptions with option.multiSelectMaxCount, so option must be
                // non-null by the time an entry is tapped.
                if (position == 0) {
                    MatisseLauncher.launchPictureOnly(context, requestCode);
                } else {
                    MatisseLauncher.launchImageWithOptions(context, option.multiSelectMaxCount, true, false, requestCode);
                }
            }

            @Override
            public void cancel() {

            }
        });
        dialog.show();
    }

    public static void pickCameraImage(final Activity activity, final int requestCode, final PickImageOption option) {
        // Without crop, the option's multiSelect flag is passed and the size arguments are 0 by 0.
        // With crop, multi-select is forced off and the option's width and height (720 by 720 by
        // default) are passed instead.
        if (!option.crop) {
            PickImageActivity.start(activity, requestCode, 2, option.outputPath, option.multiSelect, 1,
                    true, false, 0, 0);
        } else {
            PickImageActivity.start(activity, requestCode, 2, option.outputPath, false, 1,
                    false, true, option.cropOutputImageWidth, option.cropOutputImageHeight);
        }
    }
}
