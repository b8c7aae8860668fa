/*
 * Edits one work business card. initData reads a ResWorkInfoModel and an add/update type from the
 * launching intent and asks WorkPresenter for the card; showCardDetailWithType fills the form when
 * the type is TYPE_ADD and the work album in every case. Tapping the title bar's right text
 * validates the email and sends a ReqWorkEdit. The company icon passes through a chain of activity
 * results: the picker popup launches a gallery or camera picker (61442/61443), the first URI goes
 * to a system crop writing to companyIconPath (61444), and that file is passed to processPicture,
 * whose showCardSaveResult stores the uploaded URLs. needCheckVerify is cleared while an external
 * picker or crop is open and set again when its result arrives.
 */
package com.miritor.passionet.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.matisse.MatisseLauncher;
import com.miritor.passionet.commonsdk.matisse.MatisseResult;
import com.miritor.passionet.commonsdk.storage.FilePaths;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.InputValidator;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.WorkPresenter;
import com.miritor.passionet.mvp.view.BusinessCardView;
import com.miritor.passionet.mvp.model.request.ReqWorkEdit;
import com.miritor.passionet.mvp.model.response.ResUserCardNew;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.view.widget.PhotoSavePopup;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.io.File;
import java.util.List;

public class EditWorkInfoActivity extends BaseActivity implements View.OnClickListener, BusinessCardView {
    /**
     * Intent extra keys written by launch and read back in initData.
     */
    public static final String WORK_EDIT_INFO_KEY = "work_edit_info";
    public static final String WORK_EDIT_TYPE_KEY = "work_edit_type";
    /**
     * TYPE_ADD shows the abandon button, and it is the only type for which showCardDetailWithType
     * fills the form fields.
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_UPDATE = 1;
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 0;


    private TitleBarView titleBar;
    private RecyclerView cardList;
    private RelativeLayout locationLayout;
    private TextView locationLabel;
    private ImageView companyIconView;
    private RelativeLayout companyIconLayout;
    private TextView companyLabel;
    private EditText companyInput;
    private EditText nameInput;
    private TextView jobLabel;
    private EditText jobInput;
    private TextView phoneLabel;
    private EditText phoneInput;
    private TextView emailLabel;
    private EditText emailInput;
    private TextView placeholderLabel;
    private EditText placeholderInput;
    private LinearLayout photoLayout;
    private ImageView placeholderImage1;
    private ImageView placeholderImage2;
    private ImageView placeholderImage3;
    private TextView addressLabel;
    private TextView locationText;
    private EditText houseNumInput;
    private EditText introInput;
    private TextView introCountView;
    private Button abandonButton;
    private ScrollView scrollView;

    /**
     * Created on the first tap of the company icon row and reused afterwards.
     */
    private PhotoSavePopup imagePicker;
    /**
     * Both picker choices clear needCheckVerify before leaving the screen, and onActivityResult
     * sets it back; onSave does nothing.
     */
    private PhotoSavePopup.PhotoSaveListener pickerListener = new PhotoSavePopup.PhotoSaveListener() {
        @Override
        public void onSave() {
            //// 保存图片
        }

        @Override
        public void onGallerySelected(final String imageCachePath) {
            //// 相册选取
            needCheckVerify = false;
            // Request code 61442 is matched in onActivityResult, where the first picked image goes
            // on to cropping.
            MatisseLauncher.launchPictureOnly(EditWorkInfoActivity.this, 61442);
        }

        @Override
        public void onCameraSelected(final String imageCachePath) {
            //// 拍照
            needCheckVerify = false;
            // 61443 is handled by the same branch as the gallery code 61442.
            MatisseLauncher.launchImage(EditWorkInfoActivity.this, false, 61443);
        }
    };

