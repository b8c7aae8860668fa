/*
 * Builds a personal album post from up to 200 characters of text and up to nine photos, then
 * submits it through PersonalPhotoPresenter. Photos chosen from the camera or album picker are
 * wrapped as PhotoDownloadInfo items and handed to the presenter in batches, each tagged with a
 * timestamp session id in uploadStatuses; showPhotoDownloads records each batch's outcome and
 * swaps in the processed entries by id. Pressing the right title action sets the uploading state,
 * and advanceUpload then waits for pending batches, retries failed photos once and finally calls
 * addPersonalPhoto; setLoading(true) closes the screen with RESULT_OK. Tapping a thumbnail opens
 * UploadAlbumViewerActivity, whose returned list drops photos deleted there.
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
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources.DrawableRes2;
import com.miritor.passionet.social.SocialResources.IdRes2;
import com.miritor.passionet.social.SocialResources.LayoutRes;
import com.miritor.passionet.social.SocialResources.StringRes3;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.presenter.PersonalPhotoPresenter;
import com.miritor.passionet.social.view.contract.PhotoDownloadView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 上传个人相册页面
 */
public class UploadPersonalAlbumActivity extends BaseActivity implements PhotoDownloadView{
    /**
     * Applied as an InputFilter in initView and shown in the "n/200" hint.
     */
    private static final int MAX_TEXT_LENGTH = 200;
    /**
     * Caps both the grid, which hides the add cell at nine photos, and the album picker's
     * selection count.
     */
    private static final int MAX_PHOTOS = 9;
    /**
     * Per-session values stored in uploadStatuses and tested by advanceUpload.
     */
    private static final int STATUS_FAILED = -1;
    private static final int STATUS_PENDING = 0;
    private static final int STATUS_SUCCESS = 1;
    private static final int STATUS_UNSET = -1;
    /**
     * Values of uploadState; advanceUpload acts only in the uploading, checking and retrying
     * states, so batch results that arrive while idle are just recorded.
     */
    private static final int STATE_IDLE = 160;
    private static final int STATE_CHECKING = 161;
    private static final int STATE_RETRYING = 162;
    private static final int STATE_UPLOADING = 163;

    private TitleBarView titleBar;
    private EditText contentInput;
    private TextView inputHint;
    private GridView photoGrid;
    private PhotoGridAdapter gridAdapter;
    private ArrayList<PhotoDownloadInfo> selectedPhotos;
    /**
     * Maps session id to batch status; it stays null until the first batch is sent or reported,
     * and tvRightClicked uses that null to post text without photos.
     */
    private Map<Long, Integer> uploadStatuses;
    private int uploadState = STATE_IDLE;

