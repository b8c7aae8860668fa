/*
 * Runs the login screen: the account field plus a second field that takes either a password or an
 * SMS captcha, depending on a mode toggled by a label. Clicks are checked with InputValidator and
 * turned into request objects that are handed to the LoginPresenter through runWithPresenter. The
 * presenter answers through the AccountView callbacks, of which only showError and showAccountInfo
 * act: one shows a toast, the other stores the logged-in state, logs in to the IM service and
 * opens the main screen. Location, when fetched through checkAndRequestLocation, fills the
 * latitude, longitude and adCode fields that go with a password login.
 */
package com.miritor.passionet.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.miritor.map.location.LocationHelper;
import com.miritor.map.model.LocationModel;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AppInfoUtils;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.DeviceUtils;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.PermissionUtil;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.countdown.AppInitHelper;
import com.miritor.passionet.mvp.model.request.ReqLoginUserEntity;
import com.miritor.passionet.mvp.model.request.ReqMobileUserEntity;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.view.activity.FirstActivity;
import com.miritor.passionet.view.activity.ForgetActivity;
import com.miritor.passionet.view.activity.MainActivity;
import com.miritor.passionet.view.activity.RegisterActivity;
import com.miritor.passionet.mvp.presenter.LoginPresenter;
import com.miritor.passionet.mvp.view.AccountView;

public class LoginFragment extends BaseFragment implements View.OnClickListener, AccountView {

    /**
     * Stored in loginStatus; the toggle in onClick moves between this and MODE_SMS.
     */
    public static final int MODE_PASSWORD = 0;

    public static final int MODE_SMS = 1;

    public static final int MODE_THIRD_PARTY = 2;

    private ImageView logoView;

    private EditText accountInput;

    private ImageView accountDeleteView;

    private EditText passwordInput;

    private ImageView passwordDeleteView;

    /**
     * 验证码按钮
     */
    private Button verifyCodeButton;

    /**
     * 登录方式标签
     */
    private TextView loginModeText;

    /**
     * 登录按钮
     */
    private Button loginButton;

    /**
     * 忘记密码按钮
     */
    private TextView forgetPasswordText;

    /**
     * 立即注册
     */
    private TextView registerText;

    //底部布局
    private RelativeLayout bottomLayout;

    /**
     * 主体内容容器
     */
    private LinearLayout contentLayout;

    private View rootView2;

    private String account;

    /**
     * Starts at 0, which is MODE_PASSWORD, so the screen opens in password mode; onClick reads it
     * to choose the request type.
     */
    private int loginStatus;

    /**
     * Latitude, longitude and adCode stay at 0, 0 and "" until a location fix arrives, and
     * whatever they hold when the login button is pressed is copied into the request.
     */
    public float latitude;

    public float longitude;

