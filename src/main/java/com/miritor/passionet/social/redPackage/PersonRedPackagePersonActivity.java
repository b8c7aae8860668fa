/*
 * Lets the user fill in and pay for a red packet, either for one person or for a group, checking
 * the entered amounts against limits sent by the server while they type. initData reads the intent
 * extras and asks the presenter for the packet settings and the pay account. showRedPacket stores
 * the limit strings that every text watcher and showLimitHint use to enable or disable the submit
 * button and show a hint. Submit loads the pay methods, which open in a picker once showPayAccount
 * has run. Picking a channel either asks for the wallet password or sends at once. showSendResult,
 * payResultListener and submitPayResult carry the payment on to its end.
 */
package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.encrypt.SignatureUtils;
import com.miritor.passionet.commonsdk.util.ClickDebouncer;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.bridge.SocialNavigator;
import com.miritor.passionet.social.presenter.SendRedPacketPresenter;
import com.miritor.passionet.social.request.PayAccountReq;
import com.miritor.passionet.social.request.SendRedPacketReq;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.RedPacketRes;
import com.miritor.passionet.social.response.RedPacketSubRes;
import com.miritor.passionet.social.response.SendRedPacketRes;
import com.miritor.passionet.social.response.payAccountRes;
import com.miritor.passionet.social.view.adapter.RedPacketAmountAdapter;
import com.miritor.passionet.social.view.contract.SendRedPacketView;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;
import com.miritor.passionet.social.view.widget.PayPasswordWindow;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays three roles: click listener for the submit button and the mode switch, touch listener for
 * the count and greeting fields, and the SendRedPacketView callbacks that SendRedPacketPresenter
 * calls back into.
 */
public class PersonRedPackagePersonActivity extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener, SendRedPacketView {

    /**
     * These values are passed as the index argument of sendRedPacket and come back as payType in
     * showSendResult: IDLE for the wallet password path, LOADING for channel code wechat, DONE for
     * channel code alipay.
     */
    private static final int PAY_STATE_IDLE = 0;
    private static final int PAY_STATE_LOADING = 1;
    private static final int PAY_STATE_DONE = 2;

    /**
     * Allows digits, at most one dot and at most two decimals, so "12.34" and ".5" match while
     * "1.234" and "1..2" do not; clearing the field also matches.
     */
    public static final String MONEY_PATTERN = "(^\\d*\\.?\\d{0,2}$)"; // 金额
    /**
     * Intent extra keys that start writes and initData reads back.
     */
    public static final String RED_TYPE = "red_type";
    public static final String TEAM_COUNT = "team_count";
    /**
     * Any redType other than these two leaves the group layout untouched and sends nothing,
     * because each send path checks for exactly one of them.
     */
    public static final int RED_TYPE_TEAM = 1;
    public static final int RED_TYPE_PERSON = 2;
    /**
     * Hint codes for showLimitHint. Only their identity matters.
     */
    public static final int CODE_OVER_SINGLE_LIMIT = 200;
    /**
     * showLimitHint compares hintCode against each of these. CODE_VALID matches none of its
     * branches, so it is only passed with hint false. CODE_OVER_COUNT_LIMIT is the only code whose
     * hint also disables submit.
     */
    public static final int CODE_VALID = 101;
    public static final int CODE_UNDER_SINGLE_LIMIT = 1;
    public static final int CODE_EMPTY = 0;
    public static final int CODE_OVER_COUNT_LIMIT = 100;
    public static final int CODE_OVER_TOTAL_LIMIT = 20000;
    /**
     * Used as the receiver in every SendRedPacketReq built here.
     */
    private String targetAccount;
    public int redType;
    /**
     * Member count of the group from the intent. It is shown in the group label and checked for
     * zero by the count watcher in fixed-amount mode.
     */
    public int teamCount;
    private ScrollView scrollView;
    private LinearLayout amountLayout;
    private TextView describeText;
    /**
     * Measured once on first layout; onTouch scrolls to this offset when the greeting field is
     * touched.
     */
    public int scrollViewHeight;
    /**
     * Kept so that a new picker or password window first dismisses the old one, and so that
     * onPause can close both.
     */
    private CenterRedPacketViewPicWindow payMethodWindow;
    private PayPasswordWindow passwordWindow;
    /**
     * Set by showPayAccount; the wallet branch of the picker uses it to choose between the
     * password window and openMainPageForResult.
     */
    public boolean hasPassword;
    private String selfAccount;

    /**
     * Gates showPayMethods: until showPayAccount has run, hasPassword is unknown, so the picker is
     * not shown.
     */
    private boolean payAccountLoaded = false; // 钱包信息已经加载
    /**
     * Set when a pay method is picked. It goes into every SendRedPacketReq and into
     * submitPayResult, so it must be set before any send.
     */
    private String channelCode;
    private TitleBarView titleBarView;
    private RecyclerView amountRecyclerView;
    private RedPacketAmountAdapter amountAdapter;
    private TextView amountLimitText;
    private EditText moneyInput;
    private EditText speakEdit;
    private Button submitButton;
    private TextView totalText;
    private TextView switchForwardText;
    private TextView switchTypeText;
    private TextView moneyLabel;
    private LinearLayout teamLayout;
    private EditText accountEdit;
    private TextView teamMembersText;
    /**
     * These four limit strings stay null until showRedPacket runs. Each check parses them again
     * with Double.valueOf, and a null or non-numeric value throws.
     */
    String groupRedPacketCountLimit; // 红包数量上限
    String singleRedPacketLowerLimit; // 单个红包下限
    String singleRedPacketUpperLimit;  // 单个红包上限
    String groupRedPacketTotalLimit; // 红包总金额上限
    String redPacketMessage; // 红包祝福语
    /**
     * Saved from the send response in the two external pay branches and passed to submitPayResult
     * once that payment reports success.
     */
    String outTradeNo;// 订单号



