/*
 * Lists a user's work albums in pages of 30 and lets the owner delete or add them. initData
 * decides from the intent whether the albums are the current user's, binds one WorkAlbumAdapter to
 * the albums list and loads the first page. Pull-to-refresh, load-more and an OK result for
 * request code 2587 each issue a further load. Every load path except the first sets loadingMore
 * beforehand, and showWorkAlbums reads that flag to replace or append the reply and to move
 * currentPage. Album taps go through AlbumItemListener to a delete sheet, the viewer or the
 * uploader, and a delete reply comes back through showAlbumCount.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.presenter.WorkAlbumPresenter;
import com.miritor.passionet.social.model.WorkAlbum;
import com.miritor.passionet.social.view.adapter.WorkAlbumAdapter;
import com.miritor.passionet.social.view.contract.WorkAlbumView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人相册
 */
public class WorkAlbumActivity extends BaseActivity implements WorkAlbumView {

    /**
     * Number of albums asked for in each request.
     */
    public static final int PAGE_SIZE = 30;

    private TitleBarView titleBar;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    private String userImAct;
    /**
     * True when no account was passed or it equals the signed-in user's imAct; it sets the title
     * bar's right button and is handed to the adapter.
     */
    private boolean isSelf;
    private long cardNo;

    private int albumCount;
    private List<WorkAlbum> albums = new ArrayList<>();

    /**
     * The last page shown: a first page sets it back to 0 and each load-more page that brings
     * albums moves it on, so load-more asks for the page after it.
     */
    public int currentPage = 0;
    private int firstPage = 1;
    /**
     * Set before each later request so showWorkAlbums knows whether the reply is a next page to
     * append or a first page to replace.
     */
    private boolean loadingMore;

    private WorkAlbumAdapter adapter;

    /**
     * Opens another user's album list; the account lets initData tell whether the albums belong to
     * the current user.
     */
    public static void start(Context context, long cardNo, String account) {
        Intent intent = new Intent(context, WorkAlbumActivity.class);
        intent.putExtra("user_im_act", account);
        intent.putExtra("card_no", cardNo);
        context.startActivity(intent);
    }

    /**
     * Passes no account, so the screen treats the albums as the caller's own; the result comes
     * back under request code 2604.
     */
    public static void startForResult(Activity activity, long cardNo) {
        Intent intent = new Intent(activity, WorkAlbumActivity.class);
        intent.putExtra("card_no", cardNo);
        activity.startActivityForResult(intent, 2604);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_work_album;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new AlbumTitleBarListener());

        refreshLayout = findViewById(R.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new AlbumRefreshHandler());

