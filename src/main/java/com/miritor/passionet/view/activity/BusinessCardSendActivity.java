/*
 * Lets the user pick one of their own enabled work cards and send it through a callback supplied
 * by the caller. start stores that callback in a static field and passes the account and class
 * type as extras. initData reads the extras and asks the WorkPresenter for the work info list, and
 * showWorkModels either fills the list or shows the product-card prompt. Tapping a card opens a
 * confirm dialog; confirming gathers the card fields, calls callback.onSuccess and finishes.
 * Tapping the prompt opens WorkInfoActivity for a result, and returning from it reloads the list.
 */
package com.miritor.passionet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.WorkPresenter;
import com.miritor.passionet.mvp.view.BusinessCardView;
import com.miritor.passionet.mvp.model.response.ResUserCardNew;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.view.adapter.MyBusinessCardAdapter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;

import java.util.ArrayList;
import java.util.List;

public class BusinessCardSendActivity extends BaseActivity implements BusinessCardView {


    /**
     * Key for the chosen model in the dialog's argument bundle; onConfirm reads the card back from
     * the bundle it receives, not from the captured local variable.
     */
    private static final String sendMyCardKey = "send_my_card_to_friend";
    /**
     * Public extra keys; of these, only the account and class-type keys are written here (by
     * start) and read back (by initData).
     */
    public static final String workInfoNickNameKey = "work_info_nick_name";
    public static final String workInfoIconKey = "work_info_icon";
    public static final String workInfoIconThumbKey = "work_info_icon_thumb";
    public static final String workInfoClassTypeKey = "work_info_class_type";
    public static final String workInfoAccountKey = "work_info_account";


    /**
     * Static so that start, which has no instance, can hand it to the activity it launches; each
     * start call overwrites it, and it stays set after the activity finishes.
     */
    private static BusinessCardProvider.Callback callback;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private RelativeLayout productCardLayout;
    private TextView productCardText;

    private MyBusinessCardAdapter adapter;
    /**
     * Handed to the adapter at construction; later results replace the adapter's list through
     * setCards instead of changing this one.
     */
    private List<ResWorkInfoModel> cards = new ArrayList<>();


    /**
     * Read from the intent extras and passed unchanged as the first argument of
     * callback.onSuccess.
     */
    private String account;
    private String classType;


    /**
     * Delegates to newPresenter so the concrete type is chosen in one place; initData and
     * onActivityResult cast the attached presenter back to WorkPresenter.
     */
    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    /**
     * Must be used to open this screen, because the callback is delivered only through the static
     * field; launching it another way leaves the extras null and keeps whatever callback was
     * stored last.
     */
    public static void start(Context context, BusinessCardProvider.Callback callback, String account, String classType){
        BusinessCardSendActivity.callback = callback;
        Intent intent = new Intent(context, BusinessCardSendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(workInfoAccountKey, account);
        bundle.putString(workInfoClassTypeKey, classType);
        intent.putExtras(bundle);
        context.startActivity(intent);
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
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_business_card);

        productCardLayout = (RelativeLayout) findViewById(R.id.rl_product_card);
        productCardText = (TextView) findViewById(R.id.tv_product_card);

        // Shown when there is no usable card; it reads the nickname and avatar from LoginPrefs,
        // with "" as the default, and passes this class's simple name as the caller tag.
        productCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = (String) LoginPrefs.getValue("nickName", "");
                String coverImg = (String) LoginPrefs.getValue("avator", "");
                String coverThumb = (String) LoginPrefs.getValue("avatorThumb", "");
                WorkInfoActivity.startForResult(BusinessCardSendActivity.this, coverImg, coverThumb, nickName,
                            BusinessCardSendActivity.class.getSimpleName());
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new MyBusinessCardAdapter(this, cards);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyBusinessCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current list, which after showWorkModels
                // holds only enabled models, not the cards field.
                final ResWorkInfoModel resWorkInfoModel = adapter.getCards().get(position);
                ConfirmDialog dialog = new ConfirmDialog();
                Bundle args = new Bundle();
                args.putString("title", BusinessCardSendActivity.this.getResources().getString(R.string.send_confirm));
                args.putString("cancel_text", BusinessCardSendActivity.this.getResources().getString(R.string.passionet_cancel));
                args.putString("confirm_text", BusinessCardSendActivity.this.getResources().getString(R.string.send));
                args.putSerializable(sendMyCardKey, resWorkInfoModel);
                dialog.setArguments(args);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull Bundle args) {
                        // With no callback, confirming does nothing and the screen stays open.
                        if(callback != null){
                            ResWorkInfoModel selectedModel = (ResWorkInfoModel) args.getSerializable(sendMyCardKey);
                            // Prefers the organisation thumbnail and falls back to the user
                            // thumbnail when it is null or empty, e.g. an org thumb of "" yields
                            // the user thumb.
                            String thumbUrl = selectedModel.getOrg_identify_thumb();
                            if(TextUtils.isEmpty(thumbUrl)){
                                thumbUrl = selectedModel.getUser_identify_thumb();
                            }
                            NimUIKit.getAccount();
                            String phoneNum = "";
                            // Prefers phone and uses mobile only when phone is null or empty;
                            // mobile may itself be null.
                            if(!TextUtils.isEmpty(selectedModel.getPhone())){
                                phoneNum = selectedModel.getPhone();
                            }else{
                                phoneNum = selectedModel.getMobile();
                            }
                            // The argument order must match the provider's Callback.onSuccess
                            // signature; the account comes from the launch extras, not from the
                            // selected card.
                            callback.onSuccess(account, selectedModel.getCardNo(), selectedModel.getVersion(),
                                    selectedModel.getOrganization(), thumbUrl, selectedModel.getName(), selectedModel.getPosition(),  phoneNum, selectedModel.getEmail(), selectedModel.getAddress());
                            // Closes only after the callback has run, so the caller receives the
                            // card before this screen goes away.
                            finish();
                        }


                    }