    /**
     * Returns newPresenter(). Every ifPresenterAttached lambda here casts to
     * SendRedPacketPresenter and depends on this.
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }


    @Override
    protected int layoutResId() {
        return R.layout.activity_red_package_person;
    }

    @Override
    protected void initView() {
        // The greeting field sits low in the scroll view, so its full height is recorded for
        // onTouch to scroll to.
        scrollView = (ScrollView) findViewById(R.id.sv_red_package);
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before reading, so the height is taken from the
                // first layout pass only and later passes do not change it.
                scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                scrollViewHeight = scrollView.getHeight();
            }
        });
        titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        // Back on the title bar finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void tvLeftClicked(TextView tvLeft, String title) {
                super.tvLeftClicked(tvLeft, title);
                PersonRedPackagePersonActivity.this.finish();
            }
        });
        amountRecyclerView = (RecyclerView) findViewById(R.id.rv_red_package_money);
        amountLimitText = (TextView) findViewById(R.id.tv_red_package_amount_limit);
        moneyInput = (EditText) findViewById(R.id.et_red_package_input_money);
        moneyLabel = (TextView) findViewById(R.id.tv_red_package_input_money);
        amountLayout = (LinearLayout) findViewById(R.id.rl_red_package_amount_money);
        speakEdit = (EditText) findViewById(R.id.et_red_package_speak);
        // Whenever the greeting is cleared, the hint goes back to the server greeting in
        // redPacketMessage, which is null until showRedPacket runs.
        speakEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    speakEdit.setHint(redPacketMessage);
                }
            }
        });
        totalText = (TextView) findViewById(R.id.tv_red_package_money);
        submitButton = (Button) findViewById(R.id.btn_red_input_money);
        teamLayout = (LinearLayout) findViewById(R.id.ll_red_package_amount_team_packet);
        switchTypeText = (TextView) findViewById(R.id.tv_swich_red_packet);
        accountEdit = (EditText) findViewById(R.id.et_team_red_package_account);
        teamMembersText = (TextView) findViewById(R.id.tv_team_red_package_team_members);
        switchForwardText = (TextView) findViewById(R.id.tv_swich_red_packet_forword);
        submitButton.setOnClickListener(this);
        describeText = (TextView) findViewById(R.id.tv_red_package_describe); // 描述
        // onTouch acts only on the greeting field; the count field gets the listener too but is
        // ignored there.
        accountEdit.setOnTouchListener(this);
        speakEdit.setOnTouchListener(this);
        switchTypeText.setOnClickListener(this);
        // accountEdit holds the number of packets. Each change re-checks the packet count and the
        // amount, following the mode named by the switch label.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                // The label reads 切换为普通红包 while random-split mode is active, and in that mode
                // moneyInput holds the total amount.
                boolean normal = TextUtils.equals(switchTypeText.getText().toString(), "切换为普通红包");
                if (normal) {
                    // Rewrites a leading dot, so ".5" becomes "0.5" with the cursor at the end.
                    // setText also runs the money watcher again.
                    String moneyText = PersonRedPackagePersonActivity.this.moneyInput.getText().toString();
                    if (!TextUtils.isEmpty(moneyText)) {
                        moneyText = moneyText.trim();
                        if (moneyText.startsWith(".")) {
                            moneyText = "0" + moneyText;
                            PersonRedPackagePersonActivity.this.moneyInput.setText(moneyText);
                            PersonRedPackagePersonActivity.this.moneyInput.setSelection(moneyText.length());
                        }
                    }
                    if (!TextUtils.isEmpty(account)) {
                        account = account.trim();
                        Double maxTeamCount = Double.valueOf(account);
                        if (maxTeamCount > 0) { // 设置红包数大于0
                            Double countLimit;
                            // If the count limit has not arrived, 100 is used. With limit "50", a
                            // count of 60 shows the over-count hint and disables submit.
                            if (!TextUtils.isEmpty(groupRedPacketCountLimit)) { // 红包数量上限
                                countLimit = Double.valueOf(groupRedPacketCountLimit);
                            } else {
                                countLimit = 100d;
                            }
                            if (maxTeamCount > countLimit) { // 红包数超出上限
                                showLimitHint(true, CODE_OVER_COUNT_LIMIT, groupRedPacketCountLimit);
                            } else if (maxTeamCount <= 0) { // 红包数量为 0
                                showLimitHint(true, CODE_EMPTY, groupRedPacketCountLimit);
                            } else {
                                showLimitHint(false, CODE_EMPTY, groupRedPacketCountLimit);
                                // The total is split evenly for checking, for example total 10
                                // over 4 packets gives 2.5 each in updateAmountPerPerson.
                                if (!TextUtils.isEmpty(moneyText) && !TextUtils.isEmpty(singleRedPacketUpperLimit)) { // 拼手气红包 总金额 / 红包数量 = 人均收到
                                    updateAmountPerPerson(moneyText, maxTeamCount);
                                }
                            }
                        } else {
                            showLimitHint(true, CODE_EMPTY, groupRedPacketCountLimit);
                        }
                    } else {
                        submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                        submitButton.setEnabled(false);
                        totalText.setText("¥0.00");
                    }
                } else {
                    // Fixed-amount mode: moneyInput holds the amount of each packet, and the total
                    // shown is that amount times the count.
                    String teamAmountText = moneyInput.getText().toString();
                    if (!TextUtils.isEmpty(teamAmountText)) {
                        teamAmountText = teamAmountText.trim();
                        if (teamAmountText.startsWith(".")) {
                            teamAmountText = "0" + teamAmountText;
                            moneyInput.setText(teamAmountText);
                            moneyInput.setSelection(teamAmountText.length());
                        }
                    }
                    // A missing amount, a missing count or limits not yet loaded all keep submit
                    // disabled with a zero total.
                    if (TextUtils.isEmpty(teamAmountText) || TextUtils.isEmpty(account) || TextUtils.isEmpty(singleRedPacketUpperLimit)) {
                        submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                        submitButton.setEnabled(false);
                        totalText.setText("¥0.00");
                    } else {
                        Double inputAmount = Double.valueOf(teamAmountText);
                        int redPackets = Integer.valueOf(account);
                        if (redPackets > 0) { // 设置红包数大于0
                            Double countLimit = !TextUtils.isEmpty(groupRedPacketCountLimit) ? Double.valueOf(groupRedPacketCountLimit) : 100d;
                            if (redPackets > countLimit) { // 红包数超出上限
                                showLimitHint(true, CODE_OVER_COUNT_LIMIT, groupRedPacketCountLimit);
                            } else if (teamCount <= 0) { // 群人数为 0
                                showLimitHint(true, CODE_EMPTY, groupRedPacketCountLimit);
                            } else {
                                showLimitHint(false, CODE_EMPTY, groupRedPacketCountLimit);
                                // For example 2.5 per packet with a count of 4 shows ¥10.00 and
                                // enables submit if 2.5 is within the single-packet upper limit.
                                updateTeamAmount(inputAmount, redPackets);
                            }
                        } else {
                            showLimitHint(true, CODE_EMPTY, groupRedPacketCountLimit);
                        }
                    }
                }
            }
        });
        // Every edit of the amount is checked against MONEY_PATTERN first and then validated for
        // the current packet type and mode.
        moneyInput.addTextChangedListener(new TextWatcher() {
            // Text before the current edit, restored when the new text breaks MONEY_PATTERN.
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable s) {
                // A bad edit such as typing a third decimal into "1.23" puts back "1.23" and moves
                // the cursor to the end. That setText runs this watcher again with the valid text.
                Pattern p = Pattern.compile(MONEY_PATTERN);
                if (!p.matcher(s).find()) {
                    moneyInput.setText(lastText);
                    moneyInput.setSelection(moneyInput.getText().length());
                }
                // One-to-one packets are checked only by updateSingleAmount, which reads the field
                // after any revert or leading-dot rewrite.
                if (redType == RED_TYPE_PERSON) {
                    String amount = moneyInput.getText().toString();
                    if (!TextUtils.isEmpty(amount)) {
                        amount = amount.trim();
                        if (amount.startsWith(".")) {
                            amount = "0" + amount;
                            moneyInput.setText(amount);
                            moneyInput.setSelection(amount.length());
                        }
                    }
                    updateSingleAmount(amount);
                } else { // 群红包
                    // Group random-split mode: the amount is the total, checked first against the
                    // total limit and the lower limit, then split over the count.
                    boolean normal = TextUtils.equals(switchTypeText.getText().toString(), "切换为普通红包");
                    if (normal) {
                        String amount = s.toString();
                        if (!TextUtils.isEmpty(amount)) {
                            amount.trim();
                            if (amount.startsWith(".")) {
                                amount = "0" + amount;
                                moneyInput.setText(amount);
                                moneyInput.setSelection(amount.length());
                            }
                        }
                        String accountText = accountEdit.getText().toString();
                        if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(singleRedPacketUpperLimit)) {
                            // The shown total equals the typed amount in this mode.
                            totalText.setText("¥" + formatMoney(Double.valueOf(amount)));
                            if (Double.valueOf(amount) > Double.valueOf(groupRedPacketTotalLimit)) {
                                showLimitHint(true, CODE_OVER_TOTAL_LIMIT, groupRedPacketTotalLimit);
                            } else if (Double.valueOf(amount) < Double.valueOf(singleRedPacketLowerLimit)) {
                                showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                            } else {
                                showLimitHint(false, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                            }
                            if (!TextUtils.isEmpty(accountText)) {
                                accountText = accountText.trim();
                                // isCountOutOfRange shows its own hint; the per-packet checks run
                                // only for a count greater than 0 and within the limit.
                                boolean outOfRange = isCountOutOfRange(accountText);
                                if (!outOfRange) { // 红包人数上限
                                    // Average per packet, for example 10 over 4 gives 2.5. It is
                                    // compared with the single upper limit and then the single
                                    // lower limit.
                                    Double amountPerPerson = Double.valueOf(amount) / Double.valueOf(accountText) ; // 单个金额
                                    Double upperLimit = Double.valueOf(singleRedPacketUpperLimit); // 单个红包上限
                                    amountAdapter.clearSelection(); // 清除 tag
                                    if (Double.valueOf(amount) > Double.valueOf(groupRedPacketTotalLimit)) {
                                        showLimitHint(true, CODE_OVER_TOTAL_LIMIT, groupRedPacketTotalLimit);
                                        submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                                        submitButton.setEnabled(false);
                                    } else if (amountPerPerson > upperLimit) {
                                        showLimitHint(true, CODE_OVER_SINGLE_LIMIT, singleRedPacketUpperLimit); // 单个人能收到的最大金额超出上限
                                        submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                                        submitButton.setEnabled(false);
                                    } else if (amountPerPerson < Double.valueOf(singleRedPacketLowerLimit)) { // 单个人能收到的最小金额不超过下限
                                        submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                                        submitButton.setEnabled(false);
                                        showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                                    } else {
                                        submitButton.setBackgroundResource(R.drawable.red_package_bg_selector);
                                        submitButton.setEnabled(true);
                                        showLimitHint(false, CODE_VALID, singleRedPacketLowerLimit);
                                    }
                                }
                            }
                        } else {
                            // An empty amount or limits not yet loaded reset the total, disable
                            // submit and clear the hint.
                            submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                            submitButton.setEnabled(false);
                            totalText.setText("¥0.00");
                            showLimitHint(false, CODE_UNDER_SINGLE_LIMIT, "");
                        }
                    } else { // 群里每人收到固定金额
                        // Group fixed-amount mode: the amount is per packet. For example 0.5 with
                        // a count of 20 shows ¥10.00.
                        String amount = s.toString();
                        if (!TextUtils.isEmpty(amount)) {
                            amount = amount.trim();
                            if (amount.startsWith(".")) {
                                amount = "0" + amount;
                                moneyInput.setText(amount);
                                moneyInput.setSelection(amount.length());
                            }
                        }
                        String accountText = accountEdit.getText().toString();
                        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(singleRedPacketUpperLimit)) {
                            submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                            submitButton.setEnabled(false);
                            totalText.setText("¥0.00");
                            showLimitHint(false, CODE_UNDER_SINGLE_LIMIT, "");
                        } else {
                            Double inputAmount = Double.valueOf(amount);
                            if (!TextUtils.isEmpty(accountText)) {
                                accountText = accountText.trim();
                                int redPackets = Integer.valueOf(accountText);
                                Double teamAmount = inputAmount * redPackets;
                                totalText.setText("¥" + formatMoney(teamAmount));
                                boolean outOfRange = isCountOutOfRange(accountText);
                                // Stops here because isCountOutOfRange has already set the hint,
                                // and the over-count hint also disables submit.
                                if (outOfRange) { // 红包人数超过上限
                                    return;
                                }
                            }
                            // The per-packet amount is checked against both single limits. An
                            // empty count keeps submit disabled without changing the hint.
                            amountAdapter.clearSelection();
                            Double upperLimit = Double.valueOf(singleRedPacketUpperLimit);
                            if (inputAmount > upperLimit) { // 单个金额超过上限
                                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                                submitButton.setEnabled(false);
                                showLimitHint(true, CODE_OVER_SINGLE_LIMIT, singleRedPacketUpperLimit);
                            } else if (inputAmount < Double.valueOf(singleRedPacketLowerLimit)) { // 单个金额不足下限
                                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                                submitButton.setEnabled(false);
                                showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                            } else if (TextUtils.isEmpty(accountText)) {
                                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                                submitButton.setEnabled(false);
                            } else {
                                submitButton.setBackgroundResource(R.drawable.red_package_bg_selector);
                                submitButton.setEnabled(true);
                                showLimitHint(false, CODE_VALID, singleRedPacketLowerLimit);
                            }
                        }
                    }
                }
            }

        });
    }


    /**
     * Returns true and shows a hint when the count is above groupRedPacketCountLimit or at most 0,
     * otherwise clears the hint and returns false. With limit "100", "0" and "101" both return
     * true and "5" returns false. The limit is parsed here without the fallback of 100 used by the
     * count watcher, so it must be loaded first.
     */
    private boolean isCountOutOfRange(String accountText) {
        boolean outOfRange = true;
        double quantity = Double.valueOf(accountText); // 红包人数
        if (quantity > Double.valueOf(groupRedPacketCountLimit)) {
            showLimitHint(true, CODE_OVER_COUNT_LIMIT, groupRedPacketCountLimit);
        } else if (quantity <= 0) {
            showLimitHint(true, CODE_EMPTY, groupRedPacketCountLimit);
        } else {
            showLimitHint(false, CODE_EMPTY, groupRedPacketCountLimit);
            outOfRange = false;
        }
        return outOfRange;
    }

