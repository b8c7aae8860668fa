/*
 * Lets the user set a chat background in one of three ways: open the preset chooser, pick an image
 * from the gallery, or take a photo. Gallery and camera results both go to the system crop action,
 * which writes its output to a file whose path is kept in backgroundPath. When the crop returns
 * OK, a bean describing that local file is built and added to ChatBackgroundManager on a pool
 * thread. backgroundPath is saved and restored with the instance state, so a crop result can still
 * find its file after the activity is recreated.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.thread.ThreadPoolManager;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources.IdRes2;
import com.miritor.passionet.social.SocialResources.LayoutRes;
import com.miritor.passionet.social.data.ChatBackgroundManager;
import com.miritor.passionet.social.response.ChatBgRes;

import java.io.File;
import java.util.List;

public class ChatBgActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout selectBgLayout, selectPhotoLayout, selectCameraLayout;
    /**
     * Output file of the latest crop request. It is set in cropImage and read when the 61444
     * result arrives, so it must survive between those two calls.
     */
    private String backgroundPath;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ChatBgActivity.class));
    }

    @Override
    protected int layoutResId() {
        return LayoutRes.activity_chat_bg;
    }

    @Override
    protected void initView() {
        ((TitleBarView) findViewById(IdRes2.title_bar_view)).setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
        selectBgLayout = (RelativeLayout) findViewById(IdRes2.social_team_chat_select_bg_rl);
        selectBgLayout.setOnClickListener(this);
        selectPhotoLayout = (RelativeLayout) findViewById(IdRes2.social_team_chat_select_photo);
        selectPhotoLayout.setOnClickListener(this);
        selectCameraLayout = (RelativeLayout) findViewById(IdRes2.social_team_chat_select_camera);
        selectCameraLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return null;
    }

    /**
     * 保存裁剪输出路径，页面重建后恢复
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty path is stored. If the activity is recreated before any crop, getString
        // finds no key and backgroundPath comes back null.
        if (!TextUtils.isEmpty(backgroundPath)) {
            outState.putString("chat_background_zoom_path", backgroundPath);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        backgroundPath = savedInstanceState.getString("chat_background_zoom_path");
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes2.social_team_chat_select_bg_rl) {
            ChooseChatBgActivity.start(ChatBgActivity.this);
        } else if (i == IdRes2.social_team_chat_select_photo) {
            // needCheckVerify is cleared before handing off to an external picker and set back to
            // true in onActivityResult for any result, including a cancel.
            needCheckVerify = false;
            // 61443: 相册选图请求码
            MatisseLauncher.launchImage(ChatBgActivity.this, false,
                    61443);
        } else if (i == IdRes2.social_team_chat_select_camera) {
            needCheckVerify = false;
            // 61442: 拍照请求码
            MatisseLauncher.launchPictureOnly(ChatBgActivity.this, 61442);
        }
    }

    //进行裁剪
    public void cropImage(Uri uri) {
        needCheckVerify = false;
        // A new output path is taken for each crop, with null passed as the name argument.
        backgroundPath = FilePaths.getChatBackgroundPath(mContext, null);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // The crop action writes the image into this file instead of returning it in the result
        // Intent, which is why the path is kept in a field.
        intent.putExtra("output", Uri.fromFile(new File(backgroundPath)));
        intent.putExtra("outputFormat", "JPEG");
        // 61444: 裁剪请求码
        startActivityForResult(intent, 61444);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        needCheckVerify = true;
        // A cancelled or failed pick, photo or crop ends here, after needCheckVerify has already
        // been restored.
        if (resultCode != RESULT_OK) return;
        Uri uri;
        // Gallery and camera results are handled the same way. Only the first Uri is used, and
        // null data or an empty result list stops the flow before a crop starts.
        if ((requestCode == 61443 || requestCode == 61442) && data != null) {
            List<Uri> uriList = MatisseResult.getResults(data);
            if (uriList == null || uriList.isEmpty()) return;
            uri = uriList.get(0);
            cropImage(uri);
            // The crop runs as its own request, so its result comes back later under 61444.
            return;
        } else if (requestCode == 61444) {
            ChatBgRes.BackgroudListBean bean = new ChatBgRes.BackgroudListBean();
            if (!TextUtils.isEmpty(backgroundPath)) {
                File file = new File(backgroundPath);
                bean.setLocalPath(file.getPath());
                String filename = file.getName();
                bean.setPath(file.getPath());
                bean.setName(filename);
                bean.setThumbPath(file.getPath());
                // downloadType "2" makes ChooseChatBgActivity treat the entry as already local, so
                // tapping it selects it without a download. isCheck "1" marks the entry as
                // selected.
                bean.setDownloadType("2");
                bean.setIsCheck("1");
                // The manager is called on a pool thread, and the bean is added only when
                // getBackgroundCount does not return -1.
                ThreadPoolManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (ChatBackgroundManager.getInstance().getBackgroundCount() != -1)
                            ChatBackgroundManager.getInstance().addBackground(bean);
                    }
                });
            }
        }
    }
}