                    @Override
                    public void onCancel(@NonNull Bundle args) {

                    }
                });
                dialog.show(BusinessCardSendActivity.this.getFragmentManager(), "forwardConfirmDialog");
            }
        });


    }

    @Override
    protected void initData() {
        account = getIntent().getStringExtra(workInfoAccountKey);
        classType = getIntent().getStringExtra(workInfoClassTypeKey);

        ifPresenterAttached(new PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                loadCards((WorkPresenter) presenter);
            }

            public void loadCards(WorkPresenter presenter) {
                presenter.getWorkInfoList();
            }

        });
    }

    @NonNull
    protected WorkPresenter newPresenter() {
        return new WorkPresenter();
    }

    /**
     * This screen acts only on showWorkModels; the other BusinessCardView callbacks, including
     * errors and loading, are empty, so failures show nothing here.
     */
    @Override
    public void showCardMessage(String cardRecordId, String cardGroupId) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCardSaved() {

    }

    @Override
    public void onCardDeleted() {

    }

    @Override
    public void showWorkCards(List<ResWorkInfoCard> cards) {

    }

    @Override
    public void onCardShared() {

    }

    @Override
    public void onCardRefreshed() {

    }

    @Override
    public void onCardUpdated() {

    }

    /**
     * Three outcomes: a null or empty list shows the prompt; a list whose models are all disabled
     * also shows the prompt; otherwise only enabled models are shown, e.g. three models with two
     * disabled leave one row. If the adapter is still null, a non-empty list changes nothing.
     */
    @Override
    public void showWorkModels(List<ResWorkInfoModel> cards) {
        if(cards != null && cards.size() > 0){
            if (adapter != null) {
                List<ResWorkInfoModel> workInfoModels = new ArrayList<>();
                for(ResWorkInfoModel workInfoModel : cards){
                    if(!workInfoModel.isDisabled()){
                        workInfoModels.add(workInfoModel);
                    }
                }
                if(!workInfoModels.isEmpty()){
                    recyclerView.setVisibility(View.VISIBLE);
                    productCardLayout.setVisibility(View.GONE);
                    adapter.setCards(workInfoModels);
                }else{
                    productCardLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }else{
            productCardLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the cards when returning from the work info screen
        if(requestCode == 2605){
            if (requestCode == 2605) {
                // Neither resultCode nor data is checked, so the list reloads whenever this
                // request returns, even if the user backed out.
                ifPresenterAttached(new PresenterRunnable() {
                    @Override
                    public void run(Object presenter) {
                        loadCards((WorkPresenter) presenter);
                    }

                    public void loadCards(WorkPresenter presenter) {
                        presenter.getWorkInfoList();
                    }

                });
            }
        }
    }

    @Override
    public void onCardCancelled() {

    }

    @Override
    public void showCardStatus(int cardStatus) {

    }

    @Override
    public void onCardReset() {

    }

    @Override
    public void showCardDetailWithType(MyBussinessDetailCard card, int type) {

    }

    @Override
    public void showCardDetail(MyBussinessDetailCard card) {

    }

    @Override
    public void onCardLoaded() {

    }

    @Override
    public void onCardClosed() {

    }

    @Override
    public void showCardSaveResult(boolean success, String photoUrl, String thumbPath, String fingerprint) {

    }

    @Override
    public void showCardPage(String path, int width, int height) {

    }

    @Override
    public void showUserCard(ResUserCardNew userCard) {

    }


}
