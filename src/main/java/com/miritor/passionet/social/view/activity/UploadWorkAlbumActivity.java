/*
 * Collects a caption of up to 200 characters and up to nine photos, then publishes them as a work
 * album for the card number passed to start. Photos go to PhotoUploadPresenter for preparation as
 * soon as they are picked, in batches keyed by the current time. uploadStatuses records each batch
 * key as uploading, succeeded or failed, and showPhotoDownloads swaps in the returned photo
 * records. Tapping the right title action enters the submitting state; advanceUpload then waits
 * for pending batches, resends failed photos in one new batch, or calls addWorkPhotos. setLoading
 * ends the flow, either finishing with RESULT_OK or returning to idle.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.presenter.PhotoUploadPresenter;
import com.miritor.passionet.social.view.contract.PhotoSaveView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传作品相册页面：输入文字并选择图片后上传
 */

public class UploadWorkAlbumActivity extends BaseActivity implements PhotoSaveView {
    /**
     * Caption limit, enforced by the input's LengthFilter and shown as the denominator of the
     * counter.
     */
    private static final int MAX_TEXT_LENGTH = 200;
    /**
     * Photo cap: at this size the grid stops offering the add cell, and the album picker is asked
     * for at most the remaining slots.
     */
    private static final int MAX_PHOTO_COUNT = 9;

    /**
     * Submit flow states held in uploadState; advanceUpload acts only in SUBMITTING, UPLOADING and
     * FAILED_RETRY, so batch results that arrive while IDLE are only recorded.
     */
    private static final int STATE_FAILED_RETRY = 162;
    private static final int STATE_SUBMITTING = 163;
    private static final int STATE_IDLE = 160;
    private static final int STATE_UPLOADING = 161;
    /**
     * Per-batch statuses stored as values in uploadStatuses; advanceUpload checks the whole set
     * for any UPLOADING before it checks for any FAILED.
     */
    private static final int STATUS_FAILED = -1;
    private static final int STATUS_UPLOADING = 0;
    private static final int STATUS_SUCCESS = 1;

    private TitleBarView titleBar;
    private EditText contentInput;
    private TextView hintView;
    private GridView photoGrid;

    private PhotoGridAdapter photoAdapter;
    /**
     * Photos in display order, null until the first pick; entries are replaced in place when a
     * prepared record with the same id comes back.
     */
    private ArrayList<PhotoDownloadInfo> photos;
    /**
     * Maps a batch key (the millisecond time the batch was sent) to that batch's status; null
     * means no photo batch was ever started, which tvRightClicked uses to submit the caption
     * alone.
     */
    private Map<Long, Integer> uploadStatuses;
    private int uploadState = STATE_IDLE;

    /**
     * Card number from the launching intent, 0 when the extra is absent; passed to addWorkPhotos.
     */
    long cardNo;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * Started for result with request code 2587, so the caller receives RESULT_OK after a
     * successful publish.
     */
    public static void start(Activity activity, long fromCardNo) {
        Intent intent = new Intent(activity, UploadWorkAlbumActivity.class);
        intent.putExtra("card_no", fromCardNo);
        activity.startActivityForResult(intent, 2587);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_upload_personal_album;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarClickListener());

        contentInput = (EditText) findViewById(R.id.upload_personal_album_et_input_content);
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        hintView = (TextView) findViewById(R.id.upload_personal_album_tv_input_hint);
        photoGrid = (GridView) findViewById(R.id.upload_personal_album_pic_grid_view);

