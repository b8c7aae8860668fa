/*
 * Lets the user pick files from two sources, a background scan of the app's storage root and a
 * manual walk through external storage, and returns the chosen paths to the calling activity.
 * onCreate binds the views and adapter before starting the scan, because the scan's completion
 * reaches a main-thread Handler that updates that adapter. A radio group switches one shared
 * adapter between the scanned list and the cached directory listing, loading each on first use.
 * Selection state lives on the FileInfo items, and the send button, size label and result are all
 * recomputed from the list the adapter holds at that moment.
 */
package com.miritor.passionet.social.uikit.file.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.model.FileInfo;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.uikit.file.FileOpener;
import com.miritor.passionet.social.util.FileScanner;
import com.miritor.passionet.social.util.FormatUtils;
import com.miritor.passionet.social.view.adapter.FileBrowserAdapter;
import com.netease.nim.uikit.common.activity.UI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件浏览界面
 */

public class FileBrowserActivity extends UI {
    public static final int MODE_PASSINET = 1;
    public static final int MODE_SYSTEM = 2;
    /**
     * Posted to handler by the scan listener once FileScanner finishes, so that the list update
     * runs on the main thread.
     */
    public static final int MSG_FILES_LOADED = 0x00;
    public int mode = 0;

    private RadioGroup selectorGroup;
    private ListView fileListView;
    private Button sendButton;
    private TextView totalSizeText;

    private FileBrowserAdapter adapter;

    public static final String EXTRA_DATA_PATH = "EXTRA_DATA_PATH";

    /**
     * Evaluated once at class load. Wrapping it in a File drops the trailing slash, so
     * loadDirectory's File.equals check matches the root whether it is reached directly or by
     * going up through getParent.
     */
    private static final String rootPath = Environment.getExternalStorageDirectory().getPath() + "/";

    /**
     * Parallel lists rebuilt by each loadDirectory call; entry i of each list becomes one
     * FileInfo.
     */
    private ArrayList<String> fileNames = null;
    private ArrayList<String> filePaths = null;

    /**
     * Last listing built by loadDirectory. It is reused when the system tab is picked again, so
     * returning to that tab shows the directory last viewed, not the root.
     */
    private List<FileInfo> systemFiles;
    private List<FileInfo> items = new ArrayList<>();

    /**
     * Result of the background scan. It is null until the first scan completes, and an empty
     * result makes the next switch to the scanned tab scan again.
     */
    private ArrayList<FileInfo> passinetFiles;

    private TitleBarView titleBar;
    private FrameLayout defaultBgLayout;

