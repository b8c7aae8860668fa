/*
 * Lets the user send money to one chat contact by validating a typed amount, offering payment
 * methods in a popup, and submitting the transfer through a PayPresenter whose replies come back
 * through the TransferView callbacks. initData asks for the server's per-transfer limits and the
 * user's pay-account state. Those replies fill singleUpperLimit, singleLowerLimit, hasPayAccount
 * and hasPassword, which the confirm tap and the method popup read later. A confirm tap checks the
 * amount and loads payment methods, then either collects a wallet password or sends a third-party
 * order. showTransferResult either finishes the activity or hands the order to an external payment
 * page and queries the outcome by outTradeNo once that page reports back.
 */
package com.miritor.passionet.social.redPackage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.crypto.SignatureUtils;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.bridge.SocialNavigator;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.PayPresenter;
import com.miritor.passionet.social.request.PayAccountReq;
import com.miritor.passionet.social.request.TransferMoneyReq;
import com.miritor.passionet.social.response.PayMethodRes;
import com.miritor.passionet.social.response.TransferMoneyLimitRes;
import com.miritor.passionet.social.response.TransferMoneyRes;
import com.miritor.passionet.social.response.payAccountRes;
import com.miritor.passionet.social.view.contract.TransferView;
import com.miritor.passionet.social.view.widget.CenterRedPacketViewPicWindow;
import com.miritor.passionet.social.view.widget.PayPasswordWindow;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransferMoneyActivity extends BaseActivity implements View.OnClickListener, TransferView {
    /**
     * Accepts digits with at most one dot and up to two decimals: "12.34", "12." and ".5" match,
     * while "12.345" and "1.2.3" do not. Empty text also matches, so clearing the field is
     * allowed.
     */
    public static final String AMOUNT_PATTERN = "(^\\d*\\.?\\d{0,2}$)";
    /**
     * Pay types passed to submitTransfer and on to the presenter. showTransferResult branches on
     * the same values 0, 1 and 2.
     */
    private static final int PAY_TYPE_BALANCE = 0;
    private static final int PAY_TYPE_WECHAT = 1;
    private static final int PAY_TYPE_ALIPAY = 2;
    private ImageView avatarView;
    private TextView nameView;
    private EditText amountEdit;
    private EditText remarkEdit;
    private Button confirmButton;
    private TitleBarView titleBar;
    private String targetAccount; // 目标用户账号
    private String singleUpperLimit; // 最高转账上限
    private String singleLowerLimit; // 最低转账下限
    private String payChannel; // 支付渠道
    private CenterRedPacketViewPicWindow payMethodWindow; // 支付方式列表弹窗
    private PayPasswordWindow passwordWindow;
    /**
     * Set by showPayAccount. Until that reply arrives, showPayMethods does not open the method
     * popup.
     */
    private boolean hasPayAccount = false;
    /**
     * Read only for the wallet channel: true opens the password popup, while false opens the page
     * started with request code 2612.
     */
    private boolean hasPassword = false;

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_transfer_money;
    }

    public static void start(Activity activity, SessionTypeEnum sessionType, String id,int requestCode) {
        Intent intent = new Intent(activity, TransferMoneyActivity.class);
        intent.putExtra("user_im_act", id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(SocialResources.IdRes.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView imageView) {
                super.ivLeftClicked(imageView);
                finish();
            }
        });
        avatarView = findViewById(SocialResources.IdRes.iv_social_transfer_frinds_icon);
        nameView = findViewById(SocialResources.IdRes.tv_social_transfer_frinds_name);
        amountEdit = findViewById(SocialResources.IdRes.et_social_tansfer_money);
        remarkEdit = findViewById(SocialResources.IdRes.et_social_tansfer_money_remark);
        confirmButton = findViewById(SocialResources.IdRes.btn_social_confirm_transfer);
        confirmButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before each edit, restored by onTextChanged when the edit
            // breaks AMOUNT_PATTERN.
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Pattern pattern = Pattern.compile(AMOUNT_PATTERN);
                Matcher matcher = pattern.matcher(charSequence);
                if (!matcher.find()) {
                    // Reverting with setText re-enters this watcher, but temp already matched, so
                    // the second pass changes nothing. For example, typing a third decimal into
                    // "3.14" restores "3.14" and puts the cursor back at offset i, where the edit
                    // started.
                    amountEdit.setText(temp);
                    amountEdit.setSelection(i);
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = amountEdit.getText().toString().trim();
                // A leading dot gets a zero, so ".5" becomes "0.5" with the cursor at the end. The
                // nested setText runs through the watcher again, but the new text no longer starts
                // with a dot.
                if (text.startsWith(".")) {
                    amountEdit.setText("0" + text);
                    amountEdit.setSelection(amountEdit.getText().length());
                }
            }
        });
    }

    @Override
    protected void initData() {
        targetAccount = getIntent().getStringExtra("user_im_act");
        String curAccount = NimUIKit.getAccount();
        if (TextUtils.equals(targetAccount, curAccount)) {

        }
        // The shown name is the memo for this contact, falling back to the nickname. The nickname
        // also seeds the drawable used for both placeholder slots of the avatar load.
        UserInfoModel userInfoModel = FriendManager.getInstance().getCachedUserInfo(targetAccount);
        String memo = userInfoModel.getMemo();
        String nick = userInfoModel.getNick();
        String avatar = userInfoModel.getAvatar();
        if (!TextUtils.isEmpty(memo)) {
            nameView.setText(memo);
        } else {
            nameView.setText(nick);
        }
        Drawable defaultDrawable = AvatarDrawableFactory.getInstance().createDrawable(nick);
        GlideUtil.loadImageWithPlaceholders(this, avatar, avatarView,
                defaultDrawable, defaultDrawable, true, true, -1, true);
        ifPresenterAttached(new PresenterRunnable<PayPresenter>() {
            @Override
            public void run(PayPresenter presenter) {
                // Replies arrive in showTransferLimit and showPayAccount. Until then onClick uses
                // its built-in limits and hasPayAccount stays false.
                presenter.getTransferLimit();
                presenter.loadPayAccount(new PayAccountReq(1));
            }
        });
    }

    @NonNull
    protected PayPresenter newPresenter() {
        return new PayPresenter();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == SocialResources.IdRes.btn_social_confirm_transfer) {
            String amount = amountEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(amount)) {
                // The limits default to 20000 and 0.01 when the server has not sent them. With
                // those defaults, "0" is rejected as below 0.01 and "25000" as above 20000, while
                // "100" goes on to load the payment methods.
                Double money = Double.valueOf(amount);
                Double upperLimit = 20000d;
                if (!TextUtils.isEmpty(singleUpperLimit)) {
                    upperLimit = Double.valueOf(singleUpperLimit);
                }
                if (money > upperLimit) {
                    showMessage("单日最高转账为" + upperLimit + "元");
                    return;
                }
                Double lowerLimit = 0.01d;
                if (!TextUtils.isEmpty(singleLowerLimit)) {
                    lowerLimit = Double.valueOf(singleLowerLimit);
                }
                if (money < lowerLimit) {
                    showMessage("转账最低金额不能小于" + lowerLimit + "元");
                    return;
                }
                // The keyboard is hidden before the method popup appears; the loaded list comes
                // back through showPayMethods.
                KeyboardHelper.getInstance().hideSoftInput(this);
                ifPresenterAttached(new PresenterRunnable<PayPresenter>() {
                    @Override
                    public void run(final PayPresenter presenter) {
                        presenter.loadPayMethods();
                    }
                });
            } else {
                showMessage("请输入转账金额");
            }
        } else if (id == SocialResources.IdRes.et_social_tansfer_money) {

        }
    }

    @Override
    public void showTransferLimit(TransferMoneyLimitRes transferMoneyLimitRes) {
        singleUpperLimit = transferMoneyLimitRes.getSingleTransferUpperLimit();
        singleLowerLimit = transferMoneyLimitRes.getSingleTransferLowerLimit();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showPayMethods(final List<PayMethodRes> data) {
        // Without a known pay account no popup is shown and the account is requested again. Once
        // showPayAccount sets hasPayAccount, a later confirm tap can open the popup.
        if (hasPayAccount) {
            showPayMethodWindow(data);
        } else {
            ifPresenterAttached(new PresenterRunnable<PayPresenter>() {
                @Override
                public void run(final PayPresenter presenter) {
                    presenter.loadPayAccount(new PayAccountReq(1));
                }
            });
        }
    }

    private void showPayMethodWindow(final List<PayMethodRes> data) {
        // The amount is read again from the field and shown with the ¥ sign and two decimals, so
        // "5" becomes "¥5.00". onItemSelected and submitTransfer strip the sign back off before
        // parsing.
        final String amount = "¥" + formatAmount(Double.valueOf(amountEdit.getText().toString().trim()));
        // Any earlier popup is hidden first so only one method list is on screen, for example when
        // the password popup's type button calls back here.
        if (payMethodWindow != null) {
            payMethodWindow.hideWindow();
            payMethodWindow = null;
        }
        payMethodWindow = new CenterRedPacketViewPicWindow(this, data, amount, SocialResources.LayoutRes.red_packet_type_item) {

            @Override
            public void bindHolder(SpinerAdapter.SpinerHolder spinerHolder, int i, List<PayMethodRes> list) {
                PayMethodRes res = list.get(i);
                ImageView myHeadView = (ImageView) spinerHolder.findView(SocialResources.IdRes.iv_red_packet_icon);
                TextView money = (TextView) spinerHolder.findView(SocialResources.IdRes.tv_red_packet_money);
                TextView phoneNum = (TextView) spinerHolder.findView(SocialResources.IdRes.tv_red_packet_type);
                GlideUtil.loadImage(TransferMoneyActivity.this, res.getLogo(), myHeadView);

                // A row shows a balance only when its method reports one; the other rows hide the
                // balance text.
                if (!TextUtils.isEmpty(res.getBalance())) {
                    money.setVisibility(View.VISIBLE);
                    money.setText(res.getBalance());
                } else {
                    money.setVisibility(View.GONE);
                }
                phoneNum.setText(res.getChannelName());
            }
        };
        payMethodWindow.show();
        payMethodWindow.setItemSelectListener(new CenterRedPacketViewPicWindow.ItemSelectListener() {
            @Override
            public void onItemSelected(PayMethodRes payMethod, int position) {
                String price = payMethodWindow.getMoney();
                payChannel = payMethod.getChannelCode();
                // A wallet payment needs balance ≥ amount. A balance of "3.50" against "¥5.00"
                // shows the insufficient-balance message and leaves the popup open.
                if (TextUtils.equals(payChannel, "PASSIONET_WALLET")) {
                    String balance = payMethod.getBalance();
                    String money = payMethodWindow.getMoney().replace("¥", "").replace(" ", "");
                    if (Double.valueOf(balance) >= Double.valueOf(money)) {
                        if (hasPassword) {
                            if (payMethodWindow != null) {
                                payMethodWindow.hideWindow();
                            }
                            showPasswordWindow(payMethod, price, data);
                        } else {
                            SocialManager.getInstance().getParams().openMainPageForResult(TransferMoneyActivity.this, 2612);
                        }
                    } else {
                        showMessage("钱包余额不足");
                    }
                } else if (TextUtils.equals(payChannel, "wechat")) {
                    submitTransfer("", price, PAY_TYPE_WECHAT);
                } else if (TextUtils.equals(payChannel, "alipay")) {
                    submitTransfer("", price, PAY_TYPE_ALIPAY);
                }
            }
        });
    }

    /**
     * 显示密码窗口
     */
    private void showPasswordWindow(final PayMethodRes type, String amount, final List<PayMethodRes> payMethodResList) {
        // Replaces any open password popup. The entered password is submitted as a wallet payment,
        // and the type button reopens the method list with the same data.
        if (passwordWindow != null) {
            passwordWindow.closeWindow();
            passwordWindow = null;
        }
        passwordWindow = new PayPasswordWindow(this, amount, type, new PayPasswordWindow.PayPasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                submitTransfer(password, amount, PAY_TYPE_BALANCE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onTypeClick() {
                showPayMethodWindow(payMethodResList);
            }
        });
        // Lets the popup take the soft keyboard and resize the window so the password input stays
        // visible.
        passwordWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        passwordWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        passwordWindow.show();
    }

    /**
     * 提交转账
     */
    private void submitTransfer(String password, String price, final int payType) {
        try {
            showProgress(true);
            String s = remarkEdit.getText().toString().trim();
            // price still carries the ¥ sign from the popup, so "¥5.00" becomes "5.00" before
            // parsing. The password is digested before it goes into the request. If the digest
            // throws, the exception is only printed and no request is sent.
            final String amount = price.replaceAll("¥", "");
            final TransferMoneyReq request = new TransferMoneyReq(0, Double.valueOf(amount), targetAccount, s, payChannel, SignatureUtils.digest(password));
            ifPresenterAttached(new PresenterRunnable<PayPresenter>() {
                @Override
                public void run(final PayPresenter presenter) {
                    presenter.transferMoney(request, payType);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showPayAccount(payAccountRes payAccountRes) {
        hasPayAccount = true;
        hasPassword = payAccountRes.isHasPassword();
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void showTransferResult(TransferMoneyRes transferMoneyRes, int type) {
        // The branches follow the PAY_TYPE_* codes: 0 is the wallet, 1 wechat and 2 alipay.
        if (type == 0) {
            /**钱包支付*/
            showProgress(false);
            setResult(RESULT_OK);
            finish();

        } else if (type == 1) {
            /**微信支付*/
            needCheckVerify = false;
            // outTradeNo names the order for queryPayResult once verifyListener, registered next,
            // hears back. needCheckVerify stays false until one of its callbacks runs.
            outTradeNo = transferMoneyRes.getOut_trade_no();
            SocialManager.getInstance().getParams().setStatusCallback(verifyListener, true);
            final String appId = transferMoneyRes.getAppid();
            transferMoneyRes.getOrderString();
            String partnerId = transferMoneyRes.getPartnerid();
            String prepayId = transferMoneyRes.getPrepayid();
            String packageValue = transferMoneyRes.getPackages();
            String nonceStr = transferMoneyRes.getNoncestr();
            String timeStamp = transferMoneyRes.getTimestamp();
            String sign = transferMoneyRes.getSign();
            // The server's prepay fields are handed unchanged to the external payment page.
            SocialManager.getInstance().getParams().openBusinessCardEditor(this, appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
        } else if (type == 2) {
            // The whole order string goes to the external page. On success the result is queried;
            // failure or cancel only hide the progress. Every outcome sets needCheckVerify back to
            // true.
            final String info = transferMoneyRes.getOrderString();
            outTradeNo = transferMoneyRes.getOut_trade_no();
            needCheckVerify = false;
            SocialManager.getInstance().getParams().openTeamPageWithCallback(this, info, new SocialNavigator.ActionCallback() {
                @Override
                public void onSuccess() {
                    needCheckVerify = true;
                    ifPresenterAttached(new PresenterRunnable<PayPresenter>() {
                        @Override
                        public void run(final PayPresenter presenter) {
                            presenter.queryPayResult(payChannel, outTradeNo);
                        }
                    });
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
     * Order number of the pending third-party payment, set by showTransferResult and read by both
     * result queries.
     */
    String outTradeNo;
    /**
     * Registered in showTransferResult for wechat payments. On success it unregisters itself and
     * queries the result with payChannel and outTradeNo, while onFailure and onStart only hide the
     * progress. Each path sets needCheckVerify to true.
     */
    SocialNavigator.StatusCallback verifyListener = new SocialNavigator.StatusCallback() {
        @Override
        public void onSuccess() {
            needCheckVerify = true;
            SocialManager.getInstance().getParams().setStatusCallback(verifyListener, false);
            SocialManager.getInstance().getParams().setStatusCallback(verifyListener, false);
            ifPresenterAttached(new PresenterRunnable<PayPresenter>() {
                @Override
                public void run(final PayPresenter presenter) {
                    presenter.queryPayResult(payChannel, outTradeNo);
                }
            });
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

    @Override
    public void onPasswordError() {
        showProgress(false);
    }

    @Override
    public void showPayPicker(CenterRedPacketViewPicWindow pw, PayMethodRes type, String amount, List<PayMethodRes> data) {
        // Closes the given method popup, if any, before opening the password popup for the chosen
        // type.
        if (pw != null) {
            pw.hideWindow();
        }
        showPasswordWindow(type, amount, data);
    }

    @Override
    public void showPasswordDialog() {
        // Opens the same page, with request code 2612, that onItemSelected opens when the wallet
        // has no password.
        SocialManager.getInstance().getParams().openMainPageForResult(this, 2612);
    }

    @Override
    public void setLoading(boolean loading) {
        // Progress is hidden either way. true also ends the activity with RESULT_OK, as a finished
        // wallet transfer does.
        showProgress(false);
        if (loading) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void dismissDialog() {
        showProgress(false);
        SocialManager.getInstance().getParams().openMainPageForResult(this, 2612);
    }

    @Override
    public void showMessage(String resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the keyboard from staying up when the activity leaves the foreground.
        KeyboardHelper.getInstance().hideSoftInput(this);
    }

    /**
     * @param amount 金额
     * @return 保留两位小数, 结果进行HALF_UP 处理
     */
    private String formatAmount(Double amount) {
        // Rounds to two places with HALF_UP and pads with zeros, so 5 gives "5.00" and 0.1 gives
        // "0.10". Inputs have passed AMOUNT_PATTERN, so they have at most two decimals.
        BigDecimal bigDecimal = new BigDecimal(amount);
        double v = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(v);
    }

}
