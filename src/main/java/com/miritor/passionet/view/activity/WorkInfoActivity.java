/*
 * Shows a user's work-info business cards and a form for creating or editing one, with a
 * WorkPresenter doing the server work and calling back through the BusinessCardView methods.
 * initData asks for the card list, and showWorkModels shows either the RecyclerView of cards or
 * the empty ScrollView form. The title bar's save action reads the form, checks it, builds a
 * ReqWorkInfo and passes it to addWorkInfo. A company icon goes from a popup to a Matisse picker,
 * then to the system crop activity writing to iconCropPath, then to processPicture, and
 * showCardSaveResult stores the uploaded URLs for the next save. Whether a callback reloads the
 * list or closes the screen depends on the classType extra.
 */
package com.miritor.passionet.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.WorkPresenter;
import com.miritor.passionet.mvp.view.BusinessCardView;
import com.miritor.passionet.mvp.model.request.ReqWorkInfo;
import com.miritor.passionet.mvp.model.response.ResUserCardNew;
import com.miritor.passionet.mvp.model.response.ResWorkInfoCard;
import com.miritor.passionet.mvp.model.response.ResWorkInfoModel;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.view.activity.ReceiveCardPersonActivity;
import com.miritor.passionet.view.adapter.WorkInfoAdapter;
import com.miritor.passionet.view.widget.PhotoSavePopup;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.businesscard.BusinessCardProvider;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作信息界面
 */
public class WorkInfoActivity extends BaseActivity implements View.OnClickListener, BusinessCardView {

    /**
     * Assigned by start before launch, so it is a static value shared by every instance rather
     * than something carried in the Intent.
     */
    private static BusinessCardProvider.Callback callback;
    private RelativeLayout locationLayout;
    private EditText nameEdit;
    private TitleBarView titleBar;
    private ImageView iconView;
    private RelativeLayout companyIconLayout;
    private TextView companyLabel;
    private EditText companyEdit;
    /**
     * The three work-album thumbnails. showCardDetailWithType fills and shows them, and clearForm
     * hides all of them.
     */
    private ImageView[] albumImages;
    private TextView jobLabel;
    private EditText jobEdit;
    private TextView phoneLabel;
    private EditText phoneEdit;
    private LinearLayout photoLayout;
    private TextView emailLabel;
    private EditText emailEdit;
    private EditText placeholderEdit;
    private ImageView placeholderImage1;
    private ImageView placeholderImage2;
    private ImageView placeholderImage3;
    private TextView addressLabel;
    private TextView locationText;
    private TextView houseNumLabel;
    private EditText houseNumEdit;
    private TextView placeholderLabel;
    private TextView introductionCountText;
    private Button abandonButton;
    public static final String EXTRA_ICON = "work_info_icon";
    public static final String EXTRA_ICON_THUMB = "work_info_icon_thumb";
    public static final String EXTRA_NICK_NAME = "work_info_nick_name";
    public static final String EXTRA_CLASS_TYPE = "work_info_class_type";
    public static final String EXTRA_ACCOUNT = "work_info_account";
    /**
     * The values 1 and 0 match the edit flag that onEditClick and onItemClick pass to openEditor.
     */
    public static final int MODE_EDIT = 1;
    public static final int MODE_VIEW = 0;
    /**
     * Filled from the Intent extras in initData. classType is compared with the simple names of
     * PersonInfoActivity and BusinessCardSendActivity to decide what happens after presenter
     * callbacks.
     */
    public String icon;
    public String iconThumb;
    public String nickName;
    public String classType;
    public String account;
    private EditText introductionEdit;
    private ScrollView scrollView;
    private RecyclerView cardList;
    private WorkInfoAdapter adapter;
    private PhotoSavePopup photoPicker;
    /**
     * The save action captures these from the form just before it builds the request. latitude and
     * longitude are set only by the location callbacks, so they stay null until a location has
     * been picked.
     */
    private String companyName, jobTitle, businessPhone, email, address, houseNumber,
            introduction, name, latitude, longitude;
    /**
     * File that the crop activity writes to. It is kept through saved instance state so the 61444
     * result can still find the file if the activity is recreated while the cropper is in front.
     */
    private String iconCropPath;
    /**
     * Uploaded icon URLs from showCardSaveResult. When both are non-empty, save sends them instead
     * of the icon extras, and clearForm drops them.
     */
    public String newIcon;
    public String newIconThumb;
    /**
     * Number of the card shown in the form. It is set only when showCardDetailWithType gets type
     * 0, and the abandon button, the album and the 2604 refresh use it. As a long field it is 0
     * until then.
     */
    private long cardNo;
    private int cardVersion;
    /**
     * The adapter is built around this list. Later contents arrive through adapter.updateList.
     */
    private List<ResWorkInfoModel> workInfoModels = new ArrayList<>();