    /**
     * The picked paths come back in the caller's onActivityResult under this requestCode, as an
     * ArrayList stored in EXTRA_DATA_PATH.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, FileBrowserActivity.class);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SocialResources.LayoutRes.file_browser_activity);
        // bindViews must run before scanFiles, because the scan completion handler reads
        // selectorGroup and adapter.
        bindViews();
        scanFiles();
    }

    /**
     * Does nothing when StoragePaths has no root dir, which leaves passinetFiles null. Otherwise
     * the listener is registered on the shared FileScanner before the scan is queued on
     * TaskExecutor, so the finish callback is in place when the scan ends.
     */
    private void scanFiles() {
        String rootDir = StoragePaths.getRootDir();
        if (TextUtils.isEmpty(rootDir)) {
            return;
        }
        FileScanner.getInstance().setScanListener(new FileScanner.ScanListener() {
            @Override
            public void onPathScanned(String path) {

            }

            @Override
            public void onScanFinished(boolean success) {
                // This callback may run on the worker thread, so it only posts a message. The
                // success flag is not passed on; the handler reads whatever getPlainFiles holds.
                handler.sendEmptyMessage(MSG_FILES_LOADED);
            }
        });
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileScanner.getInstance().scan(new File(rootDir));
            }
        });
    }

    /**
     * Created by a field initializer while the activity is constructed, so it is bound to the main
     * looper and handleMessage may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_FILES_LOADED:
                    passinetFiles = FileScanner.getInstance().getPlainFiles();

                    // The scanned list is stored either way, but it replaces the visible list only
                    // when the system tab is not checked. This keeps a late-finishing scan from
                    // overwriting a directory the user is browsing.
                    if (selectorGroup.getCheckedRadioButtonId() != SocialResources.IdRes2.rb_system_file) {
                        fileListView.setItemsCanFocus(true);
                        adapter.updateFiles(passinetFiles, defaultBgLayout);
                    }

            }
        }
    };

    @Override
    protected int layoutResId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    private void bindViews() {
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes2.actionBar);
        selectorGroup = (RadioGroup) findViewById(SocialResources.IdRes2.rg_file_selector);
        // Both the back icon and the right text finish without setResult, so the caller receives
        // RESULT_CANCELED.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                finish();
            }

            @Override
            public void tvRightClicked(TextView v, String right) {
                super.tvRightClicked(v, right);
                finish();
            }
        });
        defaultBgLayout = (FrameLayout) findViewById(SocialResources.IdRes2.fl_social_file_defalt_bg);
        fileListView = (ListView) findViewById(SocialResources.IdRes2.file_list);
        totalSizeText = (TextView) findViewById(SocialResources.IdRes2.tv_all_file_size);
        sendButton = (Button) findViewById(SocialResources.IdRes2.btn_file_send);
        selectorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int checkedButtonId = group.getCheckedRadioButtonId();
                if (checkedButtonId == SocialResources.IdRes2.rb_passinet_file) {

                    // A null or empty scan result counts as not loaded and triggers a new scan;
                    // the list then arrives later through handler.
                    if (passinetFiles == null || passinetFiles.size() <= 0) {
                        scanFiles();
                    } else {
                        adapter.updateFiles(passinetFiles, defaultBgLayout);
                    }

                } else if (checkedButtonId == SocialResources.IdRes2.rb_system_file) {
                    // After any loadDirectory call the list holds at least the marker entry, so
                    // rootPath is read only the first time this tab is chosen.
                    if (systemFiles == null || systemFiles.size() <= 0) {
                        //load system files
                        loadDirectory(rootPath);
                    } else {
                        adapter.updateFiles(systemFiles, defaultBgLayout);
                    }
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSelectedFiles();
            }
        });

        fileListView.setItemsCanFocus(true);
        // items starts empty, so the list stays blank until a scan or a directory load calls
        // updateFiles.
        adapter = new FileBrowserAdapter(this, items);
        fileListView.setAdapter(adapter);
        adapter.setOnCheckAfterListener(new FileBrowserAdapter.OnCheckAfterListener() {
            @Override
            public void onCheckAfter(int position) {
                // Selection is recounted over the whole current adapter list after each toggle.
                // Two checked files give the label 发送 (2) and an enabled button; none gives plain
                // 发送 and a disabled button.
                ArrayList<FileInfo> selectedFiles = getSelectedFiles();
                if (selectedFiles.size() > 0) {
                    sendButton.setText("发送" + " (" + selectedFiles.size() + ")");
                    sendButton.setEnabled(true);
                    sendButton.setPressed(false);
                } else {
                    sendButton.setText("发送");
                    sendButton.setEnabled(false);
                    sendButton.setPressed(false);
                }
                String formatSelectedSize = formatSelectedSize(selectedFiles);
                totalSizeText.setText("已选 " + formatSelectedSize);
            }
        });
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the adapter's current list. In a directory listing that includes
                // the marker entry at 0, whose path is the root or the parent, so clicking it
                // navigates there.
                FileInfo fileInfo = (FileInfo) adapter.getFiles().get(position);
                if (!TextUtils.isEmpty(fileInfo.getPath())) {
                    File file = new File(fileInfo.getPath());
                    // Paths that are missing or unreadable are ignored silently; only an empty
                    // path shows the permission toast.
                    if (file.exists() && file.canRead()) {
                        if (file.isDirectory()) {
                            loadDirectory(fileInfo.getPath());
                        } else {
                            FileOpener.openFile(FileBrowserActivity.this, fileInfo.getPath());
                        }
                    }
                } else {
                    Toast.makeText(FileBrowserActivity.this, SocialResources.StringRes3.no_permission, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Sums File.length over the selected paths, where a path that no longer exists counts as 0
     * bytes. Files of 1024 and 2048 bytes give 3072, which FormatUtils turns into display text.
     */
    private String formatSelectedSize(ArrayList<FileInfo> list) {
        long size = 0;
        for (FileInfo fileInfo : list) {
            String path = fileInfo.getPath();
            File file = new File(path);
            long fileSize = file.length();
            size = size + fileSize;
        }
        return FormatUtils.formatFileSize(size);
    }

    /**
     * Scans only the list the adapter holds now, so items checked in the other tab's list are not
     * included.
     */
    private ArrayList<FileInfo> getSelectedFiles() {
        ArrayList<FileInfo> list = new ArrayList<>();
        for (int i = 0; i < adapter.getFiles().size(); i++) {
            FileInfo fileInfo = (FileInfo) adapter.getFiles().get(i);
            if (fileInfo.isSelect()) {
                list.add(fileInfo);
            }
        }
        return list;
    }

    /**
     * Puts a navigation marker at index 0 on every call, then adds the children in the order
     * listFiles returns them, which is not sorted. When listFiles returns null, for example for an
     * unreadable path or a non-directory, the listing holds only the marker.
     */
    private void loadDirectory(String dirPath) {
        fileNames = new ArrayList<String>();
        filePaths = new ArrayList<String>();
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (new File(rootPath).equals(dir)) {
            // marker entry for the root directory
            fileNames.add("@1");
            filePaths.add(rootPath);
        } else {
            // marker entry for the parent directory
            fileNames.add("@2");
            filePaths.add(dir.getParent());
        }
        if (files != null) {
            for (File file : files) {
                fileNames.add(file.getName());
                filePaths.add(file.getPath());
            }
        }
        //update ui
        systemFiles = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {
            // Every entry is created unselected, so entering another directory drops any checks
            // made in the previous listing.
            systemFiles.add(new FileInfo(false, fileNames.get(i), filePaths.get(i)));
        }

        adapter.updateFiles(systemFiles, defaultBgLayout);

    }


    private void finishWithResult(ArrayList<String> paths) {
        Intent i = new Intent();
        // The ArrayList goes through the Serializable overload of putExtra.
        i.putExtra(EXTRA_DATA_PATH, paths);
        setResult(RESULT_OK, i);

        finish();
    }

    /**
     * Collects the paths of checked items in the current adapter list, in display order. The
     * result is RESULT_OK even when the list is empty.
     */
    public void sendSelectedFiles() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < adapter.getFiles().size(); i++) {
            FileInfo fileInfo = (FileInfo) adapter.getFiles().get(i);
            if (fileInfo.isSelect()) {
                list.add(fileInfo.getPath());
            }
        }

        finishWithResult(list);
    }


}
