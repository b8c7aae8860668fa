/*
 * Shows one business card received from another user and drives saving it. launch stores a
 * callback in a static field and passes the other user's IM account and a class type; initData
 * reads the card, relation, account and new-version flag from extras and puts the card into the
 * adapter. Saving is a chain of presenter requests and view callbacks that all carry the adapter
 * position: onSyncClick calls loadUserCard, showBusinessCard answers with updateRemark,
 * showSyncedMemos answers with receiveCard, and showCount shows a toast, sets a result and closes
 * the screen.
 */
package com.miritor.passionet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Toast;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.model.CardInfo;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.model.SyncToMemoModel;
import com.miritor.passionet.social.presenter.FriendCardPresenter;
import com.miritor.passionet.social.request.ReceiveCardReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.request.WorkInfoRemarkModelReq;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.view.contract.SyncMemoView;
import com.miritor.passionet.view.adapter.OhterBusinessCardAdapter;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;

import java.util.ArrayList;
import java.util.List;

public class OtherCardSendActivity extends BaseActivity implements SyncMemoView {
    private TitleBarView titleBar;
    private static final String SEND_CARD_TAG = "send_my_card_to_friend";
    private RecyclerView recyclerView;
    private OhterBusinessCardAdapter adapter;
    /**
     * cardNo and version stay 0 unless the intent carries a CardInfo, and both are sent with the
     * history, load and receive requests.
     */
    long cardNo = 0;
    /**
     * cards is the list the adapter starts with; initData swaps in a one-card list through
     * setCards.
     */
    private List<CardInfo> cards = new ArrayList<>();
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // The presenter is always a FriendCardPresenter, which is what the casts in every
        // PresenterRunnable below rely on.
        return this.newPresenter();
    }

    private String placeholderText;
    private String placeholderText2;
    CardInfo cardInfo;
    /**
     * Being static, the callback is shared by all instances and is replaced by each launch call.
     */
    private static BusinessCardProvider.Callback callback;
    WorkInfoRemarkModelReq workInfoReq;
    String relation;
    String imAccount;
    int version;

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so callers pass an Activity context.
     */
    public static void launch(Context context, BusinessCardProvider.Callback callback, String accountStr, String classType){
        OtherCardSendActivity.callback = callback;
        Intent intent = new Intent(context, OtherCardSendActivity.class);
        Bundle mBundle = new Bundle();

        mBundle.putString("user_im_act", accountStr);
        mBundle.putString(OtherCardSendActivity.WORK_INFO_CLASS_TYPE, classType);
        intent.putExtras(mBundle);
          context.startActivity(intent);
    }
    public static final String WORK_INFO_ICON = "work_info_icon";// 工作信息头像
    public static final String WORK_INFO_ICON_THUMB = "work_info_icon_thumb";// 工作信息头像
    public static final String WORK_INFO_NICK_NAME = "work_info_nick_name";// 工作信息昵称
    public static final String WORK_INFO_CLASS_TYPE = "work_info_class_type";
    public static final String WORK_INFO_ACCOUNT = "work_info_account";
@Override
    protected void initData() {
    // launch sets only user_im_act and the class type; when started that way cardInfo, workInfoReq
    // and relation are null, newVersion is false and the list stays empty. The other extras come
    // from intents built by other callers.
    cardInfo = (CardInfo) getIntent().getSerializableExtra("CARDINFO");
    workInfoReq = (WorkInfoRemarkModelReq) getIntent().getSerializableExtra("work_info");
    relation = getIntent().getStringExtra("work_info_relation");
    imAccount = getIntent().getStringExtra("user_im_act");
    newVersion = getIntent().getBooleanExtra("card_new_version", false);
    if (cardInfo != null){
        cardNo = cardInfo.getCardNo();
        version = cardInfo.getVersion();
    }
    // The adapter comes from initView, so this step depends on initView having run first.
    // newVersion tells the adapter whether to show the card in update mode.
    if (cardInfo != null) {
        List<CardInfo> tempList = new ArrayList<>();
        tempList.add(cardInfo);
        adapter.setCards(tempList, newVersion);
    }
}

    boolean newVersion;
