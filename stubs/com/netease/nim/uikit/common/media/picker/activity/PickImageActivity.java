// Stand-in for the NetEase IM UI kit's picture taking screen (com.netease.nim.uikit.common.media.picker.activity.PickImageActivity): there is no camera here, so it ends at once without a picture.
package com.netease.nim.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PickImageActivity extends Activity {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_FILE_PATH = "file_path";

    public static void start(Activity activity, int requestCode, int from, String outPath) {
        start(activity, requestCode, from, outPath, false, 1, true, false, 0, 0);
    }

    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect, int maxCount,
                             boolean isSupportOriginal, boolean crop, int outputX, int outputY) {
        // Only from and outPath go into the intent here; the kit also passes the selection count,
        // crop and output size.
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_FILE_PATH, outPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
