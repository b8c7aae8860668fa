/*
 * Collects a feedback report for the question passed in the launching Intent: text, up to three
 * photos and a contact, then submits them through a PhotoUploadPresenter. Photos are picked with
 * Matisse, shown at once by the grid adapter from selectedPhotos, and uploaded as a batch. The
 * uploaded URLs arrive in showDownloadResult and build up in photoPaths, which is what submit
 * sends. The preview screen can remove photos, and its result prunes both lists. The adapter and
 * the item click listener share one convention: item id -1 marks the add cell.
 */
package com.miritor.passionet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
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

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.PhotoUploadPresenter;
import com.miritor.passionet.mvp.view.PhotoDownloadView;
import com.miritor.passionet.mvp.model.request.ReqQuestionBack;
import com.miritor.passionet.social.model.PhotoDownloadInfo;
import com.miritor.passionet.social.view.activity.UploadAlbumViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 问题反馈
 */
public class QuestionBackActivity extends BaseActivity implements PhotoDownloadView {
	public static final String EXTRA_CODE = "code";
	public static final String EXTRA_NAME = "name";

	private static final int MAX_CONTENT_LENGTH = 200;
	private static final int MAX_PHOTO_COUNT = 3;
	private static final int INVALID_INDEX = -1;
	private static final int UPLOAD_PENDING = 0;
	private static final int UPLOAD_DONE = 1;
	private static final int NO_RESULT = -1;
	private static final int REQUEST_WAIT = 160;
	private static final int REQUEST_RETRY = 161;
	private static final int REQUEST_ABORT = 162;
	private static final int REQUEST_DONE = 163;

	TitleBarView titleBar;
	private EditText contentEdit;
	private TextView countText;
	private GridView photoGrid;
	private PhotoGridAdapter photoAdapter;
	private EditText contactEdit;
	private TextView submitButton;
	private ArrayList<PhotoDownloadInfo> selectedPhotos;

	private String questionCode;
	private String questionName;
	private Map<Long, Integer> uploadStates;