    /**
     * Validates the one-to-one amount. Only the upper limit and a positive value are compared;
     * singleRedPacketLowerLimit is used just as hint text. For example "0.00" disables submit with
     * the under-limit hint, and an amount above the upper limit still shows the total but disables
     * submit.
     */
    private void updateSingleAmount(String inputMoney) {
        if (TextUtils.isEmpty(inputMoney) || TextUtils.isEmpty(singleRedPacketUpperLimit)) {
            totalText.setText("¥0.00");
            submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
            submitButton.setEnabled(false);
        } else {
            Double inputAmount = Double.valueOf(inputMoney);
            Double upperLimit = Double.valueOf(singleRedPacketUpperLimit);
            amountAdapter.clearSelection(); // 清除 tag
            if (inputAmount > upperLimit) {
                totalText.setText("¥" + formatMoney(Double.valueOf(inputMoney)));
                showLimitHint(true, CODE_OVER_SINGLE_LIMIT, singleRedPacketUpperLimit);
                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                submitButton.setEnabled(false);
            } else if (inputAmount <= 0) {
                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                submitButton.setEnabled(false);
                totalText.setText("¥0.00");
                showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
            } else {
                totalText.setText("¥" + formatMoney(Double.valueOf(inputMoney)));
                submitButton.setBackgroundResource(R.drawable.red_package_bg_selector);
                submitButton.setEnabled(true);
                showLimitHint(false, CODE_VALID, singleRedPacketLowerLimit);
            }
        }
    }

