// Stand-in for the NetEase IM UI kit's com.netease.nim.uikit.common.media.picker.activity.PreviewImageFromLocalActivity: only the result intent of a confirmed preview is used.
package com.netease.nim.uikit.common.media.picker.activity;

import android.content.Intent;

import java.util.ArrayList;

public class PreviewImageFromLocalActivity {

    public static final String EXTRA_ORIG_IMAGE_LIST = "orig_image_list";
    public static final String EXTRA_SCALED_IMAGE_LIST = "scaled_image_list";
    public static final String EXTRA_IS_ORIGINAL = "is_original";

    /** The result of a preview that confirmed the pictures (originals and their scaled copies). */
    public static Intent initPreviewImageIntent(ArrayList<String> imagePathList, ArrayList<String> thumbnailPathList, boolean isOriginal) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(EXTRA_ORIG_IMAGE_LIST, imagePathList);
        intent.putStringArrayListExtra(EXTRA_SCALED_IMAGE_LIST, thumbnailPathList);
        intent.putExtra(EXTRA_IS_ORIGINAL, isOriginal);
        return intent;
    }
}
