/*
 * Lets the user pick a topic from a paged list fetched by PublishNotePresenter, with keyword
 * search, pull-to-refresh and load-more. The chosen topic is returned to the caller together with
 * the type and audit flag it was launched with. Every request sends pageIndex, a page size of 30
 * and the stored search keyword. Search, refresh and the initial load reset pageIndex to 0, while
 * load-more asks for pageIndex + 1. showTopics appends load-more results and replaces the list for
 * every other load type.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.comment.PublishNotePresenter;
import com.miritor.passionet.circle.view.contract.TopicSelectView;
import com.miritor.passionet.circle.response.SelectTopicRes;
import com.miritor.passionet.circle.view.adapter.SelcetTopicsAdapter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SelectConversationActivity extends BaseActivity implements TopicSelectView {
    private SelcetTopicsAdapter topicsAdapter;
    private RecyclerView conversationRecyclerView;
    private List<SelectTopicRes> topics = new ArrayList<>();
    private static final int PAGE_SIZE = 30;
    private int pageIndex = 0;
    /**
     * LOAD_TYPE_INIT and LOAD_TYPE_REFRESH share the value 2, so showTopics cannot tell them
     * apart. Both of them, like search, replace the list.
     */
    public static final int LOAD_TYPE_SEARCH = 0, LOAD_TYPE_LOAD_MORE = 1;
    public static final int LOAD_TYPE_INIT = 2, LOAD_TYPE_REFRESH = 2;
    private SmartRefreshLayout refreshLayout;
    /**
     * This is null until the first search, so the initial load sends null. After a search, refresh
     * and load-more reuse the last searched keyword.
     */
    private String searchKeyword;
    int conversationType;
    boolean conversationAudit;

    /**
     * The pick comes back under request code 2614 with result code 2615, not RESULT_OK.
     */
    public static void startSelectConversation(Activity activity, int conversationType, boolean conversationAudit) {
        Intent intent = new Intent(activity, SelectConversationActivity.class);
        intent.putExtra("conversation_type", conversationType);
        intent.putExtra("conversation_audit", conversationAudit);
        activity.startActivityForResult(intent, 2614);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.layout.activity_select_conversation;
    }

    @Override
    protected void initView() {
        ((SearchBoxView) findViewById(CircleResources.id.search_box_view)).setOnSearchBoxListener(new SearchBoxView.OnSearchBoxListener() {

            @Override
            public void onTextChanged(Editable searchKey) {

            }

            @Override
            public void onSearch(String searchKey) {
                // The keyword is stored before the empty check. A blank search therefore loads
                // nothing, but it makes later refreshes and load-mores send an empty string.
                searchKeyword = searchKey.trim();
                if (TextUtils.isEmpty(searchKeyword) || mPresenter == null)
                    return;
                ifPresenterAttached(new PresenterRunnable<PublishNotePresenter>() {
                    @Override
                    public void run(PublishNotePresenter presenter) {
                        pageIndex = 0;
                        presenter.loadTopics(conversationType, pageIndex, PAGE_SIZE, searchKeyword, LOAD_TYPE_SEARCH);
                    }
                });
            }

            @Override
            public void onCancel() {
                hideSoftInput();
                finish();
            }

        });
        conversationRecyclerView = (RecyclerView) findViewById(CircleResources.id.rv_select_conversation);
        conversationRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        topicsAdapter = new SelcetTopicsAdapter(this, topics);
        conversationRecyclerView.setAdapter(topicsAdapter);
        topicsAdapter.setOnItemClickListenter(new SelcetTopicsAdapter.TopicClickListener() {
            @Override
            public void onTopicClick(int position) {
                // The topic is read from the adapter's current list, not from the topics field.
                SelectTopicRes topic = topicsAdapter.getTopics().get(position);
                Intent intent = new Intent();
                intent.putExtra("select_conversation", topic);
                intent.putExtra("conversation_type", conversationType);
                intent.putExtra("conversation_audit", conversationAudit);
                // The launch type and audit flag are echoed back so the caller receives them
                // together with the chosen topic.
                setResult(2615, intent);
                finish();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(CircleResources.id.srl_select_conversation);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                ifPresenterAttached(new PresenterRunnable<PublishNotePresenter>() {
                    @Override
                    public void run(PublishNotePresenter presenter) {
                        pageIndex = 0;
                        presenter.loadTopics(conversationType, pageIndex, PAGE_SIZE, searchKeyword, LOAD_TYPE_REFRESH);
                    }
                });
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                ifPresenterAttached(new PresenterRunnable<PublishNotePresenter>() {
                    @Override
                    public void run(PublishNotePresenter presenter) {
                        // The next page is requested; pageIndex only advances once that page
                        // arrives in showTopics.
                        presenter.loadTopics(conversationType, pageIndex + 1, PAGE_SIZE, searchKeyword, LOAD_TYPE_LOAD_MORE);
                    }
                });
            }
        });

    }

    @Override
    protected void initData() {
        conversationType = getIntent().getIntExtra("conversation_type", 0);
        conversationAudit = getIntent().getBooleanExtra("conversation_audit", false);
        // Both pull gestures start switched off, so their listeners fire only after something
        // enables them.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        ifPresenterAttached(new PresenterRunnable<PublishNotePresenter>() {
            @Override
            public void run(PublishNotePresenter presenter) {
                pageIndex = 0;
                presenter.loadTopics(conversationType, pageIndex, PAGE_SIZE, searchKeyword, LOAD_TYPE_INIT);
            }
        });
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(CircleResources.color.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected PublishNotePresenter createPresenter() {
        return new PublishNotePresenter();
    }

    @Override
    public void showTopics(List<SelectTopicRes> data, int type) {
        // Stops both the refresh and load-more animations with no delay, whichever one started the
        // load.
        if (refreshLayout != null) {
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        }
        // For example, after the initial page (pageIndex 0) and two load-mores, pageIndex is 2 and
        // the next load-more asks for page 3.
        if (type == LOAD_TYPE_LOAD_MORE) {
            pageIndex++;
            topicsAdapter.addTopics(data);
        } else {
            topicsAdapter.replaceTopics(data);
        }
    }

    @Override
    public void showTopicLoading() {
        // Only stops the pull animations; no loading indicator is shown.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(0);
            refreshLayout.finishLoadMore(0);
        }

    }

    @Override
    public void showTopicEmpty() {

    }

    @Override
    public void showTopicRetry() {

    }

    @Override
    public void showTopicError(String errorMsg) {

    }

    @Override
    public void onTopicSelected(boolean success, Object extra) {

    }
}
