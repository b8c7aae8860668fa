/*
 * Shows one user's album works as a paged vertical list, with pull-to-refresh, load-more, and
 * upload and delete actions. initData reads the user id from the intent, decides whether the album
 * is the viewer's own, and asks the presenter for page 1. The presenter answers through showWorks,
 * which builds or updates the adapter and switches load-more on or off. Refresh requests page 1
 * and load-more requests page + 1, so the shared page field must always be the last page actually
 * shown. Deleting an item goes from an action sheet to the presenter and ends in showWorkError.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.presenter.PersonalAlbumPresenter;
import com.miritor.passionet.social.model.Work;
import com.miritor.passionet.social.view.adapter.PersonalAlbumAdapter;
import com.miritor.passionet.social.view.contract.WorkView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class PersonalAlbumActivity extends BaseActivity implements WorkView {

    private TitleBarView titleBar;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    private String userImId;
    private PersonalAlbumAdapter adapter;
    /**
     * Last page number that was shown successfully; a failed load leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    private int page = 1;
    private boolean isSelf;

    @NonNull
    protected PersonalAlbumPresenter newPresenter() {
        return new PersonalAlbumPresenter();
    }

    /**
     * Delegates to newPresenter so a subclass can swap in a different PersonalAlbumPresenter
     * without changing the BasePresenter signature.
     */
    @Override
    @NonNull

    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    public static void start(Context context, String userImId) {
        Intent intent = new Intent(context, PersonalAlbumActivity.class);
        // This key must match the one read in initData, or the album is treated as the viewer's
        // own.
        intent.putExtra("user_im_act", userImId);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity) {
        // No user id extra is sent, so initData finds an empty id and opens the viewer's own
        // album; the caller gets its result under request code 2586.
        activity.startActivityForResult(new Intent(activity, PersonalAlbumActivity.class), 2586);
    }

    @Override
    protected int layoutResId() {
        return SocialResources.layout.activity_personal_album;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(SocialResources.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarListener());
        refreshLayout = (RefreshLoadLayout) findViewById(SocialResources.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());
        recyclerView = (RecyclerView) findViewById(SocialResources.id.personal_album_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Converts 9dp to pixels on each call, e.g. a display density of 2.0 gives an 18px
                // gap under every item.
                int bottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
                outRect.set(0, 0, 0, bottom);
            }
        });
    }

    @Override
    protected void initData() {
        userImId = getIntent().getStringExtra("user_im_act");
        // The album counts as the viewer's own when no id was passed or when the id equals the
        // signed-in social user's imAct.
        isSelf = TextUtils.isEmpty(userImId) || userImId.equals(SocialManager.getInstance().getParams().getSocialUserInfo().imAct);
        titleBar.setRightVisibility(isSelf ? 1 : 0);
        ifPresenterAttached(new PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                ((PersonalAlbumPresenter) presenter).loadPersonalPhotos(userImId, page);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload from the first page after returning from the upload screen
        if(requestCode == 2587 && resultCode == RESULT_OK) {
            // Asking for page 1 makes showWorks reset page to 1 and replace the whole list, so the
            // new upload appears.
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    ((PersonalAlbumPresenter) presenter).loadPersonalPhotos(userImId, 1);
                }
            });
        }
    }

    @Override
    public void showWorks(boolean success, int page, List<Work> workList, boolean hasMore) {
        // Stops the refresh header whether or not the load succeeded; on failure the mode, page
        // and list stay as they were.
        if(refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        if(success) {
            // Load-more stays enabled only while the server reports more pages; otherwise only
            // pull-down refresh remains.
            refreshLayout.setMode(hasMore ? RefreshLoadLayout.Mode.BOTH : RefreshLoadLayout.Mode.REFRESH);
            // Takes the page from the callback, not from the request, so load-more counts from
            // what is actually displayed.
            this.page = page;
            // The first successful response creates the adapter, whatever its page number, and
            // passes isSelf to it.
            if(adapter == null) {
                adapter = new PersonalAlbumAdapter(mContext, workList, isSelf);
                adapter.setOnItemListener(new ItemClickListener());
                recyclerView.setAdapter(adapter);
            }
            else {
                // Page 1 replaces the list, e.g. after a refresh or upload; later pages are
                // appended, and a null or empty page adds nothing.
                if(this.page == 1) {
                    adapter.setWorks(workList);
                }
                else {
                    if(workList != null && !workList.isEmpty())
                        adapter.appendWorks(workList);
                }
            }
        }
    }

    @Override
    public void showWorkError(boolean success, String message) {
        // Hides the progress shown before deletePhoto on both success and failure; a failure shows
        // no message.
        showProgress(false);
        if (success) {
            if (adapter != null) {
                // On success the message string is what gets passed to removeWork to drop the item
                // from the list.
                adapter.removeWork(message);
            }
            Toast.makeText(mContext, SocialResources.string.social_delete_success, Toast.LENGTH_SHORT).show();
        }
    }

    private void openUpload() {
        UploadPersonalAlbumActivity.start(this);
    }

    /**
     * The left icon closes the screen and the right icon opens the upload screen.
     */
    private class TitleBarListener extends TitleBarView.EmptyTitleBarClickListener {
        @Override
        public void ivLeftClicked(ImageView ivLeft) {
            super.ivLeftClicked(ivLeft);
            PersonalAlbumActivity.this.finish();
        }

        @Override
        public void ivRightClicked(ImageView ivRight) {
            super.ivRightClicked(ivRight);
            openUpload();
        }
    }

    private class RefreshHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {
        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // Example: with page 3 shown, this asks for page 4; page only moves forward once
            // showWorks succeeds.
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    ((PersonalAlbumPresenter) presenter).loadPersonalPhotos(userImId, page + 1);
                }
            });
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Always restarts from page 1; showWorks then replaces the list instead of appending.
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    ((PersonalAlbumPresenter) presenter).loadPersonalPhotos(userImId, 1);
                }
            });
        }
    }

    private class ItemClickListener implements PersonalAlbumAdapter.OnItemListener {
        @Override
        public void onWorkClick(final Work work) {
            // The sheet has a single delete entry, so picked ignores index and name and always
            // deletes this work.
            ActionSheetDialog dialog = new ActionSheetDialog(PersonalAlbumActivity.this, new
                    String[]{getResources().getString(SocialResources.string.social_delete)}, new ActionSheetDialog.ActionSheetListener() {
                        @Override
                        public void picked(int index, String name) {
                            ifPresenterAttached(new PresenterRunnable() {
                                @Override
                                public void run(Object presenter) {
                                    // Progress is shown before the request so the user waits for
                                    // showWorkError, which hides it again.
                                    showProgress(true);
                                    ((PersonalAlbumPresenter) presenter).deletePhoto(work);
                                }
                            });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            dialog.show();
        }

        @Override
        public void onWorkClickAt(Work work, int position) {
            // Passes the tapped position along so the viewer can open at that item.
            AlbumViewerActivity.startWithWork(PersonalAlbumActivity.this, work, position);
        }

        @Override
        public void onEmptyClick() {
            // Tapping the empty placeholder opens the upload screen, the same action as the right
            // title-bar icon.
            openUpload();
        }
    }
}
