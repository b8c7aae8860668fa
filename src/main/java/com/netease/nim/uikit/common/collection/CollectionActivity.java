/*
 * Shows the user's saved collections in a paged, pull-to-refresh list, where each entry can be
 * forwarded to another chat or deleted, either alone or in a multi-select mode. The intent names
 * the chat that opened the screen, and loads go to the presenter as a query over all collections
 * or one filtered by that chat as a person or a team. The presenter answers through the view
 * callbacks, which all feed refreshList. mIsLoadAll and the right title-bar label stay in step, so
 * the label always names the other mode the user can switch to. Deletions that match the current
 * chat are gathered and handed back to the caller as the activity result when the screen closes.
 */
package com.netease.nim.uikit.common.collection;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.collection.adapter.CollectionAdapter;
import com.netease.nim.uikit.common.collection.model.Collection;
import com.netease.nim.uikit.common.collection.util.CollectionAudioControl;
import com.netease.nim.uikit.common.forward.ForwardActivity;
import com.netease.nim.uikit.data.model.BaseAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏界面类
 */
public class CollectionActivity extends BaseActivity<CollectionViewCallback, CollectionPresenter>
        implements CollectionViewCallback {


    /**
     * 当前聊天对象 Account
     */
    public static final String CUR_CHAT_ACT = "cur_chat_act";
    /**
     * 当前聊天对象类型 SessionTypeEnum
     */
    public static final String CUR_CHAT_ACCOUNT_TYPE = "cur_chat_act_type";
    /**
     * 当前聊天对象名称
     */
    public static final String CUR_CHAT_NAME = "cur_chat_name";
    /**
     * 被删除的收藏消息id集合, ArrayList<String>
     */
    public static final String DELETE_COLLECTIONS = "delete_collections";
    public static final String NIM_LOCATION_EXTENSION = "iscollect";

    /**
     * Request code for ForwardActivity, matched in onActivityResult to leave multi-select after a
     * forward goes through.
     */
    private static final int REQUEST_CODE_FORWARD = 2748;

    /**
     * 标题栏
     */
    private TitleBarView mTitleBarView;
    /**
     * 支持下拉刷新，上拉加载的从容器
     */
    private RefreshLoadLayout mRefreshLoadLayout;
    /**
     * 收藏列表
     */
    private RecyclerView mRecyclerView;
    /**
     * 多选状态时的操作控件容器
     */
    private LinearLayout mLlOperateLayout;
    /**
     * 收藏列表的Adapter
     */
    private CollectionAdapter mAdapter;

    /**
     * 请求加载所有收藏的标志位
     */
    private boolean mIsLoadAll = false;
    /**
     * 当前被打开的聊天窗口的 Account
     */
    private String mCurChatAct;
    /**
     * 当前被打开的聊天窗口名称
     */
    private String mCurChatName;
    /**
     * 当前被打开的聊天窗口类型
     */
    private SessionTypeEnum mCurChatActType;
    /**
     * 当前加载的收藏页数
     */
    private int mCurLoadPageNumber;

    /**
     * 删除收藏的消息id集合
     */
    private ArrayList<String> mDeleteCollectionMsgIds;


    @Override
    protected int layoutResId() {
        return R.layout.activity_collection;
    }

    /**
     * Wires the title bar, the refresh container and the two multi-select buttons. No adapter is
     * set here; the first successful query creates it in refreshList.
     */
    @Override
    protected void initView() {
        mTitleBarView = findViewById(R.id.title_bar_view);
        mTitleBarView.setOnTitleBarClickListener(new TitleBarClickListener());
        mRefreshLoadLayout = findViewById(R.id.refresh_load_layout);
        mRefreshLoadLayout.setPtrHandler(new RefreshLoadMoreHandler());

        mRecyclerView = findViewById(R.id.collection_recycler_view);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a bottom-only gap of the divider dimension under every item, so spacing
                // comes from offsets and not a drawn line.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.collection_item_divider));
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mLlOperateLayout = findViewById(R.id.collection_operate_layout);
        OperateClickListener operateClickListener = new OperateClickListener();
        findViewById(R.id.collection_btn_forward).setOnClickListener(operateClickListener);
        findViewById(R.id.collection_btn_delete).setOnClickListener(operateClickListener);
    }

    @Override
    protected void initData() {
        // The type extra defaults to -1 when it is missing. Any value that maps to neither P2P nor
        // Team sends chat-scoped loads to favoriteQueryFailed in choiceLoadCollection.
        mCurChatAct = getIntent().getStringExtra(CUR_CHAT_ACT);
        mCurChatActType = SessionTypeEnum.typeOfValue(getIntent().getIntExtra(CUR_CHAT_ACCOUNT_TYPE, -1));
        mCurChatName = getIntent().getStringExtra(CUR_CHAT_NAME);
        // With no chat account nothing loads at startup, and the adapter stays null until a load
        // succeeds.
        if (!TextUtils.isEmpty(mCurChatAct)) {
            // 先把右上角按钮置为查看当前对话，那么立刻就会去请求加载所有收藏
            mIsLoadAll = true;
            mTitleBarView.setRightText(getResources().getString(R.string.uikit_collection_view_cur));
            choiceLoadCollection(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops playback of any collected audio clip whenever the screen leaves the foreground.
        CollectionAudioControl.getInstance(mContext).stopAudio();
    }

    @NonNull
    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 收藏列表转发逻辑
        if (requestCode == REQUEST_CODE_FORWARD && resultCode == RESULT_OK) {
            // Only a confirmed forward (RESULT_OK) leaves multi-select; a cancelled one keeps the
            // selection and operate bar.
            restoreShowView();
            mAdapter.changeShowType(0);
        }
    }

    @Override
    public void onBackPressed() {
        // The operate bar is visible only in multi-select mode, so back first returns to normal
        // mode and only a second back closes the screen.
        if (mLlOperateLayout.getVisibility() == View.VISIBLE) {
            restoreShowView();
            mAdapter.changeShowType(0);
        } else {
            CollectionAudioControl.getInstance(mContext).stopAudio();

            back();
        }
    }

    /**
     * Personal, team and all queries are rendered the same way; the query mode is already recorded
     * in mIsLoadAll.
     */
    @Override
    public void favoriteQueryPersonalSuccess(int pageNumber, List<Collection> collections, boolean hasMore) {
        refreshList(pageNumber, collections, hasMore);
    }

    @Override
    public void favoriteQueryTeamSuccess(int pageNumber, List<Collection> collections, boolean hasMore) {
        refreshList(pageNumber, collections, hasMore);
    }

    @Override
    public void favoriteQueryAllSuccess(int pageNumber, List<Collection> collections, boolean hasMore) {
        refreshList(pageNumber, collections, hasMore);
    }

    /**
     * Undoes what a load start did: re-enables the right button that tvRightClicked disabled and
     * stops any running refresh or load-more indicator, so the user can retry.
     */
    @Override
    public void favoriteQueryFailed() {
        mTitleBarView.setRightEdgeEnabled(true);
        if (mRefreshLoadLayout.isRefreshing() || mRefreshLoadLayout.isLoadingMore()) {
            mRefreshLoadLayout.refreshLoadComplete();
        }
    }

    @Override
    public void deleteCollectionsResult(boolean success, List<Collection> deletedCollections) {
        // The progress shown in deleteCollections is hidden on both outcomes. On failure the list
        // and mode are left as they were.
        showProgress(false);

        if (success) {
            mTitleBarView.setTitleText(getResources().getString(R.string.uikit_collection));
            // 更新被删除的消息id集合
            if (mDeleteCollectionMsgIds == null) {
                mDeleteCollectionMsgIds = new ArrayList<>();
            }
            // Only collections whose sid equals the opening chat's account are recorded, because
            // the caller only needs the ids from its own chat; deletions from other chats are
            // dropped from the list but not reported.
            for (Collection collection : deletedCollections) {
                if (collection.sid.equals(mCurChatAct)) {
                    mDeleteCollectionMsgIds.add(collection.msg_id);
                }
            }

            // Leaves multi-select before removing the rows, and also resets the title that was
            // showing the selection count.
            restoreShowView();
            mAdapter.deleteChatInfo(deletedCollections);
        }
    }

    /**
     * 选择请求加载的收藏类型——别人、群组、全部
     */
    private void choiceLoadCollection(final int pageNumber) {
        // All mode wins over the chat type. For example, with a Team chat and mIsLoadAll false,
        // page 2 becomes favoriteQueryTeam(account, 2).
        if (mIsLoadAll) {
            ifPresenterAttached(new PresenterRunnable<CollectionPresenter>() {
                @Override
                public void run(CollectionPresenter presenter) {
                    presenter.favoriteQueryAll(pageNumber);
                }
            });
        } else if (mCurChatActType == SessionTypeEnum.P2P) {
            ifPresenterAttached(new PresenterRunnable<CollectionPresenter>() {
                @Override
                public void run(CollectionPresenter presenter) {
                    presenter.favoriteQueryPersonal(mCurChatAct, pageNumber);
                }
            });
        } else if (mCurChatActType == SessionTypeEnum.Team) {
            ifPresenterAttached(new PresenterRunnable<CollectionPresenter>() {
                @Override
                public void run(CollectionPresenter presenter) {
                    presenter.favoriteQueryTeam(mCurChatAct, pageNumber);
                }
            });
        } else {
            // Treated as a failed query so that the UI state set up for loading is undone.
            favoriteQueryFailed();
        }
    }

    /**
     * Shared result handler for all three query kinds. It ends the loading UI, stores the page and
     * sets the pull mode before touching the list.
     */
    private void refreshList(int pageNumber, List<Collection> collections, boolean hasMore) {
        mTitleBarView.setRightEdgeEnabled(true);
        if (mRefreshLoadLayout.isRefreshing() || mRefreshLoadLayout.isLoadingMore()) {
            mRefreshLoadLayout.refreshLoadComplete();
        }
        // The stored page drives the next load-more, which asks for this value plus one.
        mCurLoadPageNumber = pageNumber;
        // Load-more is offered only while the server reports more pages; otherwise the container
        // allows pull-to-refresh only.
        mRefreshLoadLayout.setMode(hasMore ? RefreshLoadLayout.Mode.BOTH : RefreshLoadLayout.Mode.REFRESH);

        // The first response builds the adapter from its list whatever its page number. Later
        // responses replace the data on page 1, as after a refresh or a mode switch, and append it
        // on any other page.
        if (mAdapter == null) {
            mAdapter = new CollectionAdapter(mContext, collections);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new AdapterEventListener());
        } else {
            if (mCurLoadPageNumber == 1) {
                mAdapter.setData(collections);
            } else {
                mAdapter.addData(collections);
            }
        }
    }

    private void deleteCollections(final List<Collection> collectionList) {
        // A null or empty selection does nothing, so no progress is shown without a matching
        // result callback.
        if (collectionList == null || collectionList.isEmpty()) return;
        showProgress(true);
        ifPresenterAttached(new PresenterRunnable<CollectionPresenter>() {
            @Override
            public void run(CollectionPresenter presenter) {
                presenter.deleteCollections(collectionList);
            }
        });
    }

    /**
     * 转发选中的收藏；含特殊消息时先弹窗确认
     *
     * @param selectCollections 触发消息的列表
     */
    private void forwardCollection(final ArrayList<Collection> selectCollections) {
        // Stops at the first special entry: msgType 2, or msgType 100 whose JSON content parses to
        // an attachment of type 24. One such entry is enough to need confirmation.
        boolean specialAttachExist = false;
        for (Collection collection : selectCollections) {
            if (collection.msgType == 2) {
                specialAttachExist = true;
                break;
            } else if (collection.msgType == 100) {
                // The content of a msgType 100 collection is parsed as JSON only to read its
                // attachment type.
                BaseAttachment attachment = new GsonBuilder().create().fromJson(collection.content, BaseAttachment.class);
                if (attachment.getType() == 24) {
                    specialAttachExist = true;
                    break;
                }
            }
        }
        if (specialAttachExist) {
            ConfirmDialog dialog = new ConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.collection_transfer_with_special_hint));
            bundle.putString("cancel_text", getResources().getString(R.string.uikit_cancel));
            bundle.putString("confirm_text", getResources().getString(R.string.ok));
            dialog.setArguments(bundle);
            // Cancel does nothing, so the selection and the current mode stay as they are.
            dialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onCancel(@NonNull Bundle bundle) {

                }

                @Override
                public void onConfirm(@NonNull Bundle bundle) {
                    // 移除类型为 2 的消息后再转发
                    Iterator<Collection> it = selectCollections.iterator();
                    // Entries whose type-100 attachment triggered the dialog are kept. Only
                    // msgType 2 entries are dropped from the list passed to ForwardActivity.
                    while (it.hasNext()) {
                        if (it.next().msgType == 2) {
                            it.remove();
                        }
                    }
                    Intent intent = new Intent(mContext, ForwardActivity.class);
                    intent.putParcelableArrayListExtra("collection_list", selectCollections);
                    startActivityForResult(intent, REQUEST_CODE_FORWARD);
                }
            });
            dialog.show(getFragmentManager(), "confirmDialog");
        } else {
            // With no special entries the list is forwarded directly, with no prompt.
            Intent intent = new Intent(mContext, ForwardActivity.class);
            intent.putParcelableArrayListExtra("collection_list", selectCollections);
            startActivityForResult(intent, REQUEST_CODE_FORWARD);
        }
    }

    /**
     * 恢复正常显示界面
     */
    private void restoreShowView() {
        mTitleBarView.showLeftImage();
        mTitleBarView.setTitleText(getResources().getString(R.string.uikit_collection));
        // The right label names the mode the user can switch to, the opposite of the one now
        // loaded.
        mTitleBarView.setRightText(mIsLoadAll ? getResources().getString(R.string.uikit_collection_view_cur) : getResources().getString(R.string.uikit_collection_view_all));
        mTitleBarView.showRightText();

        // Hiding the operate bar also marks the end of multi-select for onBackPressed.
        mLlOperateLayout.setVisibility(View.GONE);
    }

    /**
     * 返回——保存最终被删除的收藏，并设置回调结果
     */
    private void back() {
        // 如果产生了收藏被删除的情况，则通过Itent返回被删除的收藏id集合
        if (mDeleteCollectionMsgIds != null && !mDeleteCollectionMsgIds.isEmpty()) {
            // A result is set only when at least one matching deletion happened; otherwise the
            // activity finishes without calling setResult.
            Intent data = new Intent();
            data.putStringArrayListExtra(DELETE_COLLECTIONS, mDeleteCollectionMsgIds);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * 收藏列表视图的点击事件监听器类
     */
    private class AdapterEventListener implements CollectionAdapter.OnItemClickListener {

        /**
         * Taps on an item's content area are ignored here.
         */
        @Override
        public void onItemContentClick(Collection collection) {

        }

        /**
         * A plain tap forwards the single item, going through the same special-entry confirmation
         * as a multi-item forward.
         */
        @Override
        public void onItemClick(Collection collection) {
            ArrayList<Collection> list = new ArrayList<>();
            list.add(collection);
            forwardCollection(list);
        }

        @Override
        public void onItemLongClickListener(Collection collection, int menuType) {
            // 2: 转发, 3: 删除, 4: 进入多选
            if (menuType == 2) {
                ArrayList<Collection> list = new ArrayList<>();
                list.add(collection);
                forwardCollection(list);
            } else if (menuType == 3) {
                List<Collection> list = new ArrayList<>();
                list.add(collection);
                deleteCollections(list);
            } else if (menuType == 4) {
                // Enters multi-select: the left text replaces the back arrow, the title starts at
                // a count of 0, the operate bar appears and the adapter switches to selection show
                // type 1. Show type 0 restores the normal list.
                mTitleBarView.showLeftText();
                mTitleBarView.setTitleText(String.format(getResources().getString(R.string.uikit_collection_title_multi_choice), 0));
                mTitleBarView.setRightVisibility(View.VISIBLE);

                mLlOperateLayout.setVisibility(View.VISIBLE);

                mAdapter.changeShowType(1);
            }
        }

        /**
         * The adapter reports the running selection count, which is formatted into the same title
         * template used on entry.
         */
        @Override
        public void onMultiSelected(int selectedCount, List<Collection> selects) {
            // 更新标题栏显示文字
            mTitleBarView.setTitleText(String.format(getResources().getString(R.string.uikit_collection_title_multi_choice), selectedCount));
        }
    }

    /**
     * 收藏操作（转发、删除）监听器类
     */
    private class OperateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The adapter's selection is read at click time. An empty selection shows a toast and
            // neither action runs.
            List<Collection> selectCollections = mAdapter.getSelectedCollections();
            if (selectCollections == null || selectCollections.isEmpty()) {
                Toast.makeText(mContext, "未选择", Toast.LENGTH_SHORT).show();
                return;
            }
            if (R.id.collection_btn_forward == v.getId()) {
                // The copy gives forwardCollection the ArrayList that the intent extra needs.
                // Removals made on confirm then change only the copy, not the list returned by the
                // adapter.
                ArrayList<Collection> arrayList = new ArrayList<>();
                arrayList.addAll(selectCollections);
                forwardCollection(arrayList);
            } else if (R.id.collection_btn_delete == v.getId()) {
                deleteCollections(selectCollections);
            }
        }
    }

    /**
     * 标题栏点击事件类
     */
    private class TitleBarClickListener extends TitleBarView.EmptyTitleBarClickListener {
        @Override
        public void ivLeftClicked(ImageView ivLeft) {
            super.ivLeftClicked(ivLeft);
            // The left image appears only in normal mode, so it closes the screen with the
            // deletion result.
            back();
        }

        @Override
        public void tvLeftClicked(TextView tvLeft, String content) {
            super.tvLeftClicked(tvLeft, content);
            // The left text appears only in multi-select, so it acts as cancel.
            restoreShowView();
            mAdapter.changeShowType(0);
        }

        @Override
        public void tvRightClicked(TextView tvRight, String content) {
            super.tvRightClicked(tvRight, content);
            // The mode is chosen by matching the label shown. Each branch stops audio, turns the
            // label to the opposite mode and reloads from page 1; refreshList or
            // favoriteQueryFailed turns the button back on.
            if (getResources().getString(R.string.uikit_collection_view_all).equals(content)) {
                CollectionAudioControl.getInstance(mContext).stopAudio();
                // 防止连续重复加载
                mTitleBarView.setRightEdgeEnabled(false);
                // Switching to all mode. For example, the label "view all" sets mIsLoadAll true
                // and shows "view current".
                mIsLoadAll = true;
                mTitleBarView.setRightText(getResources().getString(R.string.uikit_collection_view_cur));
                choiceLoadCollection(1);
            } else if (getResources().getString(R.string.uikit_collection_view_cur).equals(content)) {
                CollectionAudioControl.getInstance(mContext).stopAudio();
                // 防止连续重复加载
                mTitleBarView.setRightEdgeEnabled(false);
                mIsLoadAll = false;
                mTitleBarView.setRightText(getResources().getString(R.string.uikit_collection_view_all));
                choiceLoadCollection(1);
            } else if (getResources().getString(R.string.uikit_collection_select_all).equals(content)) {
                // 全选暂不处理

            }
        }
    }

    /**
     * 刷新、加载更多靠拉的事件监听器类
     */
    private class RefreshLoadMoreHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {

        /**
         * Pull-to-refresh always restarts at page 1, so refreshList replaces the list instead of
         * appending.
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            choiceLoadCollection(1);
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // After page 3 has loaded, load-more requests page 4, in the same mode as the last
            // load.
            choiceLoadCollection(mCurLoadPageNumber + 1);
        }
    }
}