    public String adCode = "";

    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass that overrides newPresenter changes the
        // presenter this screen uses.
        return newPresenter();
    }

    protected LoginPresenter newPresenter() {
        return new LoginPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_login_layout, container, false);
        initViews(rootView);

        return rootView;
    }

    /**
     * Finds the views and sets the listeners; all five clickable views route to this fragment's
     * onClick.
     */
    private void initViews(View rootView) {
        logoView = (ImageView) rootView.findViewById(R.id.iv_login_logo);
        accountInput = (EditText) rootView.findViewById(R.id.et_login_account);
        accountDeleteView = (ImageView) rootView.findViewById(R.id.iv_account_delete);
        passwordInput = (EditText) rootView.findViewById(R.id.et_login_password);
        passwordDeleteView = (ImageView) rootView.findViewById(R.id.iv_password_delete);
        verifyCodeButton = (Button) rootView.findViewById(R.id.btn_login_verrify);
        verifyCodeButton.setOnClickListener(this);
        loginModeText = (TextView) rootView.findViewById(R.id.tv_select_login);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        forgetPasswordText = (TextView) rootView.findViewById(R.id.tv_forget_password);
        forgetPasswordText.setOnClickListener(this);
        registerText = (TextView) rootView.findViewById(R.id.tv_register_immediately);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_login_bottom);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_login_content);
        registerText.setOnClickListener(this);
        loginModeText.setOnClickListener(this);
        // After a password reset the first screen is opened with the phone number.
        String phoneNum = getActivity().getIntent().getStringExtra(FirstActivity.EXTRA_PHONE_NUM);
        if (!TextUtils.isEmpty(phoneNum)) {
            accountInput.setText(phoneNum);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_login:
                // Switches between password and SMS captcha log-in; the second field takes the
                // password or the captcha.
                loginStatus = loginStatus == MODE_SMS ? MODE_PASSWORD : MODE_SMS;
                // Example: from password mode (0) one tap sets loginStatus to 1, so the label
                // offers password login, the second field asks for the captcha and the captcha
                // button becomes visible; a second tap reverses all three.
                loginModeText.setText(loginStatus == MODE_SMS ? R.string.app_login_by_password : R.string.app_login_by_captcha);
                passwordInput.setHint(loginStatus == MODE_SMS ? R.string.please_input_verify_code : R.string.app_input_password);
                verifyCodeButton.setVisibility(loginStatus == MODE_SMS ? View.VISIBLE : View.GONE);
                break;
            case R.id.btn_login_verrify:
                // The phone number is trimmed and validated before a captcha is requested; an
                // invalid number shows a toast and nothing is sent.
                final String mobile = accountInput.getText().toString().trim();
                if (InputValidator.checkPhone(mobile) != InputValidator.RESULT_VALID) {
                    showError(getString(R.string.input_correct_phone_num));
                    break;
                }
                runWithPresenter(new PresenterAction<LoginPresenter>() {
                    @Override
                    public void accept(LoginPresenter loginPresenter) {
                        loginPresenter.sendLoginCaptcha(mobile);
                    }
                });
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(getActivity(), ForgetActivity.class));
                break;
            case R.id.tv_register_immediately:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            case R.id.btn_login:
                final String account = accountInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();

                // In SMS mode the captcha only has to be non-empty; the request carries the
                // account as typed and the device id, and the password-only checks below are
                // skipped.
                if (loginStatus == MODE_SMS) {
                    if (InputValidator.checkRequired(password) != InputValidator.RESULT_VALID) {
                        showError(getString(R.string.please_input_verify_code));
                        break;
                    }
                    final ReqMobileUserEntity mobileRequest = new ReqMobileUserEntity(account, password,
                            AppInfoUtils.getDeviceId(getActivity()));
                    runWithPresenter(new PresenterAction<LoginPresenter>() {
                        @Override
                        public void accept(LoginPresenter loginPresenter) {
                            loginPresenter.loginWithMobile(mobileRequest, account, MODE_SMS);
                        }
                    });
                    break;
                }

                // 检查密码合法性
                if (InputValidator.checkPassword(password) != InputValidator.RESULT_VALID) {
                    showError(getString(R.string.pwd_lenth_limit));
                    break;
                }


                // When the device id is empty a fresh random UUID is used instead, so the request
                // never carries an empty id, though that UUID changes on every login.
                String id = AppInfoUtils.getDeviceId(getActivity());
                String uuidResult;
                if (TextUtils.isEmpty(id)) {
                    uuidResult = AppInfoUtils.getRandomUuid();
                } else {
                    uuidResult = id;
                }

                // Collects the credentials, device id, app version, platform name, OS version,
                // device model and the last known location into one request.
                final ReqLoginUserEntity loginRequest = new ReqLoginUserEntity(
                        account, password, uuidResult,
                        DeviceUtils.getAppVersionName(getActivity()),
                        "Android",
                        DeviceUtils.getOsVersion(),
                        DeviceUtils.getDeviceModel(),
                        latitude,
                        longitude,
                        adCode);

                if (InputValidator.checkPassword(password) != InputValidator.RESULT_VALID) {
                    showError(getString(R.string.pwd_lenth_limit));
                    break;
                }
                // 调用登录接口
                runWithPresenter(new PresenterAction<LoginPresenter>() {
                    @Override
                    public void accept(LoginPresenter loginPresenter) {
                        // The country code is set inside the action, just before the request is
                        // passed to the presenter.
                        loginRequest.setCountryCode("86");
                        loginPresenter.login(loginRequest, account, password, 1);
                    }
                });
                break;
        }
    }



    /**
     * Of the AccountView callbacks, only showError and showAccountInfo have bodies; showLoading
     * and the others below are empty.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showAccountInfo(String imAccId, String token, int accountType) {
        // Called after a successful login with the IM account id; it stores the logged-in state
        // before opening the main screen.
        String accountArray = (String) LoginPrefs.getValue("", "");

        ConfigStore.initialized = true;
        // Persists the logged-in flag before MainActivity opens.
        LoginPrefs.putValue("has_logined", true);
        this.account = accountArray;
        this.loginStatus = accountType;
        // Logged in to the server and the IM: open the main screen, as the splash does for a
        // saved session.
        SocialManager.getInstance().login(imAccId, new SocialManager.LoginListener() {
            @Override
            public void onResult(boolean success) {
            }
        });
        // App-wide initialisation runs before the main screen starts, and neither call waits for
        // the IM login result.
        AppInitHelper.init(getActivity());
        MainActivity.start2(getActivity());

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showError(String message) {
        // Every validation failure in onClick ends here as a toast.
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void resolveView() {

    }

    @Override
    public void attachPresenter() {

    }

    @Override
    public void detachPresenter() {

    }

    @Override
    public void onAccountBound() {

    }

    @Override
    public void onAccountUnbound() {

    }

    @Override
    public void onAccountRefreshed() {

    }

    @Override
    public void onAccountSaved() {

    }

    @Override
    public void onFailure(String errorData) {

    }



    /**
     * Fetches a location only when the permission check already passes; otherwise it returns and
     * the location fields keep their defaults.
     */
    public void checkAndRequestLocation() {
        if (PermissionUtil.checkLocationPermission(getActivity())) {
            requestLocation();
        }
    }

    private void requestLocation() {
        LocationHelper.start(getActivity(), new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationModel model) {
                // The coordinates arrive as doubles and are narrowed to float, which is the type
                // the login request takes.
                latitude = (float) model.getLatitude();
                longitude = (float) model.getLongitude();
                AMapLocation aMapLocation = model.getLocation();
                // 取区域编码前四位，补"00"得到城市编码
                String mCurrentCityCode = aMapLocation.getAdCode();
                // Example: an area code of 440305 becomes 4403 plus 00, giving 440300; a null code
                // or one under four characters leaves the previous adCode unchanged.
                if (mCurrentCityCode != null && mCurrentCityCode.length() >= 4) {
                    mCurrentCityCode = mCurrentCityCode.substring(0, 4);
                    mCurrentCityCode += "00";
                    adCode = mCurrentCityCode;
                }

            }
        });
    }
}
