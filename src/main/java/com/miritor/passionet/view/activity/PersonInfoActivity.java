/*
 * Lets the signed-in user view and edit a profile. It first shows the nickname, sex and signature
 * cached in LoginPrefs, then asks PersonInfoPresenter to load the profile, album photos and work
 * count, and fills the rows from the view callbacks. Each edit (nickname, signature, sex,
 * birthday, region) builds a full request from what the screen shows, replaces one field, and
 * sends it through saveEntity. showSubmitInfo then writes the sent values back to the rows and to
 * LoginPrefs. Because buildRequestEntity reads the TextViews, the displayed text is the shared
 * state that every save depends on. The avatar goes from a Matisse pick, through a system crop
 * into avatarZoomPath, then compression and upload.
 */
package com.miritor.passionet.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.model.ProcessedPicModel;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.DisplayUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ImageCompressor;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.SoftKeyboardObserver;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.pickwheel.DateWheelUtils;
import com.miritor.passionet.commonsdk.widget.pickwheel.WheelPicker;
import com.miritor.passionet.countdown.SexFormatter;
import com.miritor.passionet.mvp.model.request.ReqPersonInfoEntity;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.mvp.model.response.ResWorkCount;
import com.miritor.passionet.mvp.presenter.PersonInfoPresenter;
import com.miritor.passionet.mvp.view.PersonInfoView;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.view.widget.PhotoSavePopup;
import com.miritor.passionet.view.widget.SelectPopup;

import java.io.File;
import java.util.List;

