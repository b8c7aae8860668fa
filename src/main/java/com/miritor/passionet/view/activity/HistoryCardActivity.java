/*
 * Shows the history of one business card in a vertical list. The card number, version and IM
 * account given to start() travel as intent extras. initData reads them back and asks the
 * WorkInfoCardPresenter to load the cards, and showWorkInfo passes the result to the adapter built
 * in initView.
 */
package com.miritor.passionet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.WorkInfoCardPresenter;
import com.miritor.passionet.mvp.view.WorkInfoView;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;
import com.miritor.passionet.view.adapter.HistoryBusinessCardAdapter;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

/**
 * description：历史名片详情
 */
public class HistoryCardActivity extends BaseActivity implements WorkInfoView {

    /**
     * Keys for the extras written by start(); the IM account uses the literal "user_im_act" key
     * instead of a constant.
     */
    public static final String EXTRA_CARD_NO = "card_no";
    public static final String EXTRA_VERSION = "version";

    private TitleBarView titleBarView;
    private RecyclerView recyclerView;

    private HistoryBusinessCardAdapter adapter;

    private long cardNo;
    private int version;
    private String userImAct;
    /**
     * Backing list handed to the adapter when it is built; later results reach the adapter through
     * replaceCards rather than through this field.
     */
    private List<ResWorkInfoCard> cardList = new ArrayList<>();

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Packs the three arguments as extras that initData reads back.
     */
    public static void start(Context context, long cardNo, int version, String userImAct) {
        Intent intent = new Intent(context, HistoryCardActivity.class);
        intent.putExtra(EXTRA_CARD_NO, cardNo);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra("user_im_act", userImAct);

        context.startActivity(intent);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_history_card;
    }

    @Override
    protected void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.actionBar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_history_card);

        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }
        });

        // 初始化recycle_view
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new HistoryBusinessCardAdapter(this, cardList);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // Missing extras fall back to 0 for the card number and version and to null for the IM
        // account, and these values go to the presenter unchanged.
        cardNo = getIntent().getLongExtra(EXTRA_CARD_NO, 0);
        version = getIntent().getIntExtra(EXTRA_VERSION, 0);
        userImAct = getIntent().getStringExtra("user_im_act");
        NimUIKit.getAccount();

        ifPresenterAttached(new PresenterRunnable<WorkInfoCardPresenter>() {
            @Override
            public void run(WorkInfoCardPresenter presenter) {
                presenter.loadWorkInfoCards(cardNo, version, userImAct);
            }
        });
    }

    @NonNull
    protected WorkInfoCardPresenter newPresenter() {
        return new WorkInfoCardPresenter();
    }

    @Override
    public void showError(String error) {
    }

    @Override
    public void showWorkInfo(List<ResWorkInfoCard> cards) {

        // Cards that arrive before initView has built the adapter are dropped.
        if(adapter!=null){
            adapter.replaceCards(cards);
        }
    }

    @Override
    public void showLoading() {
    }

}
