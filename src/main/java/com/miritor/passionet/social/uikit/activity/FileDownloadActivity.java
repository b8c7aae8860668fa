/*
 * Shows a file message's attachment and lets the user download it, open it with another app,
 * favorite it on a server, or forward it. onCreate reads the IMMessage from the intent, finds the
 * views, and picks the "download" or "open" button state from a flag in the message's local
 * extension. A download runs on a TaskExecutor worker that streams the attachment URL into a new
 * file under the app's files directory. The worker reports progress or failure as Messages to a
 * main-thread Handler, which updates the views and sets downloadState. That field, also set by the
 * favorite callbacks, picks the result code returned when the user leaves by the title bar's left
 * icon or the back key.
 */
package com.miritor.passionet.social.uikit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.analytics.AnalyticsManager;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.security.DigestUtil;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.model.PicItemModel;
import com.miritor.passionet.commonsdk.popup.BottomRecyclerViewPicWindow;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.FileUtils;
import com.miritor.passionet.commonsdk.util.ShareMenus;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.uikit.file.FileIconMapper;
import com.miritor.passionet.social.uikit.file.FileOpener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.UiKitConfig;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.collection.http.CollectionServer;
import com.netease.nim.uikit.common.collection.http.req.FavoritePersonalReq;
import com.netease.nim.uikit.common.collection.http.req.FavoriteTeamSessionReq;
import com.netease.nim.uikit.common.collection.model.CollectionAudio;
import com.netease.nim.uikit.common.collection.model.CollectionCustom;
import com.netease.nim.uikit.common.collection.model.CollectionFile;
import com.netease.nim.uikit.common.collection.model.CollectionLocation;
import com.netease.nim.uikit.common.collection.model.CollectionPicture;
import com.netease.nim.uikit.common.collection.model.CollectionText;
import com.netease.nim.uikit.common.collection.model.CollectionVideo;
import com.netease.nim.uikit.common.forward.ForwardActivity;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.data.model.BaseAttachment;
import com.netease.nim.uikit.data.utils.ReconnectionUtil;
import com.netease.nim.uikit.extension.common_message.CommonAudioAttachment;
import com.netease.nim.uikit.extension.common_message.CommonPicAttachment;
import com.netease.nim.uikit.extension.common_message.CommonTextAttachment;
import com.netease.nim.uikit.extension.common_message.CommonVideoAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The layout is set in onCreate with setContentView, and the views are found in initViews, so the
 * UI base-class hooks below do no work here.
 */
public class FileDownloadActivity extends UI {

    //文件下载状态码
    private static final int STATE_NONE = 0;          //初始状态
    /**
     * Set when a favorite request succeeds, even after a download, so leaving the screen then
     * returns result code 1100.
     */
    private static final int STATE_COLLECTED = 1;     //已经被收藏
    /**
     * Set by the handler when a download completes or fails. Leaving the screen then returns
     * result code 1000, and the "open" menu item uses the path built by getFilePath.
     */
    private static final int STATE_DOWNLOADED = 2;    //已经被下载