	private View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.tv_passionet_contact_passionet_btn_submit:
				// The content is trimmed before both checks, so whitespace alone counts as empty
				// and padding does not help reach the 10-character minimum.
				final String content = contentEdit.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					showError(getString(R.string.input_question_adjust));
				} else if (content.length() < 10) {
					showError(getString(R.string.question_adjust_no_10_words));
				} else {
					final String contact = contactEdit.getText().toString().trim();
					ifPresenterAttached(new PresenterRunnable<PhotoUploadPresenter>() {
						@Override
						public void run(@NonNull PhotoUploadPresenter presenter) {
							// photoPaths holds only URLs whose upload result has come back, so
							// photos still uploading when submit is pressed are not sent.
							presenter.submitFeedback(new ReqQuestionBack(questionCode, content, photoPaths, contact));
						}
					});
				}
				break;
			}
		}
	};

	private TextWatcher contentWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			int len = editable.length();
			// Shows the live count against the limit, e.g. 45 characters gives "45/200"; it only
			// displays the count and does not cut the text.
			countText.setText(len + "/" + MAX_CONTENT_LENGTH);
		}
	};
	List<String> photoPaths = new ArrayList<>();
	private int maxTextLength = 160;

	@NonNull
	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}

	/**
	 * Opens this screen: code is sent with the feedback request and name becomes the title.
	 */
	public static void start(Context context, String code, String name) {
		Intent intent = new Intent(context, QuestionBackActivity.class);
		intent.putExtra(EXTRA_CODE, code);
		intent.putExtra(EXTRA_NAME, name);
		context.startActivity(intent);
	}

	@Override
	protected int layoutResId() {
		return R.layout.activity_question_back;
	}

	@Override
	protected void initView() {
		titleBar = findViewById(R.id.title_bar_view);
		titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
		photoGrid = findViewById(R.id.upload_question_back_album_pic_grid_view);
		contentEdit = findViewById(R.id.et_passionet_contact_passionet_question_content);
		countText = findViewById(R.id.tv_passionet_contact_passionet_question_count);
		contactEdit = findViewById(R.id.et_passionet_contact_passionet_email_phone);
		submitButton = findViewById(R.id.tv_passionet_contact_passionet_btn_submit);
		photoGrid.setOnItemClickListener(new ItemClickListener());
		submitButton.setOnClickListener(submitClickListener);
		contentEdit.addTextChangedListener(contentWatcher);
		
	}

	@Override
	protected void initData() {
		questionCode = getIntent().getStringExtra(EXTRA_CODE);
		questionName = getIntent().getStringExtra(EXTRA_NAME);
		titleBar.setTitleText(questionName);
		photoGrid.setAdapter(photoAdapter = new PhotoGridAdapter());
	}

	 @NonNull
	protected PhotoUploadPresenter newPresenter() {
		return new PhotoUploadPresenter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Camera (61442) and album (61443) results are handled alike; these are the request codes
		// passed to MatisseLauncher in the item click listener.
		case 61443:
		case 61442:
			// Restores the flag that was cleared just before the picker was launched.
			needCheckVerify = true;
			if (resultCode == RESULT_OK && data != null) {
				List<String> selected = MatisseResult.getSelectedPaths(data);
				if (!(selected == null || selected.isEmpty())) {
					uploadPhotos(selected);
				}
			}
			break;
		case 2588:
			if (data != null) {
				ArrayList<PhotoDownloadInfo> previewed = data.getParcelableArrayListExtra("upload_personal_album_preview_list");
				// An empty or missing list from the preview means every photo was removed, so both
				// the local list and the uploaded URLs are cleared.
				if (previewed == null || previewed.isEmpty()) {
					selectedPhotos.clear();
					photoPaths.clear();
				} else {
					// Drop the photos that were removed in the preview
					Iterator<PhotoDownloadInfo> itr = selectedPhotos.iterator();
					// A selected photo is kept as soon as a previewed entry has the same id; if
					// the inner loop reaches the last previewed entry without a match, the photo
					// and its URL are removed. For example, with selected ids a, b, c and
					// previewed a, c, photo b is compared with a, then with c, which is last, so b
					// is dropped.
					checkSelected: while (itr.hasNext()) {
						PhotoDownloadInfo info = itr.next();
						for (PhotoDownloadInfo s : previewed) {
							if (s.id.equals(info.id)) {
								continue checkSelected;
							}
							if (previewed.indexOf(s) == previewed.size() - 1) {
								itr.remove();
								// The URL is rebuilt as host plus path, the same form
								// showDownloadResult stores, so the matching entry in photoPaths
								// is found.
								photoPaths.remove(info.host + info.path);
							}
						}
					}
				}
				photoAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showProgress(String string, int progress, int total) {

	}

	@Override
	public void showLoading() {
		// The presenter's loading signal is treated as completion here: a success toast is shown
		// and the screen closes.
		showError(getString(R.string.commit_sussess));
		QuestionBackActivity.this.finish();
	}

	@Override
	public void hideLoading() {
		
	}

	@Override
	public void showError(String error) {
		Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
	}

	private void uploadPhotos(List<String> files) {
		// Created lazily on the first pick; the adapter and the click listener treat null the same
		// as empty.
		if (selectedPhotos == null) {
			selectedPhotos = new ArrayList<>();
		}
		final ArrayList<PhotoDownloadInfo> infoList = new ArrayList<>();
		for (String file : files) {
			PhotoDownloadInfo info = new PhotoDownloadInfo();
			// Only the local path is set here; the grid loads its thumbnail from originalFilePath
			// before the upload finishes.
			info.originalFilePath = file;
			infoList.add(info);
		}
		selectedPhotos.addAll(infoList);
		photoAdapter.notifyDataSetChanged();
		ifPresenterAttached(new PresenterRunnable<PhotoUploadPresenter>() {
			@Override
			public void run(@NonNull PhotoUploadPresenter presenter) {
				if (uploadStates == null) {
					uploadStates = new ArrayMap<>();
				}
				// The current time is the key for this batch and is passed to the presenter as its
				// request time, which comes back to showDownloadResult.
				final long time = System.currentTimeMillis();
				uploadStates.put(time, UPLOAD_PENDING);
				presenter.uploadPictures(mContext, time, infoList);
			}
		});
	}

	@Override
	public void showDownloadResult(boolean success, long requestTime, ArrayList<PhotoDownloadInfo> files) {
		// Each returned file adds one URL, host followed by path; the success flag and request
		// time are not consulted here.
		if (files != null && !files.isEmpty()) {
			for (PhotoDownloadInfo info : files) {
				String download = info.host + info.path;
				photoPaths.add(download);
			}
		}

	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			hideSoftInput();
			// Id -1 comes from getItemId for the add cell; any other cell opens the preview at
			// that position.
			if (id == -1) {
				new ActionSheetDialog(QuestionBackActivity.this, new String[]{ getResources().getString(R.string.take_photo),  getResources().getString(R.string.choice_from_photo_album) },
						new ActionSheetDialog.ActionSheetListener() {
							@Override
							public void picked(int index, String text) {
								if (getResources().getString(R.string.take_photo).equals(text)) {
									needCheckVerify = false;
									MatisseLauncher.launchPictureOnly(QuestionBackActivity.this, 61442);
								} else if (getResources().getString(R.string.choice_from_photo_album).equals(text)) {
									needCheckVerify = false;
									// 计算可选数目
									int max = MAX_PHOTO_COUNT;
									if (selectedPhotos != null) {
										max = MAX_PHOTO_COUNT - selectedPhotos.size();
									}
									MatisseLauncher.launchImageWithOptions(QuestionBackActivity.this, max, false, false, 61443);
								}
							}

							@Override
							public void cancel() {

							}
						}).show();
			} else {
				// The preview gets a copy of the list; any removals made there are applied when
				// its result returns to onActivityResult.
				UploadAlbumViewerActivity.startPersonalPreview(QuestionBackActivity.this, new ArrayList<>(selectedPhotos), position);
			}
		}
	}

	private class PhotoGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One extra cell for the add button until the limit is reached
			int count = MAX_PHOTO_COUNT;
			if (selectedPhotos == null || selectedPhotos.isEmpty()) {
				count = 1;
			} else if (selectedPhotos.size() != MAX_PHOTO_COUNT) {
				count = selectedPhotos.size() + 1;
			}
			return count;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			// Positions past the selected photos, that is the add cell, get id -1, which
			// ItemClickListener tests.
			return selectedPhotos != null && i < selectedPhotos.size() ? i : -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.upload_album_grid_item_pic, parent, false);
			}
			final ImageView iv = view.findViewById(R.id.upload_album_item_pic),
					add = view.findViewById(R.id.upload_album_item_add);
			// Convert views are reused, so the visibility of both views is set on every call.
			if (selectedPhotos != null && position < selectedPhotos.size()) {
				GlideUtil.loadFileImage(mContext, new File(selectedPhotos.get(position).originalFilePath), iv, R.drawable.social_album_large_default, R.drawable.social_album_small_default, true, true, -1, false);
				iv.setVisibility(View.VISIBLE);
				add.setVisibility(View.GONE);
			} else {
				iv.setVisibility(View.GONE);
				add.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
