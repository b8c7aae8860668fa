/*
 * Shows a paged list of score change records. On startup it asks the presenter for page 0 of 30
 * items, then each page delivered to showRankDetails is appended to a shared list that the inner
 * adapter draws. Pulling up to load more requests the page after currentPage, and currentPage only
 * advances when a non-empty page arrives. Load-more is switched off once a page comes back empty
 * or the accumulated list holds fewer than 30 rows.
 */
package com.miritor.passionet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.util.DateTimeUtils;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.RankDetailsPresenter;
import com.miritor.passionet.mvp.view.RankListView;
import com.miritor.passionet.mvp.model.response.RankDetails;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：信义分详情页
 */

public class IntegralDetailsActivity extends BaseActivity implements RankListView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, IntegralDetailsActivity.class));
    }

    /**
     * Serves both as the requested page size and as the row-count threshold below which load-more
     * is disabled.
     */
    private static final int PAGE_SIZE = 30;
    private RefreshLoadLayout refreshLayout;
    private DetailsAdapter adapter;
    /**
     * Backing store for the adapter; pages are only appended to it, never removed.
     */
    private List<RankDetails> details = new ArrayList<>();
    /**
     * Last page successfully received. The first request uses 0, so the first load-more asks for
     * page 1.
     */
    private int currentPage = 0;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_integral_details;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener(){
            @Override
            public void ivLeftClicked(ImageView view) {
                super.ivLeftClicked(view);
                finish();
            }
        });

        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        // Pull-down refresh is left empty, so only load-more fetches further data.
        refreshLayout.setPtrHandler(new RefreshLoadLayout.DefaultLoadMoreHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ifPresenterAttached(new PresenterRunnable<RankDetailsPresenter>() {
                    @Override
                    public void run(RankDetailsPresenter presenter) {
                        // If this page comes back empty, currentPage is not advanced, so a later
                        // load-more would request the same page again.
                        presenter.loadRankDetails(currentPage + 1, PAGE_SIZE);
                    }
                });
            }
        });

        ListView listView = (ListView) findViewById(R.id.integral_details_list_view);
        adapter = new DetailsAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        ifPresenterAttached(new PresenterRunnable<RankDetailsPresenter>() {
            @Override
            public void run(RankDetailsPresenter presenter) {
                presenter.loadRankDetails(currentPage, PAGE_SIZE);
            }
        });
    }

    @NonNull
    protected RankDetailsPresenter buildPresenter() {
        return new RankDetailsPresenter();
    }

    @Override
    public void showRankDetails(int page, List<RankDetails> list) {
        // The refresh or load state is ended before the empty check, so it also stops when no rows
        // arrive.
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }

        // A null or empty page disables further loading and leaves both the list and currentPage
        // unchanged.
        if (list == null || list.isEmpty()) {
            refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
            return;
        }

        currentPage = page;
        details.addAll(list);
        // This tests the accumulated total, not this page. A first page of 12 rows gives 12 < 30
        // and disables load-more. After a full first page, a second page of 5 gives 35, so
        // load-more stays enabled until a page returns empty.
        if (details.size() < PAGE_SIZE) {
            refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // Nothing is shown here. The method only closes an open refresh or load state.
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
    }

    private class DetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows cache their three text views in a holder stored as the view tag, so
            // recycled rows skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.integral_details_list_item, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.integral_details_item_tv_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.integral_details_item_tv_time);
                holder.deltaView = (TextView) convertView.findViewById(R.id.integral_details_item_tv_delta);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RankDetails item = details.get(position);
            holder.nameView.setText(item.bizName);
            holder.timeView.setText(DateTimeUtils.parseDate(item.createTime, "yyyy-MM-dd HH:mm"));
            // Zero counts as an increase. Negative values use the decrease color and template with
            // the absolute value, so -2.5 is formatted as 2.5.
            if (item.trustDelta >= 0.0) {
                holder.deltaView.setTextColor(getResources().getColor(R.color.integral_details_delta_increase_text_color));
                holder.deltaView.setText(String.format(getResources().getString(R.string.integral_details_delta_increase), item.trustDelta));
            } else {
                holder.deltaView.setTextColor(getResources().getColor(R.color.integral_details_delta_decrease_text_color));
                holder.deltaView.setText(String.format(getResources().getString(R.string.integral_details_delta_decrease), Math.abs(item.trustDelta)));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            TextView timeView;
            TextView deltaView;
        }
    }

}