    /**
     * inputAmount is the amount of each packet and teamMembers is the packet count, so 3 × 5 shows
     * ¥15.00. Only the per-packet amount is compared with the upper limit here; the total limit is
     * not checked.
     */
    private void updateTeamAmount(Double inputAmount, int teamMembers) {
        Double teamAmount = inputAmount * teamMembers;
        if (teamAmount > 0) {
            Double upperLimit = Double.valueOf(singleRedPacketUpperLimit);
            amountAdapter.clearSelection(); // 清除 tag
            if (inputAmount > upperLimit) {
                totalText.setText("¥" + formatMoney(teamAmount));
                showLimitHint(true, CODE_OVER_SINGLE_LIMIT, singleRedPacketUpperLimit);
                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                submitButton.setEnabled(false);
            } else {
                totalText.setText("¥" + formatMoney(teamAmount));
                submitButton.setBackgroundResource(R.drawable.red_package_bg_selector);
                submitButton.setEnabled(true);
                showLimitHint(false, CODE_VALID, singleRedPacketLowerLimit);
            }
        } else {
            submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
            submitButton.setEnabled(false);
            totalText.setText("¥0.00");
        }
    }

    /**
     * Range-checks the random-split total first. isAmountOutOfRange sets its own hint, and when it
     * returns true the button is left as it was.
     */
    private void updateAmountPerPerson(String inputMoney, Double maxTeamCount) {
        Double totalAmount = Double.valueOf(inputMoney); // 总金额
        boolean amountOutOfRange = isAmountOutOfRange(totalAmount);
        if (!amountOutOfRange) { // 未超出总金额上限和单个金额下限
            Double amountPerPerson = totalAmount / maxTeamCount;
            if (totalAmount > 0) {
                // Each packet must get at least 0.01, a fixed floor separate from the lower-limit
                // string. Total 0.05 over 10 packets gives 0.005, so submit is disabled with the
                // under-limit hint.
                if (amountPerPerson >= 0.01) {
                    Double upperLimit = Double.valueOf(singleRedPacketUpperLimit);
                    amountAdapter.clearSelection(); // 清除 tag
                    if (amountPerPerson > upperLimit) { // 单个金额超过上限
                        totalText.setText("¥" + formatMoney(totalAmount));
                        showLimitHint(true, CODE_OVER_SINGLE_LIMIT, singleRedPacketUpperLimit);
                        submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                        submitButton.setEnabled(false);
                    } else {
                        totalText.setText("¥" + formatMoney(totalAmount));
                        submitButton.setBackgroundResource(R.drawable.red_package_bg_selector);
                        submitButton.setEnabled(true);
                        showLimitHint(false, CODE_VALID, singleRedPacketLowerLimit);
                    }
                } else {
                    submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                    submitButton.setEnabled(false);
                    totalText.setText("¥" + formatMoney(totalAmount));
                    showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                }
            } else {
                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                submitButton.setEnabled(false);
                totalText.setText("¥0.00");
            }
        }
    }

