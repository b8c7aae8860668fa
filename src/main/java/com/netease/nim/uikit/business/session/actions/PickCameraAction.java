/*
 * Serves as the base for input-panel actions that pick or shoot images and hand each resulting
 * file to the subclass's onPicked. A click opens PickCameraHelper with an option built in
 * showSelector and a request code derived from 4. The option is kept in a field, so a later
 * permission grant can reopen the camera with the same settings. onActivityResult reads the
 * selected paths from MatisseResult and sends them through SendImageHelper. The hosting activity's
 * needCheckVerify flag is cleared before the picker opens and set again when a result with code 4
 * or 6 arrives.
 */
package com.netease.nim.uikit.business.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;
import com.netease.nim.uikit.common.media.picker.PickCameraHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.activity.PreviewImageFromLocalActivity;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择和拍照
 */
public abstract class PickCameraAction extends BaseAction {
    /**
     * MIME_JPEG is the type used when scaling a captured photo, and JPG is the suffix of every
     * temp file name.
     */
    public static final String MIME_JPEG = "image/jpeg";
    public static final String JPG = ".jpg";

    /*****************************
     * 参数
     **************************************/

    // 是否多选
    private boolean multiSelect = true;


    // 是否裁剪
    private boolean crop = false;

    /**
     * The most images one pick may select when multi-select is on.
     */
    private static final int PICK_IMAGE_COUNT = 9;

    /**
     * Used as both the width and the height of cropped output, so a crop comes out 720 by 720.
     */
    private static final int PORTRAIT_IMAGE_WIDTH = 720;

    /**
     * The hosting activity, kept so its needCheckVerify flag can be toggled around the picker
     * launch.
     */
    protected BaseActivity context;
    /**
     * Replaced on every showSelector call and reused by onRequestPermissionsResult. It is null
     * until the first click.
     */
    PickCameraHelper.PickImageOption option;

    protected PickCameraAction(int iconResId, int titleId, boolean multiSelect, BaseActivity context) {
        super(iconResId, titleId);
        this.context = context;
        this.multiSelect = multiSelect;
    }

    public void setOnAfterClickListener(OnAfterClickListener listener) {
        onAfterClickListener = listener;
    }

    public void setOnAfterResultClickListener(OnAfterResultListener listener) {
        onAfterResultListener = listener;
    }

    private OnAfterClickListener onAfterClickListener;
    private OnAfterResultListener onAfterResultListener;

    public interface OnAfterClickListener {
        void onAfterClick();
    }

    public interface OnAfterResultListener {
        void onAfterResult();
    }

    @Override
    public void onClick() {
        if (!ViewClickDebouncer.isFastClick()) {
            int requestCode = makeRequestCode(4);
            showSelector(getTitleId(), requestCode, multiSelect, tempFile());
        }
    }

    protected abstract void onPicked(File file);

    // 设置临时文件路径
    private String tempFile() {
        // Builds a fresh temp-storage path named by a 32-character UUID plus .jpg, so each click
        // gets a new output file.
        return StorageUtil.getWritePath(StringUtil.get32UUID() + JPG, StorageType.TYPE_TEMP);
    }

