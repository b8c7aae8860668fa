/*
 * Shows the user's fund transactions as a paged list with pull to refresh and load more. The
 * presenter is asked for page 1 on start and on each refresh. It is asked for the next page on
 * load more only while the last response reported another page. Each response arrives in
 * showAccountList, which merges it into the items list that the inner adapter reads directly.
 * loadMode records what the pending request was for, so a response either replaces items or is
 * appended to them. Tapping a row opens CapitalDetailInfoActivity with the row's id and
 * transaction type, and a response that leaves no rows replaces the list with an inflated
 * empty-state view.
 */
package com.miritor.passionet.wallet.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.wallet.R;
import com.miritor.passionet.wallet.presenter.AccountListPresenter;
import com.miritor.passionet.wallet.response.AccountListItem;
import com.miritor.passionet.wallet.response.AccountListRes;
import com.miritor.passionet.wallet.view.contract.AccountListView;
import com.miritor.passionet.wallet.view.widget.FixedRecyclerView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout.DefaultLoadMoreHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金明细列表
 */

public class CapitalDetailActivity extends BaseActivity implements AccountListView {
    private RefreshLoadLayout refreshLayout;
    /**
     * Inflated the first time a response leaves no rows; after that, showAccountList only changes
     * its visibility.
     */
    private ViewStub emptyStub;
    private TextView emptyText;
    private FixedRecyclerView recyclerView;//循环刷新列表
    private CapitalDetailAdapter adapter;
    /**
     * items is the adapter's backing list for the whole screen; pageResults holds only the rows
     * from the latest response.
     */
    private List<AccountListItem> pageResults, items;
    /**
     * Number of the last page requested, starting at 1; load more raises it before the request and
     * showLoadFailed lowers it again on failure.
     */
    private int pageNo = 1;
    private boolean hasNext = false;//hasNext=true表示PageNo有下一页
    /**
     * 0 is both the starting value and the value after a failed load more; with 0, showAccountList
     * adds nothing to items.
     */
    private int loadMode = 0;//1为增页,2为重新加载整个列表

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return createCapitalDetailPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_capital_detail;
    }

    @Override
    protected void initView() {
        TitleBarView title = (TitleBarView) findViewById(R.id.title_bar_view);
        title.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                CapitalDetailActivity.this.finish();
            }
        });
        emptyStub = (ViewStub) findViewById(R.id.stub_import);
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new CapitalDetailRefreshHandler());//监听刷新操作
        recyclerView = (FixedRecyclerView) findViewById(R.id.capital_detail_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Every row gets zero offsets, so the decoration adds no spacing between rows.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
            }
        });
        // items is created once and afterwards only cleared or appended to, so the adapter always
        // reads the same list instance.
        items = new ArrayList<>();

    }

    @Override
    protected void initData() {
        ifPresenterAttached(new PresenterRunnable<AccountListPresenter>() {
            @Override
            public void run(@NonNull AccountListPresenter presenter) {
                // Set before the first request so its response replaces items rather than being
                // appended; pageNo is still 1 here.
                loadMode = 2;
                presenter.loadAccountList(pageNo);
            }
        });
    }

    @NonNull
    protected AccountListPresenter createCapitalDetailPresenter() {
        return new AccountListPresenter();
    }

    @Override
    public void showAccountList(AccountListRes pageResult) {
        hasNext = pageResult.isHasNext();
        if (hasNext) {//如果hasNext=true表示PageNo有下一页，设置刷新模式为both
            // With Mode.BOTH, load more is offered in addition to pull to refresh; the last page
            // leaves only refresh.
            refreshLayout.setMode(RefreshLoadLayout.Mode.BOTH);
        } else {
            refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
        }
        pageResults = pageResult.getResults();
        if (pageResults != null && pageResults.size() != 0 || items != null && items.size() != 0) {//如果pageResults或items有数据，需显示循环刷新列表
            // pageResults may be null if items already had rows, so it is checked before addAll.
            if (loadMode == 2) {//loadMode=2为重新加载整个列表
                // For example, a refresh that returns an empty page while 15 rows are held still
                // takes this branch; items is cleared and the list stays visible with no rows.
                items.clear();
                if (pageResults != null) items.addAll(pageResults);
            } else if (loadMode == 1 && pageResults != null) {//loadMode=1为增页
                // Example: page 1 gave 10 rows; load more asks for page 2, which returns 5 rows,
                // leaving 15 in items.
                items.addAll(pageResults);
            }
            refreshLayout.setVisibility(View.VISIBLE);
            emptyStub.setVisibility(View.INVISIBLE);
            // The adapter is created on the first response that has data; later responses only
            // notify it, since it always reads items.
            if (adapter == null) {
                recyclerView.setAdapter(adapter = new CapitalDetailAdapter());
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {//如果pageResults和items都没有数据,需空数据布局
            try {
                // ViewStub.inflate works only once, and a second call throws; the catch then shows
                // the already inflated view through the stub's visibility, which is standard
                // ViewStub behavior after inflation.
                emptyText = (TextView) emptyStub.inflate().findViewById(R.id.tv_vsContent);
                emptyText.setText(getResources().getString(R.string.no_data_tip));
                refreshLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                emptyStub.setVisibility(View.VISIBLE);
            }
        }
        // Stops whichever pull or load indicator started this request; the load from initData may
        // have none running.
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
    }

    @Override
    public void showLoadFailed() {
        // A failed load more undoes the page increment so the next attempt asks for the same page:
        // pageNo 3 becomes 2 again. A failed refresh leaves pageNo at 1.
        if (loadMode == 1) {
            pageNo--;
            loadMode = 0;
        }
        //操作停止刷新动画效果,如恢复下拉箭头或隐藏加载的动画
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
    }


    /**
     * Holds no copy of the data and reads the activity's items list directly, so showAccountList
     * only needs notifyDataSetChanged after changing it.
     */
    private class CapitalDetailAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((RvBaseHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @NonNull
        public RvBaseHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated without being attached to the parent, as RecyclerView requires for
            // its item views.
            return new RvBaseHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_capital_detail, parent, false));
        }

        public void bindItem(@NonNull RvBaseHolder holder, int position) {
            // Matches getItemCount: when there are no items, no position is bound.
            if (items != null && !items.isEmpty()) {
                final AccountListItem item = items.get(position);
                LinearLayout capitalItemLine = (LinearLayout) holder.getView(R.id.capital_item_line);//按键跳转到资金明细详情页面，并传递数据
                // The listener is replaced on every bind, so a recycled row opens the transaction
                // it now shows, not its earlier one.
                capitalItemLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CapitalDetailActivity.this, CapitalDetailInfoActivity.class);
                        // CapitalDetailInfoActivity reads these extras under the same keys, and
                        // there transType defaults to 0.
                        intent.putExtra("tid", item.getId());
                        intent.putExtra("transType", item.getTransType());
                        CapitalDetailActivity.this.startActivity(intent);
                    }
                });
                TextView transactionType = (TextView) holder.getView(R.id.capital_item_transaction_type);//显示交易类型
                transactionType.setText(item.getCategory());
                TextView transactionTime = (TextView) holder.getView(R.id.capital_item_transaction_time);//显示交易时间
                transactionTime.setText(item.getDate());
                // The sign of the amount picks the label and color. A positive amount, such as 5,
                // gets the money-in label, a "+" before the wallet_amount text and the amount
                // color. A negative amount gets the money-out label, a space instead of "+" and
                // the error color. Zero gets blank direction text.
                if (item.getAmount() > 0) {
                    TextView transactionDirection = (TextView) holder.getView(R.id.capital_item_transaction_direction);//显示交易方向
                    transactionDirection.setText(getResources().getString(R.string.wallet_capital_detail_info_money_in));
                    TextView transactionAmount = (TextView) holder.getView(R.id.capital_item_transaction_amount);//显示交易金额
                    transactionAmount.setText("+" + String.format(getResources().getString(R.string.wallet_amount), item.getAmount()));
                    transactionAmount.setTextColor(getResources().getColor(R.color.wallet_withdraw_withdrawal_amount_text_color));
                } else if (item.getAmount() < 0) {
                    TextView transactionDirection = (TextView) holder.getView(R.id.capital_item_transaction_direction);//显示交易方向
                    transactionDirection.setText(getResources().getString(R.string.wallet_capital_detail_info_money_out));
                    TextView transactionAmount = (TextView) holder.getView(R.id.capital_item_transaction_amount);//显示交易金额
                    transactionAmount.setText(" " + String.format(getResources().getString(R.string.wallet_amount), item.getAmount()));
                    transactionAmount.setTextColor(getResources().getColor(R.color.wallet_withdraw_withdrawal_hint_error_text_color));
                } else {
                    TextView transactionDirection = (TextView) holder.getView(R.id.capital_item_transaction_direction);//显示交易方向
                    transactionDirection.setText(" ");
                    TextView transactionAmount = (TextView) holder.getView(R.id.capital_item_transaction_amount);//显示交易金额
                    transactionAmount.setText(" " + String.format(getResources().getString(R.string.wallet_amount), item.getAmount()));
                    transactionAmount.setTextColor(getResources().getColor(R.color.wallet_withdraw_withdrawal_amount_text_color));
                }

            }

        }


        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so a single view type is reported.
            return 0;
        }
    }
    private class CapitalDetailRefreshHandler extends DefaultLoadMoreHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // If no presenter is attached, pageNo and loadMode are left as they are and no request
            // is made.
            ifPresenterAttached(new PresenterRunnable<AccountListPresenter>() {
                @Override
                public void run(@NonNull AccountListPresenter presenter) {
                    // A refresh always restarts from page 1 and replaces all rows.
                    pageNo = 1;
                    loadMode = 2;
                    presenter.loadAccountList(pageNo);
                }
            });
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // When there is no next page nothing is requested, so showLoadFailed is the only thing
            // that can stop the indicator.
            if (hasNext) {
                ifPresenterAttached(new PresenterRunnable<AccountListPresenter>() {
                    @Override
                    public void run(@NonNull AccountListPresenter presenter) {
                        // Makes showAccountList append the response to items rather than replace
                        // them.
                        loadMode = 1;
                        // pageNo is increased before the request and is rolled back in
                        // showLoadFailed if the request fails.
                        presenter.loadAccountList(++pageNo);
                    }
                });
            }
        }
    }
}