    /**
     * Returns true with a hint when the total is above the total limit or below the single lower
     * limit. When the total is in range it returns false and leaves the current hint text as it
     * is.
     */
    private boolean isAmountOutOfRange(Double totalAmount) {
        boolean outOfRange = true;
        if (totalAmount > Double.valueOf(groupRedPacketTotalLimit)) {
            showLimitHint(true, CODE_OVER_TOTAL_LIMIT, groupRedPacketTotalLimit);
        } else if (totalAmount < Double.valueOf(singleRedPacketLowerLimit)) {
            showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
        } else {
            outOfRange = false;
        }
        return outOfRange;
    }

    /**
     * With hint false the background is reset and the text cleared, whatever the code and message.
     * With hint true the message is appended to a fixed phrase, for example "200" becomes a "no
     * more than 200 yuan" line.
     */
    private void showLimitHint(boolean hint, int hintCode, String message) {
        if (hint) {
            amountLimitText.setBackgroundResource(R.color.social_red_packet_money_limit);
            amountLimitText.setTextColor(getResources().getColor(R.color.social_red_packet_money_text));
            if (hintCode == CODE_OVER_SINGLE_LIMIT) {
                amountLimitText.setText("单个红包金额不超过" + message + "元");
            } else if (hintCode == CODE_UNDER_SINGLE_LIMIT) {
                amountLimitText.setText("单个红包金额不可低于" + message + "元");
            } else if (hintCode == CODE_EMPTY) {
                amountLimitText.setText("至少需要设置一个红包");
            } else if (hintCode == CODE_OVER_COUNT_LIMIT) {
                amountLimitText.setText("红包数量不超过" + message);
                submitButton.setBackgroundResource(R.drawable.bg_btn_red_radius_5_not_enable);
                submitButton.setEnabled(false);
            } else if (hintCode == CODE_OVER_TOTAL_LIMIT) {
                amountLimitText.setText("红包总金额不超过" + message);
            }
         } else {
            amountLimitText.setBackgroundResource(R.color.bg);
            amountLimitText.setText(null);
        }
    }

    @Override
    protected void initData() {
        // Missing extras default to 0. redType 0 matches neither branch below and leaves the group
        // layout as inflated.
        targetAccount = getIntent().getStringExtra("target_account");
        selfAccount = getIntent().getStringExtra("self_account");
        redType = getIntent().getIntExtra(RED_TYPE, 0);
        teamCount = getIntent().getIntExtra(TEAM_COUNT, 0);
        if (redType == RED_TYPE_TEAM) {
            teamLayout.setVisibility(View.VISIBLE);
            teamMembersText.setText("本群共" + teamCount + "人");
        } else if (redType == RED_TYPE_PERSON) {
            teamLayout.setVisibility(View.GONE);
        }
        // Asks for the packet settings that arrive in showRedPacket, and for the pay account,
        // whose reply says whether a pay password is set. Both calls run only when a presenter is
        // attached.
        ifPresenterAttached(presenter -> {
            ((SendRedPacketPresenter) presenter).loadRedPacket(4);
            ((SendRedPacketPresenter) presenter).loadPayAccount(new PayAccountReq(1)); // 查询是否设置支付密码
        });
    }

    @NonNull
    protected SendRedPacketPresenter newPresenter() {
        return new SendRedPacketPresenter();
    }