        // Shows 0/200 and syncs the submit action with the starting state before the listeners are
        // attached.
        updateTextCount(0);
        updateSubmitButton();
        contentInput.addTextChangedListener(new TextCountWatcher());
        photoGrid.setOnItemClickListener(new GridItemClickListener());
    }

    @Override
    protected void initData() {
        cardNo = getIntent().getLongExtra("card_no", 0);
        photoAdapter = new PhotoGridAdapter();
        photoGrid.setAdapter(photoAdapter);
    }

    @NonNull
    protected PhotoUploadPresenter newPresenter() {
        return new PhotoUploadPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Camera (61442) and album (61443) results both deliver picked file paths through
            // MatisseResult; needCheckVerify, cleared before the picker is launched, is set back
            // here whether or not anything was picked.
            case 61442:
            case 61443:
                needCheckVerify = true;
                if (resultCode == RESULT_OK && data != null) {
                    List<String> result = MatisseResult.getPaths(data);
                    if (result != null && !result.isEmpty()) {
                        addPhotos(result);
                    }
                }
                break;
            // Result from the preview screen carrying the photos still kept: each entry of photos
            // whose id matches no id in the returned list is removed, and an empty or missing list
            // clears all photos.
            case 2588:
                if (data != null) {
                    ArrayList<PhotoDownloadInfo> list = data.getParcelableArrayListExtra("upload_personal_album_preview_list");
                    if (list != null && !list.isEmpty()) {
                        Iterator<PhotoDownloadInfo> iterator = photos.iterator();
                        while (iterator.hasNext()) {
                            PhotoDownloadInfo photoDownloadInfo = iterator.next();
                            for (PhotoDownloadInfo next : list) {
                                if (!next.id.equals(photoDownloadInfo.id)) {
                                    // A photo is removed only once it has been compared with the
                                    // last returned entry without a match; a match breaks out
                                    // earlier and keeps it. E.g. photos with ids a, b, c and
                                    // returned a, c: b is checked against a, then against c, the
                                    // last entry, and is removed.
                                    if (list.indexOf(next) == list.size() - 1) {
                                        iterator.remove();
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    } else {
                        photos.clear();
                    }
                    photoAdapter.notifyDataSetChanged();
                    updateSubmitButton();
                }
                break;
        }
    }

    @Override
    public void showPhotoDownloads(boolean success, long requestAccession, ArrayList<PhotoDownloadInfo> list) {
        if (uploadStatuses == null) {
            uploadStatuses = new ArrayMap<>();
        }
        // Records this batch's outcome under the key it was sent with, overwriting its UPLOADING
        // entry.
        uploadStatuses.put(requestAccession, success ? STATUS_SUCCESS : STATUS_FAILED);

        if (list != null && !list.isEmpty()) {
            // Updating list may be expensive,
            // but as only 9 PhotoDownloads in memory maximum, that's acceptable.
            for (PhotoDownloadInfo up : list) {
                // Matching by id swaps each prepared record into the same index, so grid order
                // stays as picked.
                for (PhotoDownloadInfo op : photos) {
                    if (op.id.equals(up.id)) {
                        photos.set(photos.indexOf(op), up);
                        break;
                    }
                }
            }
        }

        // Re-evaluates the submit flow with the new status; in IDLE this changes nothing.
        advanceUpload();
    }

    @Override
    public void setLoading(boolean loading) {
        // Hides the progress shown on submit in both branches; true shows the success message and
        // closes with RESULT_OK, false resets to idle so the user can submit again.
        showProgress(false);
        if (loading) {
            Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            uploadState = STATE_IDLE;
        }
    }

    private void updateTextCount(int length) {
        // E.g. 37 typed characters show 37/200.
        hintView.setText("" + length + "/" + MAX_TEXT_LENGTH);
    }

    private void updateSubmitButton() {
        // Submit is enabled when there is either caption text or at least one photo.
        if (TextUtils.isEmpty(contentInput.getText()) &&
                (photos == null || photos.isEmpty())) {
            titleBar.setRightEdgeEnabled(false);
        } else {
            titleBar.setRightEdgeEnabled(true);
        }
    }

    private void addPhotos(List<String> paths) {
        if (photos == null) {
            photos = new ArrayList<>();
        }

        // New picks are wrapped with only originalFilePath set and sent as their own batch; a
        // failed photo can later be found because its path is still empty.
        final ArrayList<PhotoDownloadInfo> uploads = new ArrayList<>();
        for (String path : paths) {
            PhotoDownloadInfo upload = new PhotoDownloadInfo();
            upload.originalFilePath = path;
            uploads.add(upload);
        }
        photos.addAll(uploads);
        photoAdapter.notifyDataSetChanged();

        updateSubmitButton();

        // The batch key is the send time and is recorded as UPLOADING before the request, so
        // advanceUpload waits for it.
        ifPresenterAttached(new BaseActivity.PresenterRunnable() {
            @Override
            public void run(Object o) {
                execute((PhotoUploadPresenter) o);
            }

            public void execute(PhotoUploadPresenter presenter) {
                if (uploadStatuses == null) {
                    uploadStatuses = new ArrayMap<>();
                }
                long now = System.currentTimeMillis();
                uploadStatuses.put(now, STATUS_UPLOADING);
                presenter.prepareUploadPaths(mContext, now, uploads);
            }
        });
    }

    private void advanceUpload() {
        // Decides the next submit step from all batch statuses: wait while any batch is uploading,
        // resend if any failed, otherwise publish.
        Collection<Integer> values = uploadStatuses.values();
        if (uploadState == STATE_SUBMITTING || uploadState == STATE_UPLOADING) {
            // A batch is still in flight; its own showPhotoDownloads call will come back here.
            if (values.contains(STATUS_UPLOADING)) {
                uploadState = STATE_UPLOADING;
            } else if (values.contains(STATUS_FAILED)) {
                // Statuses are cleared so only the resend batch counts; photos with no prepared
                // path are collected and sent as one new batch.
                uploadState = STATE_FAILED_RETRY;
                uploadStatuses.clear();

                final ArrayList<PhotoDownloadInfo> failedList = new ArrayList<>();
                for (PhotoDownloadInfo upload : photos) {
                    if (TextUtils.isEmpty(upload.path)) {
                        failedList.add(upload);
                    }
                }

                ifPresenterAttached(new BaseActivity.PresenterRunnable() {
                    @Override
                    public void run(Object o) {
                        execute((PhotoUploadPresenter) o);
                    }

                    public void execute(PhotoUploadPresenter presenter) {
                        long now = System.currentTimeMillis();
                        uploadStatuses.put(now, STATUS_UPLOADING);
                        presenter.prepareUploadPaths(mContext, now, failedList);
                    }
                });
            } else {
                // Every batch succeeded, so the caption and all photos are published.
                uploadState = STATE_SUBMITTING;
                ifPresenterAttached(new BaseActivity.PresenterRunnable() {
                    @Override
                    public void run(Object o) {
                        execute((PhotoUploadPresenter) o);
                    }

                    public void execute(PhotoUploadPresenter presenter) {
                        presenter.addWorkPhotos(cardNo, contentInput.getText().toString(), photos);
                    }
                });
            }
        } else if (uploadState == STATE_FAILED_RETRY) {
            // The resend batch also failed: progress is hidden and failure reported; the state
            // stays FAILED_RETRY until the user submits again, which sets SUBMITTING and resends.
            if (values.contains(STATUS_FAILED)) {
                showProgress(false);
                Toast.makeText(mContext, R.string.upload_failed, Toast.LENGTH_SHORT).show();
            } else {
                uploadState = STATE_SUBMITTING;
                ifPresenterAttached(new BaseActivity.PresenterRunnable() {
                    @Override
                    public void run(Object o) {
                        execute((PhotoUploadPresenter) o);
                    }

                    public void execute(PhotoUploadPresenter presenter) {
                        presenter.addWorkPhotos(cardNo, contentInput.getText().toString(), photos);
                    }
                });
            }
        }
    }

    private class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideSoftInput();
            // Id -1 marks the trailing add cell from getItemId; any other cell opens the preview
            // at its position on a copy of photos.
            if (id == -1) {
                new ActionSheetDialog(UploadWorkAlbumActivity.this, new String[]{UploadWorkAlbumActivity.this.getResources().getString(R.string.take_photo), UploadWorkAlbumActivity.this.getResources().getString(R.string.choice_from_photo_album)}, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void picked(int pickedIndex, String content) {
                        // The chosen option is identified by comparing its label with the string
                        // resources.
                        if (UploadWorkAlbumActivity.this.getResources().getString(R.string.take_photo).equals(content)) {
                            needCheckVerify = false;
                            // Take camera
                            MatisseLauncher.launchPictureOnly(UploadWorkAlbumActivity.this, 61442);
                        } else if (UploadWorkAlbumActivity.this.getResources().getString(R.string.choice_from_photo_album).equals(content)) {
                            needCheckVerify = false;
                            // Get photo
                            int max = photos == null ? MAX_PHOTO_COUNT : MAX_PHOTO_COUNT - photos.size();
                            MatisseLauncher.launchImageWithOptions(UploadWorkAlbumActivity.this, max, false, false, 61443);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            } else {
                ArrayList<PhotoDownloadInfo> newPhotos = new ArrayList<>(photos);
                UploadAlbumViewerActivity.startPersonalPreview(UploadWorkAlbumActivity.this, newPhotos, position);
            }
        }
    }

    private class TextCountWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the counter and the submit state in step with each edit.
            int len = s.length();
            updateTextCount(len);
            updateSubmitButton();
        }
    }

    private class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One cell per photo plus a trailing add cell, except at the cap: 0 photos give 1
            // cell, 3 give 4, 9 give 9.
            if (photos == null || photos.isEmpty()) {
                return 1;
            }
            if (photos.size() == MAX_PHOTO_COUNT) {
                return MAX_PHOTO_COUNT;
            } else {
                return photos.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // Cells are built from photos directly, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Positions past the photos, i.e. the add cell, return -1, which the click listener
            // checks.
            if (photos != null && position < photos.size()) {
                return position;
            }

            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup root) {
            View view;
            // Recycled cells are reused; both image views are set on every bind so a reused cell
            // never keeps the other state.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.upload_album_grid_item_pic, root, false);
            } else {
                view = convertView;
            }

            ImageView imagePoread = (ImageView) view.findViewById(R.id.upload_album_item_pic);
            ImageView imageAdd = (ImageView) view.findViewById(R.id.upload_album_item_add);
            if (photos != null && position < photos.size()) {
                // Loads from originalFilePath, so thumbnails appear as soon as photos are picked.
                GlideUtil.loadFileImage(mContext, new File(photos.get(position).originalFilePath), imagePoread,
                        R.drawable.social_album_large_default,
                        R.drawable.social_album_small_default,
                        true, true, -1, false);
                imagePoread.setVisibility(View.VISIBLE);
                imageAdd.setVisibility(View.GONE);
            } else {
                imagePoread.setVisibility(View.GONE);
                imageAdd.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    private class TitleBarClickListener extends TitleBarView.EmptyTitleBarClickListener {

        @Override
        public void tvLeftClicked(TextView tvView, String text) {
            // Closes without setting a result.
            super.tvLeftClicked(tvView, text);
            hideSoftInput();
            finish();
        }

        @Override
        public void tvRightClicked(TextView tvView, String text) {
            super.tvRightClicked(tvView, text);
            hideSoftInput();
            showProgress(true);
            // Progress shown here is hidden later by setLoading, or by advanceUpload when the
            // resend fails.
            uploadState = STATE_SUBMITTING;
            // With no batch ever started, only the caption is published with a null photo list;
            // otherwise advanceUpload waits, resends or publishes.
            if (uploadStatuses == null) {
                ifPresenterAttached(new BaseActivity.PresenterRunnable() {
                    @Override
                    public void run(Object o) {
                        execute((PhotoUploadPresenter) o);
                    }

                    public void execute(PhotoUploadPresenter presenter) {
                        presenter.addWorkPhotos(cardNo, contentInput.getText().toString(), null);
                    }
                });
            } else {
                advanceUpload();
            }
        }
    }
}