    /**
     * Key for the message in the result intent sent back to the caller, and also for reading the
     * forwarded message out of ForwardActivity's result.
     */
    public static final String EXTRA_MSG = "MSG";
    /**
     * onActivityResult acts only on this result code and does not look at the request code.
     */
    public static final int RESULT_FORWARDED = 800;
    /**
     * Key under which start stores the Serializable IMMessage and loadMessage reads it back.
     */
    private static final String EXTRA_DATA = "INTENT_EXTRA_DATA";
    /**
     * Request code for ForwardActivity; onActivityResult does not check it.
     */
    private static final int FORWARD_REQUEST_CODE = 900;
    /**
     * Message.what value for a failed download. Progress messages from obtainMessage keep the
     * default what of 0, so they fall into the handler's else branch.
     */
    private static final int MSG_ERROR = 1;

    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView fileTypeIcon;
    private TextView fileSizeText;
    private TextView describeText;
    private TextView fileNameText;
    private Button downloadButton;
    private LinearLayout progressLayout;
    private IMMessage message;
    private TitleBarView titleBar;
    private BottomRecyclerViewPicWindow popupWindow;
    private IMMessage resultMessage;
    /**
     * Filled by ShareMenus.getShareItems in initViews. The popup's click handler relies on item
     * order: index 0 favorites, 1 forwards, 2 opens the file.
     */
    private List<PicItemModel> picItems = new ArrayList<>();
    /**
     * Changed only on the main thread, by the handler and by favorite callbacks, and read when the
     * screen is left.
     */
    private int downloadState = STATE_NONE;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the worker's messages update the views there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On an error the button label becomes something other than "下载". A later click
            // therefore takes the open branch of the button listener instead of starting another
            // download.
            if (msg.what == MSG_ERROR) {         // 下载错误
                progressLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                describeText.setVisibility(View.VISIBLE);
                downloadButton.setText("文件有误,尝试打开");
                downloadState = STATE_DOWNLOADED;
            } else {
                // arg1 holds the bytes written so far. obj holds the boxed long content length,
                // which is -1 when the server sent no length.
                int nowLength = msg.arg1;
                long fileLength = (long) msg.obj;
                // Completion needs a known positive length. For example, with a 2048-byte length
                // the second full 1024-byte read makes nowLength 2048 and ends the download. For
                // an unknown length, downloadFile sends one extra message after the loop with obj
                // equal to nowLength, so this test passes then.
                if (fileLength > 0 && nowLength >= fileLength) {    // 下载完毕
                    progressLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    describeText.setVisibility(View.VISIBLE);
                    downloadButton.setText("用其他应用程序打开");
                    downloadState = STATE_DOWNLOADED;
                } else {
                    // Progress is kept in whole kilobytes. For example, 2500 total bytes gives a
                    // max of 2, and 1500 bytes read gives progress 1. With an unknown length of -1
                    // the max becomes 0.
                    progressBar.setMax((int) (fileLength/1024.0));
                    progressBar.setProgress((int) (nowLength/1024.0));
                }
                // Runs for every non-error message, including the last one, so the label shows the
                // final count even after the progress layout is hidden.
                progressText.setText("下载中...(" + (int)(nowLength/1024.0) + "KB/" + (int)(fileLength/1024.0) + "KB)");
            }
        }
    };

    /**
     * Starts the screen for a result with request code 300. The caller gets 1000 after a download,
     * 1100 after a favorite, or no explicit result otherwise, with the message under EXTRA_MSG.
     */
    public static void start(Activity activity, IMMessage message) {
        com.miritor.passionet.commonsdk.util.LogUtil.logDebug("DOWNLOADMESSAGE","imMessage=" + message);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA, message);
        intent.setClass(activity,FileDownloadActivity.class);
        activity.startActivityForResult(intent,300);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SocialResources.layout.activity_file_download);
        loadMessage();
        // 初始化界面.
        initViews();
        // 绑定信息
        bindFileInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int layoutResId() {
        // The layout comes from setContentView in onCreate instead of from this hook.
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

    /**
     * 获取参数.
     */
    private void loadMessage() {
        // Every later step reads this field and casts its attachment to FileAttachment, so the
        // extra is required and must hold a file message.
        message = (IMMessage) getIntent().getSerializableExtra(EXTRA_DATA);
        com.miritor.passionet.commonsdk.util.LogUtil.logDebug("DOWNLOADMESSAGE","message=" + message);
    }

    /**
     * 根据信息绑定控件.
     */
    private void initViews() {
        progressLayout = (LinearLayout) findView(SocialResources.id.ll_download);
        progressBar = (ProgressBar) findView(SocialResources.id.pb_download);
        progressText = (TextView) findView(SocialResources.id.tv_download_pb);
        fileTypeIcon = (ImageView) findView(SocialResources.id.iv_file_type);
        fileSizeText = (TextView) findView(SocialResources.id.tv_download_file_size);
        describeText = (TextView) findView(SocialResources.id.tv_passinet_describe);
        fileNameText = (TextView) findView(SocialResources.id.file_name);
        downloadButton = (Button) findView(SocialResources.id.download_btn);
        titleBar = (TitleBarView) findViewById(SocialResources.id.actionBar);
        // The order of these items fixes the meaning of the popup positions handled below.
        picItems = ShareMenus.getShareItems();

        // titleBar 事件监听
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                Intent intent = new Intent();
                intent.putExtra(EXTRA_MSG, message);
                // Same result logic as onBackPressed. In STATE_NONE no result is set, so the
                // caller gets the Activity default of RESULT_CANCELED.
                if (downloadState == STATE_DOWNLOADED) {
                    setResult(1000, intent);
                } else if (downloadState == STATE_COLLECTED) {
                    setResult(1100, intent);
                }
                finish();
            }

            @Override
            public void ivRightClicked(ImageView imageView) {
                super.ivRightClicked(imageView);
                // A new popup is built on each click of the right icon, and each list row is bound
                // from picItems by position.
                popupWindow = new BottomRecyclerViewPicWindow(FileDownloadActivity.this,
                        picItems,
                        SocialResources.layout.pic_window_item_layout,
                        BottomRecyclerViewPicWindow.UNSET){

                    @Override
                    public void bindItem(SpinerAdapter.SpinerHolder holder, int position) {
                        ImageView itemIcon = (ImageView) holder.findView(SocialResources.id.iv_pic_item_icon);
                        TextView itemTilte = (TextView) holder.findView(SocialResources.id.tv_pic_item_name);
                        PicItemModel item = picItems.get(position);
                        itemIcon.setImageResource(item.getDrawableRes());
                        itemTilte.setText(item.getTitleName());
                    }
                };
                popupWindow.show();
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Restores the window background to full opacity when the popup closes.
                        popupWindow.setBackgroundAlpha(1f);
                    }
                });
                popupWindow.setOnItemClickListener(new BottomRecyclerViewPicWindow.ItemSelectListener() {
                    @Override
                    public void onItemClick(Object item, int position) {
                        if (position == 0) {        // 收藏
                            // 网络不可用时的提示语
                            if(!NetworkUtil.isNetAvailable(FileDownloadActivity.this)) {
                                Toast.makeText(FileDownloadActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                                // Returning here skips the dismiss at the end of this listener, so
                                // the popup stays open while offline.
                                return;
                            }
                            AnalyticsManager.getInstance().trackFavorite();

                            // 这句代码实现先获取用户的备注信息,如果没有备注,显示用户名为标题名
                            if (message.getSessionType() == SessionTypeEnum.P2P) {
                                // Waits for the remark or user name, then posts the favorite with
                                // that title, the session id, the type code, the serialized
                                // content, and the message uuid. Only onSuccess changes state
                                // here; the other callbacks defer to BaseCallback.
                                UserInfoHelper.getUserTitleName(message.getSessionId(),
                                        SessionTypeEnum.P2P, new UserInfoHelper.RemarkCallBack() {
                                            @Override
                                            public void callBack(String titleName) {
                                                ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(),
                                                        UiKitConfig.getInstance().bearer,
                                                        CollectionServer.class)
                                                        .favoritePersonalSession(UiKitConfig.getInstance().favoritePersonal,
                                                                new FavoritePersonalReq(titleName,
                                                                        message.getSessionId(),
                                                                        getCollectionType(message),
                                                                        buildCollectionContent(message),
                                                                        message.getUuid()))
                                                        .enqueue(new BaseCallback<String>() {
                                                            @Override
                                                            public void onSuccess(ResponseBody<String> response) {
                                                                com.miritor.passionet.commonsdk.util.LogUtil.logDebug("CollectionMsgUuid", "CollectionMsgUuid=" + message.getUuid());
                                                                downloadState = STATE_COLLECTED;
                                                                // 收藏结果提示
                                                                Toast.makeText(FileDownloadActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onHttpCode(int code) {
                                                                super.onHttpCode(code);
                                                            }

                                                            @Override
                                                            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                                                                super.onFailure(call, t);
                                                            }

                                                            @Override
                                                            public void onResponseStatusError(int anInt, String errorMsg) {
                                                                super.onResponseStatusError(anInt, errorMsg);
                                                            }
                                                        });
                                            }
                                        });

                            } else if (message.getSessionType() == SessionTypeEnum.Team) {
                                // Team sessions use the team name as the title and need no
                                // callback first. Sessions of any other type send no request.
                                ApiClient.createService(UiKitConfig.getInstance().getBaseUrl(),
                                        UiKitConfig.getInstance().bearer,
                                        CollectionServer.class)
                                        .favoriteTeamSession(UiKitConfig.getInstance().favoriteTeam,
                                                new FavoriteTeamSessionReq(TeamHelper.getTeamName(message.getSessionId()),
                                                        message.getSessionId(),
                                                        getCollectionType(message),
                                                        buildCollectionContent(message),
                                                        message.getUuid()))
                                        .enqueue(new BaseCallback<String>() {
                                            @Override
                                            public void onSuccess(ResponseBody<String> response) {
                                                com.miritor.passionet.commonsdk.util.LogUtil.logDebug("CollectionMsgUuid", "CollectionMsgUuid=" + message.getUuid());
                                                downloadState = STATE_COLLECTED;
                                                // 收藏结果提示
                                                Toast.makeText(FileDownloadActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onHttpCode(int code) {
                                                super.onHttpCode(code);
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody<String>> call, Throwable t) {
                                                super.onFailure(call, t);
                                            }

                                            @Override
                                            public void onResponseStatusError(int anInt, String errorMsg) {
                                                super.onResponseStatusError(anInt, errorMsg);
                                            }
                                        });
                            }

                        } else if (position == 1) { // 转发
                            // ForwardActivity receives the message under "immessage". Its result
                            // comes back through onActivityResult.
                            Intent intent = new Intent(FileDownloadActivity.this, ForwardActivity.class);
                            intent.putExtra("immessage", message);
                            startActivityForResult(intent, FORWARD_REQUEST_CODE);
                        } else if (position == 2) { // 用其他应用程序打开
                            // 这里获取需要打开的文件地址
                            new Intent().setAction(Intent.ACTION_VIEW);
                            // If the file was downloaded in this screen or is flagged in the local
                            // extension, the path is built under the files directory from the
                            // display name. Otherwise the attachment's own local path is used.
                            String filePath = downloadState == STATE_DOWNLOADED || isMessageDownloaded(message)
                                    ? getFilePath() : ((FileAttachment)message.getAttachment()).getPath();
                            FileOpener.openFile(FileDownloadActivity.this, filePath);
                        }
                        popupWindow.dismiss();
                    }
                });
            }
        });
        // download button响应
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's visible label decides the action. "下载" starts a download only when
                // the message is not already flagged, so a click on a flagged message does
                // nothing. Any other label, such as the open or error text, opens the local file.
                if (downloadButton.getText().toString().trim().equals("下载")) {
                    if (!isMessageDownloaded(message)) {
                        startDownload();
                    }
                } else {
                    new Intent().setAction(Intent.ACTION_VIEW);
                    String filePath = getFilePath();
                    FileOpener.openFile(FileDownloadActivity.this, filePath);
                }
            }
        });
    }

    @NonNull
    private String getFilePath() {
        String fName = fileNameOf(((FileAttachment) message.getAttachment()).getDisplayName());
        if (!TextUtils.isEmpty(fName)) {
            return StoragePaths.getFilesDir() + File.separator + fName;
        } else {
            return "未知文件";
        }
    }

    /**
     * Reads a Boolean "isDownload" entry from the local extension. A null or empty map, or a
     * missing key, counts as not downloaded. A value that is not a Boolean would throw
     * ClassCastException at the cast.
     */
    private boolean isDownloaded(IMMessage imMessage) {
        // 获取扩展字段, 不存在时视为未下载.
        com.miritor.passionet.commonsdk.util.LogUtil.logDebug("ISDONWLOAD","getNewUuidFileUuid=" + imMessage.getUuid());
        Map map = imMessage.getLocalExtension();
        com.miritor.passionet.commonsdk.util.LogUtil.logDebug("ISDONWLOAD","getNewUuidFileExtenttion=" + map);
        boolean isDownload = false;

        if (map != null && !map.isEmpty() && (map.get("isDownload") != null)) {
            isDownload = (Boolean) map.get("isDownload");
        }
        return isDownload;
    }

    /**
     * 绑定显示信息
     */
    private void bindFileInfo() {
        // Formats the attachment size for display, then sets the name and the type icon from the
        // display name.
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        String size = FileUtil.formatFileSize(attachment.getSize());
        fileSizeText.setText("" + size);
        if (attachment != null) {
            fileNameText.setText(attachment.getDisplayName());
            int resId = FileIconMapper.getDetailIcon(attachment.getDisplayName());
            fileTypeIcon.setImageResource(resId);
        }
        // 根据文件即时状态设置视图
        if (isMessageDownloaded(message)) {
            // Which state is shown depends only on the local-extension flag, not on whether a file
            // exists on disk.
            showOpenState();
        } else {
            showDownloadState();
        }
    }

    /**
     * Thin wrapper that both button handlers and bindFileInfo use to test the stored download
     * flag.
     */
    private boolean isMessageDownloaded(IMMessage message){
        return isDownloaded(message);
    }

    /**
     * 开始下载
     */
    private void startDownload() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // The views switch before the worker starts. Hiding the button keeps it from being clicked
        // again while the download runs.
        progressLayout.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        describeText.setVisibility(View.GONE);
        // The download runs off the main thread. Every view change it causes goes through the
        // handler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadFile();
            }
        });
    }

    /**
     * 下载文件.
     */
    private void downloadFile() {
        FileAttachment attachment = (FileAttachment) message.getAttachment();
        // A size of zero or less reports an error at once and opens no connection.
        if (attachment.getSize() <= 0) {
            handler.sendEmptyMessage(MSG_ERROR);
        } else {
            URL url = null;
            try {
                // The URL comes straight from the attachment. HttpURLConnection's getInputStream
                // throws an IOException for HTTP error statuses, and that exception is caught
                // below.
                url = new URL(attachment.getUrl());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream inputStream = connection.getInputStream();
                String fName = fileNameOf(attachment.getDisplayName());
                com.miritor.passionet.commonsdk.util.LogUtil.logDebug("FILETYPENAME","fName=" + fName);
                if (!TextUtils.isEmpty(fName)) {
                    // The display name is changed in memory to the created file's name so that
                    // getFilePath later resolves to the same file.
                    File file = createTargetFile(fName);
                    // 设置附件对象的名字,保证与下载文件名一致.
                    attachment.setDisplayName(file.getName());
                    com.miritor.passionet.commonsdk.util.LogUtil.logDebug("PassinetFile","path=" + file.getAbsolutePath());
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // getContentLength returns -1 when the length is unknown. The int value is
                    // widened to long here for the handler.
                    long fileLength = connection.getContentLength();
                    int nowLength = 0;
                    int length = 0;
                    // Reads in chunks of up to 1 KB and posts one progress message per read. For
                    // example, a 10 KB body sends at least ten messages, and more if some reads
                    // return fewer bytes.
                    byte[] buffer = new byte[1024];
                    while ((length = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                        nowLength += length;
                        Message msg = handler.obtainMessage();
                        msg.arg1 = nowLength;
                        msg.obj = fileLength;
                        handler.sendMessage(msg);
                        com.miritor.passionet.commonsdk.util.LogUtil.logDebug("FILEPATH","now_length=" + nowLength);
                    }
                    // With an unknown length, the loop's messages never satisfy the handler's
                    // completion test. This extra message passes nowLength as the total, so a body
                    // of one or more bytes ends in the completed state.
                    if (fileLength < 0) {
                        Message doneMsg = handler.obtainMessage();
                        doneMsg.arg1 = nowLength;
                        doneMsg.obj = (long) nowLength;
                        handler.sendMessage(doneMsg);
                    }
                } else {
                    // No handler message is sent on this branch, so the progress layout stays
                    // visible.
                    ToastUtils.showToastWithDuration(this,"未知文件", Toast.LENGTH_SHORT);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // FileNotFoundException can come from opening the output file or from an HTTP 404
                // response. Both cases, like any other IOException, reach the handler as
                // MSG_ERROR.
                handler.sendEmptyMessage(MSG_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_ERROR);
            }
        }
    }

    /**
     * 取文件名的最后一段, 去掉其中的目录部分.
     */
    private static String fileNameOf(String name) {
        // A null or empty name is returned unchanged, so callers' TextUtils.isEmpty checks treat
        // it as unknown.
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // File.getName keeps only the text after the last separator. For example,
        // "docs/report.pdf" becomes "report.pdf" and "../x.txt" becomes "x.txt".
        String base = new File(name).getName();
        // "." and ".." are not file names, so they become empty and are handled as unknown names.
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * 创建本地文件.
     */
    private File createTargetFile(String fName) {
        String path = StoragePaths.getFilesDir();
        File dir = new File(path);
        // The name is split into base and extension, and each part is passed separately to
        // createIndexedFile in the files directory.
        String[] filenameAndExtension = FileUtils.splitExtension(fName);
        return FileUtils.createIndexedFile(dir, filenameAndExtension[0], filenameAndExtension[1]);
    }

    /**
     * Sets the open state. The label set here is what the button listener compares against "下载",
     * so it chooses the open branch.
     */
    private void showOpenState() {
        downloadButton.setText("用其他应用程序打开");
        describeText.setVisibility(View.VISIBLE);
        downloadButton.setEnabled(true);
        downloadButton.setBackgroundResource(SocialResources.drawable.bg_btn_theme_second_radius_5_selector);
    }

    /**
     * Sets the download state. This exact label makes a button click start a download.
     */
    private void showDownloadState() {
        downloadButton.setText("下载");
        describeText.setVisibility(View.GONE);
        downloadButton.setEnabled(true);
        downloadButton.setBackgroundResource(SocialResources.drawable.bg_btn_theme_second_radius_5_selector);
    }

    // 发送下载请求
    private void downloadAttachment() {
        NIMClient.getService(MsgService.class).downloadAttachment(message, false);
    }

    /**
     * 转发处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_FORWARDED is handled. The returned message is sent only when a session id
        // came back and the type matches the P2P or Team value; any other type drops it.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_FORWARDED) {
            resultMessage = (IMMessage) data.getSerializableExtra(EXTRA_MSG);
            int type = data.getIntExtra("SESSIONTYPE", -1);
            String sessionId = data.getStringExtra("SESSIONID");
            if (!TextUtils.isEmpty(sessionId)) {
                if (type == SessionTypeEnum.P2P.getValue()) {
                    sendMessage(resultMessage);
                } else if (type == SessionTypeEnum.Team.getValue()) {
                    sendMessage(resultMessage);
                }
            }
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(final IMMessage imMessage) {
        // Sends the forwarded message through the NIM message service. A failure code starts a
        // reconnect through ReconnectionUtil, while success and exceptions are ignored.
        NIMClient.getService(MsgService.class).sendMessage(imMessage, false)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onSendSuccess((Void) o);
                    }

                    public void onSendSuccess(Void o) {

                    }

                    @Override
                    public void onFailed(int i) {
                        ReconnectionUtil.getInstance().reConnectionWanyi();
                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
    }

    /**
     * 构造收藏内容
     */
    private String buildCollectionContent(IMMessage message) {
        // Starts from the raw message content and replaces it when one branch matches. The text
        // type is checked first, then the four custom attachment classes by instanceof, then the
        // remaining built-in message types.
        String content = message.getContent();
        if (message.getMsgType() == MsgTypeEnum.text) {     //文本消息
            CollectionText collectionText = new CollectionText();
            collectionText.msg = message.getContent();
            Gson gson = new Gson();
            content = gson.toJson(collectionText);
        } else if (message.getAttachment() instanceof CommonTextAttachment) {
            CommonTextAttachment contentAttachment =
                    (CommonTextAttachment) message.getAttachment();
            contentAttachment.setHLText(contentAttachment.getHLText());
            // Custom attachments are wrapped with their user id and a numeric code (21 here, 25,
            // 26 and 24 below). They are serialized with HTML escaping turned off, so characters
            // such as < and = stay literal in the JSON.
            BaseAttachment attachmentWrapper = new BaseAttachment(
                    contentAttachment.getHLUserId(),
                    21,
                    contentAttachment
            );
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
            content = gson.toJson(attachmentWrapper);
            LogUtil.d("content=", content);
        } else if (message.getAttachment() instanceof CommonPicAttachment) {
            CommonPicAttachment contentAttachment =
                    (CommonPicAttachment) message.getAttachment();
            DigestUtil.digest(contentAttachment.getHLUserId() + "passionet").substring(16);
            String prevImgUrl = contentAttachment.getUrl();
            String thumbImgUrl = contentAttachment.getHLthumpUrl();
            contentAttachment.setUrl(prevImgUrl);
            contentAttachment.setHLthumpUrl(thumbImgUrl);
            BaseAttachment attachmentWrapper = new BaseAttachment(
                    contentAttachment.getHLUserId(),
                    25,
                    contentAttachment
            );
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
            content = gson.toJson(attachmentWrapper);
            LogUtil.d("content=", content);
        } else if (message.getAttachment() instanceof CommonVideoAttachment) {
            CommonVideoAttachment contentAttachment =
                    (CommonVideoAttachment) message.getAttachment();
            DigestUtil.digest(contentAttachment.getHLUserId() + "passionet").substring(16);
            String prevVideoUrl = contentAttachment.getUrl();
            String thumbVideoUrl = contentAttachment.getHLcoverUrl();
            contentAttachment.setUrl(prevVideoUrl);
            contentAttachment.setHLcoverUrl(thumbVideoUrl);
            BaseAttachment attachmentWrapper = new BaseAttachment(
                    contentAttachment.getHLUserId(),
                    26,
                    contentAttachment
            );
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
            content = gson.toJson(attachmentWrapper);
            LogUtil.d("content=", content);
        } else if (message.getAttachment() instanceof CommonAudioAttachment) {
            CommonAudioAttachment contentAttachment =
                    (CommonAudioAttachment) message.getAttachment();
            BaseAttachment attachmentWrapper = new BaseAttachment(
                    contentAttachment.getHLUserId(),
                    24,
                    contentAttachment
            );
            Gson gson = new GsonBuilder()
                    .disableHtmlEscaping()
                    .create();
            content = gson.toJson(attachmentWrapper);
            LogUtil.d("content=", content);
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            // Each built-in branch casts the attachment to the class that matches the message type
            // and copies its fields into a collection model, which plain Gson then serializes.
            ImageAttachment imageAttachment = (ImageAttachment) message.getAttachment();
            CollectionPicture collectionPicture = new CollectionPicture();
            collectionPicture.name = imageAttachment.getDisplayName();
            collectionPicture.md5 = imageAttachment.getMd5();
            collectionPicture.url = imageAttachment.getUrl();
            collectionPicture.ext = imageAttachment.getExtension();
            collectionPicture.w = imageAttachment.getWidth();
            collectionPicture.h = imageAttachment.getHeight();
            collectionPicture.size = imageAttachment.getSize();
            collectionPicture.thumb = imageAttachment.getThumbUrl();
            Gson gson = new Gson();
            content = gson.toJson(collectionPicture);
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
            CollectionAudio collectionAudio = new CollectionAudio();
            collectionAudio.dur = audioAttachment.getDuration();
            collectionAudio.md5 = audioAttachment.getMd5();
            collectionAudio.url = audioAttachment.getUrl();
            collectionAudio.size = audioAttachment.getSize();
            Gson gson = new Gson();
            content = gson.toJson(collectionAudio);
        } else if (message.getMsgType() == MsgTypeEnum.video) {
            VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
            CollectionVideo collectionVideo = new CollectionVideo();
            collectionVideo.dur = videoAttachment.getDuration();
            collectionVideo.md5 = videoAttachment.getMd5();
            collectionVideo.url = videoAttachment.getUrl();
            collectionVideo.w = videoAttachment.getWidth();
            collectionVideo.h = videoAttachment.getHeight();
            collectionVideo.ext = videoAttachment.getExtension();
            collectionVideo.size = videoAttachment.getSize();
            collectionVideo.thumb = videoAttachment.getThumbUrl();
            Gson gson = new Gson();
            content = gson.toJson(collectionVideo);
        } else if (message.getMsgType() == MsgTypeEnum.location) {
            LocationAttachment locationAttachment = (LocationAttachment) message.getAttachment();
            CollectionLocation collectionLocation = new CollectionLocation();
            collectionLocation.title = locationAttachment.getAddress();
            collectionLocation.lng = locationAttachment.getLongitude();
            collectionLocation.lat = locationAttachment.getLatitude();
            Gson gson = new Gson();
            content = gson.toJson(collectionLocation);
        } else if (message.getMsgType() == MsgTypeEnum.file) {
            FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
            CollectionFile collectionFile = new CollectionFile();
            collectionFile.name = fileAttachment.getDisplayName();
            collectionFile.md5 = fileAttachment.getMd5();
            collectionFile.url = fileAttachment.getUrl();
            collectionFile.ext = fileAttachment.getExtension();
            collectionFile.size = fileAttachment.getSize();
            Gson gson = new Gson();
            content = gson.toJson(collectionFile);
        } else if (message.getMsgType() == MsgTypeEnum.custom) {

            // Covers a custom message whose attachment is none of the four classes above; only its
            // content text is wrapped.
            CollectionCustom collectionCustom = new CollectionCustom();
            collectionCustom.msg = message.getContent();
            Gson gson = new Gson();
            content = gson.toJson(collectionCustom);
        }
        com.miritor.passionet.commonsdk.util.LogUtil.logVerbose("content=" + content);
        return content;
    }

    /**
     * 获取收藏类型
     */
    private byte getCollectionType(IMMessage message) {
        // Defaults to 100 for anything unmatched, such as other custom messages. Each branch
        // accepts the built-in type or the matching custom attachment class, and text is tested
        // first. All the values fit in a byte, so the cast keeps them unchanged.
        int msgType = 100;
        if (message.getMsgType() == MsgTypeEnum.text
                || message.getAttachment() instanceof CommonTextAttachment) {              //文本消息
            msgType = 0;
        } else if (message.getMsgType() == MsgTypeEnum.image
                || message.getAttachment() instanceof CommonPicAttachment) {               //图片消息
            msgType = 1;
        } else if (message.getMsgType() == MsgTypeEnum.audio
                || message.getAttachment() instanceof CommonAudioAttachment) {             //语音消息
            msgType = 2;
        } else if (message.getMsgType() == MsgTypeEnum.video
                || message.getAttachment() instanceof CommonVideoAttachment) {             //视频消息
            msgType = 3;
        } else if (message.getMsgType() == MsgTypeEnum.location) {
            msgType = 4;
        } else if (message.getMsgType() == MsgTypeEnum.file) {
            msgType = 6;
        }
        com.miritor.passionet.commonsdk.util.LogUtil.logVerbose("msgType=" + msgType);
        return (byte) msgType;
    }

    /**
     * 修改本地扩展字段
     */
    private void markCollected(IMMessage message) {
        Map<String, Object> localExtension = message.getLocalExtension();
        if (localExtension == null) {
            localExtension = new HashMap<String, Object>();
        }
        localExtension.put("iscollect", true);
        message.setLocalExtension(localExtension);
        NIMSDK.getMsgService().updateIMMessage(message);
    }

    // 拦截返回事件
    @Override
    public void onBackPressed() {
        // Same result logic as the title bar's left icon. The result is set before
        // super.onBackPressed finishes the activity, so the caller receives it.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_MSG, message);
        if (downloadState == STATE_DOWNLOADED) {
            setResult(1000, intent);
        } else if (downloadState == STATE_COLLECTED) {
            setResult(1100, intent);
        }
        super.onBackPressed();
    }
}
