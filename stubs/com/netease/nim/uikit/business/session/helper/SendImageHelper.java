// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.business.session.helper.SendImageHelper: hands picked pictures, one file at a time, to the action that sends them.
package com.netease.nim.uikit.business.session.helper;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.common.media.picker.activity.PreviewImageFromLocalActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SendImageHelper {

    public interface Callback {
        void sendImage(File file, boolean compress);
    }

    /** Sends each picked file that exists. */
    public static void sendImage(Activity activity, List<String> paths, Callback callback) {
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                callback.sendImage(file, true);
            }
        }
    }

    /** Sends the pictures a preview confirmed (PreviewImageFromLocalActivity's thumbnails are the scaled files). */
    public static void sendImageAfterPreviewPhotoActivityResult(Intent data, Callback callback) {
        ArrayList<String> paths = data.getStringArrayListExtra(PreviewImageFromLocalActivity.EXTRA_SCALED_IMAGE_LIST);
        if (paths == null) {
            return;
        }
        boolean original = data.getBooleanExtra(PreviewImageFromLocalActivity.EXTRA_IS_ORIGINAL, false);
        for (String path : paths) {
            // This stub always sends the scaled files. When the original option is chosen, the kit
            // sends the original pictures instead.
            callback.sendImage(new File(path), !original);
        }
    }

    /** Sends the pictures the kit's own picker returned. */
    public static void sendImageAfterSelfImagePicker(Activity activity, Intent data, Callback callback) {
        ArrayList<String> paths = data.getStringArrayListExtra(PreviewImageFromLocalActivity.EXTRA_SCALED_IMAGE_LIST);
        if (paths != null) {
            sendImage(activity, paths, callback);
        }
    }
}
