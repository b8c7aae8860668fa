/*
 * Shows a team's photo album as a vertical list and lets the user add or delete photos. initData
 * reads the team id and delete permission from the launching intent and asks TeamPhotoPresenter
 * for the first page. The presenter answers through showGroupPhotos, which merges each page into
 * the shared photos list that the inner adapter reads. Pull-to-refresh reloads with anchor 0,
 * while load-more passes the id of the last shown photo. Adding goes from an action sheet to a
 * picker launched for result, then to UploadTeamAlbumActivity; deleting goes from a confirm dialog
 * to the presenter, and showGroupPhoto then removes the item locally.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.analytics.AnalyticsManager;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.GroupPhoto;
import com.miritor.passionet.social.presenter.TeamPhotoPresenter;
import com.miritor.passionet.social.view.contract.GroupPhotoView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TeamAlbumActivity extends BaseActivity implements GroupPhotoView {
	
	/**
	 * Intent key for the delete permission; initData reads it, bindPhoto uses it, and uploadPhoto
	 * passes it on to the upload screen.
	 */
	public static final String EXTRA_HAS_DELETE_ROLE = "has_delete_role";
	
	private TitleBarView titleBar;
	
	private LinearLayout emptyView;
	private RefreshLoadLayout refreshLayout;
	private RecyclerView recyclerView;
	
	private PhotoAdapter adapter;
	
	/**
	 * Taken from the "team_id" extra; when it is empty, initData issues no load.
	 */
	private String teamId;
	private boolean hasDeleteRole;
	/**
	 * Compared with each photo's colAct, so the delete icon also shows on photos this user
	 * uploaded.
	 */
	private String currentUserId;
	
	/**
	 * Target length in pixels of each photo's longer side, set once in initView.
	 */
	private int photoSize;
	
	/**
	 * Backing list the adapter reads: pages are appended here, the list is cleared on refresh, and
	 * deleted items are removed from it.
	 */
	private List<GroupPhoto> photos = new ArrayList<>();
	
	@NonNull
	@Override
	protected BasePresenter createPresenter() {
		// ifPresenterAttached later hands this presenter back typed as TeamPhotoPresenter, so
		// newPresenter must return that type.
		return newPresenter();
	}
	
	public static void start(@NonNull Activity activity, @NonNull String teamId, boolean hasDeleteRole, int requestCode) {
		Intent intent = new Intent(activity, TeamAlbumActivity.class);
		// With CLEAR_TOP, a start while an instance is already in the task can arrive in
		// onNewIntent, which reloads for the new extras.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("team_id", teamId);
		intent.putExtra(EXTRA_HAS_DELETE_ROLE, hasDeleteRole);
		activity.startActivityForResult(intent, requestCode);
		AnalyticsManager.getInstance().trackGroupAlbumView();
	}
	
	@Override
	protected int layoutResId() {
		return SocialResources.LayoutRes.activity_team_album;
	}
	
	@Override
	protected void initView() {
		titleBar = findViewById(SocialResources.IdRes.title_bar_view);
		titleBar.setOnTitleBarClickListener(new TitleBarClickListener());
		
		emptyView = findViewById(SocialResources.IdRes.team_album_ll_empty);
		
		findViewById(SocialResources.IdRes.team_album_btn_upload).setOnClickListener(new UploadClickListener());
		
		refreshLayout = findViewById(SocialResources.IdRes.refresh_load_layout);
		refreshLayout.setPtrHandler(new RefreshHandler());
		
		recyclerView = findViewById(SocialResources.IdRes.team_album_recycler_view);
		LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);
		// Adds the divider height as bottom spacing under every item, so rows are separated
		// without a divider view.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.bottom = getResources().getDimensionPixelOffset(SocialResources.Dimen.team_album_item_divider_height);
			}
		});
		
		// 0.618 of the screen width, truncated; e.g. a 1080 px wide screen gives (int) 667.44 =
		// 667.
		photoSize = (int) (getResources().getDisplayMetrics().widthPixels * 0.618f);
	}
	
	@Override
	protected void initData() {
		teamId = getIntent().getStringExtra("team_id");
		hasDeleteRole = getIntent().getBooleanExtra(EXTRA_HAS_DELETE_ROLE, false);
		// imAct of the signed-in social user is the id that bindPhoto compares against each
		// photo's uploader.
		currentUserId = SocialManager.getInstance().getParams().getSocialUserInfo().imAct;
		
		if (!TextUtils.isEmpty(teamId)) {
			loadPhotos();
		}
	}
	
	@NonNull
	protected TeamPhotoPresenter newPresenter() {
		return new TeamPhotoPresenter();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// initData reads extras through getIntent, so the stored intent must be replaced first or
		// the old team id would be reloaded.
		setIntent(intent);
		initData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 61443: picked from the album, 61442: taken with the camera
		if (requestCode == 61443 || requestCode == 61442) {
			// needCheckVerify is cleared before the picker launches and set back here for both
			// request codes, whether the pick succeeded or was cancelled.
			needCheckVerify = true;
			if (resultCode == Activity.RESULT_OK && data != null) {
				List<String> paths = MatisseResult.obtainPathResult(data);
				if (paths != null && !paths.isEmpty()) {
					// Only the first returned path is used, and it goes to the upload screen
					// rather than being uploaded here.
					uploadPhoto(paths.get(0));
				}
			}
		}
	}
	
	/**
	 * Presenter callback with one page. With refresh set, the list is replaced; otherwise the page
	 * is appended after the existing items. canLoadMore switches the layout between refresh-only
	 * mode and refresh plus load-more.
	 */
	@Override
	public void showGroupPhotos(boolean canLoadMore, boolean refresh, List<GroupPhoto> photos) {
		if (refreshLayout.isRefreshing()) {
			refreshLayout.refreshComplete();
		}
		refreshLayout.setMode(canLoadMore ? RefreshLoadLayout.Mode.BOTH : RefreshLoadLayout.Mode.REFRESH);
		if (refresh) {
			this.photos.clear();
		}
		if (photos != null && !photos.isEmpty()) {
			this.photos.addAll(photos);
		}
		// The adapter is created on the first result, so until then the recycler view has no
		// adapter.
		if (adapter == null) {
			adapter = new PhotoAdapter();
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// The empty state is decided on the merged list, not on this page alone.
		updateEmptyView(this.photos.isEmpty());
	}
	
	@Override
	public void hideLoading() {
		if (refreshLayout.isRefreshing()) {
			refreshLayout.refreshComplete();
		}
	}
	
	/**
	 * Delete result from the presenter. The photo is found with indexOf, which relies on
	 * GroupPhoto equality; if it is not found, the list is left unchanged.
	 */
	@Override
	public void showGroupPhoto(boolean success, GroupPhoto photo) {
		// Runs on failure too, which ends the progress that confirmDelete started.
		showProgress(false);
		if (success) {
			Toast.makeText(mContext, SocialResources.StringRes.social_delete_success, Toast.LENGTH_SHORT).show();
			int index = photos.indexOf(photo);
			if (index != -1) {
				photos.remove(index);
				adapter.notifyItemRemoved(index);
				// The following rows are rebound because their click listeners hold positions
				// captured at bind time, and these shift down by one after a removal.
				adapter.notifyItemRangeChanged(index, photos.size());
			}
			updateEmptyView(photos.isEmpty());
		}
	}
	
	private void loadPhotos() {
		ifPresenterAttached(new PresenterRunnable<TeamPhotoPresenter>() {
			@Override
			public void run(TeamPhotoPresenter presenter) {
				// 0L is the anchor id used for the first page.
				presenter.loadTeamPhotos(teamId, 0L);
			}
		});
	}
	
	private void updateEmptyView(boolean isEmpty) {
		// Visibility changes only when the state differs, so repeated calls with the same state do
		// nothing.
		if (isEmpty && emptyView.getVisibility() != View.VISIBLE) {
			emptyView.setVisibility(View.VISIBLE);
			// While the list is empty, the refresh layout and its pull-to-refresh are hidden, and
			// the empty view's upload button is shown instead.
			refreshLayout.setVisibility(View.GONE);
		} else if (!isEmpty && emptyView.getVisibility() != View.GONE) {
			emptyView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The left icon closes the screen; the right icon opens the same picker as the empty-state
	 * upload button.
	 */
	private class TitleBarClickListener extends TitleBarView.EmptyTitleBarClickListener {
		@Override
		public void ivLeftClicked(ImageView view) {
			super.ivLeftClicked(view);
			finish();
		}
		
		@Override
		public void ivRightClicked(ImageView view) {
			super.ivRightClicked(view);
			showPickerDialog();
		}
	}
	
	private class RefreshHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {
		@Override
		public void onLoadMoreBegin(PtrFrameLayout frame) {
			ifPresenterAttached(new PresenterRunnable<TeamPhotoPresenter>() {
				@Override
				public void run(TeamPhotoPresenter presenter) {
					String photoId = photos.get(photos.size() - 1).id;
					presenter.loadTeamPhotos(teamId, Long.valueOf(photoId));
				}
			});
		}
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// A refresh restarts from anchor 0, and showGroupPhotos then replaces the list when
			// the presenter reports refresh.
			loadPhotos();
		}
	}
	
	private void showPickerDialog() {
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this,
				new String[] {getResources().getString(SocialResources.StringRes.take_photo),
						getResources().getString(SocialResources.StringRes.choice_from_photo_album)},
				new ActionSheetDialog.ActionSheetListener() {
					@Override
					public void picked(int index, String value) {
						// The choice is matched by label text rather than index, so these strings
						// must be the same resources as the sheet items. The request codes must
						// match those checked in onActivityResult.
						if (getResources().getString(SocialResources.StringRes.take_photo).equals(value)) {
							needCheckVerify = false;
							MatisseLauncher.launchPictureOnly(TeamAlbumActivity.this, 61442);
						} else if (getResources().getString(SocialResources.StringRes.choice_from_photo_album).equals(value)) {
							needCheckVerify = false;
							MatisseLauncher.launchImage(TeamAlbumActivity.this, false, 61443);
						}
					}
					
					@Override
					public void cancel() {
					
					}
				});
		actionSheetDialog.show();
	}
	
	private void uploadPhoto(String path) {
		// The chosen path goes to UploadTeamAlbumActivity together with the team id and the role
		// flag.
		UploadTeamAlbumActivity.startWithPath(this, teamId, path, hasDeleteRole);
	}
	
	/**
	 * Builds ConfirmDialog arguments under the keys title, cancel_text and confirm_text. The photo
	 * is looked up only on confirm, using the position captured when the row was bound.
	 */
	private void confirmDelete(final int position) {
		ConfirmDialog confirmDialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putString("title", getResources().getString(SocialResources.StringRes.delete_confirm_hint));
		String cancelText = getResources().getString(SocialResources.StringRes.social_cancel);
		String confirmText = getResources().getString(SocialResources.StringRes.social_determine);
		args.putString("cancel_text", cancelText);
		args.putString("confirm_text", confirmText);
		confirmDialog.setArguments(args);
		confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm(@NonNull Bundle bundle) {
				final GroupPhoto photo = photos.get(position);
				ifPresenterAttached(new PresenterRunnable<TeamPhotoPresenter>() {
					@Override
					public void run(TeamPhotoPresenter presenter) {
						// Progress is shown before the request; showGroupPhoto ends it.
						showProgress(true);
						presenter.deletePhoto(teamId, photo);
					}
				});
			}
			
			@Override
			public void onCancel(@NonNull Bundle bundle) {
			
			}
		});
		confirmDialog.show(getFragmentManager(), "deleteConfirmDialog");
	}
	
	private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			// Holders come only from createItemHolder, so the cast to RvBaseHolder holds.
			bindPhoto((RvBaseHolder) holder, position);
		}
		
		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return createItemHolder(parent, viewType);
		}
		
		@Override
		public int getItemCount() {
			// Returns the list size, which is 0 for an empty list.
			return !photos.isEmpty() ? photos.size() : 0;
		}
		
		@NonNull
		public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
			return new RvBaseHolder(LayoutInflater.from(mContext).inflate(SocialResources.LayoutRes.team_album_rv_item, parent, false));
		}
		
		public void bindPhoto(@NonNull RvBaseHolder holder, int position) {
			GroupPhoto photo = photos.get(position);
			PhotoItemClickListener photoClickListener = new PhotoItemClickListener(position);
			//头像
			Drawable placeHolder = AvatarDrawableFactory.getInstance().createDrawable(photo.colNick);
			ImageView userAvatar = (ImageView) holder.getView(SocialResources.IdRes.team_album_item_iv_user_avatar);
			GlideUtil.loadImageWithPlaceholders(mContext, photo.colSmall, userAvatar, placeHolder, placeHolder, true, true, -1, true);
			//用户名
			TextView userName = (TextView) holder.getView(SocialResources.IdRes.team_album_item_tv_user_name);
			userName.setText(photo.colNick);
			//上传时间
			String dateText = photo.coltime;
			TextView coltime = (TextView) holder.getView(SocialResources.IdRes.team_album_item_tv_coltime);
			// The upload time is parsed with the format string from resources. If parsing or
			// relative formatting throws, the raw coltime text is shown unchanged.
			try {
				SimpleDateFormat formatter = new SimpleDateFormat(getResources()
						.getString(SocialResources.StringRes.social_time_format), Locale.getDefault());
				dateText = DateTimeUtils.formatRelativeDay(mContext, formatter.parse(photo.coltime).getTime(), photo.coltime);
			} catch (Exception e) {
			}
			coltime.setText(dateText);
			//删除图标
			ImageView delete = (ImageView) holder.getView(SocialResources.IdRes.team_album_item_iv_delete);
			delete.setOnClickListener(photoClickListener);
			// The icon is visible when the viewer has the delete role or uploaded this photo.
			// INVISIBLE keeps its space in the row.
			delete.setVisibility(!hasDeleteRole && !photo.colAct.equals(currentUserId) ? View.INVISIBLE : View.VISIBLE);
			//图片描述
			TextView desc = (TextView) holder.getView(SocialResources.IdRes.team_album_item_tv_desc);
			if (!TextUtils.isEmpty(photo.desc)) {
				desc.setText(photo.desc);
				desc.setVisibility(View.VISIBLE);
			} else {
				desc.setVisibility(View.GONE);
			}
			//图片
			ImageView img = (ImageView) holder.getView(SocialResources.IdRes.team_album_item_pic);
			ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
			// ratio is width over height. Landscape photos are fixed in width and portrait photos
			// in height. E.g. with photoSize 667, ratio 1.5 gives 667 x 444, and ratio 0.75 gives
			// 500 x 667 (667 * 0.75 = 500.25, truncated).
			if (photo.ratio >= 1f) {
				layoutParams.width = photoSize;
				layoutParams.height = (int) (photoSize / photo.ratio);
			} else {
				layoutParams.height = photoSize;
				layoutParams.width = (int) (photoSize * photo.ratio);
			}
			img.setLayoutParams(layoutParams);
			GlideUtil.loadImageSized(mContext, photo.thumb, img, -1, SocialResources.DrawableRes.social_album_large_default);
			img.setOnClickListener(photoClickListener);
			//地点
			TextView place = (TextView) holder.getView(SocialResources.IdRes.team_album_item_tv_location);
			if (!TextUtils.isEmpty(photo.photoPlace)) {
				place.setText(photo.photoPlace);
				place.setVisibility(View.VISIBLE);
			} else {
				place.setVisibility(View.GONE);
			}
			//拍摄时间
			TextView shootDate = (TextView) holder.getView(SocialResources.IdRes.team_album_item_tv_shoot_date);
			// Only an 8-character value is shown, split as 4/2/2 characters; e.g. "12345678"
			// becomes "1234/56/78". Other lengths hide the view.
			if (!TextUtils.isEmpty(photo.photoTime) && photo.photoTime.length() == 8) {
				shootDate.setText(photo.photoTime.substring(0, 4) + "/" + photo.photoTime.substring(4, 6)
						+ "/" + photo.photoTime.substring(6));
				shootDate.setVisibility(View.VISIBLE);
			} else {
				shootDate.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Holds the adapter position from bind time. One instance serves both the delete icon and
		 * the picture, and onClick tells them apart by view id.
		 */
		private class PhotoItemClickListener implements View.OnClickListener {
			private int position;
			
			PhotoItemClickListener(int position) {
				this.position = position;
			}
			
			@Override
			public void onClick(View v) {
				if (v.getId() == SocialResources.IdRes.team_album_item_iv_delete) {
					confirmDelete(position);
				} else if (v.getId() == SocialResources.IdRes.team_album_item_pic) {
					GroupPhoto photo = photos.get(position);
					AlbumViewerActivity.startWithGroupPhoto(TeamAlbumActivity.this, photo);
				}
			}
		}
	}
	
	private class UploadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This listener is attached only to the upload button in initView, so the id check
			// matches for that button.
			if (SocialResources.IdRes.team_album_btn_upload == v.getId()) {
				showPickerDialog();
			}
		}
	}
}
