/*
 * Lists the current user's comments in pages, with pull-to-refresh and load-more, and opens the
 * comment or post behind a tapped item. The presenter comes from newPresenter through
 * createPresenter, and every request goes through ifPresenterAttached with the current page and a
 * type: 1 for refresh, 2 for load-more. Results come back to showMyComments, which replaces or
 * appends the adapter data and toggles the empty view. Failures come back to showMyCommentTab. The
 * page field is shared by the listeners and these callbacks, and both gestures wait one second on
 * the Handler before asking for data.
 */
package com.miritor.passionet.circle.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.comment.MyCommentsPresenter;
import com.miritor.passionet.circle.view.contract.MyCommentView;
import com.miritor.passionet.circle.response.MyCommentRes;
import com.miritor.passionet.circle.view.adapter.MyCommentAdapter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends BaseActivity implements MyCommentView {
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    public static final int PAGE_SIZE = 20;
    /**
     * The callbacks compare against literal 1 and 2, which are TYPE_REFRESH and TYPE_LOAD_MORE.
     */
    public static final int TYPE_DEFAULT = 0x00;
    public static final int TYPE_REFRESH = 0X01;
    public static final int TYPE_LOAD_MORE = 0X02;

    private MyCommentAdapter adapter;
    private List<MyCommentRes> comments = new ArrayList<>();
    /**
     * Starts at 0. A refresh resets it to 0, a load-more raises it before the request, and
     * showMyCommentTab lowers it again after a failed load-more.
     */
    private int page;
    /**
     * Created with the activity, so the delayed runnables run on the thread that built it.
     */
    Handler handler = new Handler();
    private View errorLayout;
    private View emptyView;
    private RelativeLayout container;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static void start(Activity activity){
        Intent intent = new Intent(activity, MyCommentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_my_comment;
    }

    @Override
    protected void initView() {
        initTitleBar();

        container = (RelativeLayout) findViewById(CircleResources.Id.rl_comment);
        emptyView = findViewById(CircleResources.Id.ll_my_comment_default_bg);

        recyclerView = (RecyclerView) findViewById(CircleResources.Id.rv_my_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built around the comments list, and later data goes through its replace
        // and append methods.
        adapter = new MyCommentAdapter(this,comments);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListenter(new MyCommentAdapter.OnCommentItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The id strings are parsed with Long.valueOf. An item missing an id it needs
                // opens nothing.
                MyCommentRes res = (MyCommentRes) adapter.getComments().get(position);
                int type = res.getType();
                String id = res.getId();
                String pstOrCmtId = res.getPstOrCmtId();
                if (TextUtils.isEmpty(pstOrCmtId) || (type == 1 && TextUtils.isEmpty(id))) {
                    return;
                }
                // Type 1 opens comment detail with id first, then pstOrCmtId, then true. Every
                // other type treats pstOrCmtId as a post id.
                if (type == 1) {
                    CommentDetailActivity.start(MyCommentActivity.this,Long.valueOf(id),Long.valueOf(pstOrCmtId),true);
                } else {
                    PostDetailActivity.launch(MyCommentActivity.this,Long.valueOf(pstOrCmtId));
                }
            }
        });

        initRefreshLayout();
    }

    /**
     * createPresenter delegates here, so an override can return another MyCommentsPresenter.
     */
    protected MyCommentsPresenter newPresenter() {
        return new MyCommentsPresenter();
    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(CircleResources.Color2.circle_title_background);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    protected void initData() {
        // page is still 0 here, and TYPE_REFRESH makes the first result replace the list and set
        // the empty state.
        ifPresenterAttached(new PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                ((MyCommentsPresenter)presenter).loadMyComments(page,TYPE_REFRESH);
            }
        });
    }

    private void initRefreshLayout() {
        errorLayout = findViewById(CircleResources.Id.my_comment_network_error_layout);
        // Reload hides the error layout and calls autoRefresh, which ends in the onRefresh
        // listener below. The listener is set before refreshLayout is assigned, but it only reads
        // the field when tapped, by which time the field is set.
        errorLayout.findViewById(CircleResources.Id.network_error_btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewClickDebouncer.isFastClickView(v)) {
                    return;
                }
                errorLayout.setVisibility(View.GONE);
                refreshLayout.autoRefresh();
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(CircleResources.Id.srl_my_comment);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both gestures wait 1000 ms before touching page or calling the presenter.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        ifPresenterAttached(new PresenterRunnable() {
                            @Override
                            public void run(Object presenter) {
                                ((MyCommentsPresenter)presenter).loadMyComments(page,TYPE_REFRESH);
                            }
                        });
                    }
                },1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is incremented before the request and is rolled back in
                        // showMyCommentTab on failure, so the next load-more retries it.
                        page++;
                        ifPresenterAttached(new PresenterRunnable() {
                            @Override
                            public void run(Object presenter) {
                                ((MyCommentsPresenter)presenter).loadMyComments(page,TYPE_LOAD_MORE);
                            }
                        });
                    }
                }, 1000);
            }
        });
    }


    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(CircleResources.Id.tbv_my_comment);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });
    }

    @Override
    public void showMyComments(List<MyCommentRes> myCommentResList, int type) {
        // Both indicators are finished, whichever one is running, before the data is applied.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        // An empty or null refresh result is handed as is to replaceComments, and the empty view
        // is shown on a white background. An empty load-more result changes nothing.
        if (myCommentResList == null || myCommentResList.isEmpty()) {
            if (type == 1) {
                //刷新
                adapter.replaceComments(myCommentResList);
                emptyView.setVisibility(View.VISIBLE);
                container.setBackgroundResource(CircleResources.Color2.circle_note_white);
            }
        }else {
            // Type 2 appends. Any other type replaces the data, hides the empty view and switches
            // to the grey background.
            if (type == 2) {
                adapter.appendComments(myCommentResList);
            }else {
                adapter.replaceComments(myCommentResList);
                emptyView.setVisibility(View.GONE);
                container.setBackgroundResource(CircleResources.Color2.circle_send_note_f5f5f5);
            }
        }
    }

    @Override
    public void showMyCommentTab(int type) {
        // Only a failed refresh shows the error layout. A failed load-more finishes the
        // indicators and rolls the page back.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
        // The page > 0 guard keeps page from dropping below 0. For example, page 3 fails and
        // becomes 2, and the next load-more raises it to 3 again.
        if (type == 1) {
            errorLayout.setVisibility(View.VISIBLE);
        } else if (type == 2 && page > 0) {
            page--;
        }
    }

    @Override
    public void showMyCommentsEmpty() {

    }
}
