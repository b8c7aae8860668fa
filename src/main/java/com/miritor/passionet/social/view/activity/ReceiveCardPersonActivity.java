/*
 * Shows the people who received a card, whose number comes in the intent. initData asks
 * WhoReceivedCardPresenter for the receivers. showReceiveFriendDetails then looks up local user
 * info for each receiver's IM account on a background executor and copies any matching memo onto
 * that receiver's detail. Finally it swaps the list into the adapter on the main thread.
 */
package com.miritor.passionet.social.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.WhoReceivedCardPresenter;
import com.miritor.passionet.social.request.WhoReceivedCardReq;
import com.miritor.passionet.social.response.ReceiveFriendDetailRes;
import com.miritor.passionet.social.view.adapter.ReceivedCardAdapter;
import com.miritor.passionet.social.view.contract.ReceiveFriendDetailView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReceiveCardPersonActivity extends BaseActivity implements ReceiveFriendDetailView {

    private TitleBarView titleBar;
    private RecyclerView cardRecycler;
    private ReceivedCardAdapter cardAdapter;
    private long cardNo;
    /**
     * Starts empty and is given to the adapter. Later data arrives through replaceAll.
     */
    private ArrayList<ReceiveFriendDetailRes> cards = new ArrayList<>();

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_receive_card_person;
    }

    /**
     * Started with startActivity, so no result is returned to the caller.
     */
    public static void start(Context context, long cardNo) {
        Intent intent = new Intent(context, ReceiveCardPersonActivity.class);
        intent.putExtra("card_no", cardNo);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes2.actionBar);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView leftImageView) {
                super.ivLeftClicked(leftImageView);
                finish();
            }
        });
        cardRecycler = (RecyclerView) findViewById(SocialResources.IdRes2.rv_receive_card);
        cardRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        cardAdapter = new ReceivedCardAdapter(this, cards);
        cardRecycler.setAdapter(cardAdapter);
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is missing, and the request is still sent with that value.
        cardNo = getIntent().getLongExtra("card_no", 0);
        final WhoReceivedCardReq req = new WhoReceivedCardReq(cardNo);
        ifPresenterAttached(new PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                requestReceivers((WhoReceivedCardPresenter) presenter);
            }

            public void requestReceivers(WhoReceivedCardPresenter presenter) {
                presenter.fetchReceivers(req);
            }
        });
    }

    @NonNull
    protected WhoReceivedCardPresenter newPresenter() {
        return new WhoReceivedCardPresenter();
    }

    @Override
    public void showReceiveFriendDetails(final List<ReceiveFriendDetailRes> details) {
        // IM accounts in the same order as details, used as the lookup keys for getUserInfos.
        final LinkedList<String> imActs = new LinkedList<>();
        // A null or empty result returns early, so whatever the adapter showed before stays on
        // screen.
        if (details == null || details.isEmpty())
            return;
        for (int i = 0; i < details.size(); i++) {
            imActs.add(details.get(i).getIm_act());
        }
        //根据获取的领卡人imAct线程查询备注
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on the executor, off the main thread. Results are matched by
                // account and not by index, so a shorter or reordered models list still lines up.
                LinkedList<UserInfoModel> models = FriendManager.getInstance().getUserInfos
                        (imActs);
                // Compares every detail with every model. A detail with no matching model keeps
                // its memo unchanged. If several models share an account, the last one's memo
                // wins.
                for (int i = 0; i < details.size(); i++) {
                    ReceiveFriendDetailRes detailRes = details.get(i);
                    String id_act = detailRes.getIm_act();
                    for (int j = 0; j < models.size(); j++) {
                        UserInfoModel infoModel=models.get(j);
                        if(infoModel==null)
                            continue;
                        String imAct = infoModel.getImAct();
                        String memo = infoModel.getMemo();
                        if (TextUtils.equals(id_act, imAct)) {
                            detailRes.setMemo(memo);
                        }
                    }
                }

                //主线程刷新
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the main thread touches the adapter. It receives the same details
                        // list whose memos were set above.
                        cardAdapter.replaceAll(details);
                    }
                });
            }
        });
    }
}
