/*
 * Collects the rest of a new user's profile (sex, birthday, registered city and avatar) and
 * submits it through a ProfilePresenter. On start it asks for any missing location and phone-state
 * permissions. Once location access is available, it asks LocationHelper for a fix to prefill the
 * city and derive cityCode. The avatar moves from a media picker to a system crop intent, then to
 * compression and upload, with avatarPath carrying the crop output file between these steps and
 * across recreation. When the presenter reports success, the chosen values go into LoginPrefs, a
 * welcome notification and matching IM message are saved locally, and the main screen opens.
 */
package com.miritor.passionet.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.miritor.map.location.LocationHelper;
import com.miritor.map.model.LocationModel;
import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.SoftKeyboardObserver;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.pickwheel.DateWheelUtils;
import com.miritor.passionet.commonsdk.widget.pickwheel.WheelPicker;
import com.miritor.passionet.commonsdk.model.NotificationModel;
import com.miritor.passionet.commonsdk.model.NotificationModelContentInfo;
import com.miritor.passionet.mvp.model.request.ReqCompleteInfoEntity;
import com.miritor.passionet.mvp.presenter.ProfilePresenter;
import com.miritor.passionet.mvp.view.CompleteInfoView;
import com.miritor.passionet.social.data.NotificationManager;
import com.miritor.passionet.view.widget.SelectPopup;
import com.netease.nim.uikit.data.NotificationNumUtil;
import com.netease.nim.uikit.data.NotificationSharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompleteInfoActivity extends BaseActivity implements View.OnClickListener, CompleteInfoView {
    /**
     * Request code that lets onRequestPermissionsResult recognise the location and phone-state
     * permission request made in initView.
     */
    private static final int PERMISSION_REQUEST_CODE = 2993;
    TitleBarView titleBar;
    ImageView avatarView;
    RelativeLayout sexLayout;
    Button nextButton;
    TextView sexText;
    TextView birthdayText;
    RelativeLayout birthdayLayout;
    RelativeLayout bottomLayout;
    LinearLayout contentLayout;
    RelativeLayout addressLayout;
    TextView registeredAddressText;

    private SoftKeyboardObserver keyboardWatcher;
    /**
     * Height of the bottom layout, read after the first layout pass; it stays 0 until the runnable
     * posted in initKeyboardWatcher has run.
     */
    private int bottomHeight;

    private SelectPopup avatarDialog;
    private SelectPopup sexDialog;
    private Dialog birthdayPickerDialog;
    /**
     * Country value returned by the city picker; if it is still empty at submit time it is
     * replaced with "1".
     */
    private String countryName;
    /**
     * File path that cropImage picks for the crop output; the crop result handler reads it, so it
     * is saved and restored with instance state.
     */
    private String avatarPath;

    /**
     * Hands the base class a ProfilePresenter, the type every PresenterRunnable in this class
     * expects.
     */
    @Override
    @NonNull
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @NonNull
    public ProfilePresenter newPresenter() {
        return new ProfilePresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_complete_info;
    }

    @Override
    protected void initView() {
        // Looked up before the permission check because requestLocation, which may be called right
        // below, writes its result into this view.
        registeredAddressText = (TextView) findViewById(R.id.tv_select_registered_address_select);
        // Only permissions not yet granted are collected. If none are missing, location is
        // requested at once; otherwise it waits for onRequestPermissionsResult.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]),
                    PERMISSION_REQUEST_CODE);
        } else {
            requestLocation();
        }

        contentLayout = (LinearLayout) findViewById(R.id.ll_complete_info_content);
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        avatarView = (ImageView) findViewById(R.id.riv_complete_info_portait);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_select_sex);
        sexText = (TextView) findViewById(R.id.tv_sex_select);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_select_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_select_birthday_select);
        nextButton = (Button) findViewById(R.id.btn_next_step);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_complete_info_bottom);
        addressLayout = (RelativeLayout) findViewById(R.id.rl_select_registered_address);
        addressLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        initKeyboardWatcher();
    }

    @Override
    protected void initData() {
    }

    private void initKeyboardWatcher() {
        keyboardWatcher = new SoftKeyboardObserver(this);
        keyboardWatcher.startListening();
        keyboardWatcher.setOnKeyBoardStatusChangeListener(keyboardListener);
        // Posting defers the height read until the layout has been measured, because reading
        // getHeight here would return 0.
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomLayout.getHeight();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                // Submission needs non-empty sex text and a cityCode, which comes from the
                // location callback or the city picker. The birthday text is sent as it stands. If
                // either requirement fails, a toast asks for the registered location.
                String sexStr = sexText.getText().toString().trim();
                int sex = sexToCode(sexStr);
                String birthday = birthdayText.getText().toString().trim();
                if (!TextUtils.isEmpty(sexStr) && !TextUtils.isEmpty(sexStr) && !TextUtils.isEmpty(cityCode)) {
                    if (TextUtils.isEmpty(countryName)) {
                        countryName = "1";
                    }
                    ReqCompleteInfoEntity request = new ReqCompleteInfoEntity(sex, birthday, cityCode, countryName);
                    ifPresenterAttached(new PresenterRunnable<ProfilePresenter>() {
                        @Override
                        public void run(ProfilePresenter presenter) {
                            presenter.completeInfo(request);
                        }
                    });
                } else {
                    Toast.makeText(this, R.string.please_input_register_location, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.riv_complete_info_portait:
                DisplayUtils.hideKeyboard(this);
                // The popup is created once and reused, and tapping again while it is showing
                // dismisses it. The dismiss listener restores full window alpha.
                if (avatarDialog == null) {
                    avatarDialog = new SelectPopup(this, avatarListener, R.string.camera, R.string.gallery, 0);
                }
                if (avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                } else {
                    avatarDialog.showAtBottom();
                    avatarDialog.setOnDismissListener(avatarDismissListener);
                }
                break;
            case R.id.rl_select_sex:
                DisplayUtils.hideKeyboard(this);
                // Same lazy create and toggle pattern as the avatar popup. The two options are the
                // man and woman labels, which sexToCode later matches.
                if (sexDialog == null) {
                    sexDialog = new SelectPopup(this, sexListener, R.string.man, R.string.woman, 1);
                }
                if (sexDialog.isShowing()) {
                    sexDialog.dismiss();
                } else {
                    sexDialog.showAtBottom();
                    sexDialog.setOnDismissListener(sexDismissListener);
                }
                break;
            case R.id.rl_select_birthday:
                DisplayUtils.hideKeyboard(this);
                // The picker always opens at 1990-01-01. splitDate yields [year, month, day],
                // which showBirthdayPicker turns into zero-based wheel indices.
                List<Integer> dateFormat = DateWheelUtils.splitDate("1990-01-01");
                showBirthdayPicker(dateFormat);
                break;
            case R.id.rl_select_registered_address:
                DisplayUtils.hideKeyboard(this);
                // Passes the current cityName. The chosen city comes back through onActivityResult
                // under request code 2602 and result code 2603.
                CitySelectActivity.start(this, cityName);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the displayed label to a code: the man string gives 1, the woman string gives 2, and
     * anything else, including null or an unselected label, gives 0.
     */
    private int sexToCode(String str) {
        if (str != null && str.equals(getString(R.string.man))) {
            return 1;
        } else if (str != null && str.equals(getString(R.string.woman))) {
            return 2;
        }
        return 0;
    }

    /**
     * Both overloads of save and restore use the same key, so the crop output path survives
     * recreation whichever variant the system calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        if (!TextUtils.isEmpty(avatarPath)) {
            outState.putString("user_avatar_zoom_path", avatarPath);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onRestoreInstanceState(savedInstanceState, outPersistentState);

        // getString returns null when the key was not written (avatarPath was empty at save time),
        // so avatarPath resets to null.
        avatarPath = savedInstanceState.getString("user_avatar_zoom_path");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (!TextUtils.isEmpty(avatarPath)) {
            outState.putString("user_avatar_zoom_path", avatarPath);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        avatarPath = savedInstanceState.getString("user_avatar_zoom_path");
    }

    /**
     * Both options clear needCheckVerify before launching the picker, and onActivityResult sets it
     * back to true. Results for 61443 and 61442 are handled identically.
     */
    private SelectPopup.SelectListener avatarListener = new SelectPopup.SelectListener() {
        @Override
        public void onCameraSelected(String content) {
            needCheckVerify = false;
            MatisseLauncher.launchImage(CompleteInfoActivity.this, false, 61443);
        }

        @Override
        public void onGallerySelected(String content) {
            needCheckVerify = false;
            MatisseLauncher.launchPictureOnly(CompleteInfoActivity.this, 61442);
        }
    };

    /**
     * SelectPopup reports its two options through the camera and gallery callbacks. Here both just
     * show the chosen label, in the styling that replaces the placeholder look.
     */
    private SelectPopup.SelectListener sexListener = new SelectPopup.SelectListener() {
        @Override
        public void onCameraSelected(String content) {
            if (content != null) {
                sexText.setTextSize(16);
                sexText.setTextColor(getResources().getColor(R.color.light_black));
                sexText.setText(content);
            }
        }

        @Override
        public void onGallerySelected(String content) {
            if (content != null) {
                sexText.setTextSize(16);
                sexText.setTextColor(getResources().getColor(R.color.light_black));
                sexText.setText(content);
            }
        }
    };

    private PopupWindow.OnDismissListener sexDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            sexDialog.setWindowAlpha(1.0f);
        }
    };

    private PopupWindow.OnDismissListener avatarDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            avatarDialog.setWindowAlpha(1.0f);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reset for every result, whatever the request code, after the picker or crop flow cleared
        // it.
        needCheckVerify = true;

        // City picker result: cityCode and countryName are overwritten even when the extras are
        // null, but the label changes only when a non-empty name came back.
        if (requestCode == 2602 && resultCode == 2603) {
            String name = data.getStringExtra("back_city");
            cityCode = data.getStringExtra("back_city_code");
            countryName = data.getStringExtra("back_country");
            if (!TextUtils.isEmpty(name)) {
                registeredAddressText.setText(name);
            }
        } else if (resultCode == RESULT_OK) {
            // Picker result: only the first returned URI is cropped, and an empty or missing
            // result does nothing.
            if (requestCode == 61442 || requestCode == 61443) {
                if (data != null) {
                    List<Uri> uris = MatisseResult.obtainResult(data);
                    if (uris != null && !uris.isEmpty()) {
                        Uri uri = uris.get(0);
                        cropImage(uri);
                    }
                }
            } else if (requestCode == 61444) {
                // Crop result: the file at avatarPath is compressed with arguments 1 and
                // ImageCompressor.UNIT_MB and then uploaded. The uploaded URL comes back through
                // showToast.
                ifPresenterAttached(new PresenterRunnable<ProfilePresenter>() {
                    @Override
                    public void run(ProfilePresenter presenter) {
                        String path = ImageCompressor.compressPic(
                                CompleteInfoActivity.this, avatarPath, 1, ImageCompressor.UNIT_MB).path;
                        File file = new File(path);

                        presenter.uploadAvatar(file);
                    }
                });
            }
        }
    }

    private SoftKeyboardObserver.KeyboardStatusListener keyboardListener = new SoftKeyboardObserver.KeyboardStatusListener() {

        @Override
        public void onKeyboardShown(int height) {
            // If the bottom area is taller than the keyboard, it is hidden. Otherwise the
            // content's top margin becomes bottomHeight - height: with bottomHeight 300 and a
            // keyboard of 500, the margin is -200 and the content shifts up 200 px.
            if (bottomHeight > height) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                int topHeight = bottomHeight - height;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
                params.topMargin = topHeight;
                contentLayout.setLayoutParams(params);
            }
        }

        @Override
        public void onKeyboardHidden(int height) {
            // Undoes onKeyboardShown: it shows the bottom layout again and zeroes the top margin,
            // calling setLayoutParams only when the margin actually changed.
            if (bottomLayout.getVisibility() != View.VISIBLE) {
                bottomLayout.setVisibility(View.VISIBLE);
            }
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
            if (params.topMargin != 0) {
                params.topMargin = 0;
                contentLayout.setLayoutParams(params);
            }
        }
    };

    @Override
    public void showProgress3() {
        DisplayUtils.hideKeyboard(this);
        showProgress(true);
    }

    @Override
    public void hideProgress() {
        showProgress(false);
    }

    @Override
    public void showCompleteInfo(ReqCompleteInfoEntity req) {
        // Runs after the presenter accepts the request. It stores the submitted sex and birthday
        // and marks the user as logged in before the welcome notification and navigation.
        LoginPrefs.putValue("sex", req.getSex());
        LoginPrefs.putValue("birthday", req.getBirthday());
        LoginPrefs.putValue("has_logined", true);

        ConfigStore.initialized = true;
        sendWelcomeNotification();
        MainActivity.start2(this);
    }

    /**
     * Builds a welcome NotificationModel that links to the feature introduction, bumps and
     * persists the unread counter and flag, and stores the model. It then saves a matching custom
     * P2P message locally, marked successful and timestamped now.
     */
    private void sendWelcomeNotification() {
        //创建通知
        NotificationModelContentInfo contentInfo = new NotificationModelContentInfo("",
                getResources().getString(R.string.passionet),
                this.getString(R.string.passionet_describe), Config.getInstance().fuctionIndroduce);//设置contentInfo
        NotificationModel model = new NotificationModel();
        model.setContentInfo(contentInfo);

        // The counter is incremented before "num_notification" is written, so the persisted count
        // includes this notification.
        NotificationNumUtil.getInstance().notificationNum++;
        NotificationSharedPreferencesUtil.saveData("has_notification", true);
        model.setMsg(this.getString(R.string.passionet_describe));
        model.setActType(0);//设置actType
        model.setContactId(this.getString(R.string.passionet_html));
        model.setIsAgree(0);
        model.setTid(this.getString(R.string.passionet_html));
        model.setSubType(6000);
        model.setClickLink("browse");
        model.setAndroidLink(Config.getInstance().fuctionIndroduce);

        NotificationSharedPreferencesUtil.saveData("num_notification", NotificationNumUtil.getInstance().getNotificationNum());
        NotificationManager.getInstance().saveNotification(model);
        IMMessage imMessage = MessageBuilder.createCustomMessage(getString(R.string.interractive_notification), SessionTypeEnum.P2P, model.getMsg(), null);
        imMessage.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocalEx(imMessage, true, System.currentTimeMillis());
    }

    @Override
    public void onCompleteSuccess() {
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showToast(this, msg);
    }

    /**
     * Receives the uploaded avatar URL from the presenter and displays it, despite the method's
     * name.
     */
    @Override
    public void showToast(String pureUrl) {
        loadAvatar(pureUrl);
    }

    private void loadAvatar(String url) {
        String nickname = (String) LoginPrefs.getValue("nickName", "");
        // The placeholder and error drawable are generated from the stored nickname, with an empty
        // string when none is saved.
        Drawable drawable = AvatarDrawableFactory.getInstance().createDrawable(nickname);
        GlideUtil.loadImageWithPlaceholders(this, url, avatarView, drawable, drawable, true, true, -1, true);
    }

    @Override
    public void onCompleteFailed() {

    }

    private void showBirthdayPicker(List<Integer> dateFormat) {
        WheelPicker.DatePickerBuilder datePickerBuilder = new WheelPicker.DatePickerBuilder(this);
        datePickerBuilder.setOnDatePickedListener(new WheelPicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(int[] date) {
                birthdayText.setTextSize(16);
                birthdayText.setTextColor(getResources().getColor(R.color.light_black));
                // Month and day are zero-padded below 10: a pick of {1995, 3, 7} becomes
                // "1995-03-07", while 12 stays "12".
                String month = (date[1] > 9 ? date[1] : ("0" + date[1])) + "";
                String day = (date[2] > 9 ? date[2] : ("0" + date[2])) + "";
                String content = date[0] + "-" + month + "-" + day;
                birthdayText.setText(content);
            }

            @Override
            public void onCancel() {

            }
        }).setYearIndex(dateFormat.get(0) - 1)
                .setMonthIndex(dateFormat.get(1) - 1)
                .setDayIndex(dateFormat.get(2) - 1);
        // The year, month and day caps come from the current date, each taken from the [year,
        // month, day] split.
        datePickerBuilder.setMaxYear(DateWheelUtils.getCurrentYear());
        // the split current date is [year, month, day]
        datePickerBuilder.setMaxMonth(DateWheelUtils.splitDate(DateWheelUtils.getCurrentDate()).get(1));
        datePickerBuilder.setMaxDay(DateWheelUtils.splitDate(DateWheelUtils.getCurrentDate()).get(2));
        birthdayPickerDialog = datePickerBuilder.build();
        birthdayPickerDialog.show();
    }

    /**
     * Set to the first four adcode digits plus "00" by the location callback, or to the picker's
     * value; submit requires it non-empty. cityName is passed to CitySelectActivity.
     */
    private String cityCode = null;
    private String cityName = null;

    /**
     * Chooses a fresh cache file for avatarPath and asks the system crop activity for a 1:1 JPEG
     * written there. The result returns under 61444. needCheckVerify is cleared again because this
     * opens another activity.
     */
    public void cropImage(Uri uri) {
        needCheckVerify = false;
        //裁剪图片意图
        avatarPath = FilePaths.getImageCachePath(mContext, null);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // Lets the crop activity read the content URI returned by the picker.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        //宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(avatarPath)));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, 61444);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                // Returns early if either location permission was denied, while the
                // READ_PHONE_STATE result is only logged. An empty result array skips the loop and
                // still requests location.
                for (int i = 0, len = grantResults.length; i < len; i++) {
                    String permission = permissions[i];
                    int result = grantResults[i];
                    LogUtil.logInfo("permission=" + permission + ", grantResult=" + result);
                    if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) && result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                requestLocation();  // 定位权限已通过, 请求定位
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Back sends the user to the home screen instead of finishing this activity. Returning
        // true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(intent);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void requestLocation() {
        // The callback fills the address label with province-city and records cityName and, when
        // possible, cityCode.
        LocationHelper.start(mContext, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(LocationModel locationModel) {
                AMapLocation location = locationModel.getLocation();
                String code = location.getAdCode();
                String province = location.getProvince();
                String city = location.getCity();
                registeredAddressText.setText(province + "-" + city);
                // For example, adcode "110105" gives cityCode "110100". A null adcode or one
                // shorter than four characters leaves cityCode unchanged.
                if (code != null && code.length() >= 4) {
                    cityCode = code.substring(0, 4) + "00";
                }
                cityName = city;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location request started in requestLocation.
        LocationHelper.stop();
    }
}