    /**
     * Restores the window to full opacity when the picker closes; onClick attaches it each time
     * the popup is shown.
     */
    private PopupWindow.OnDismissListener pickerDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            imagePicker.setWindowAlpha(1f);

        }
    };
    /**
     * Three album slots, filled by showCardDetailWithType.
     */
    private ImageView[] albumImages;
    private String companyText; //企业名
    private String jobText; //职位
    private String phoneText; //电话
    private String emailText; //邮箱
    private String addressText; //企业地址
    private String houseNumberText; //门牌
    private String introductionText; //简介
    /**
     * Coordinates are kept as strings, taken either from the card or from the location callback,
     * where for example a double 121.5 becomes "121.5".
     */
    private String longitude; //经度
    private String latitude; //纬度
    /**
     * Identifies the card for saving, stopping, opening the album and reloading after request code
     * 2604.
     */
    private long cardNo; //名片编号

    /**
     * Path of the crop output file. cropPhoto sets it, the 61444 result reads it, and instance
     * state carries it across recreation.
     */
    private String companyIconPath;
    /**
     * Two identity pairs; the org pair is sent only when both orgIdentify and orgIdentifyThumb are
     * non-empty.
     */
    public String userIdentify;
    public String orgIdentify;
    public String userIdentifyThumb;
    public String orgIdentifyThumb;
    public String cardName;


    /**
     * Read from the intent in initData; when it is null, no card is requested.
     */
    ResWorkInfoModel workInfoModel;
    int editType;
    int requestVersion;


    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Packs the model and the type into the extras and starts for result with code 2606; the back
     * icon returns result code 2605 to the caller.
     */
    public static void launch(Activity activity, ResWorkInfoModel workInfoModel, int type) {

        Intent intent = new Intent(activity, EditWorkInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(WORK_EDIT_INFO_KEY, workInfoModel);
        bundle.putInt(WORK_EDIT_TYPE_KEY, type);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2606);
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_edit_work_info;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView left) {
                super.ivLeftClicked(left);
                // The keyboard is hidden before finishing, so it does not stay open over the
                // previous screen.
                KeyboardHelper.getInstance().hideKeyboard(EditWorkInfoActivity.this);
                setResult(2605);
                finish();
            }

            @Override
            public void tvRightClicked(TextView right, String rightText) {
                super.tvRightClicked(right, rightText);
                //先验证邮箱的格式，若不正确，返回错误
                companyText = companyInput.getText().toString().trim();
                String commonNameInput = nameInput.getText().toString().trim();
                jobText = jobInput.getText().toString().trim();
                phoneText = phoneInput.getText().toString().trim();
                emailText = emailInput.getText().toString().trim();
                addressText = locationText.getText().toString().trim();
                // The location label's placeholder text counts as no address, so a label that was
                // never changed sends "".
                if (getString(R.string.please_select_location).equals(addressText)) {
                    addressText = "";
                }
                houseNumberText = houseNumInput.getText().toString().trim();
                introductionText = introInput.getText().toString().trim();

                // An empty email is allowed. A non-empty one must make checkEmail return
                // RESULT_VALID, otherwise nothing is sent.
                if (!TextUtils.isEmpty(emailText) && InputValidator.checkEmail(emailText) != InputValidator.RESULT_VALID) {
                    showError(getString(R.string.input_right_email));
                    return;
                } else {

                    String userIdentifyFinal;
                    String userIdentifyThumbFinal;
                    // Example: orgIdentify set but orgIdentifyThumb empty sends the user pair;
                    // both set, as after an icon upload, sends the org pair.
                    if (TextUtils.isEmpty(orgIdentify) || TextUtils.isEmpty(orgIdentifyThumb)) {
                        userIdentifyFinal = userIdentify;
                        userIdentifyThumbFinal = userIdentifyThumb;
                    } else {
                        userIdentifyFinal = orgIdentify;
                        userIdentifyThumbFinal = orgIdentifyThumb;
                    }

                    // longitude and latitude are sent as they stand, which is null if neither the
                    // card nor the location picker ever set them.
                    final ReqWorkEdit workEdit = new ReqWorkEdit(cardNo, userIdentifyFinal, userIdentifyThumbFinal, commonNameInput, companyText, jobText, phoneText, emailText,
                            longitude, latitude, addressText, houseNumberText, introductionText);

                    ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                        @Override
                        public void run(WorkPresenter workPresenter) {
                            // The save action is disabled before sending so repeated taps make no
                            // second request; onCardSaved and onCardDeleted enable it again.
                            titleBar.setRightEdgeEnabled(false);
                            workPresenter.editWork(workEdit);
                        }
                    });
                }
            }
        });
        locationLayout = (RelativeLayout) findViewById(R.id.rl_work_info_location);
        locationLabel = (TextView) findViewById(R.id.tv_work_info_location);
        locationLayout.setOnClickListener(this);
        companyIconView = (ImageView) findViewById(R.id.tv_work_info_icon);
        companyIconLayout = (RelativeLayout) findViewById(R.id.rl_work_info_company_icon);
        companyIconLayout.setOnClickListener(this);
        companyLabel = (TextView) findViewById(R.id.add_work_info_company);
        companyInput = (EditText) findViewById(R.id.et_work_info_company);
        nameInput = (EditText) findViewById(R.id.et_work_info_name);
        jobLabel = (TextView) findViewById(R.id.add_work_info_job);
        jobInput = (EditText) findViewById(R.id.et_work_info_job);
        phoneLabel = (TextView) findViewById(R.id.add_work_info_business_phone);
        phoneInput = (EditText) findViewById(R.id.et_work_work_info_business_phone);
        emailLabel = (TextView) findViewById(R.id.add_work_info_email);
        emailInput = (EditText) findViewById(R.id.et_work_work_info_email);
        photoLayout = (LinearLayout) findViewById(R.id.rl_work_info_photo);
        photoLayout.setOnClickListener(this);
        addressLabel = (TextView) findViewById(R.id.add_work_company_address);
        // Uses the same id as locationLabel, so both fields refer to one view: the placeholder set
        // here is what tvRightClicked reads and the location callback overwrites.
        locationText = (TextView) findViewById(R.id.tv_work_info_location);
        houseNumInput = (EditText) findViewById(R.id.et_work_house_num);
        introInput = (EditText) findViewById(R.id.et_work_info_company_introduction);
        introCountView = (TextView) findViewById(R.id.tv_work_info_company_introduction_num);
        introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only displays the count, for example 45 characters gives "45/200"; the watcher
                // itself does not cap the length.
                introCountView.setText(s.length() + "/200");

            }
        });
        abandonButton = (Button) findViewById(R.id.btn_work_info_company_abandon);
        abandonButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv_work_info);

        albumImages = new ImageView[3];
        albumImages[0] = (ImageView) findViewById(R.id.work_info_album_iv_photo1);
        albumImages[1] = (ImageView) findViewById(R.id.work_info_album_iv_photo2);
        albumImages[2] = (ImageView) findViewById(R.id.work_info_album_iv_photo3);
    }

    @Override
    protected void initData() {
        workInfoModel = (ResWorkInfoModel) getIntent().getSerializableExtra(WORK_EDIT_INFO_KEY);
        // A missing extra defaults to 0, which is TYPE_ADD.
        editType = getIntent().getIntExtra(WORK_EDIT_TYPE_KEY, 0);

        if (editType == TYPE_ADD) {
            abandonButton.setVisibility(View.VISIBLE);
        } else {
            abandonButton.setVisibility(View.GONE);
        }

        if (workInfoModel != null) {
            ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                @Override
                public void run(WorkPresenter workPresenter) {
                    // Requests the card by number and version with 0 as the last argument; the
                    // reload after request code 2604 passes 1 instead.
                    workPresenter.getUserCard(workInfoModel.getCardNo(), workInfoModel.getVersion(), 0);
                }
            });
        }

    }

    @NonNull
    protected WorkPresenter newPresenter() {
        return new WorkPresenter();
    }

    @Override
    public void showWorkModels(List<ResWorkInfoModel> modelList) {

    }

    @Override
    public void showUserCard(ResUserCardNew userCardNew) {

    }

    @Override
    public void showError(String error) {
        // Used for success messages as well as errors, both as a short toast.
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onCardSaved() {
        // Re-enables the save action disabled in tvRightClicked, then reports success and closes
        // the screen.
        titleBar.setRightEdgeEnabled(true);
        showError(getString(R.string.edit_work_info_success));
        finish();
    }

    @Override
    public void onCardUpdated() {

    }

    @Override
    public void showCardStatus(int cardStatus) {

    }


    @Override
    public void onCardCancelled() {

    }

    @Override
    public void onCardShared() {

    }

    @Override
    public void onCardRefreshed() {

    }

    @Override
    public void onCardReset() {

    }

    @Override
    public void onCardDeleted() {
        // Only re-enables the save action; the screen stays open.
        titleBar.setRightEdgeEnabled(true);

    }

    @Override
    public void onCardLoaded() {
        // Closes the screen as soon as this callback fires.
        finish();
    }

    @Override
    public void onCardClosed() {

    }

    @Override
    public void showCardDetail(MyBussinessDetailCard card) {

    }

    @Override
    public void showCardDetailWithType(MyBussinessDetailCard card, int type) {
        // For any type other than TYPE_ADD, only the album part below runs, and the form and
        // identity fields keep their values.
        if (type == TYPE_ADD) {
            orgIdentify = card.getOrg_identify();
            userIdentify = card.getUser_identify();
            orgIdentifyThumb = card.getOrg_identify_thumb();
            userIdentifyThumb = card.getUser_identify_thumb();
            cardName = card.getName();
            cardNo = card.getCardNo();
            // The form scroll view is made visible only once card data has arrived.
            scrollView.setVisibility(View.VISIBLE);
            companyInput.setText(card.getOrganization());
            jobInput.setText(card.getPosition());
            String phoneTextTmp = card.getPhone();
            longitude = card.getLon();
            latitude = card.getLat();
            nameInput.setText(cardName);
            // When the card phone is empty, the mobile number is shown in its place.
            if (!TextUtils.isEmpty(phoneTextTmp)) {
                phoneInput.setText(phoneTextTmp);
            } else {
                phoneInput.setText(card.getMobile());
            }
            emailInput.setText(card.getEmail());
            // An empty address shows the placeholder text, which tvRightClicked turns back into
            // "".
            if (TextUtils.isEmpty(card.getAddress())) {
                locationText.setText(getString(R.string.please_select_location));
            } else {
                locationText.setText(card.getAddress());
            }


            houseNumInput.setText(card.getAddr_no());
            introInput.setText(card.getIntroduction());

            // The icon prefers the org thumbnail and falls back to the user thumbnail, with a
            // placeholder drawn from cardName for loading and error.
            if (!TextUtils.isEmpty(orgIdentifyThumb)) {
                GlideUtil.loadImageWithPlaceholders(this, orgIdentifyThumb, companyIconView, AvatarDrawableFactory.getInstance().createPlaceholder(cardName), AvatarDrawableFactory.getInstance().createPlaceholder(cardName), true, true, -1, true);
            } else {
                GlideUtil.loadImageWithPlaceholders(this, userIdentifyThumb, companyIconView, AvatarDrawableFactory.getInstance().createPlaceholder(cardName), AvatarDrawableFactory.getInstance().createPlaceholder(cardName), true, true, -1, true);
            }
        }

        // Albums with more than three entries show only as many images as albumImages has slots.
        int loadedImageCount = 0;
        if (card != null && card.getWork_album() != null && card.getWork_album().length > 0) {
            String[] workAlbums = card.getWork_album();
            for (int i = 0; i < Math.min(workAlbums.length, albumImages.length); i++) {
                GlideUtil.loadImage(mContext, workAlbums[i], albumImages[i]);
                albumImages[i].setVisibility(View.VISIBLE);
                loadedImageCount++;
            }
        }
        // Hides every slot left unfilled, for example one album entry hides slots 1 and 2, and a
        // null or empty album hides all three.
        for (int i = loadedImageCount; i < 3; i++) {
            albumImages[i].setVisibility(View.GONE);
        }
        // The photo row is shown whether or not any album image loaded.
        photoLayout.setVisibility(View.VISIBLE);


    }

    @Override
    public void showCardPage(String path, int width, int height) {

    }

    @Override
    public void showCardMessage(String message, String userIdentify) {

    }

    @Override
    public void showWorkCards(List<ResWorkInfoCard> cards) {

    }

    @Override
    public void showCardSaveResult(boolean success, String cardUrl, String iconUrl, String fingerprint) {
        // The uploaded URLs become the org identify pair, which tvRightClicked then prefers over
        // the user pair on the next save.
        orgIdentify = cardUrl;
        orgIdentifyThumb = iconUrl;
        GlideUtil.loadImageWithPlaceholders(this, iconUrl, companyIconView, AvatarDrawableFactory.getInstance().createPlaceholder(this.cardName), AvatarDrawableFactory.getInstance().createPlaceholder(this.cardName), true, true, -1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // gallery or camera picker result
        if (requestCode == 61442 || requestCode == 61443) {
            // Returning from the gallery or camera picker, whatever the result code, restores
            // needCheckVerify.
            needCheckVerify = true;
            if (resultCode == RESULT_OK) {
                // Only the first selected image is sent to cropping; an empty or null list does
                // nothing.
                List<Uri> photos = MatisseResult.obtainUris(data);
                if (photos != null && !photos.isEmpty()) {
                    Uri uri = photos.get(0);
                    cropPhoto(uri);
                }
            }
        } else if (requestCode == 61444) {
            // The crop result likewise restores needCheckVerify before its result code is checked.
            needCheckVerify = true;
            if (resultCode == RESULT_OK) {
                ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                    @Override
                    public void run(WorkPresenter workPresenter) {
                        // An empty companyIconPath skips the upload, for example when the path was
                        // never set or was not restored.
                        if (!TextUtils.isEmpty(companyIconPath)) {
                            workPresenter.processPicture(EditWorkInfoActivity.this, companyIconPath);
                        }
                    }
                });
            }
        } else if (requestCode == 2604) {
            ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                @Override
                public void run(WorkPresenter workPresenter) {
                    workPresenter.getUserCard(cardNo, requestVersion, 1);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_work_info_company_icon:
                // The popup is built once; tapping the row again while it is showing dismisses it
                // instead.
                if (imagePicker == null) {
                    imagePicker = new PhotoSavePopup(this, pickerListener, R.string.camera, R.string.gallery, R.string.passionet_save);
                }
                if (imagePicker.isShowing()) {
                    imagePicker.dismiss();
                } else {
                    imagePicker.showAtBottom();
                    imagePicker.setOnDismissListener(pickerDismissListener);
                }
                break;

            case R.id.rl_work_info_photo:
                // Opens the work album for the current cardNo.
                SocialManager.getInstance().openWorkAlbum(this, cardNo);
                break;


            case R.id.btn_work_info_company_abandon:
                // Asks for confirmation with title, confirm and cancel texts in the arguments;
                // only confirm calls stopUserCard, and cancel does nothing.
                ConfirmDialog confirmDialog = new ConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.confirm_stop));
                bundle.putString("confirm_text", getString(R.string.confirm));
                bundle.putString("cancel_text", getString(R.string.cancel));
                confirmDialog.setArguments(bundle);
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(@NonNull Bundle bundle) {
                        ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                            @Override
                            public void run(WorkPresenter workPresenter) {
                                workPresenter.stopUserCard(cardNo);
                            }
                        });
                    }

                    @Override
                    public void onCancel(@NonNull Bundle bundle) {

                    }
                });
                confirmDialog.show(getFragmentManager(), "forwardConfirmDialog");
                break;

            case R.id.rl_work_info_location:
                // Without a location provider, tapping the row does nothing.
                if (NimUIKitImpl.getLocationProvider() != null) {
                    // Passes the current coordinates and WorkInfoActivity's simple name as the tag
                    // along with the request.
                    NimUIKitImpl.getLocationProvider().requestLocation(
                            this,
                            new LocationProvider.Callback() {
                                @Override
                                public void onSuccess(double longitude, double latitude, String address, String title, String imageUrl) {
                                    // A non-empty map image URL ends the callback early, leaving
                                    // the coordinates and label unchanged.
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        return;
                                    }
                                    // The double coordinates become strings here, and the label is
                                    // right-aligned to show the picked title.
                                    EditWorkInfoActivity.this.longitude = longitude + "";
                                    EditWorkInfoActivity.this.latitude = latitude + "";
                                    locationLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                                    locationLabel.setText(title);
                                }
                            },
                            WorkInfoActivity.class.getSimpleName(), EditWorkInfoActivity.this.longitude, EditWorkInfoActivity.this.latitude);
                }
                break;
        }
    }


    public void cropPhoto(Uri uri) {
        // Clears needCheckVerify for the crop screen, then makes a new cache file path where the
        // crop writes its output.
        needCheckVerify = false;
        companyIconPath = FilePaths.getImageCachePath(mContext, null);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // An aspect ratio of 1:1 gives a square crop, saved as a JPEG file at companyIconPath and
        // returned under request code 61444.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //存储成一个文件名称
        intent.putExtra("output", Uri.fromFile(new File(companyIconPath)));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, 61444);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request code 4 repeats the same location request as the location row's click
            // handler; every other code goes to super.
            case 4: {
                if (NimUIKitImpl.getLocationProvider() != null) {
                    NimUIKitImpl.getLocationProvider().requestLocation(
                            EditWorkInfoActivity.this,
                            new LocationProvider.Callback() {
                                @Override
                                public void onSuccess(double longitude, double latitude, String address, String title, String imageUrl) {
                                    if (!TextUtils.isEmpty(imageUrl)) {
                                        return;
                                    }
                                    EditWorkInfoActivity.this.longitude = longitude + "";
                                    EditWorkInfoActivity.this.latitude = latitude + "";
                                    locationLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                                    locationLabel.setText(title);
                                }
                            },
                            WorkInfoActivity.class.getSimpleName(), EditWorkInfoActivity.this.longitude, EditWorkInfoActivity.this.latitude);
                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * The persistable and plain overloads save and restore the same key, so the crop path survives
     * either path of recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Only a non-empty path is stored, so a restore without the key sets companyIconPath to
        // null.
        if (!TextUtils.isEmpty(companyIconPath))
            outState.putString("company_icon_zoom_path", companyIconPath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        companyIconPath = savedInstanceState.getString("company_icon_zoom_path");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(companyIconPath))
            outState.putString("company_icon_zoom_path", companyIconPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        companyIconPath = savedInstanceState.getString("company_icon_zoom_path");
    }
}