    /**
     * Opens the screen for a result. The caller gets RESULT_OK only after a completed send,
     * through showSendResult or setLoading.
     */
    public static void start(Activity activity, String targetAccount, String selfAccount, int requestCode, int redType, int teamCount) {
        Intent intent = new Intent(activity, PersonRedPackagePersonActivity.class);
        intent.putExtra("target_account", targetAccount);
        intent.putExtra("self_account", selfAccount);
        intent.putExtra(RED_TYPE, redType); // 红包类型 1：群聊, 2：单聊
        intent.putExtra(TEAM_COUNT, teamCount); // 群成员数量
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores all limits and the greeting before building the adapter, because the watchers read
     * them as soon as preset amounts fill the field. A null or empty preset list becomes an empty
     * list, so the 4-column grid always gets an adapter.
     */
    @Override
    public void showRedPacket(RedPacketRes redPacketRes) {
        List<RedPacketSubRes> personAmounts = redPacketRes.getRedPacketAmounts();
        singleRedPacketUpperLimit = redPacketRes.getSingleRedPacketUpperLimit();
        singleRedPacketLowerLimit = redPacketRes.getSingleRedPacketLowerLimit();
        groupRedPacketCountLimit = redPacketRes.getGroupRedPacketCountLimit();
        groupRedPacketTotalLimit = redPacketRes.getGroupRedPacketTotalLimit();
        redPacketMessage = redPacketRes.getRedPacketMessage();
        if (null == personAmounts || personAmounts.isEmpty()) {
            personAmounts = new ArrayList<>();
        }
        amountAdapter = new RedPacketAmountAdapter(this, personAmounts);
        amountAdapter.setOnCheckedListener(new RedPacketAmountAdapter.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked, int positon) {
                if (isChecked) {
                    List<RedPacketSubRes> res = amountAdapter.getItems();
                    amountAdapter.getItems().get(positon).setSelect(isChecked);
                    for (RedPacketSubRes redPacketSubRes : res) {
                        if (redPacketSubRes.isSelect()) {
                            // Preset names carry a 元 suffix that is removed, so "20元" fills the
                            // field with "20".
                            String moneyString = redPacketSubRes.getName().replaceAll("元", "");
                            totalText.setText("¥" + moneyString);
                            moneyInput.setText(moneyString);
                            // Clearing the count runs the count watcher, so a group preset starts
                            // with no count.
                            accountEdit.setText(null);
                            // The money watcher calls clearSelection while it validates the new
                            // text, so after 50 ms the text is set again, the item is marked
                            // selected again and the grid is redrawn.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String money = redPacketSubRes.getName().replaceAll("元", "");
                                    totalText.setText("¥" + money);
                                    moneyInput.setText(money);
                                    moneyInput.setSelection(money.length());
                                    redPacketSubRes.setSelect(isChecked);
                                    amountAdapter.notifyDataSetChanged();
                                }
                            }, 50);
                        }
                    }
                } else {
                    // Unchecking a preset empties the amount, which the money watcher turns into a
                    // disabled button and a zero total.
                    moneyInput.setText(null);
                }
            }
        });
        amountRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        amountRecyclerView.setAdapter(amountAdapter);
        speakEdit.setHint(redPacketMessage);
    }

    @Override
    public void showLoading() {

    }

    /**
     * If the pay account has not arrived yet, this asks for it again and drops the method list, so
     * the user has to tap submit again to see the picker.
     */
    @Override
    public void showPayMethods(List<PayMethodRes> payMethods) {
        if (payAccountLoaded) { // 钱包信息已经加载
            showPayMethodWindow(payMethods);
        } else {
            ifPresenterAttached(presenter -> ((SendRedPacketPresenter) presenter).loadPayAccount(new PayAccountReq(1)));
        }
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Marks the pay account as loaded and records whether a pay password exists; the picker's
     * wallet branch reads both.
     */
    @Override
    public void showPayAccount(payAccountRes payAccount) {
        payAccountLoaded = true;
        hasPassword = payAccount.isHasPassword();
    }

    @Override
    public void showSuccess() {

    }

    /**
     * Hides the progress and opens openMainPageForResult with request code 2612, the same call
     * made when no password is set.
     */
    @Override
    public void onPasswordError() {
        showProgress(false);
        SocialManager.getInstance().getParams().openMainPageForResult(this, 2612);
    }

    /**
     * payType is the index given to sendRedPacket. needCheckVerify, inherited from BaseActivity,
     * is set to false before handing off to an external pay flow and back to true in every outcome
     * callback.
     */
    @Override
    public void showSendResult(SendRedPacketRes res, int payType) {
        // Wallet payment needs no further step, so a successful send ends the screen with
        // RESULT_OK.
        if (payType == PAY_STATE_IDLE) {
            showProgress(false);
            // 刷新红包结果界面
            setResult(RESULT_OK);
            finish();
        } else if (payType == PAY_STATE_LOADING) {
            // Registers payResultListener before leaving, then passes app id, partner id, prepay
            // id, package, nonce, timestamp and sign from the response to openBusinessCardEditor.
            needCheckVerify = false;
            outTradeNo = res.getOut_trade_no();
            SocialManager.getInstance().getParams().setStatusCallback(payResultListener, true);
            String appId = res.getAppid();
            String orderString = res.getOrderString();
            String partnerId = res.getPartnerid();
            String prepayId = res.getPrepayid();
            String packageValue = res.getPackages();
            String nonce = res.getNoncestr();
            String timeStamp = res.getTimestamp();
            String sign = res.getSign();
            SocialManager.getInstance().getParams().openBusinessCardEditor(this, appId, partnerId, prepayId, packageValue, nonce, timeStamp, sign);
        } else if (payType == PAY_STATE_DONE) {
            // Passes the order string to openTeamPageWithCallback; only onSuccess reports the
            // payment through submitPayResult with channelCode and outTradeNo.
            outTradeNo = res.getOut_trade_no();
            String channelOrderString = res.getOrderString();
            needCheckVerify = false;
            SocialManager.getInstance().getParams().openTeamPageWithCallback(this, channelOrderString, new SocialNavigator.ActionCallback() {
                @Override
                public void onSuccess() {
                    needCheckVerify = true;
                    ifPresenterAttached(presenter -> ((SendRedPacketPresenter) presenter).submitPayResult(channelCode, outTradeNo));
                }

                @Override
                public void onFailure() {
                    needCheckVerify = true;
                    showProgress(false);
                }

                @Override
                public void onCancel() {
                    needCheckVerify = true;
                    showProgress(false);
                }
            });
        }
    }


    /**
     * Only hides the progress; nothing is shown here.
     */
    @Override
    public void showPasswordDialog() {
        showProgress(false);
    }

    @Override
    public int statusBarColor() {
        return getResources().getColor(R.color.toolbar_red);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The window parameter hides the payMethodWindow field, so only the window passed in is
     * dismissed before the password window opens.
     */
    @Override
    public void showPayPicker(CenterRedPacketViewPicWindow payMethodWindow, PayMethodRes payMethodRes, String amount,
                              List<PayMethodRes> payMethods) {
        if (payMethodWindow != null) {
            payMethodWindow.dismiss();
        }
        showPasswordWindow(payMethodRes, amount, payMethods);
    }

    @Override
    public void dismissDialog() {
        SocialManager.getInstance().getParams().openMainPageForResult(this, 2612);
    }

    /**
     * Always hides the progress; true means the send is finished, so the screen closes with
     * RESULT_OK.
     */
    @Override
    public void setLoading(boolean isloading) {
        showProgress(false);
        if (isloading) {
            // 刷新红包结果界面
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Debounced so a double tap does not load the methods twice; the keyboard is hidden before
        // the picker appears.
        if (viewId == R.id.btn_red_input_money) {
            if (!ClickDebouncer.isFastClick()) {
                KeyboardHelper.getInstance().hideSoftInput(this);
                ifPresenterAttached(presenter -> ((SendRedPacketPresenter) presenter).loadPayMethods());
            }
        } else if (viewId == R.id.tv_swich_red_packet) { // 切换拼手气红包/普通红包
            boolean random = TextUtils.equals(switchTypeText.getText().toString(), "切换为拼手气红包");
            if (random) { // 切换拼手气红包
                switchForwardText.setText("每个人收到的金额随机，");
                switchTypeText.setText("切换为普通红包");
                moneyLabel.setText("总金额");
                String amount = moneyInput.getText().toString();
                if (!TextUtils.isEmpty(amount)) {
                    amount = amount.trim();
                    if (Double.valueOf(amount) > Double.valueOf(groupRedPacketTotalLimit)) {
                        showLimitHint(true, CODE_OVER_TOTAL_LIMIT, groupRedPacketTotalLimit);
                    } else if (Double.valueOf(amount) < Double.valueOf(singleRedPacketLowerLimit)) {
                        showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                    } else {
                        showLimitHint(false, CODE_OVER_TOTAL_LIMIT, groupRedPacketTotalLimit);
                    }
                }
                String singleAmount = accountEdit.getText().toString();
                if (!TextUtils.isEmpty(singleAmount)) {
                    if (Double.valueOf(singleAmount) > Double.valueOf(groupRedPacketCountLimit)) {
                        showLimitHint(true, CODE_OVER_COUNT_LIMIT, groupRedPacketCountLimit);
                    } else if (Double.valueOf(singleAmount) < Double.valueOf(singleRedPacketLowerLimit)) {
                        showLimitHint(true, CODE_EMPTY, singleRedPacketLowerLimit);
                    } else {
                        showLimitHint(false, CODE_OVER_COUNT_LIMIT, groupRedPacketCountLimit);
                    }
                }
                String countText = accountEdit.getText().toString();
                if (!TextUtils.isEmpty(amount) && !TextUtils.isEmpty(countText)) {
                    Double totalCount = Double.valueOf(countText.trim());
                    if (totalCount > 0) {
                        // Switching to random split turns the per-packet amount into a total: 2.5
                        // with a count of 4 becomes "10.00".
                        double totalAmount = Double.valueOf(amount) * totalCount;
                        String teamAmount = formatMoney(totalAmount);
                        moneyInput.setText("" + teamAmount);
                    }
                }
            } else {
                switchForwardText.setText("群里每人收到固定金额，");
                switchTypeText.setText("切换为拼手气红包");
                moneyLabel.setText("单个金额");
                String singleAmount = moneyInput.getText().toString();
                if (!TextUtils.isEmpty(singleAmount)) {
                    singleAmount = singleAmount.trim();
                    if (Double.valueOf(singleAmount) > Double.valueOf(singleRedPacketUpperLimit)) {
                        showLimitHint(true, CODE_OVER_SINGLE_LIMIT, singleRedPacketUpperLimit);
                    } else if (Double.valueOf(singleAmount) < Double.valueOf(singleRedPacketLowerLimit)) {
                        showLimitHint(true, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                    } else {
                        showLimitHint(false, CODE_UNDER_SINGLE_LIMIT, singleRedPacketLowerLimit);
                    }
                }
                String accountNum = accountEdit.getText().toString();
                if (!TextUtils.isEmpty(accountNum)) {
                    accountNum = accountNum.trim();
                    if (Double.valueOf(accountNum) > Double.valueOf(groupRedPacketCountLimit)) {
                        showLimitHint(true, CODE_OVER_COUNT_LIMIT, groupRedPacketCountLimit);
                    } else if (Double.valueOf(accountNum) < Double.valueOf(singleRedPacketLowerLimit)) {
                        showLimitHint(true, CODE_EMPTY, singleRedPacketLowerLimit);
                    } else {
                        showLimitHint(false, CODE_OVER_COUNT_LIMIT, groupRedPacketCountLimit);
                    }
                }
                String countText = accountEdit.getText().toString();
                if (!TextUtils.isEmpty(singleAmount) && !TextUtils.isEmpty(countText)) {
                    Double totalCount = Double.valueOf(countText.trim());
                    if (totalCount > 0) {
                        // Switching to fixed amount turns the total into a per-packet amount: 10
                        // over a count of 4 becomes "2.50".
                        double totalAmount = Double.valueOf(singleAmount);
                        double amountPerPerson = totalAmount / totalCount;
                        String eachAmount = formatMoney(amountPerPerson);
                        moneyInput.setText("" + eachAmount);
                    }
                }
            }
        }
    }


    /**
     * Returns false so the field still handles the touch itself. The 100 ms delay lets the touch
     * take effect before the view scrolls to the measured height.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v.getId() == R.id.et_red_package_speak) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, scrollViewHeight);
                }
            }, 100);
        }
        return false;
    }


    /**
     * Rounds half up to two places and always prints two decimals, so 2.5 gives "2.50" and 10/3
     * gives "3.33".
     */
    private String formatMoney(Double totalAmount) {
        BigDecimal b = new BigDecimal(totalAmount);
        double f = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(f);
    }

    /**
     * The amount passed to the picker is the shown total, including its ¥ prefix. The window's
     * getMoney later gives it back for sending.
     */
    private void showPayMethodWindow(List<PayMethodRes> payMethodRes) {
        String total = totalText.getText().toString();
        if (!TextUtils.isEmpty(total)) {
            total = total.trim();
        }
        if (payMethodWindow != null) {
            payMethodWindow.dismiss();
            payMethodWindow = null;
        }
        payMethodWindow = new CenterRedPacketViewPicWindow(this, payMethodRes, total, R.layout.red_packet_type_item) {
            @Override
            public void bindHolder(SpinerAdapter.SpinerHolder spinerHolder, int position, List<PayMethodRes> payMethodRes) {
                PayMethodRes payMethod = payMethodRes.get(position);
                ImageView iconView = (ImageView) spinerHolder.findView(R.id.iv_red_packet_icon);
                TextView moneyView = (TextView) spinerHolder.findView(R.id.tv_red_packet_money);
                TextView typeView = (TextView) spinerHolder.findView(R.id.tv_red_packet_type);
                GlideUtil.loadImage(PersonRedPackagePersonActivity.this, payMethod.getLogo(), iconView);
                if (!TextUtils.isEmpty(payMethod.getBalance())) {
                    moneyView.setVisibility(View.VISIBLE);
                    moneyView.setText(payMethod.getBalance());
                } else {
                    moneyView.setVisibility(View.GONE);
                }
                typeView.setText(payMethod.getChannelName());
            }
        };
        payMethodWindow.show();
        payMethodWindow.setItemSelectListener((res, location) -> {
            // Debounced so a fast double selection does not start two payments.
            if (!ClickDebouncer.isFastClick()) {
                String amount = PersonRedPackagePersonActivity.this.payMethodWindow.getMoney();
                channelCode = res.getChannelCode();
                if (TextUtils.equals(channelCode, "PASSIONET_WALLET")) {
                    String balance = res.getBalance();
                    // ¥ and spaces are removed before parsing, so "¥ 10.00" compares as 10.00
                    // against a balance such as "50.00".
                    String cleanAmount = PersonRedPackagePersonActivity.this.payMethodWindow.getMoney()
                            .replace("¥", "")
                            .replace(" ", "");
                    if (Double.valueOf(balance) >= Double.valueOf(cleanAmount)) {
                        if (hasPassword) {
                            // 设置过支付密码，输入密码框弹起
                            if (PersonRedPackagePersonActivity.this.payMethodWindow != null) {
                                PersonRedPackagePersonActivity.this.payMethodWindow.dismiss();
                            }
                            showPasswordWindow(res, amount, payMethodRes);
                        } else {
                            // 未设置过支付密码，跳转到设置界面
                            SocialManager.getInstance().getParams().openMainPageForResult(PersonRedPackagePersonActivity.this, 2612);
                        }
                    } else {
                        showMessage("钱包余额不足");
                    }
                } else {
                    // Channel codes wechat and alipay send at once without a password, each with
                    // its own index. Any other code does nothing.
                    String transferID;
                    if (TextUtils.equals(channelCode, "wechat")) {
                        transferID = "";
                        if (redType == RED_TYPE_PERSON) { // 个人红包
                            sendSingleRedPacket(transferID, amount, PAY_STATE_LOADING); // 微信支付
                        } else if (redType == RED_TYPE_TEAM) {
                            sendTeamRedPacket(transferID, amount, PAY_STATE_LOADING);
                        }
                    } else if (TextUtils.equals(channelCode, "alipay")) {
                        transferID = "";
                        if (redType == RED_TYPE_PERSON) { // 个人红包
                            sendSingleRedPacket(transferID, amount, PAY_STATE_DONE); // 支付宝支付
                        } else if (redType == RED_TYPE_TEAM) {
                            sendTeamRedPacket(transferID, amount, PAY_STATE_DONE);
                        }
                    }
                }
            }
        });
    }


    /**
     * Replaces any open password window. A completed password is passed as the transfer value with
     * PAY_STATE_IDLE, and tapping the type line reopens the picker with the same method list.
     */
    private void showPasswordWindow(PayMethodRes payMethod, String amount, List<PayMethodRes> payMethodRes) {
        if (passwordWindow != null) {
            passwordWindow.dismiss();
            passwordWindow = null;
        }
        passwordWindow = new PayPasswordWindow(this, amount, payMethod, new PayPasswordWindow.PayPasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                if (redType == RED_TYPE_PERSON) { // 个人红包
                    sendSingleRedPacket(password, amount, PAY_STATE_IDLE); // 红包支付
                } else if (redType == RED_TYPE_TEAM) {
                    sendTeamRedPacket(password, amount, PAY_STATE_IDLE);
                }
            }

            @Override
            public void onCancel() { }

            @Override
            public void onTypeClick() {
                if (!ClickDebouncer.isFastClick()) {
                    showPayMethodWindow(payMethodRes);
                }
            }
        });
        passwordWindow.show();
    }

    /**
     * Shows progress before building the request. If encrypt throws one of the two caught
     * exceptions, only the stack trace is printed and no request is made.
     */
    private void sendSingleRedPacket(String transferID, String amount, int index) {
        try {
            String moneyString = amount;
            showProgress(true);
            String messageText = speakEdit.getText().toString();
            String message;
            // stripWhitespace removes every whitespace character, so "Happy New Year" is sent as
            // "HappyNewYear"; text made only of whitespace falls back to the server greeting.
            messageText = stripWhitespace(messageText);
            if (TextUtils.isEmpty(messageText)) {
                message = redPacketMessage;
            } else {
                message = messageText;
            }
            // The amount still carries the ¥ prefix from the total label and must be bare before
            // Double.valueOf.
            moneyString = moneyString.replaceAll("¥", "");

            SendRedPacketReq sendRedPacketReq = new SendRedPacketReq(0, 0, 1, Double.valueOf(moneyString),
                    targetAccount, 0, message, channelCode, SignatureUtils.encrypt(transferID));
            ifPresenterAttached(presenter -> ((SendRedPacketPresenter) presenter).sendRedPacket(sendRedPacketReq, index));

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void sendTeamRedPacket(String transferID, String amount, int index) {
        try {
            String moneyString = amount;
            showProgress(true);
            // This local teamCount is the packet count typed by the user and hides the group-size
            // field of the same name.
            String teamCountText = accountEdit.getText().toString();
            String teamCount = teamCountText;
            if (!TextUtils.isEmpty(teamCountText)) {
                teamCount = teamCountText.trim();
            }
            // 1 拼手气, 0 普通红包
            int type = 0;
            // The switch label decides the type: 1 while random split is active, otherwise 0.
            boolean common = TextUtils.equals(switchTypeText.getText().toString(), "切换为普通红包");
            if (common) {
                type = 1;
            } else {
                type = 0;
            }
            String message;
            String messageText = speakEdit.getText().toString();
            messageText = stripWhitespace(messageText);
            if (TextUtils.isEmpty(messageText)) {
                message = redPacketMessage;
            } else {
                message = messageText;
            }

            moneyString = moneyString.replaceAll("¥", "");
            SendRedPacketReq sendRedPacketReq = new SendRedPacketReq(0, type,
                    Integer.valueOf(teamCount), Double.valueOf(moneyString), targetAccount, 1,
                    message, channelCode, SignatureUtils.encrypt(transferID));

            ifPresenterAttached(presenter -> ((SendRedPacketPresenter) presenter).sendRedPacket(sendRedPacketReq, index));

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes both windows and the keyboard whenever the screen loses the foreground, including
     * when an external pay flow opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (payMethodWindow != null) {
            payMethodWindow.dismiss();
        }
        if (passwordWindow != null) {
            passwordWindow.dismiss();
        }
        KeyboardHelper.getInstance().hideSoftInput(this);
    }


    /**
     * The alternation starts with \s*, which matches every whitespace run, so the result has no
     * whitespace left at all. Null or empty input returns an empty string.
     */
    public String stripWhitespace(String str) {
        String dest = "";
        if (!TextUtils.isEmpty(str)) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * Registered in the LOADING branch of showSendResult. onSuccess unregisters it and reports the
     * payment; onFailure and onStart only reset needCheckVerify and hide the progress, and leave
     * it registered.
     */
    SocialNavigator.StatusCallback payResultListener = new SocialNavigator.StatusCallback() {
        @Override
        public void onSuccess() {
            needCheckVerify = true;
            SocialManager.getInstance().getParams().setStatusCallback(payResultListener, false);
            ifPresenterAttached(presenter -> ((SendRedPacketPresenter) presenter).submitPayResult(channelCode, outTradeNo));

        }

        @Override
        public void onFailure() {
            needCheckVerify = true;
            showProgress(false);
        }

        @Override
        public void onStart() {
            needCheckVerify = true;
            showProgress(false);
        }
    };

}