        recyclerView = findViewById(R.id.personal_album_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives every album row a bottom gap equal to the divider dimension.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.personal_album_item_divider));
            }
        });
    }

    @Override
    protected void initData() {
        userImAct = getIntent().getStringExtra("user_im_act");
        cardNo = getIntent().getLongExtra("card_no", 0);
        isSelf = TextUtils.isEmpty(userImAct)
                || userImAct.equals(SocialManager.getInstance().getParams().getSocialUserInfo().imAct);
        titleBar.setRightVisibility(!isSelf ? 0 : 1);

        // The adapter is built once over albums; later replies go through replaceAlbums and
        // appendAlbums rather than a new adapter.
        adapter = new WorkAlbumAdapter(mContext, albums, isSelf);
        adapter.setOnItemListener(new AlbumItemListener());
        recyclerView.setAdapter(adapter);

        ifPresenterAttached(new PresenterRunnable<WorkAlbumPresenter>() {
            @Override
            public void run(WorkAlbumPresenter presenter) {
                loadAlbums(presenter);
            }

            private void loadAlbums(WorkAlbumPresenter albumPresenter) {
                // At this point currentPage is 0 and loadingMore is false, so the reply replaces
                // the still-empty list.
                albumPresenter.loadWorkAlbums(cardNo, currentPage, PAGE_SIZE);
            }
        });
    }

    @NonNull
    @Override
    protected WorkAlbumPresenter createPresenter() {
        return new WorkAlbumPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 2587 triggers a reload; any other result leaves the
        // list as it is.
        if (requestCode == 2587
                && resultCode == Activity.RESULT_OK) {
            // 重新加载作品相册
            ifPresenterAttached(new PresenterRunnable<WorkAlbumPresenter>() {
                @Override
                public void run(WorkAlbumPresenter presenter) {
                    loadFirstPage(presenter);
                }

                private void loadFirstPage(WorkAlbumPresenter albumPresenter) {
                    // Cleared before the request so the reply replaces the list instead of being
                    // appended to it.
                    loadingMore = false;
                    albumPresenter.loadWorkAlbums(cardNo, 0, PAGE_SIZE);
                }

            });
        }
    }

    @Override
    public void showWorkAlbums(boolean success, List<WorkAlbum> dataList) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // A failed reply leaves the list as it is; load-more pages are appended to it.
        if (!success) {
            return;
        }
        // For example, with currentPage 2, a load-more reply with albums makes it 3, while an
        // empty one keeps it at 2, so the next load-more asks for page 3 again.
        if (loadingMore) {
            adapter.appendAlbums(dataList);
            if (dataList != null && !dataList.isEmpty()) {
                currentPage++;
            }
        } else {
            adapter.replaceAlbums(dataList);
            currentPage = 0;
        }
    }

    @Override
    public void showAlbumCount(boolean success, long albumId) {
        // Handles the result of a delete: the progress started in deleteAlbum is hidden either
        // way, and only success removes the row by id and confirms with a toast.
        showProgress(false);
        if (success) {
            // 删除某个item
            if (adapter != null) {
                adapter.removeAlbumById(albumId);
            }

            Toast.makeText(mContext, R.string.social_work_album_delete_success, Toast.LENGTH_SHORT).show();
        }
    }

    private void openUploader() {
        UploadWorkAlbumActivity.start(WorkAlbumActivity.this, cardNo);
    }

    private class AlbumItemListener implements WorkAlbumAdapter.OnAlbumListener {
        @Override
        public void onAlbumClick(WorkAlbum album) {
            // The sheet has a single entry, so any pick deletes the tapped album.
            new ActionSheetDialog(WorkAlbumActivity.this, new String[]{
                    getResources().getString(R.string.social_delete)},
                    new ActionSheetDialog.ActionSheetListener() {
                        @Override
                        public void picked(int index, String actionTitle) {
                            ifPresenterAttached(new PresenterRunnable<WorkAlbumPresenter>() {
                                @Override
                                public void run(WorkAlbumPresenter presenter) {
                                    deleteAlbum(presenter);
                                }

                                private void deleteAlbum(WorkAlbumPresenter albumPresenter) {
                                    showProgress(true);
                                    // Sends the album's own card number, not the screen's cardNo.
                                    long pcardNo = album.cardNo;

                                    albumPresenter.deleteWorkAlbum(album.id, pcardNo);
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    }
            ).show();
        }

        @Override
        public void onAlbumItemClick(WorkAlbum album, int position) {
            // Opens the viewer on this album's photos, starting at the given position.
            WorkAlbumViewerActivity.start(WorkAlbumActivity.this, album, position);
        }

        @Override
        public void onEmptyClick() {
            // Tapping the empty-list placeholder leads straight to the uploader, as the title
            // bar's right icon does.
            openUploader();
        }
    }

    private class AlbumRefreshHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable<WorkAlbumPresenter>() {
                @Override
                public void run(WorkAlbumPresenter presenter) {
                    loadNextPage(presenter);
                }

                // Sets the flag before asking for currentPage + 1, because showWorkAlbums reads it
                // when the reply arrives.
                private void loadNextPage(WorkAlbumPresenter albumPresenter) {
                    loadingMore = true;
                    albumPresenter.loadWorkAlbums(cardNo, currentPage + 1, PAGE_SIZE);
                }

            });
        }

        /**
         * A refresh always restarts at page 0, so its reply replaces the list and resets
         * currentPage.
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable<WorkAlbumPresenter>() {
                @Override
                public void run(WorkAlbumPresenter presenter) {
                    loadFirstPage(presenter);
                }

                private void loadFirstPage(WorkAlbumPresenter albumPresenter) {
                    loadingMore = false;
                    albumPresenter.loadWorkAlbums(cardNo, 0, PAGE_SIZE);
                }

            });
        }
    }

    /**
     * The back icon closes the screen; the right icon opens the uploader for this card.
     */
    private class AlbumTitleBarListener extends TitleBarView.EmptyTitleBarClickListener {

        @Override
        public void ivLeftClicked(ImageView iv) {
            super.ivLeftClicked(iv);
            finish();
        }

        @Override
        public void ivRightClicked(ImageView iv) {
            super.ivRightClicked(iv);
            openUploader();
        }
    }

}
