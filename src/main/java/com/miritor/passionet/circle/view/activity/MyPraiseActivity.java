/*
 * Lists the current user's praise entries in pages, with pull-to-refresh and load-more, and opens
 * the comment or post behind a tapped entry. The presenter comes from newPresenter through
 * createPresenter, and each request passes the shared page field plus a type: 1 for refresh, 2 for
 * load-more. Both gestures wait one second on the Handler before calling the presenter. Results
 * come back to showMyPraises, which replaces or appends the adapter data and toggles the empty
 * view. A failed refresh comes back to showMyPraiseTab, which shows the reload layout.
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
import android.widget.Toast;

import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.comment.MyPraisesPresenter;
import com.miritor.passionet.circle.view.contract.MyPraiseView;
import com.miritor.passionet.circle.response.MyPraiseRes;
import com.miritor.passionet.circle.view.adapter.MyPraiseAdapter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyPraiseActivity extends BaseActivity implements MyPraiseView {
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


    private MyPraiseAdapter adapter;
    private List<MyPraiseRes> praises = new ArrayList<>();
    /**
     * Starts at 0, is reset to 0 by refresh and is raised by load-more before each request.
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
        Intent intent = new Intent(activity, MyPraiseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return CircleResources.LayoutRes.activity_my_praise;
    }

    @Override
    protected void initView() {

        initTitleBar();

        container = (RelativeLayout) findViewById(CircleResources.Id.rl_praise);
        emptyView = findViewById(CircleResources.Id.ll_my_praise_default_bg);

        recyclerView = (RecyclerView) findViewById(CircleResources.Id.rv_my_praise);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyPraiseAdapter(this,praises);
        // The click listener is set before setAdapter, so it is in place before any item is shown.
        adapter.setOnItemClickListenter(new MyPraiseAdapter.OnPraiseItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MyPraiseRes res = (MyPraiseRes) adapter.getPraises().get(position);
                String id = res.getId();
                int type = res.getType();
                String pstOrCmtId = res.getPstOrCmtId();
                // Type 1 needs both id and pstOrCmtId. Every other type needs only pstOrCmtId.
                if (type == 1) {
                    // An empty id or pstOrCmtId shows a toast instead of parsing, which avoids a
                    // parse failure on Long.valueOf.
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(pstOrCmtId)) {
                        // Opens comment detail with id first, then pstOrCmtId, then true.
                        CommentDetailActivity.start(MyPraiseActivity.this,Long.valueOf(id),Long.valueOf(pstOrCmtId),true);
                    } else {
                        // A missing id shows a short toast through showMyPraiseError instead of
                        // opening anything.
                        showMyPraiseError(getString(CircleResources.StringRes2.has_no_post));
                    }
                } else {
                    // Here pstOrCmtId is checked, since it is what gets parsed and opened.
                    if (!TextUtils.isEmpty(pstOrCmtId)) {
                        PostDetailActivity.launch(MyPraiseActivity.this, Long.valueOf(pstOrCmtId));
                    } else {
                        showMyPraiseError(getString(CircleResources.StringRes2.has_no_comment));
                    }
                }

            }
        });
        recyclerView.setAdapter(adapter);
        initRefreshLayout();

    }

    /**
     * createPresenter delegates here, so an override can return another MyPraisesPresenter.
     */
    protected MyPraisesPresenter newPresenter() {
        return new MyPraisesPresenter();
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
                ((MyPraisesPresenter)presenter).loadMyPraises(page,TYPE_REFRESH);
            }
        });
    }

    private void initRefreshLayout() {
        // refreshLayout is looked up first so the reload button's autoRefresh call finds it set.
        // That call ends in the onRefresh listener below.
        refreshLayout = (SmartRefreshLayout) findViewById(CircleResources.Id.srl_my_praise);
        errorLayout = findViewById(CircleResources.Id.my_praise_network_error_layout);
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Waits 1000 ms, then resets page to 0 and requests the first page as a refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 0;
                        ifPresenterAttached(new PresenterRunnable() {
                            @Override
                            public void run(Object presenter) {
                                ((MyPraisesPresenter)presenter).loadMyPraises(page,TYPE_REFRESH);
                            }
                        });
                    }
                },1000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is raised before the request, so after page 0 the first load-more
                        // asks for page 1.
                        page++;
                        ifPresenterAttached(new PresenterRunnable() {
                            @Override
                            public void run(Object presenter) {
                                ((MyPraisesPresenter)presenter).loadMyPraises(page,TYPE_LOAD_MORE);
                            }
                        });
                    }
                }, 1000);
            }
        });
    }

    private void initTitleBar() {
        titleBar = (TitleBarView) findViewById(CircleResources.Id.tbv_my_praise);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });
    }

    @Override
    public void showMyPraises(List<MyPraiseRes> praises, int type) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }

        // An empty or null refresh result is handed as is to replacePraises, and the empty view is
        // shown on a white background. An empty load-more result leaves the list unchanged.
        if (praises == null || praises.isEmpty()) {
            if (type == 1) {
                //刷新
                adapter.replacePraises(praises);
                emptyView.setVisibility(View.VISIBLE);
                container.setBackgroundResource(CircleResources.Color2.circle_note_white);
            }
        }else {
            // Type 2 appends. Any other type replaces the data, hides the empty view and switches
            // to the grey background.
            if (type == 2) {
                adapter.appendPraises(praises);
            }else {
                adapter.replacePraises(praises);
                emptyView.setVisibility(View.GONE);
                container.setBackgroundResource(CircleResources.Color2.circle_send_note_f5f5f5);
            }
        }

    }

    @Override
    public void showMyPraiseTab(int type) {
        // Only type 1 is handled. Passing false marks both indicators as failed before the reload
        // layout appears.
        if (type == 1) {
            //下拉刷新失败
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
            }
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showMyPraiseError(String errorMsg) {
        Toast.makeText(this,errorMsg,Toast.LENGTH_SHORT).show();
    }



}
