/*
 * Downloads an update package from the URL in the arguments, shows its progress, then offers
 * install or retry. onStart reads the URL once and starts FileDownloader into a fixed file name in
 * the upgrade cache directory. The DownloadListener callbacks update the title, the progress bar
 * and a single action button, whose tag records the current state: downloading, completed or
 * failed. Tapping the action button installs through the InstallListener when completed or
 * restarts the download when failed. The running Call is kept so onDetach can cancel it.
 */
package com.miritor.passionet.commonsdk.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.AppResources.Colors;
import com.miritor.passionet.commonsdk.AppResources.Ids;
import com.miritor.passionet.commonsdk.AppResources.Layouts;
import com.miritor.passionet.commonsdk.AppResources.StringRes2;
import com.miritor.passionet.commonsdk.storage.FileDownloader;
import com.miritor.passionet.commonsdk.storage.FileDownloader.DownloadListener;
import com.miritor.passionet.commonsdk.storage.StoragePaths;

import java.io.File;

import retrofit2.Call;

/**
 * 通用升级更新下载进度弹框
 *
 * @see FileDownloader
 */
public class DownloadDialog extends DialogFragment {

    public static final String ARG_DOWNLOAD_URL = "download_url";
    /**
     * State values stored as the action button's tag; the click handler reads them back to choose
     * between installing and retrying.
     */
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_COMPLETED = 3;
    private static final int STATE_FAILED = -1;

    private TextView titleView;
    private TextView closeButton;
    private TextView actionButton;
    private ProgressBar progressBar;

    /**
     * Set to the absolute path of the finished file on success and cleared when a new download
     * starts, so install only receives the latest completed file.
     */
    private String filePath;
    private String url;
    private Call<File> call;
    /**
     * Used only to make the action button clickable again shortly after a tap.
     */
    private Handler handler = new Handler();

    private InstallListener installListener;

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // 去除dialog默认边框
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());

        View view = inflater.inflate(Layouts.dialog_newapp_download, container, false);
        this.titleView = view.findViewById(Ids.newapp_download_tv_title);
        this.progressBar = view.findViewById(Ids.newapp_download_progressBar);
        this.actionButton = view.findViewById(Ids.newapp_download_tv_progress);
        this.closeButton = view.findViewById(Ids.newapp_download_tv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        }
        );
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The button stays unclickable for 100 ms, so a burst of taps cannot start several
                // retries or installs at once.
                actionButton.setClickable(false);
                if (handler != null) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            actionButton.setClickable(true);
                        }
                    }, 100
                    );
                }

                // While downloading, the tag is STATE_DOWNLOADING and the button is also disabled,
                // so neither branch below runs.
                int tagObj = (int) v.getTag();
                if (tagObj == STATE_COMPLETED) {
                    if (installListener != null) {
                        installListener.install(filePath);
                    }
                } else if (tagObj == STATE_FAILED) {
                    startDownload(url);
                }
            }
        }
        );
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the dialog becomes visible; once a URL has been read the
        // download is already under way, so returning here avoids starting a second one.
        if (!TextUtils.isEmpty(url)) {
            return;
        }
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(ARG_DOWNLOAD_URL);
            if (!TextUtils.isEmpty(url)) {
                // With a download requested, the dialog can only be closed through the close
                // button, which the callbacks hide during the download and show again after a
                // failure.
                getDialog().setCancelable(false);
                getDialog().setCanceledOnTouchOutside(false);
                startDownload(url);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the in-flight download once the fragment leaves its activity.
        if (call != null) {
            FileDownloader.cancel(call);
        }
    }

    private void startDownload(String url) {

        // Every download, including retries, targets the same file name and replaces the previous
        // call reference.
        this.call = FileDownloader.download(getActivity(), url,
                StoragePaths.getUpgradeCacheDir(getActivity()) + File.separator + "passionet.apk", new DownloadListener() {

                    @Override
                    public void onStart(String url) {
                        titleView.setText(StringRes2.downloading);
                        closeButton.setVisibility(View.GONE);
                        actionButton.setTag(STATE_DOWNLOADING);
                        actionButton.setEnabled(false);
                        updateProgress(0);
                        filePath = null;
                    }

                    @Override
                    public void onProgress2(String url, long contentLength, long currentLength) {
                        // Converts bytes into a whole percentage: 512 of 2048 bytes gives 0.25 ×
                        // 100 = 25.
                        int progress = (int)((float) currentLength / (float) contentLength * 100);
                        updateProgress(progress);
                    }

                    @Override
                    public void onSuccess(String url, File output) {
                        filePath = output.getAbsolutePath();
                        // Success and error may arrive after the fragment is detached, and
                        // getResources on a detached fragment throws, so the UI updates are
                        // skipped then while filePath is still recorded.
                        if (getActivity() != null) {
                            titleView.setText(StringRes2.download_completed);
                            updateProgress(100);
                            actionButton.setText(StringRes2.install);
                            actionButton.setTextColor(getResources().getColor(android.R.color.white));
                            actionButton.setTag(STATE_COMPLETED);
                            actionButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(String url, int errorCode, String errorMessage) {
                        if (getActivity() != null) {
                            titleView.setText(StringRes2.download_failed);
                            closeButton.setVisibility(View.VISIBLE);
                            actionButton.setText(StringRes2.retry);
                            actionButton.setTextColor(getResources().getColor(android.R.color.white));
                            actionButton.setTag(STATE_FAILED);
                            actionButton.setEnabled(true);
                        }
                    }
                }
        );
    }

    /**
     * The bar is always updated, but the percentage label needs resources and is only set while
     * attached.
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (getActivity() != null) {
            actionButton.setText(String.format(getResources().getString(StringRes2.downloading_progress), progress));
            actionButton.setTextColor(getResources().getColor(Colors.newapp_download_progress_text_color));
        }
    }

    public void setOnInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    public interface InstallListener {
        void install(String filePath);
    }
}