    @Override
    @NonNull
    protected PersonalPhotoPresenter createPresenter() {
        return new PersonalPhotoPresenter();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UploadPersonalAlbumActivity.class);
        activity.startActivityForResult(intent, 2587);
    }

    @Override
    protected int layoutResId() {
        return LayoutRes.activity_upload_personal_album;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(IdRes2.title_bar_view);
        titleBar.setOnTitleBarClickListener(new PersonalTitleBarListener());
        contentInput = (EditText) findViewById(IdRes2.upload_personal_album_et_input_content);
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        inputHint = (TextView) findViewById(IdRes2.upload_personal_album_tv_input_hint);
        photoGrid = (GridView) findViewById(IdRes2.upload_personal_album_pic_grid_view);

        // Seeds the "0/200" hint and disables the submit action before the watcher is attached.
        updateCountHint(0);
        updateSubmitButton();
        contentInput.addTextChangedListener(new ContentTextWatcher());
        photoGrid.setOnItemClickListener(new GridItemClickListener());
    }

    @Override
    protected void initData() {
        photoGrid.setAdapter(gridAdapter = new PhotoGridAdapter());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 61442 is the camera request and 61443 the album request, both started from the add
        // cell's action sheet.
        if (requestCode == 61443 || requestCode == 61442) {
            // The flag is cleared before launching a picker and restored here whatever the pick
            // result was.
            needCheckVerify = true;
            if (resultCode == RESULT_OK && data != null) {
                List<String> pictures = MatisseResult.getSelectedPaths(data);
                if (pictures == null || pictures.isEmpty()) {
                    return;
                }
                addPickedPhotos(pictures);
            }
        } else if (requestCode == 2588 && data != null) {
            ArrayList<PhotoDownloadInfo> updatedPhotos = data.getParcelableArrayListExtra(UploadAlbumViewerActivity.PERSONAL_PREVIEW_LIST);
            if (updatedPhotos == null || updatedPhotos.isEmpty()) {
                // An empty or missing list means every photo was deleted in the preview.
                selectedPhotos.clear();
            } else {
                // Keeps only selected photos whose id appears in the returned list; a photo is
                // removed when the scan reaches the last returned entry without a match. For
                // example, selected A, B, C against returned A, C: B misses A at index 0 and C at
                // index 1, the last, so B is removed.
                Iterator<PhotoDownloadInfo> photoIt = selectedPhotos.iterator();
                while (photoIt.hasNext()) {
                    PhotoDownloadInfo sel = photoIt.next();
                    for (PhotoDownloadInfo update : updatedPhotos) {
                        if (update.id.equals(sel.id)) {
                            break;
                        } else {
                            if (updatedPhotos.indexOf(update) == updatedPhotos.size() - 1) {
                                photoIt.remove();
                            }
                        }
                    }
                }
            }

            gridAdapter.notifyDataSetChanged();
            updateSubmitButton();
        }
    }

    @Override
    public void showPhotoDownloads(boolean upload, long sessionId, ArrayList<PhotoDownloadInfo> photoDownloadInfos) {
        if (uploadStatuses == null) {
            uploadStatuses = new ArrayMap<>();
        }
        // Records this batch's outcome under its session id before advanceUpload inspects all
        // statuses.
        uploadStatuses.put(sessionId, upload ? STATUS_SUCCESS : STATUS_FAILED);

        if (photoDownloadInfos != null && !photoDownloadInfos.isEmpty()) {
            // Replaces each selected entry that shares an id with a processed one; processed
            // entries with no match are ignored.
            for (PhotoDownloadInfo photoDownloadInfo : photoDownloadInfos) {
                for (PhotoDownloadInfo photoDownloadInfo2 : selectedPhotos) {
                    if (photoDownloadInfo2.id.equals(photoDownloadInfo.id)) {
                        selectedPhotos.set(selectedPhotos.indexOf(photoDownloadInfo2), photoDownloadInfo);
                        break;
                    }
                }
            }
        }

        advanceUpload();
    }

    @Override
    public void setLoading(boolean loading) {
        // Progress is hidden in both cases; true means the post went through and the screen closes
        // with RESULT_OK, false returns to idle so the user can submit again.
        showProgress(false);
        if (loading) {
            Toast.makeText(mContext, StringRes3.upload_success, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
            return;
        }

        uploadState = STATE_IDLE;
    }

    private class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            hideSoftInput();
            // getItemId returns -1 only for the add cell, so this branch offers camera or album
            // while any other cell opens the preview.
            if (id == -1L) {
                String[] names = new String[]{
                        getResources().getString(StringRes3.take_photo),
                        getResources().getString(StringRes3.choice_from_photo_album)
                };

                new ActionSheetDialog(UploadPersonalAlbumActivity.this, names, new ActionSheetDialog.ActionSheetListener() {

                    @Override
                    public void picked(int index, String name) {
                        if (getResources().getString(StringRes3.take_photo).equals(name)) {
                            needCheckVerify = false;
                            MatisseLauncher.launchPictureOnly(UploadPersonalAlbumActivity.this, 61442);
                        } else if (getResources().getString(StringRes3.choice_from_photo_album).equals(name)) {
                            needCheckVerify = false;
                            // The album picker may return only the remaining slots; with four
                            // photos selected it allows five.
                            int leftPhotos = MAX_PHOTOS;
                            if (selectedPhotos != null) {
                                leftPhotos -= selectedPhotos.size();
                            }

                            MatisseLauncher.launchImageWithOptions(UploadPersonalAlbumActivity.this, leftPhotos, false, false, 61443);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).show();
            } else {
                // Passes a copy of the list and the tapped position; selectedPhotos changes only
                // when the preview result is reconciled in onActivityResult.
                UploadAlbumViewerActivity.startPersonalPreview(UploadPersonalAlbumActivity.this, new ArrayList<PhotoDownloadInfo>(selectedPhotos), position);
            }
        }
    }

    private class ContentTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length filter keeps len at or below 200.
            int len = s.length();
            updateCountHint(len);
            updateSubmitButton();
        }
    }

    private class PersonalTitleBarListener extends TitleBarView.EmptyTitleBarClickListener {
        @Override
        public void tvLeftClicked(TextView tvLeft, String leftText) {
            super.tvLeftClicked(tvLeft, leftText);
            hideSoftInput();
            finish();
        }

        @Override
        public void tvRightClicked(TextView tvRight, String rightText) {
            super.tvRightClicked(tvRight, rightText);
            hideSoftInput();
            showProgress(true);
            // Setting the uploading state first lets advanceUpload treat this press as a submit.
            uploadState = STATE_UPLOADING;

            // With no batch ever recorded there is nothing to wait for, so only the text is
            // posted, with a null photo list.
            if (uploadStatuses != null) {
                advanceUpload();
            } else {
                ifPresenterAttached(new PresenterRunnable<PersonalPhotoPresenter>() {
                    @Override
                    public void run(PersonalPhotoPresenter presenter) {
                        presenter.addPersonalPhoto(contentInput.getText().toString(), null);
                    }
                });
            }
        }
    }

    private class PhotoGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One add cell when empty, no add cell at nine photos, otherwise the photos plus one
            // add cell; three photos give four cells with the add cell at position 3.
            return (selectedPhotos == null || selectedPhotos.isEmpty()) ? 1 :
                    ((selectedPhotos.size() == MAX_PHOTOS) ? MAX_PHOTOS : (selectedPhotos.size() + 1));
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return selectedPhotos != null && position < selectedPhotos.size() ? position : -1L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(LayoutRes.upload_album_grid_item_pic, parent, false);
            }
            ImageView ivPic = (ImageView) v.findViewById(IdRes2.upload_album_item_pic);
            ImageView ivAdd = (ImageView) v.findViewById(IdRes2.upload_album_item_add);

            // Positions past the last photo are the add cell; recycled views need both
            // visibilities set every time.
            if (selectedPhotos == null || position >= selectedPhotos.size()) {
                ivPic.setVisibility(View.GONE);
                ivAdd.setVisibility(View.VISIBLE);
            } else {
                GlideUtil.loadFileImage(mContext, new File(selectedPhotos.get(position).originalFilePath), ivPic,
                        DrawableRes2.social_album_large_default, DrawableRes2.social_album_small_default, true, true, -1, false);
                ivPic.setVisibility(View.VISIBLE);
                ivAdd.setVisibility(View.GONE);
            }

            return v;
        }
    }

    private void updateCountHint(int count) {
        inputHint.setText(count + "/" + MAX_TEXT_LENGTH);
    }

    private void updateSubmitButton() {
        // Submit is enabled when there is text or at least one photo.
        if (TextUtils.isEmpty(contentInput.getText()) && (selectedPhotos == null || selectedPhotos.isEmpty())) {
            titleBar.setRightEdgeEnabled(false);
        } else {
            titleBar.setRightEdgeEnabled(true);
        }
    }

    private void addPickedPhotos(List<String> pictures) {
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<>();
        }
        // New items carry only originalFilePath; they are appended at once so the grid shows them
        // while the presenter processes the batch.
        final ArrayList<PhotoDownloadInfo> newPhotos = new ArrayList<>();
        for (String pic : pictures) {
            PhotoDownloadInfo photoDownloadInfo = new PhotoDownloadInfo();
            photoDownloadInfo.originalFilePath = pic;
            newPhotos.add(photoDownloadInfo);
        }
        selectedPhotos.addAll(newPhotos);
        gridAdapter.notifyDataSetChanged();
        updateSubmitButton();
        ifPresenterAttached(new PresenterRunnable<PersonalPhotoPresenter>() {
            @Override
            public void run(PersonalPhotoPresenter presenter) {
                if (uploadStatuses == null) {
                    uploadStatuses = new ArrayMap<>();
                }
                // The current time in milliseconds serves as the batch's session id, marked
                // pending until showPhotoDownloads reports it.
                long sessionId = System.currentTimeMillis();
                uploadStatuses.put(sessionId, STATUS_PENDING);

                presenter.preprocessPictures(mContext, sessionId, newPhotos);
            }
        });
    }

    /**
     * Decides the next upload step from the statuses of all batches; it runs after a submit press
     * and after every batch result.
     */
    private void advanceUpload() {
        Collection<Integer> statusValues = uploadStatuses.values();

        if (uploadState == STATE_UPLOADING || uploadState == STATE_CHECKING) {
            // Any batch still pending means waiting: the state becomes checking and the next
            // showPhotoDownloads call re-enters here.
            if (statusValues.contains(STATUS_PENDING)) {
                uploadState = STATE_CHECKING;
                return;
            }
            if (statusValues.contains(STATUS_FAILED)) {
                // A failure forgets all previous sessions and reprocesses, in one new batch, only
                // the photos whose path is still empty.
                uploadState = STATE_RETRYING;
                uploadStatuses.clear();
                final ArrayList<PhotoDownloadInfo> failedPhotos = new ArrayList<>();
                for (PhotoDownloadInfo photoInfo : selectedPhotos) {
                    if (TextUtils.isEmpty(photoInfo.path)) {
                        failedPhotos.add(photoInfo);
                    }
                }
                ifPresenterAttached(new PresenterRunnable<PersonalPhotoPresenter>() {
                    @Override
                    public void run(PersonalPhotoPresenter presenter) {
                        long sessionId = System.currentTimeMillis();
                        uploadStatuses.put(sessionId, STATUS_PENDING);
                        presenter.preprocessPictures(mContext, sessionId, failedPhotos);
                    }
                });
            } else {
                // Every batch succeeded, so the text and all selected photos are posted.
                uploadState = STATE_UPLOADING;
                ifPresenterAttached(new PresenterRunnable<PersonalPhotoPresenter>() {
                    @Override
                    public void run(PersonalPhotoPresenter presenter) {
                        presenter.addPersonalPhoto(contentInput.getText().toString(), selectedPhotos);
                    }
                });
            }
        } else if (uploadState == STATE_RETRYING) {
            // In the retry state a second failure stops the upload with a failure toast; success
            // posts the album as in the uploading branch.
            if (statusValues.contains(STATUS_FAILED)) {
                showProgress(false);
                Toast.makeText(mContext, StringRes3.upload_failed, Toast.LENGTH_SHORT).show();
            } else {
                uploadState = STATE_UPLOADING;
                ifPresenterAttached(new PresenterRunnable<PersonalPhotoPresenter>() {
                    @Override
                    public void run(PersonalPhotoPresenter presenter) {
                        presenter.addPersonalPhoto(contentInput.getText().toString(), selectedPhotos);
                    }
                });
            }
        }
    }
}