    /**
     * Launches with the icon, thumbnail, nickname and classType under request code 2605. The back
     * button and the BusinessCardSendActivity branch of showLoading set the same value as the
     * result code.
     */
    public static void startForResult(Activity context, String icon, String iconThumb, String nickName, String classType) {
        Intent intent = new Intent(context, WorkInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ICON, icon);
        bundle.putString(EXTRA_ICON_THUMB, iconThumb);
        bundle.putString(EXTRA_NICK_NAME, nickName);
        bundle.putString(EXTRA_CLASS_TYPE, classType);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 2605);
    }

    /**
     * Stores the callback in the static field and passes only account and classType. It uses plain
     * startActivity, so no result comes back to the caller.
     */
    public static void start(Context context, BusinessCardProvider.Callback callback, String account, String classType) {
        WorkInfoActivity.callback = callback;
        Intent intent = new Intent(context, WorkInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_ACCOUNT, account);
        bundle.putString(EXTRA_CLASS_TYPE, classType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // newPresenter supplies the WorkPresenter that each ifPresenterAttached block below
        // receives.
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_work_info;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.actionBar);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView view) {
                super.ivLeftClicked(view);
                // Back always reports 2605 as the result, saved or not, and hides the keyboard
                // before the window goes away.
                WorkInfoActivity.this.setResult(2605);
                hideSoftInput();
                finish();
            }

            @Override
            public void tvRightClicked(TextView view, String text) {
                super.tvRightClicked(view, text);

                // The right-hand text doubles as the mode. Only the save label runs this block.
                // When showCardDetailWithType has set the finish label, a click does nothing here.
                if (text.equals(getString(R.string.passionet_save))) {
                    companyName = companyEdit.getText().toString().trim();
                    jobTitle = jobEdit.getText().toString().trim();
                    businessPhone = phoneEdit.getText().toString().trim();
                    email = emailEdit.getText().toString().trim();
                    address = locationText.getText().toString().trim();
                    name = nameEdit.getText().toString().trim();
                    // Both placeholder texts of the location field count as no address, so
                    // placeholder wording is never sent as an address.
                    if (getString(R.string.select_address).equals(address) || getString(R.string.please_select_location).equals(address)) {
                        address = "";
                    }
                    houseNumber = houseNumEdit.getText().toString().trim();
                    introduction = introductionEdit.getText().toString().trim();
                    // Email is checked only when something was typed, so an empty email passes.
                    if (!TextUtils.isEmpty(email) && InputValidator.checkEmail(email) != InputValidator.RESULT_VALID) {
                        showError(getString(R.string.input_right_email));
                    } else if (introduction.length() + houseNumber.length() + address.length() + email.length() + businessPhone.length() + jobTitle.length() + name.length() >= 500) {
                        Toast.makeText(WorkInfoActivity.this, R.string.input_content_too_long, Toast.LENGTH_SHORT).show();

                    } else {
                        String chosenIcon = null;
                        String chosenIconThumb = null;
                        // Uploaded icons are used only as a pair. If either URL is missing, both
                        // values come from the launch extras.
                        if (!TextUtils.isEmpty(newIconThumb) && !TextUtils.isEmpty(newIcon)) {
                            chosenIcon = newIcon;
                            chosenIconThumb = newIconThumb;
                        } else {
                            chosenIcon = icon;
                            chosenIconThumb = iconThumb;
                        }
                        // latitude and longitude go in as null when no location was chosen in this
                        // session.
                        ReqWorkInfo request = new ReqWorkInfo(chosenIcon, chosenIconThumb, name,
                                companyName, jobTitle, businessPhone, email, latitude,
                                longitude, address, houseNumber, introduction);
                        ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                            @Override
                            public void run(WorkPresenter presenter) {
                                titleBar.setRightEdgeEnabled(true);
                                presenter.addWorkInfo(request);
                            }
                        });
                    }

                }

            }

            @Override
            public void ivRightClicked(ImageView view) {
                super.ivRightClicked(view);

                // The right icon switches to a blank form for a new card. clearForm also requests
                // the user card, whose name and phone then arrive through showUserCard.
                scrollView.setVisibility(View.VISIBLE);
                cardList.setVisibility(View.GONE);
                titleBar.setRightText(getString(R.string.passionet_save));
                abandonButton.setVisibility(View.GONE);
                clearForm();
            }
        });

        locationLayout = (RelativeLayout) findViewById(R.id.rl_work_info_location);
        nameEdit = (EditText) findViewById(R.id.et_work_info_name);
        locationLayout.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.tv_work_info_icon);
        companyIconLayout = (RelativeLayout) findViewById(R.id.rl_work_info_company_icon);
        companyIconLayout.setOnClickListener(this);
        companyLabel = (TextView) findViewById(R.id.add_work_info_company);
        companyEdit = (EditText) findViewById(R.id.et_work_info_company);
        jobLabel = (TextView) findViewById(R.id.add_work_info_job);
        jobEdit = (EditText) findViewById(R.id.et_work_info_job);
        phoneLabel = (TextView) findViewById(R.id.add_work_info_business_phone);
        phoneEdit = (EditText) findViewById(R.id.et_work_work_info_business_phone);
        emailLabel = (TextView) findViewById(R.id.add_work_info_email);
        emailEdit = (EditText) findViewById(R.id.et_work_work_info_email);
        photoLayout = (LinearLayout) findViewById(R.id.rl_work_info_photo);
        photoLayout.setOnClickListener(this);
        addressLabel = (TextView) findViewById(R.id.add_work_company_address);
        locationText = (TextView) findViewById(R.id.tv_work_info_location);
        houseNumLabel = (TextView) findViewById(R.id.add_work_house_num);
        houseNumEdit = (EditText) findViewById(R.id.et_work_house_num);
        introductionEdit = (EditText) findViewById(R.id.et_work_info_company_introduction);
        introductionCountText = (TextView) findViewById(R.id.tv_work_info_company_introduction_num);
        // Only the counter text is updated. Nothing in this watcher stops input past 200
        // characters.
        introductionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 200, for example "37/200".
                introductionCountText.setText(s.length() + "/200");
            }
        });
        abandonButton = (Button) findViewById(R.id.btn_work_info_company_abandon);
        abandonButton.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.sv_work_info);
        cardList = (RecyclerView) findViewById(R.id.rv_work_info_business_card);
        // Vertical, non-reversed list of cards.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cardList.setLayoutManager(layoutManager);
        adapter = new WorkInfoAdapter(this, workInfoModels);
        cardList.setAdapter(adapter);
        albumImages = new ImageView[3];
        albumImages[0] = (ImageView) findViewById(R.id.work_info_album_iv_photo1);
        albumImages[1] = (ImageView) findViewById(R.id.work_info_album_iv_photo2);
        albumImages[2] = (ImageView) findViewById(R.id.work_info_album_iv_photo3);

        // Each row callback looks its model up by position in adapter.getModels(), so positions
        // must match the adapter's current list.
        adapter.setOnItemClickListener(new WorkInfoAdapter.OnItemClickListener() {

            @Override
            public void onCreateCardClick(int position) {
                ResWorkInfoModel resWorkInfoModel = adapter.getModels().get(position);
                final long cardNo = resWorkInfoModel.getCardNo();
                ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                    @Override
                    public void run(WorkPresenter presenter) {
                        presenter.generateCard(cardNo);
                    }
                });
            }

            @Override
            public void onEditClick(int position) {
                ResWorkInfoModel resWorkInfoModel = adapter.getModels().get(position);
                openEditor(resWorkInfoModel, 1);
            }

            @Override
            public void onSyncClick(int position) {
                ResWorkInfoModel resWorkInfoModel = adapter.getModels().get(position);
                final long cardNo = resWorkInfoModel.getCardNo();
                ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                    @Override
                    public void run(WorkPresenter presenter) {
                        // The row position goes along with the card number. showCardStatus treats
                        // the int it receives as a row index.
                        presenter.syncCard(cardNo, position);
                    }
                });
            }

            @Override
            public void onPersonNumClick(int position) {
                ResWorkInfoModel resWorkInfoModel = adapter.getModels().get(position);
                long cardNo = resWorkInfoModel.getCardNo();
                ReceiveCardPersonActivity.start(WorkInfoActivity.this, cardNo);
            }

            @Override
            public void onHistoryCardClick(int position) {
                ResWorkInfoModel resWorkInfoModel = adapter.getModels().get(position);
                long cardNo = resWorkInfoModel.getCardNo();
                int version = resWorkInfoModel.getVersion();
                // History uses the logged-in NIM account, not the account extra read in initData.
                String account = NimUIKit.getAccount();
                HistoryCardActivity.start(WorkInfoActivity.this, cardNo, version, account);
            }

            @Override
            public void onItemClick(int position) {
                ResWorkInfoModel resWorkInfoModel = adapter.getModels().get(position);
                openEditor(resWorkInfoModel, 0);
            }
        });
    }

    /**
     * Resets the form for a new card. It starts the user-card request first, blanks the text
     * fields, puts the location placeholder back, drops any uploaded icon and hides all album
     * thumbnails.
     */
    private void clearForm() {
        ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
            @Override
            public void run(WorkPresenter presenter) {
                presenter.getUserCardNew();
            }
        });
        companyEdit.setText(null);
        jobEdit.setText(null);
        phoneEdit.setText(null);
        phoneEdit.setText(null);
        emailEdit.setText(null);
        locationText.setText(R.string.please_select_location);
        houseNumEdit.setText(null);
        introductionEdit.setText(null);
        newIcon = null;
        newIconThumb = null;
        for (int i = 0; i < albumImages.length; i++) {
            albumImages[i].setVisibility(View.GONE);
        }
    }

    /**
     * edit is 1 from the edit button and 0 from a plain row tap.
     */
    private void openEditor(ResWorkInfoModel model, int edit) {
        EditWorkInfoActivity.launch(this, model, edit);
    }

    @Override
    protected void initData() {
        // The list request is issued before the extras are read into fields.
        ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
            @Override
            public void run(WorkPresenter presenter) {
                presenter.getWorkInfoList();
            }
        });

        icon = getIntent().getStringExtra(EXTRA_ICON);
        iconThumb = getIntent().getStringExtra(EXTRA_ICON_THUMB);
        nickName = getIntent().getStringExtra(EXTRA_NICK_NAME);
        classType = getIntent().getStringExtra(EXTRA_CLASS_TYPE);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // The avatar drawable made from the nickname is used as both placeholder and error image,
        // so a missing icon URL still shows something.
        GlideUtil.loadImageWithPlaceholders(this, icon, iconView, AvatarDrawableFactory.getInstance().createDrawable(nickName), AvatarDrawableFactory.getInstance().createDrawable(nickName),
                true, true, -1, true);
    }

    @NonNull
    protected WorkPresenter newPresenter() {
        return new WorkPresenter();
    }

    //弹框dismiss监听
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            //popup关闭之后，恢复背景透明度
            photoPicker.setWindowAlpha(1f);
        }
    };
    //弹框点击监听
    private PhotoSavePopup.PhotoSaveListener photoPickListener = new PhotoSavePopup.PhotoSaveListener() {
        @Override
        public void onCameraSelected(String photoPath) {
            // needCheckVerify is cleared while an external picker or cropper is in front.
            // onActivityResult sets it back to true when that result arrives.
            needCheckVerify = false;
            // 61443 and 61442 differ only in how Matisse is launched. onActivityResult treats both
            // results the same.
            MatisseLauncher.launchImage(WorkInfoActivity.this, false, 61443);
        }

        @Override
        public void onGallerySelected(String photoPath) {
            needCheckVerify = false;
            MatisseLauncher.launchPictureOnly(WorkInfoActivity.this, 61442);
        }

        @Override
        public void onSave() {
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_work_info_company_abandon:
                // The confirm dialog gets its title through arguments. stopUserCard runs only on
                // confirm, using the cardNo of the card currently in the form.
                ConfirmDialog confirmDialog = new ConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.confirm_stop));
                confirmDialog.setArguments(bundle);
                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(@NonNull Bundle extras) {
                        ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                            @Override
                            public void run(WorkPresenter presenter) {
                                presenter.stopUserCard(cardNo);
                            }
                        });
                    }

                    @Override
                    public void onCancel(@NonNull Bundle extras) {

                    }
                });
                confirmDialog.show(getFragmentManager(), "forwardConfirmDialog");
                break;
            case R.id.rl_work_info_company_icon:
                // The popup is built once and reused, and each click on the icon row toggles it.
                if (photoPicker == null) {
                    photoPicker = new PhotoSavePopup(WorkInfoActivity.this, photoPickListener
                            , R.string.camera, R.string.gallery, R.string.passionet_save);
                }
                if (photoPicker.isShowing()) {
                    photoPicker.dismiss();
                } else {
                    photoPicker.showAtBottom();
                    //监听关闭事件，用来恢复其余背景的透明度
                    photoPicker.setOnDismissListener(dismissListener);
                }
                break;
            case R.id.rl_work_info_location:
                // Without a registered location provider, tapping the location row does nothing.
                if (NimUIKitImpl.getLocationProvider() != null) {
                    NimUIKitImpl.getLocationProvider().requestLocation(WorkInfoActivity.this, new LocationProvider.Callback() {
                        @Override
                        public void onSuccess(double longitude, double latitude, String address, String title, String imageUrl) {
                            // A location is accepted only when no map image URL comes with it.
                            // Coordinates are stored as decimal strings, and the place title is
                            // the one displayed.
                            if (TextUtils.isEmpty(imageUrl)) {
                                WorkInfoActivity.this.latitude = latitude + "";
                                WorkInfoActivity.this.longitude = longitude + "";
                                locationText.setText(title);
                            }
                        }
                    }, WorkInfoActivity.class.getSimpleName(), null, null);
                }
                break;
            case R.id.rl_work_info_photo:
                // Opens the album for the current cardNo, which is 0 if no card detail has been
                // shown.
                SocialManager.getInstance().openWorkAlbum(this, cardNo);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        if (!TextUtils.isEmpty(iconCropPath)) {
            outState.putString("company_icon_zoom_path", iconCropPath);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        // Bundle.getString returns null for an absent key, so iconCropPath is reset to null when
        // nothing was saved.
        iconCropPath = savedInstanceState.getString("company_icon_zoom_path");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(iconCropPath)) {
            outState.putString("company_icon_zoom_path", iconCropPath);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        iconCropPath = savedInstanceState.getString("company_icon_zoom_path");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍摄
        if (requestCode == 61443 || requestCode == 61442) {
            needCheckVerify = true;
            if (resultCode == RESULT_OK) {
                List<Uri> list = MatisseResult.getSelectedUris(data);
                if (list != null && !list.isEmpty()) {
                    cropImage(list.get(0));
                }
            }
        } else if (requestCode == 61444) {
            needCheckVerify = true;
            if (resultCode == RESULT_OK) {
                ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                    @Override
                    public void run(WorkPresenter presenter) {
                        if (!TextUtils.isEmpty(iconCropPath)) {
                            presenter.processPicture(WorkInfoActivity.this, iconCropPath);
                        }
                    }
                });
            }
        } else if (requestCode == 2604) {
            ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                @Override
                public void run(WorkPresenter presenter) {
                    presenter.getUserCard(cardNo, cardVersion, 1);
                }
            });
        } else if (requestCode == 2606) {
            ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                @Override
                public void run(WorkPresenter presenter) {
                    presenter.getWorkInfoList();
                }
            });
        }
    }

    /**
     * Builds a new cache path for each crop and asks the system cropper for a square (aspect 1:1)
     * JPEG written to that file. The read-permission flag lets the cropper open the picker's
     * content Uri. The result comes back as 61444.
     */
    public void cropImage(Uri uri) {
        needCheckVerify = false;
        iconCropPath = FilePaths.getImageCachePath(mContext, null);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(iconCropPath)));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, 61444);
    }

    /**
     * 权限处理结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 4 repeats the same location request as tapping the location row. Every other
            // code goes to the superclass.
            case 4:
                if (NimUIKitImpl.getLocationProvider() != null) {
                    NimUIKitImpl.getLocationProvider().requestLocation(WorkInfoActivity.this, new LocationProvider.Callback() {
                        @Override
                        public void onSuccess(double longitude, double latitude, String address, String title, String imageUrl) {
                            if (TextUtils.isEmpty(imageUrl)) {
                                WorkInfoActivity.this.latitude = latitude + "";
                                WorkInfoActivity.this.longitude = longitude + "";
                                locationText.setText(title);
                            }
                        }
                    }, WorkInfoActivity.class.getSimpleName(), null, null);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void showCardMessage(String message, String type) {

    }

    @Override
    public void showError(String error) {
        // Also used for the sync success message in showCardStatus, so it is not only for errors.
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading() {
        // Branches on classType. Coming from PersonInfoActivity it switches to the list and
        // reloads it. Coming from BusinessCardSendActivity it returns 2605 and closes. Any other
        // value only touches the title bar.
        titleBar.setRightEdgeEnabled(true);
        if (TextUtils.equals(PersonInfoActivity.class.getSimpleName(), classType)) {
            cardList.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            titleBar.setRightVisibility(1);
            ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                @Override
                public void run(WorkPresenter presenter) {
                    presenter.getWorkInfoList();
                }
            });
        } else if (TextUtils.equals(BusinessCardSendActivity.class.getSimpleName(), classType)) {
            setResult(2605);
            hideSoftInput();
            finish();
        }
    }

    @Override
    public void hideLoading() {
        titleBar.setRightEdgeEnabled(true);
    }

    @Override
    public void onCardSaved() {
        // A saved card is shown by reloading the whole list.
        ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
            @Override
            public void run(WorkPresenter presenter) {
                presenter.getWorkInfoList();
            }
        });
    }

    @Override
    public void onCardDeleted() {

    }

    @Override
    public void showWorkCards(List<ResWorkInfoCard> desk_cards) {

    }

    @Override
    public void onCardShared() {

        // In the send flow the screen closes without setting a result, unlike the back button.
        // Otherwise the list is reloaded.
        if (TextUtils.equals(BusinessCardSendActivity.class.getSimpleName(), classType)) {
            hideSoftInput();
            finish();
        } else {
            ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
                @Override
                public void run(WorkPresenter presenter) {
                    presenter.getWorkInfoList();
                }
            });
        }
    }

    @Override
    public void onCardRefreshed() {

    }

    @Override
    public void onCardUpdated() {

    }

    @Override
    public void showWorkModels(List<ResWorkInfoModel> resWorkInfoModels) {
        // A non-empty list shows the cards with the title bar's right item in list mode. A null or
        // empty list shows the blank form with the save label, so a user with no cards goes
        // straight to creating one.
        if (resWorkInfoModels != null && resWorkInfoModels.size() > 0) {
            scrollView.setVisibility(View.GONE);
            cardList.setVisibility(View.VISIBLE);
            titleBar.setRightVisibility(1);
            if (adapter != null) {
                adapter.updateList(resWorkInfoModels);
            }
        } else {
            cardList.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            titleBar.setRightText(getString(R.string.passionet_save));
        }
    }

    @Override
    public void onCardCancelled() {

    }

    @Override
    public void showCardStatus(int status) {
        // status is used as a row index. That row is marked synced and redrawn alone, and the
        // success text is shown through showError.
        adapter.getModels().get(status).setSync(true);
        adapter.notifyItemChanged(status);
        showError(getString(R.string.sync_save_card_success));
    }

    @Override
    public void onCardReset() {

    }

    @Override
    public void showCardDetailWithType(MyBussinessDetailCard myBussinessDetailCard, int type) {

        // Only type 0 loads the card into the form. It then shows the abandon button and the
        // finish label, so the title-bar save logic does not run for this card. The album part
        // below runs for every type.
        if (type == 0) {
            cardNo = myBussinessDetailCard.getCardNo();
            scrollView.setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);
            abandonButton.setVisibility(View.VISIBLE);
            titleBar.setRightText(getString(R.string.finish));
            companyEdit.setText(myBussinessDetailCard.getOrganization());
            jobEdit.setText(myBussinessDetailCard.getPosition());
            // The office phone is preferred, and the mobile number fills the field when the office
            // phone is empty.
            String phone = myBussinessDetailCard.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
            } else {
                phoneEdit.setText(myBussinessDetailCard.getMobile());
            }
            emailEdit.setText(myBussinessDetailCard.getEmail());
            // An empty address shows the placeholder, which the save action turns back into an
            // empty address.
            if (TextUtils.isEmpty(myBussinessDetailCard.getAddress())) {
                locationText.setText(getString(R.string.please_select_location));
            } else {
                locationText.setText(myBussinessDetailCard.getAddress());
            }
            houseNumEdit.setText(myBussinessDetailCard.getAddr_no());
            introductionEdit.setText(myBussinessDetailCard.getIntroduction());
            // The organization thumbnail is preferred over the user thumbnail as the icon.
            if (!TextUtils.isEmpty(myBussinessDetailCard.getOrg_identify_thumb())) {
                myBussinessDetailCard.getOrg_identify_thumb();
                GlideUtil.loadImageWithPlaceholders(this, myBussinessDetailCard.getOrg_identify_thumb(), iconView,
                        AvatarDrawableFactory.getInstance().createDrawable(nickName),
                        AvatarDrawableFactory.getInstance().createDrawable(nickName), true, true, -1, true);
            } else {
                myBussinessDetailCard.getUser_identify_thumb();
                GlideUtil.loadImageWithPlaceholders(this, myBussinessDetailCard.getUser_identify_thumb(), iconView,
                        AvatarDrawableFactory.getInstance().createDrawable(nickName),
                        AvatarDrawableFactory.getInstance().createDrawable(nickName), true, true, -1, true);
            }
        }
        // num counts the thumbnails shown so the loop below can hide the rest. For example, 5
        // album entries show all three views with num 3, and 1 entry gives num 1 and hides views 1
        // and 2.
        int num = 0;
        if (myBussinessDetailCard != null && myBussinessDetailCard.getWork_album() != null && myBussinessDetailCard.getWork_album().length > 0) {
            String[] work_album = myBussinessDetailCard.getWork_album();
            for (int i = 0; i < Math.min(work_album.length, albumImages.length); i++) {
                GlideUtil.loadImage(mContext, work_album[i], albumImages[i]);
                albumImages[i].setVisibility(View.VISIBLE);
                num = i + 1;
            }
        }
        for (int i = num; i < 3; i++) {
            albumImages[i].setVisibility(View.GONE);
        }
        photoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCardClosed() {

    }

    /**
     * Returns to a blank form with the save label and reloads the launch icon. Unlike clearForm,
     * it leaves the location text empty instead of showing the placeholder, and it keeps the
     * uploaded icon and the album views.
     */
    public void resetCardView() {
        scrollView.setVisibility(View.VISIBLE);
        cardList.setVisibility(View.GONE);
        abandonButton.setVisibility(View.GONE);
        titleBar.setRightText(getString(R.string.passionet_save));
        companyEdit.setText(null);
        jobEdit.setText(null);
        phoneEdit.setText(null);
        phoneEdit.setText(null);
        emailEdit.setText(null);
        locationText.setText(null);
        houseNumEdit.setText(null);
        introductionEdit.setText(null);
        GlideUtil.loadImageWithPlaceholders(this, icon, iconView, AvatarDrawableFactory.getInstance().createDrawable(nickName),
                AvatarDrawableFactory.getInstance().createDrawable(nickName), true, true, -1, true);
    }

    @Override
    public void showCardDetail(MyBussinessDetailCard myBussinessDetailCard) {

    }

    @Override
    public void onCardLoaded() {
        // A loaded card is reflected by reloading the whole list.
        ifPresenterAttached(new PresenterRunnable<WorkPresenter>() {
            @Override
            public void run(WorkPresenter presenter) {
                presenter.getWorkInfoList();
            }
        });
    }

    @Override
    public void showCardSaveResult(boolean isSuccess, String original, String thumb, String fingerprint) {

        // isSuccess is not checked, so whatever original and thumb arrive become the icon pair
        // used by the next save.
        newIcon = original;
        newIconThumb = thumb;
        GlideUtil.loadImageWithPlaceholders(this, thumb, iconView, AvatarDrawableFactory.getInstance().createDrawable(nickName),
                AvatarDrawableFactory.getInstance().createDrawable(nickName), true, true, -1, true);
    }

    @Override
    public void showCardPage(String path, final int width, final int height) {

    }

    @Override
    public void showUserCard(ResUserCardNew resUserCardNew) {
        // Prefills name and phone from the user's own card. This is the answer to the request
        // clearForm starts.
        String name = resUserCardNew.getName();
        String phone = resUserCardNew.getPhone();
        nameEdit.setText(name);
        phoneEdit.setText(phone);
    }

}
