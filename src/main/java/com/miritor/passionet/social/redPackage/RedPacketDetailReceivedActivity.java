/*
 * Shows the detail of a red packet: the owner's name and avatar, the message, this user's amount,
 * the totals and the list of claimers. start() packs the launch extras. initData reads them back,
 * sets whether the money and wallet rows show, and then either renders the detail that was passed
 * in or asks RedPacketDetailPresenter to load it by packet id; a loaded detail comes back through
 * showRedPacketDetail. renderDetail depends on the views found in initView and on the imMessage
 * read in initData. Leaving through the title-bar icon or the back key returns the IM message with
 * RESULT_OK.
 */
package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.presenter.RedPacketDetailPresenter;
import com.miritor.passionet.social.request.OpenRedPacketReq;
import com.miritor.passionet.social.response.RedPakcetDetail;
import com.miritor.passionet.social.view.adapter.RedPacketDetailAdapter;
import com.miritor.passionet.social.view.contract.RedPacketDetailView;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RedPacketDetailReceivedActivity extends BaseActivity implements View.OnClickListener, RedPacketDetailView {

    private ImageView iconView;
    /**
     * TYPE_PERSONAL or TYPE_GROUP, or 0 when the extra is absent; it only decides whether the
     * money and wallet rows show.
     */
    private int packetType;
    private TextView nameView;
    private TextView describeView;
    private TextView moneyView;
    private TextView storePacketView;
    private TextView allMoneyView;
    public static final int TYPE_PERSONAL = 1;
    private LinearLayout moneyLayout;
    public static final int TYPE_GROUP = 2;
    public static final String KEY_PACKET_TYPE = "red_packet_type";
    public static final String KEY_PACKET_ID = "red_packet_id";
    public static final String KEY_IM_MESSAGE = "immessage";

    /**
     * Keys the incoming RedPakcetDetail extra and also the IMMessage put in the result intent.
     */
    public static final String KEY_PACKET_DETAIL = "red_packet_detail";
    public static final String KEY_SHOW_MONEY = "red_show_money";
    private IMMessage imMessage;
    private RecyclerView personsView;
    private String packetId;
    private TextView tip24HourView;
    private RedPacketDetailAdapter adapter;
    /**
     * Shown together with walletLayout only for a non-personal packet with showMoney set.
     */
    private LinearLayout meneyLayout;
    private LinearLayout walletLayout;
    private boolean showMoney;
    private TitleBarView titleBarView;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // newPresenter is protected, so a subclass can supply another presenter through it.
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_red_packet_receive_detail;
    }

    /**
     * detail may be null, which makes initData load it by packetId. The message goes in as a
     * Serializable extra and is read back with getSerializableExtra. The caller gets the result in
     * onActivityResult under request code 2613.
     */
    public static void start(Activity activity, int packetType, String packetId, IMMessage message, boolean showMoney, RedPakcetDetail detail) {
        Intent intent = new Intent(activity, RedPacketDetailReceivedActivity.class);
        intent.putExtra(KEY_SHOW_MONEY,showMoney);
        intent.putExtra(KEY_PACKET_TYPE, packetType);
        intent.putExtra(KEY_PACKET_ID,packetId);
        intent.putExtra(KEY_IM_MESSAGE,message);
        intent.putExtra(KEY_PACKET_DETAIL,detail);
        // If an instance is already at the top of the task, Android passes the intent to it
        // instead of creating another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 2613);

    }


    @Override
    protected void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        // Does the same as onBackPressed: returns imMessage as the result and then finishes.
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener(){
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                Intent intent = new Intent();
                intent.putExtra(KEY_PACKET_DETAIL,imMessage);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        iconView = (ImageView) findViewById(R.id.iv_social_red_packet_receive_detail_icon);
        nameView = (TextView) findViewById(R.id.iv_social_red_packet_receive_detail_name);
        describeView = (TextView) findViewById(R.id.tv_social_red_packet_receive_detail_describe);
        moneyView = (TextView) findViewById(R.id.tv_social_red_packet_receive_detail_money);

        storePacketView = (TextView) findViewById(R.id.tv_social_red_packet_receive_detail_store_packet);
        storePacketView.setOnClickListener(this);


        allMoneyView = (TextView) findViewById(R.id.tv_social_red_packet_receive_detail_all_money);
        moneyLayout =(LinearLayout) findViewById(R.id.ll_tv_social_red_packet_receive_detail_money);
        meneyLayout =(LinearLayout) findViewById(R.id.ll_tv_social_red_packet_receive_detail_money_meney);
        walletLayout =(LinearLayout) findViewById(R.id.ll_tv_social_red_packet_receive_detail_money_wallet);


        personsView = (RecyclerView) findViewById(R.id.rv_social_red_packet_receive_detail_persons);
        tip24HourView = (TextView) findViewById(R.id.iv_social_red_packet_send_detail_24_hour);

    }

    @Override
    protected void initData() {
        RedPakcetDetail detail = ((RedPakcetDetail) getIntent().getSerializableExtra(KEY_PACKET_DETAIL));
        showMoney = getIntent().getBooleanExtra(KEY_SHOW_MONEY, false);
        imMessage = ((IMMessage) getIntent().getSerializableExtra(KEY_IM_MESSAGE));
        packetType = getIntent().getIntExtra(KEY_PACKET_TYPE, 0);
        packetId = getIntent().getStringExtra(KEY_PACKET_ID);


        // For example, type 2 with showMoney true shows both rows; type 1, or showMoney false,
        // hides both.
        if(packetType == TYPE_PERSONAL||!showMoney){
            meneyLayout.setVisibility(View.GONE);
            walletLayout.setVisibility(View.GONE);
        }else{
            meneyLayout.setVisibility(View.VISIBLE);
            walletLayout.setVisibility(View.VISIBLE);
        }
        // No detail was passed in, so it is fetched, and the result arrives later through
        // showRedPacketDetail.
        if (detail == null) {
            // run() receives the presenter and casts it to the type that newPresenter creates.
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    requestDetail((RedPacketDetailPresenter) presenter);
                }

                public void requestDetail(RedPacketDetailPresenter presenter) {
                    // packetId must be a decimal string; a null or non-numeric id makes
                    // Long.valueOf throw NumberFormatException.
                    OpenRedPacketReq req = new OpenRedPacketReq(Long.valueOf(packetId));
                    presenter.loadRedPacketDetail(req);
                }
            });
        }else{
            renderDetail(detail);
        }
    }


    @NonNull
    protected RedPacketDetailPresenter newPresenter() {
        return new RedPacketDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hides the keyboard before the main page opens through the SocialManager params.
        if (id == R.id.tv_social_red_packet_receive_detail_store_packet) {
            KeyboardHelper.getInstance().hideKeyboard(this);
            SocialManager.getInstance().getParams().openMainPage(this);
        }
    }

    @Override
    public void showRedPacketDetail(RedPakcetDetail redPakcetDetail) {
        // Presenter callback for a detail loaded in initData; it renders the same way as a detail
        // passed at launch.
        renderDetail(redPakcetDetail);
    }

    private void renderDetail(RedPakcetDetail redPakcetDetail) {
        // A null detail leaves every view as it was.
        if (redPakcetDetail != null) {
            String name = redPakcetDetail.getOwnnerNickName();
            nameView.setText(name + "的红包");
            Drawable drawable = AvatarDrawableFactory.getInstance().createDrawable(name);
            GlideUtil.loadImageWithPlaceholders(this, redPakcetDetail.getOwnnerAvator(), iconView, drawable, drawable, true, true, -1, true);
            describeView.setText(redPakcetDetail.getMessage());
            // A positive amount is shown as concatenated, without the two-decimal padding that
            // formatAmount applies; zero or less shows "0.00".
            if (redPakcetDetail.getMyAmount() > 0) {
                moneyView.setText(redPakcetDetail.getMyAmount()+"");
            }else {
                moneyView.setText("0.00");
            }
            // Requires imMessage from the launch intent. Only an outgoing message shows the
            // 24-hour tip.
            if (imMessage.getDirect() == MsgDirectionEnum.Out) {
                tip24HourView.setVisibility(View.VISIBLE);
            } else {
                tip24HourView.setVisibility(View.GONE);
            }

            boolean showPro = false;

            // The layout is chosen by the message's session type, not by packetType. For example,
            // count 10 and remainCount 3 give "已领取7/10个", followed by grabedAmount/amount.
            if (imMessage.getSessionType() == SessionTypeEnum.Team) {
                int count = redPakcetDetail.getCount();
                int remainCount = redPakcetDetail.getRemainCount();
                String amount = redPakcetDetail.getAmount();
                String grabedAmount = redPakcetDetail.getGrabedAmount();
                allMoneyView.setText("已领取" + (count -remainCount) + "/" + count + "个，共" + grabedAmount + "/" + amount + "元");
                // In a team session, showPro becomes true only once no packets remain.
                showPro = remainCount <= 0;
            } else {
                // In a one-to-one session, showPro stays false in both branches; only the wording
                // changes.
                if (redPakcetDetail.getRemainCount() > 0) {
                    allMoneyView.setText("红包金额为"+redPakcetDetail.getAmount()+"元,等待对方领取");
                    showPro = false;
                }else{
                    allMoneyView.setText("红包金额为"+redPakcetDetail.getAmount()+"元,对方已领取");
                    showPro = false;
                }

            }
            // A new adapter is built on every render, so a later detail replaces the whole
            // claimers list.
            adapter = new RedPacketDetailAdapter(this, redPakcetDetail.getDetails(), showPro);
            personsView.setLayoutManager(new LinearLayoutManager(this));
            personsView.setAdapter(adapter);
            personsView.setHasFixedSize(true);
            // Stops this RecyclerView from taking part in nested scrolling with its parent.
            personsView.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Left empty, so no loading indicator shows while the presenter fetches.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
    @Override
    public void onBackPressed() {
        // setResult has to come before super.onBackPressed finishes the activity, or the result
        // would not reach the caller.
        Intent intent = new Intent();
        intent.putExtra(KEY_PACKET_DETAIL,imMessage);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Rounds to two places half-up and then pads with "0.00". For example, 3.1 becomes BigDecimal
     * 3.10, then double 3.1, then "3.10".
     */
    private String formatAmount(Double amount) {
        // Even with ROUND_HALF_UP, 1.005 as a double may still give 1.00 because of binary
        // representation. A null amount throws on doubleValue().
        BigDecimal bigDecimal = new BigDecimal(amount.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        // The value goes back to double before formatting, and DecimalFormat then pads it back to
        // two decimals.
        double value = bigDecimal.doubleValue();
        DecimalFormat format = new DecimalFormat("0.00");
        String formatMoney = format.format(value);
        return formatMoney;
    }
    @Override
    protected int statusBarColor() {
        // Colors the status bar red to match the toolbar resource.
        return getResources().getColor(R.color.toolbar_red);
    }


}