/**
 * 个人资料编辑
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, PersonInfoView {
    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Delegates to newPresenter so the concrete PersonInfoPresenter type is created in one
        // place; each call builds a new instance.
        return newPresenter();
    }

    @NonNull
    public PersonInfoPresenter newPresenter() {
        return new PersonInfoPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_person_info;
    }

    private static final int REQUEST_CODE = 100;
    /**
     * Extra keys shared with ChangeNickNameSinatureActivity: the plain keys carry the current
     * value into the editor, and the NEW_ keys are read back from its result in onActivityResult.
     * The misspelled "sinature" strings must match on both sides, so they stay as they are.
     */
    public static final String NICKNAME_KEY = "nickname_key";
    public static final String NEW_NICKNAME_KEY = "new_nickname_key";
    public static final String SIGNATURE_KEY = "sinature_key";
    public static final String NEW_SIGNATURE_KEY = "new_sinature_key";
    /**
     * WHICH_NAME holds a localized label string (nickname, signature, name or phone) that tells
     * the shared editor which field it is editing.
     */
    public static final String WHICH_NAME = "which_name";
    public static final String WHICH_ORIGIN_NAME = "which_origin_name";
    public static final String WHICH_ORIGIN_PHONE = "which_origin_phone";
    public static final String NAME_KEY = "name_key";// 固定字段  真实姓名
    public static final String PHONE_KEY = "phone_key"; // 固定字段 号码
    public static final String NEW_NAME_KEY = "new_name_key";//固定字段 更新后的真实姓名
    public static final String NEW_PHONE_KEY = "new_phone_key";//固定字段 更新后的号码

    // model
    public String nickname;
    /**
     * linkTel and linkMan are set from the loaded profile, and again from the editor results for
     * requests 2568 and 2569.
     */
    public String linkTel;
    public String linkMan;
    /**
     * regionCode comes from the profile and is replaced when a city result arrives.
     * buildRequestEntity sends it with every save, not only region edits.
     */
    public String regionCode,regionName;
    /**
     * avatar, avatorThumb and nickname are kept from the last loaded profile and handed to
     * WorkInfoActivity.
     */
    public String avatorThumb;
    public String avatar;
    // view
    private TitleBarView titleBar;
    private RelativeLayout portraitRow;   /*头像*/
    private LinearLayout nicknameRow;/*昵称*/
    private RelativeLayout sexRow;    /*性别*/
    private RelativeLayout birthdayRow; /*生日*/
    private LinearLayout signatureRow; /*个性签名*/
    private RelativeLayout qrCodeRow;  /* 二维码*/
    private RelativeLayout registerAddressRow; /*注册地址*/
    private LinearLayout nameRow; /* 真实姓名*/
    private RelativeLayout phoneRow; /*电话号码*/

    private ImageView portraitView;/*头像*/
    private LinearLayout portraitContainer;
    private TextView nicknameText; /* 昵称*/
    private TextView sexText; /*性别*/
    LinearLayout containerLayout;
    private LinearLayout nicknameContainer;
    private TextView signatureText; /*个性签名*/
    private TextView birthdayText;/*生日*/
    private TextView registerAddressText; /*注册地址*/

    private TextView nameText;/*名字*/
    private TextView phoneText;/*电话*/

    private LinearLayout albumLayout;
    /**
     * Three fixed album slots; showUserInfo fills at most this many and hides the rest.
     */
    private ImageView[] albumPhotos;
    private LinearLayout workInfoRow;
    private TextView workInfoText;

    /**
     * Stays empty until a city result supplies it; buildRequestEntity stores "1" here the first
     * time it finds it empty, and later saves reuse that value.
     */
    private String backCountry;
    /**
     * Output file for the system crop. startCrop sets it, the 61444 result reads it, and instance
     * state keeps it if the activity is recreated while the crop screen is open.
     */
    private String avatarZoomPath;
    private SelectPopup sexPopup;
    private PhotoSavePopup portraitPopup;
    private Dialog pickerDialog;

    private SoftKeyboardObserver pickerHelper;
    private int pageMode;

    /**
     * Taken from the profile in showPersonInfo and passed to MyQRCodeActivity; they are null if
     * the QR row is tapped before the profile loads.
     */
    private String userName;
    private String imAccount;
    private String avatarUrl;
    private int sex;

    /**
     * The popup reports the picked label through either callback, and both handle it the same way.
     * A label equal to R.string.woman becomes 2, and any other label becomes 1. For example,
     * picking the man label saves a request with sex 1 and every other field copied from the
     * screen.
     */
    private SelectPopup.SelectListener sexPickerListener = new SelectPopup.SelectListener() {
        @Override
        public void onCameraSelected(String splitValue) {
            if (splitValue != null) {
                sexText.setTextSize(16);
                ReqPersonInfoEntity entity = buildRequestEntity();
                entity.setSex(TextUtils.equals(splitValue, getString(R.string.woman)) ? 2:1);
                saveEntity(entity);
            }
        }

        @Override
        public void onGallerySelected(String gallery) {
            if (gallery != null) {
                sexText.setTextSize(16);
                ReqPersonInfoEntity entity = buildRequestEntity();
                entity.setSex(TextUtils.equals(gallery, getString(R.string.woman)) ? 2:1);
                saveEntity(entity);
            }
        }
    };

    /**
     * Puts the window alpha back to 1 whenever the sex popup closes, whether by a pick, an outside
     * tap or a second tap on the row.
     */
    private PopupWindow.OnDismissListener sexDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            sexPopup.setWindowAlpha(1f);
        }
    };

    /**
     * Camera and gallery both clear needCheckVerify before leaving for Matisse. Their request
     * codes, 61443 and 61442, send the result to startCrop. Save does nothing here.
     */
    private PhotoSavePopup.PhotoSaveListener portraitListener = new PhotoSavePopup.PhotoSaveListener() {
        @Override
        public void onCameraSelected(String text) {
            needCheckVerify = false;
            MatisseLauncher.launchImage(PersonInfoActivity.this, false, 61443);
        }

        @Override
        public void onGallerySelected(String text) {
            needCheckVerify = false;
            MatisseLauncher.launchPictureOnly(PersonInfoActivity.this, 61442);
        }

        @Override
        public void onSave() {
        }
    };

    /**
     * Same alpha reset as the sex popup, for the portrait popup.
     */
    private PopupWindow.OnDismissListener portraitDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            portraitPopup.setWindowAlpha(1f);
        }
    };

    @Override
    protected void initView() {
        // Binds every row and value view and makes this activity the click handler for all rows.
        // initData writes into these TextViews, so they must be bound first.
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                // The back arrow only finishes. Every edit is already sent to the presenter when
                // it is made, so there is nothing pending to save.
                finish();
            }
        });

        portraitView = (ImageView) findViewById(R.id.riv_person_info_portrait);
        portraitContainer = (LinearLayout) findViewById(R.id.ll_person_info_portrait);
        portraitRow = (RelativeLayout) findViewById(R.id.rl_person_info_portrait);
        nicknameRow = findViewById(R.id.rl_person_info_nickname);
        sexRow = (RelativeLayout) findViewById(R.id.rl_person_info_sex);
        birthdayRow = (RelativeLayout) findViewById(R.id.rl_person_info_birthday);
        signatureRow = findViewById(R.id.rl_person_info_signature);
        qrCodeRow = (RelativeLayout) findViewById(R.id.rl_person_info_double_code);
        registerAddressRow = (RelativeLayout) findViewById(R.id.rl_person_info_register_address);
        registerAddressText = (TextView) findViewById(R.id.tv_person_info_register_address);

        nameRow = findViewById(R.id.rl_person_info_name);
        nameText = (TextView) findViewById(R.id.tv_person_info_name);

        phoneRow = findViewById(R.id.rl_person_info_phonenum);
        phoneText = (TextView) findViewById(R.id.tv_person_info_phonenum);
        workInfoRow = findViewById(R.id.rl_person_info_workinfo);
        workInfoText = (TextView) findViewById(R.id.tv_person_info_workinfo);

        portraitRow.setOnClickListener(this);
        nicknameRow.setOnClickListener(this);
        sexRow.setOnClickListener(this);
        birthdayRow.setOnClickListener(this);
        signatureRow.setOnClickListener(this);
        qrCodeRow.setOnClickListener(this);
        registerAddressRow.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        phoneRow.setOnClickListener(this);
        workInfoRow.setOnClickListener(this);

        nicknameText = (TextView) findViewById(R.id.tv_person_info_nickname);
        signatureText = (TextView) findViewById(R.id.tv_person_info_signature);
        sexText = (TextView) findViewById(R.id.tv_person_info_sex);
        nicknameContainer = (LinearLayout) findViewById(R.id.ll_person_info_nickname);
        birthdayText = (TextView) findViewById(R.id.tv_person_info_birthday);

        albumLayout = (LinearLayout) findViewById(R.id.person_info_album_layout);
        // The three album images in layout order; the whole album layout is one click target that
        // opens the personal album.
        albumPhotos = new ImageView[3];
        albumPhotos[0] = (ImageView) findViewById(R.id.person_info_iv_photo1);
        albumPhotos[1] = (ImageView) findViewById(R.id.person_info_iv_photo2);
        albumPhotos[2] = (ImageView) findViewById(R.id.person_info_iv_photo3);
        albumLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        // Uses the same LoginPrefs keys that showSubmitInfo writes, so the last saved values
        // appear before the network responds. Sex defaults to 1 when nothing is stored.
        String nickName = (String) LoginPrefs.getValue("nickName", "");
        nicknameText.setText(nickName);

        int sex = (int) LoginPrefs.getValue("sex", 1);
        sexText.setText(SexFormatter.getInstance().format(sex));

        String signature = (String) LoginPrefs.getValue("sinature", "");
        signatureText.setText(signature);

        // Starts three independent loads in this order. Their replies can overwrite the cached
        // text shown just above.
        ifPresenterAttached(new PresenterRunnable<PersonInfoPresenter>() {
            @Override
            public void run(@NonNull PersonInfoPresenter presenter) {
                presenter.loadProfile();
                presenter.loadUserDetail();
                presenter.loadWorkCount();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both overloads store the crop path under the same key. The PersistableBundle variant is
     * called by Android only for activities declared as persistable, so the single-Bundle overload
     * is the usual path.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (!TextUtils.isEmpty(avatarZoomPath)) {
            outState.putString("user_avatar_zoom_path", avatarZoomPath);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // getString yields null when nothing was stored, which happens when the path was empty at
        // save time.
        avatarZoomPath = savedInstanceState.getString("user_avatar_zoom_path");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(avatarZoomPath)) {
            outState.putString("user_avatar_zoom_path", avatarZoomPath);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        avatarZoomPath = savedInstanceState.getString("user_avatar_zoom_path");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by row id. The four text editors are opened for result with codes 2566
        // (nickname), 2567 (signature), 2568 (real name) and 2569 (phone). onActivityResult
        // accepts each only together with result codes 2822, 2823, 2824 and 2825 respectively.
        int id = v.getId();
        switch (id) {
            case R.id.rl_person_info_nickname:{
                Intent changeIntent = new Intent(this, ChangeNickNameSinatureActivity.class);
                String origicalNickName = nicknameText.getText().toString().trim();
                if (origicalNickName != null) {
                    changeIntent.putExtra(WHICH_NAME, getString(R.string.nick_name));  // 是改昵称还是改签名？
                    changeIntent.putExtra(NICKNAME_KEY, origicalNickName);
                }
                startActivityForResult(changeIntent, 2566);
            }
            break;
            case R.id.rl_person_info_birthday: {
                DisplayUtils.hideKeyboard(this);
                // The picker always opens at 1990-01-01, whatever birthday is currently shown.
                showBirthdayPicker(DateWheelUtils.parseDate("1990-01-01"));
            }
            break;
            case R.id.rl_person_info_signature:{
                Intent changeIntent = new Intent(this, ChangeNickNameSinatureActivity.class);
                String nickname = signatureText.getText().toString().trim();
                if (nickname != null) {
                    changeIntent.putExtra(WHICH_NAME, getString(R.string.person_signature));//改签名
                    changeIntent.putExtra(SIGNATURE_KEY, nickname);
                }
                startActivityForResult(changeIntent, 2567);
            }
            break;
            case R.id.rl_person_info_portrait: {
                DisplayUtils.hideKeyboard(this);
                // The popup is created on first use and reused. Tapping the row while it shows
                // closes it instead of opening it again.
                if (portraitPopup == null) {
                    portraitPopup = new PhotoSavePopup(this, portraitListener, R.string.camera, R.string.gallery, R.string.passionet_save);
                }
                if (portraitPopup.isShowing()) {
                    portraitPopup.dismiss();
                    return;
                }
                portraitPopup.showAtBottom();
                // The dismiss listener is attached after showing; it restores the window alpha
                // when the popup closes.
                portraitPopup.setOnDismissListener(portraitDismissListener);
            }
            break;
            case R.id.rl_person_info_sex: {
                DisplayUtils.hideKeyboard(this);
                if (sexPopup == null) {
                    sexPopup = new SelectPopup(this, sexPickerListener, R.string.man, R.string.woman, 1);
                }
                if (sexPopup.isShowing()) {
                    sexPopup.dismiss();
                    return;
                }
                sexPopup.showAtBottom();
                sexPopup.setOnDismissListener(sexDismissListener);
            }
            break;

            case R.id.rl_person_info_double_code: {
                Intent codeIntent = new Intent(mContext, MyQRCodeActivity.class);
                // Passes the profile values captured by showPersonInfo.
                codeIntent.putExtra("user_avatar_url", avatarUrl);
                codeIntent.putExtra("user_name", userName);
                codeIntent.putExtra("user_im_account", imAccount);
                startActivity(codeIntent);
            }
            break;
            case R.id.rl_person_info_register_address:
                // Hands the current region name to the city picker.
                CitySelectActivity.start(this, regionName);
                break;
            case R.id.rl_person_info_name: {
                Intent changeIntent = new Intent(this, ChangeNickNameSinatureActivity.class);
                String realname = nameText.getText().toString().trim();
                if (realname != null) {
                    changeIntent.putExtra(WHICH_NAME, getString(R.string.person_name));//真实姓名
                    changeIntent.putExtra(NAME_KEY, realname);
                }
                startActivityForResult(changeIntent, 2568);
            }
            break;
            case R.id.rl_person_info_phonenum: {
                Intent changeIntent = new Intent(this, ChangeNickNameSinatureActivity.class);
                String phonenum = phoneText.getText().toString().trim();
                if (phonenum != null) {
                    changeIntent.putExtra(WHICH_NAME, getString(R.string.person_phonenum));//电话号码
                    changeIntent.putExtra(PHONE_KEY, phonenum);
                }
                startActivityForResult(changeIntent, 2569);
            }
            break;
            case R.id.person_info_album_layout: {
                SocialManager.getInstance().openPersonalAlbum(this);
            }
            break;
            case R.id.rl_person_info_workinfo:
                // Passes the last loaded avatar, thumbnail and nickname, plus this class's simple
                // name, to WorkInfoActivity.
                WorkInfoActivity.startForResult(this,avatar,avatorThumb,nickname,PersonInfoActivity.class.getSimpleName());
        }
    }

    @Override
    public void showPersonInfo(PersonInfoEntity model) {

        // A null model changes nothing. Most rows are overwritten only by non-empty values, so
        // cached text survives empty server fields. Birthday is checked only for null, so an empty
        // string clears that row.
        if(model != null){
            // userName and nickname both come from getNickName, and avatarUrl is the thumbnail
            // rather than the full avatar.
            userName = model.getNickName();
            sex = model.getSex();
            avatarUrl = model.getAvatorThumb();
            imAccount = model.uuid;

            linkMan = model.getLinkMan();
            if(!TextUtils.isEmpty(linkMan)){
                nameText.setText(linkMan);
            }

            linkTel = model.getLinkTel();
            if(!TextUtils.isEmpty(linkTel)){
                phoneText.setText(linkTel);
            }

            nickname = model.getNickName();
            if (!TextUtils.isEmpty(nickname)) {
                nicknameText.setText(nickname);
            }

            if(!TextUtils.isEmpty(model.getAvatorThumb())){
            }

            regionName = model.getRegionName();
            regionCode = model.getRegionCode();
            if(!TextUtils.isEmpty(regionName)){
                registerAddressText.setText(regionName);
            }

            String signature = model.getSignature();
            if(!TextUtils.isEmpty(signature)){
                signatureText.setText(signature);
            }

            String birthday = model.getBirthday();
            if(birthday != null){
                birthdayText.setText(birthday);
            }

            // Sex is written to LoginPrefs in every case. A value of 1 shows the man label, any
            // other non-zero value shows the woman label, and 0 leaves the row as it was. For
            // example, 2 shows woman and 0 keeps the cached label.
            int sex = model.getSex();
            LoginPrefs.putValue("sex", sex);
            String sexText = sex == 1 ? getString(R.string.man) : getString(R.string.woman);
            if (sex != 0) {
                this.sexText.setText(sexText);
            }


            String avatorThumb = model.getAvatorThumb();

            avatar = model.getAvatar();
            this.avatorThumb = model.getAvatorThumb();

            // Loads the thumbnail into the portrait. The placeholder and the fallback are both
            // drawables generated from the nickname, so an empty thumbnail still shows something.
            GlideUtil.loadImageWithPlaceholders(this, avatorThumb,
                    portraitView, AvatarDrawableFactory.getInstance().createDrawable(nickname),
                    AvatarDrawableFactory.getInstance().createDrawable(nickname), true, true, -1, true);
        }
    }

    @Override
    public void showUserInfo(UserInfoModel userInfo) {
        // The counter i is shared by both loops, so hiding starts where loading stopped. With 2
        // attachments, slots 0 and 1 are shown and slot 2 is hidden. With 5 attachments, only the
        // first three are loaded. With null or empty attachments, all three are hidden.
        int i = 0;
        //加载相册照片
        if (userInfo != null && userInfo.attach != null && !userInfo.attach.isEmpty()) {
            for (i=0; i<userInfo.attach.size() && i<albumPhotos.length; ++i) {
                GlideUtil.loadImage(mContext, userInfo.attach.get(i), albumPhotos[i]);
                albumPhotos[i].setVisibility(View.VISIBLE);
            }
        }
        for (; i<3; ++i) {
            albumPhotos[i].setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on requestCode; most branches also require a specific resultCode before
        // reading data.
        if (requestCode == 2566 && resultCode == 2822) {
            // Only a non-null name is saved. The rest of the request is copied from the current
            // screen.
            String name = data.getStringExtra(NEW_NICKNAME_KEY);
            if (name != null) {
                ReqPersonInfoEntity entity = buildRequestEntity();
                entity.setNickName(name);
                saveEntity(entity);
            }
        } else if (requestCode == 2567 && resultCode == 2823) {
            String signature = data.getStringExtra(NEW_SIGNATURE_KEY);
            if(signature != null){
                ReqPersonInfoEntity entity = buildRequestEntity();
                entity.setSignature(signature);
                saveEntity(entity);
            }
        }else if (requestCode == 2568 && resultCode == 2824){
            // The returned real name and phone are stored in linkMan and linkTel;
            // buildRequestEntity still reads these values from nameText and phoneText.
            linkMan = data.getStringExtra(NEW_NAME_KEY);
            if(linkMan != null){

            }
        }else if (requestCode == 2569 && resultCode == 2825){
            linkTel = data.getStringExtra(NEW_PHONE_KEY);
            if(linkTel != null){

            }
        }else if(requestCode == 2586){
            // Reloads the user detail, and so the album photos, for request 2586 regardless of
            // result code.
            ifPresenterAttached(new PresenterRunnable<PersonInfoPresenter>() {
                @Override
                public void run(@NonNull PersonInfoPresenter presenter) {
                    presenter.loadUserDetail();
                }
            });
        } else if (requestCode == 61443 || requestCode == 61442) {
            // needCheckVerify is restored whether or not the pick succeeded. Only the first
            // selected Uri goes on to the crop.
            needCheckVerify = true;
            if (resultCode == RESULT_OK) {
                List<Uri> results = MatisseResult.getResults(data);
                if (results != null && !results.isEmpty()) {
                    startCrop(results.get(0));
                }
            }
        } else if (requestCode == 61444) {
            needCheckVerify = true;
            if (resultCode == RESULT_OK) {
                // Compresses the crop output at avatarZoomPath with a limit of 1 in megabyte
                // units, then uploads the compressed file if it exists; otherwise it asks the user
                // to select a photo.
                ProcessedPicModel model = ImageCompressor.compressPic(this, avatarZoomPath, 1, ImageCompressor.UNIT_MB);
                final File photoFile = new File(model.path);
                ifPresenterAttached(new PresenterRunnable<PersonInfoPresenter>() {
                    @Override
                    public void run(@NonNull PersonInfoPresenter presenter) {
                        if (photoFile != null && photoFile.exists()) {
                            presenter.uploadAvator(photoFile);
                        } else {
                            showToast(getString(R.string.please_select_photos));
                        }
                    }
                });
            }
        }else if (requestCode == 2602 && resultCode == 2603) {
            // Reads city name, city code and country from the result. The code and country are
            // kept in fields so later saves resend them. The request is built from the screen,
            // then its region and backCity are replaced with the picked values.
            String city = data.getStringExtra("back_city");
            regionCode = data.getStringExtra("back_city_code");
            backCountry = data.getStringExtra("back_country");
            ReqPersonInfoEntity entity = buildRequestEntity();
            entity.setRegion(regionCode);
            entity.setBackCity(city);
            saveEntity(entity);
        } else if (requestCode == 2605 && requestCode == 2605) {
            // Refreshes the work count when that request returns.
            ifPresenterAttached(new PresenterRunnable<PersonInfoPresenter>() {
                @Override
                public void run(@NonNull PersonInfoPresenter presenter) {
                    presenter.loadWorkCount();
                }
            });
        }
    }

    /**
     * Every profile edit goes through here, so a single presenter call, updatePersonInfo, carries
     * all field changes.
     */
    private void saveEntity(final ReqPersonInfoEntity entity) {
        ifPresenterAttached(new PresenterRunnable<PersonInfoPresenter>() {
            @Override
            public void run(@NonNull PersonInfoPresenter presenter) {
                presenter.updatePersonInfo(entity);
            }
        });
    }

    @Override
    public void showSubmitInfo(ReqPersonInfoEntity entity) {
        // Receives the entity that was sent and copies every field into the rows and into the
        // LoginPrefs keys that initData reads. Sex 1 shows the man label and anything else shows
        // woman. The region row shows backCity, which is the picked city or the address text at
        // build time.
        showToast(getString(R.string.person_message_update_success));
        nicknameText.setText(entity.getNickName());
        LoginPrefs.putValue("nickName", entity.getNickName());

        String sexStr = entity.getSex() == 1 ? getString(R.string.man) : getString(R.string.woman);
        sexText.setText(sexStr);
        LoginPrefs.putValue("sex", entity.getSex());

        birthdayText.setText(entity.getBirthday());
        LoginPrefs.putValue("birthday", entity.getBirthday());

        signatureText.setText(entity.getSignature());
        LoginPrefs.putValue("sinature", entity.getSignature());

        registerAddressText.setText(entity.getBackCity());
    }

    @NonNull
    private ReqPersonInfoEntity buildRequestEntity() {
        // Snapshots the whole screen, so a save changes only the field the caller overrides
        // afterwards.
        String nickname = nicknameText.getText().toString().trim();
        String sex = sexText.getText().toString().trim();
        String birthday = birthdayText.getText().toString().trim();
        String signature = signatureText.getText().toString().trim();
        String realname = nameText.getText().toString().trim();
        String phoneNum = phoneText.getText().toString().trim();


        // Only the exact man label maps to 1. Any other text, including an empty row, maps to 2.
        // For example, a row showing the woman label gives 2, and a blank row also gives 2.
        int sexforrequest = sex.equals(getString(R.string.man)) ? 1 : 2; //用int与女约定的传递性别，男传1，女传2
        if (TextUtils.isEmpty(backCountry)){
            backCountry = "1";
        }
        // An empty address row yields a null backCity instead of an empty string.
        String backCity = TextUtils.isEmpty(registerAddressText.getText()) ? null : registerAddressText.getText().toString().trim();
        ReqPersonInfoEntity entity
                = new ReqPersonInfoEntity(nickname, sexforrequest, birthday, signature,backCountry,regionCode,realname,phoneNum);
        entity.setBackCity(backCity);
        return  entity;
    }

    /**
     * years holds the parsed year, month and day. Each is reduced by one to become a wheel index,
     * while the month and day values are taken from DateWheelUtils' default date.
     */
    private void showBirthdayPicker(List<Integer> years) {
        WheelPicker.DatePickerBuilder builder = new WheelPicker.DatePickerBuilder(this);
        builder.setOnDatePickedListener(new WheelPicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(int[] date) {

                // Pads only single-digit months and days. For example, {1990, 3, 7} becomes
                // "1990-03-07" and {2001, 11, 25} becomes "2001-11-25". The string replaces the
                // birthday in a full screen snapshot before saving.
                String dateStr = date[0]+ "-" + (date[1] >9 ? date[1] : ("0" + date[1])) + "-" + (date[2] >9 ? date[2] : ("0" + date[2]));
                ReqPersonInfoEntity entity = buildRequestEntity();
                entity.setBirthday(dateStr);
                saveEntity(entity);
            }

            @Override
            public void onCancel() {
            }
        })
                .setYearIndex(years.get(0) - 1)
                .setMonthIndex(years.get(1) - 1)
                .setDayIndex(years.get(2) - 1);
        builder.setYearList(DateWheelUtils.getYears());
        builder.setMonthValue(DateWheelUtils.parseDate(DateWheelUtils.getDefaultDate()).get(1));
        builder.setDayValue(DateWheelUtils.parseDate(DateWheelUtils.getDefaultDate()).get(2));
        // A new builder and dialog are made on every tap; the field keeps only the latest dialog.
        pickerDialog = builder.build();
        pickerDialog.show();

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onSaveSuccess() {
    }

    @Override
    public void showError(String error) {

    }

    @Override
    public void onSaveFailed() {

    }

    @Override
    public void showToast(String toast) {
        // Routes presenter messages and local prompts through the shared toast helper.
        ToastUtils.showToast(this, toast);
    }

    @Override
    public void showUpdateResult(String avatarUrl, String datetime) {
        // Shows the uploaded avatar URL in the portrait, with no placeholder or fallback drawable
        // this time.
        String nickname = (String) LoginPrefs.getValue("nickName", "");
        GlideUtil.loadImageWithPlaceholders(this, avatarUrl,
                portraitView, null,
                null, true, true, -1, true);
    }

    /**
     * Asks the system crop action for a square (1:1) JPEG written to a fresh cache path. Any
     * exception, for example when no app handles the action, is printed and needCheckVerify is
     * restored, so the flag is not left cleared.
     */
    public void startCrop(Uri uri) {
        try {
            needCheckVerify = false;
            // The path is chosen before launch because the crop app writes to it while this
            // activity may be recreated; the 61444 result reads it back.
            avatarZoomPath = FilePaths.getImageCachePath(mContext, null);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("output", Uri.fromFile(new File(avatarZoomPath)));
            intent.putExtra("outputFormat", "JPEG");
            startActivityForResult(intent, 61444);
        }
        catch (Exception e) {
            e.printStackTrace();
            needCheckVerify = true;
        }
    }
    @Override
    public void showWorkCount(ResWorkCount worksResult ) {
        // A count of zero or less shows the R.string.zanwu text. Otherwise the number is followed
        // by a space and 个, so 4 shows "4 个".
        if (worksResult.getCount() <= 0){
            workInfoText.setText(getString(R.string.zanwu));
        } else{
            workInfoText.setText(worksResult.getCount()+" " +"个");
        }
    }
}