    private void showSelector(int title, int requestCode, boolean multiSel, String outPath) {

        option = new PickCameraHelper.PickImageOption();

        option.titleResId = title;
        option.multiSelect = multiSel;
        option.multiSelectMaxCount = PICK_IMAGE_COUNT;
        option.crop = crop;
        option.cropOutputImageWidth = PORTRAIT_IMAGE_WIDTH;
        option.cropOutputImageHeight = PORTRAIT_IMAGE_WIDTH;
        option.outputPath = outPath;

        // Cleared just before leaving for the picker. onActivityResult sets it back.
        context.needCheckVerify = false;
        PickCameraHelper.pickImage(getActivity(), requestCode, option);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("CAMARA","onActivityResult");
        // Codes 4 and 6 restore needCheckVerify even when the user cancels.
        if (requestCode == 4 || requestCode == 6) {
            context.needCheckVerify = true;
            // Only RESULT_OK with at least one path sends anything. A null or empty path list does
            // nothing.
            if (resultCode == Activity.RESULT_OK) {

                // 选中图片的路径
                List<String> resultArray = MatisseResult.obtainPathResult(data);
                if (resultArray != null && !resultArray.isEmpty()) {

                    // Each file the helper hands back goes to the subclass through onPicked.
                    SendImageHelper.sendImage(getActivity(), resultArray, new SendImageHelper.Callback() {
                        @Override
                        public void sendImage(File file, boolean compress) {
                            onPicked(file);
                        }

                    });
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        LogUtil.d("CAMARA","onActivityResult");
        // Permission request 0 reopens the camera once granted, using the option stored by the
        // last showSelector.
        if (requestCode == 0 && allGranted(results)) {
            int queCode = makeRequestCode(4);
            PickCameraHelper.pickCameraImage(getActivity(), queCode, option);
        }


    }

    /**
     * Returns true only when the array has at least one entry and every entry equals
     * PERMISSION_GRANTED. A null or empty array, which Android delivers when a request is
     * interrupted, counts as not granted.
     */
    private static boolean allGranted(int[] results) {
        if (results == null || results.length == 0) {
            return false;
        }
        for (int result : results) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null data shows the picker error. Otherwise the from_local extra chooses between sending
     * gallery picks directly and processing a camera shot through handleImagePath.
     */
    private void onPickImageActivityResult(int requestCode, Intent data) {
        LogUtil.d("CAMARA","onPickImageActivityResult");
        if (data == null) {
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
        } else {
            boolean local = data.getBooleanExtra("from_local", false);
            if (local) {
                sendImageAfterSelfImagePicker(data);
            } else {
                Intent result = new Intent();
                handleImagePath(result, data);
            }
        }
    }

    /**
     * Reads the shot's path from file_path, makes a scaled MD5-named JPEG copy and its thumbnail,
     * removes the original, and sends the copy through the preview-result path. It returns false
     * with an error toast when the path is empty or scaling yields no file.
     */
    private boolean handleImagePath(Intent result, Intent data) {
        LogUtil.d("CAMARA","handleImagePath");
        String path = data.getStringExtra("file_path"); // 拍照后得到的文件
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return false;
        }

        File file = new File(path);

        result.putExtra("OrigImageFilePath", path);
        File imageFile = ImageUtil.getScaledImageFileWithMD5(file, MIME_JPEG);
        // 清理原始图片
        if (!data.getExtras().getBoolean("from_local", true)) {
            AttachmentStore.delete(path);
        }
        if (imageFile == null) {
            Toast.makeText(getActivity(), R.string.picker_image_error, Toast.LENGTH_LONG).show();
            return false;
        }

        ImageUtil.makeThumbnail(getActivity(), imageFile);
        result.putExtra("ImageFilePath", imageFile.getAbsolutePath());

        ArrayList<String> imagePathList = new ArrayList<>();
        ArrayList<String> thumbNailPathList = new ArrayList<>();
        // Each list holds a single entry: the original path and the scaled file's absolute path
        // respectively.
        imagePathList.add(path);
        thumbNailPathList.add(imageFile.getAbsolutePath());

        // 删除临时文件
        AttachmentStore.delete(file.getPath());

        // This intent is never started. It only packages the two lists in the form
        // sendImageAfterPreviewPhotoActivityResult reads.
        Intent intent = PreviewImageFromLocalActivity.initPreviewImageIntent(imagePathList, thumbNailPathList, true);
        sendImageAfterPreviewPhotoActivityResult(intent);

        return true;
    }

    private void sendImageAfterPreviewPhotoActivityResult(Intent data) {
        LogUtil.d("CAMARA","sendImageAfterPreviewPhotoActivityResult");
        SendImageHelper.sendImageAfterPreviewPhotoActivityResult(data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean compress) {
                onPicked(file);
            }
        });
    }

    private void sendImageAfterSelfImagePicker(Intent data) {
        LogUtil.d("CAMARA","sendImageAfterSelfImagePicker");
        SendImageHelper.sendImageAfterSelfImagePicker(getActivity(), data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean compress) {
                onPicked(file);
            }
        });
    }

    private void onPreviewImageActivityResult(int requestCode, Intent data) {
        LogUtil.d("CAMARA","onPreviewImageActivityResult");
        // RESULT_SEND sends the previewed images. Otherwise RESULT_RETAKE with request code 6
        // reopens PickImageActivity with a new temp path, and any other code does nothing.
        boolean sendImage = data.getBooleanExtra("RESULT_SEND", false);
        if (sendImage) {
            sendImageAfterPreviewPhotoActivityResult(data);
        } else {
            boolean retake = data.getBooleanExtra("RESULT_RETAKE", false);
            if (retake) {
                String newFilePath = StorageUtil.getWritePath(StringUtil.get32UUID() + JPG, StorageType.TYPE_TEMP);
                switch (requestCode) {
                    case 6:
                        PickImageActivity.start(getActivity(), makeRequestCode(4), 2, newFilePath);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