@NonNull
protected FriendCardPresenter newPresenter() {
    return new FriendCardPresenter();
}

    @Override
    public void showBusinessCard(MyBussinessDetailCard card, final int index) {

            // All card fields are copied into locals before the runnable so the anonymous class
            // can capture them.
            String name = card.getName();
            String org_name = card.getOrganization();
            String position = card.getPosition();
            String tel = card.getPhone();
            String email = card.getEmail();
            String address = card.getAddress();
            String addr_no = card.getAddr_no();
            String intro = card.getIntroduction();
            String user_identify = card.getUser_identify();
            String org_identify = card.getOrg_identify();
            String user_thumb = card.getUser_identify_thumb();
            String org_thumb = card.getOrg_identify_thumb();
            String mobile = card.getMobile();
            String lat = card.getLat();
            String lon = card.getLon();
        ifPresenterAttached(new BaseActivity.PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                runWithPresenter((FriendCardPresenter) presenter);
            }

            public void runWithPresenter(FriendCardPresenter presenter) {
                SettingRemark_V1Req settingReq = new SettingRemark_V1Req();
                // This local shadows the workInfoReq field; the request is rebuilt entirely from
                // the loaded card, not from the intent extra.
                WorkInfoRemarkModelReq workInfoReq = new WorkInfoRemarkModelReq(user_identify, user_thumb,
                        name, mobile, org_identify, org_thumb, org_name, position, tel, email, address, addr_no, intro, lon, lat);
                // The work data travels as a JSON string of WorkInfoRemarkModelReq inside the
                // remark request.
                settingReq.setWorkdata(new Gson().toJson(workInfoReq, WorkInfoRemarkModelReq.class));
                settingReq.setActType(0);
                // The remark targets the other user's IM account, with the relation taken from the
                // intent, which may be null.
                settingReq.setActDst(imAccount);
                settingReq.setActType(0);
                settingReq.setRelation(relation);
                // index is the adapter position from onSyncClick, passed on so later callbacks can
                // refresh the same row.
                presenter.updateRemark(settingReq,null,index);
            }
        });


    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showSearchResults(ResponseBody<List<SearchRelashionRes>> body) {
    }

    @Override
    public void showFriendResult(ResponseBody<GetFriendRes> body) {
    }

    @Override
    public void showSyncedMemos(List<SyncToMemoModel> list, final int index) {
        ifPresenterAttached(new BaseActivity.PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                runWithPresenter((FriendCardPresenter) presenter);
            }

            public void runWithPresenter(FriendCardPresenter presenter) {
                // The account, cardNo and version all come from initData, so without a CardInfo
                // the request carries 0 for both numbers.
                ReceiveCardReq receiveCardReq = new ReceiveCardReq(imAccount, cardNo, version);
                presenter.receiveCard(receiveCardReq, index);
            }
        });
    }

    @Override
    public void showCount(int index) {
        // Clearing newVersion takes the adapter out of update mode before the row at index is
        // redrawn.
        newVersion = false;
        Toast.makeText(this, R.string.card_save_success, Toast.LENGTH_SHORT).show();
        adapter.setUpdateMode(newVersion);
        adapter.notifyItemChanged(index);
        // The result code 2609 lets the calling screen tell that the card was saved before this
        // screen closes.
        setResult(2609);
        finish();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_send_business_card;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv_back) {
                super.ivLeftClicked(iv_back);
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_business_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter keeps a reference to the cards list; setCards in initData later supplies the
        // actual card.
        adapter = new OhterBusinessCardAdapter(this, cards);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OhterBusinessCardAdapter.OnOtherCardClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onHistoryClick(int position) {
               // History is looked up with the same cardNo, version and account that the save
               // chain uses.
               HistoryCardActivity.start(OtherCardSendActivity.this, cardNo, version, imAccount);
            }

            @Override
            public void onSyncClick(final int position) {
                ifPresenterAttached(new BaseActivity.PresenterRunnable() {
                    @Override
                    public void run(Object presenter) {
                        runWithPresenter((FriendCardPresenter) presenter);
                    }

                    public void runWithPresenter(FriendCardPresenter presenter) {
                        // Loading the card is the first step of the save chain; its result comes
                        // back through showBusinessCard.
                        presenter.loadUserCard(cardNo, version, imAccount, position);
                    }
                });
            }
        });
    }
}
