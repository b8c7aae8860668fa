/*
 * Lets the user edit a remark for either an IM friend account or a phone-book contact: a
 * memo/alias, a name, up to three phone numbers, relation tags and a block of work information.
 * launchByAccount and launchWithContact put different extras on the Intent, and initData picks the
 * mode from those extras before asking the ContactPresenter to load data. The presenter answers
 * through the ContactQueryView callbacks (showSearchResults, showFriendResult, showContactQuery,
 * showResult, showError), which fill the form. Phone rows live in phoneItems and in phoneContainer
 * in the same order, and addPhoneItem is the only place that adds them. The title bar's right
 * button reads the form back and either sends a remark request with the work info as JSON or saves
 * the work info for the contact.
 */
package com.miritor.passionet.social.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.encrypt.DigestUtil;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.KeyboardHelper;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.model.CardInfo;
import com.miritor.passionet.social.presenter.ContactPresenter;
import com.miritor.passionet.social.request.GetFriendCardReq;
import com.miritor.passionet.social.request.SearchRelashionReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.request.WorkInfoRemarkModelReq;
import com.miritor.passionet.social.response.ContactQueryRes;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.util.syscontacts.SystemContactsReader;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.view.adapter.SearchRelationAdapter;
import com.miritor.passionet.social.view.contract.ContactQueryView;
import com.miritor.passionet.social.view.widget.SetUserNotesPhoneItem;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingRemark_V1Activity extends BaseActivity implements View.OnClickListener, ContactQueryView {
    public static final int MODE_ON = 1;
    public static final int MODE_OFF = 0;
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    private RelativeLayout memoLayout;
    private TextView memoText;
    private ImageView newCardIcon;

    private LinearLayout phoneContainer;

    private RelativeLayout nameLayout;
    private EditText secondaryNameInput;
    private EditText cardNameInput;
    private EditText cardMemoInput;
    private TextView nameLabel;
    private ImageView memoIcon;
    private TextView contactLabel;
    private ImageView contactIcon;


    private EditText companyInput;
    private TextView positionLabel;
    private EditText positionInput;
    private TextView companyPhoneLabel;
    private EditText companyPhoneInput;
    private TextView companyEmailLabel;
    private EditText companyEmailInput;
    private EditText introductionInput;
    private TextView introCounterText;
    private TextView companyAddressText;
    private RelativeLayout companyAddressLayout;
    private TextView houseNumLabel;
    private EditText houseNumInput;
    private TextView cardLabel;
    private RelativeLayout cardLayout;
    private LinearLayout changeHistoryLayout;
    private ScrollView workInfoScroll;
    private TextView companyLabel;
    /**
     * Phone rows, in the same order as their views in phoneContainer. The list stays null until
     * the first addPhoneItem call and holds at most three rows. It is set back to null whenever
     * the rows are rebuilt from fresh data.
     */
    private ArrayList<SetUserNotesPhoneItem> phoneItems;
    private LinearLayout relationLayout;
    private TextView relationValue;
    private RecyclerView relationList;
    private SearchRelationAdapter relationAdapter;
    private TitleBarView titleBar;
    /**
     * Card returned with the friend data; it is passed on unchanged to the card screen opened from
     * cardLayout.
     */
    private CardInfo cardInfo;
    /**
     * Work info parsed from the friend's workdata JSON. It is null when the server sent no
     * workdata, and it is forwarded to the card screen.
     */
    private WorkInfoRemarkModelReq workInfo;

    private String userImAccount;
    /**
     * Compared with the md5 of each phone-book number (digits only) in findContactByMd5 to find
     * the phone-book entry for this account.
     */
    private String userImAccountMd5;
    /**
     * Set to true when the loaded card's version is newer than the old version the server reports.
     * It is set back to false only when the card screen returns 0xa31.
     */
    private boolean newCardVersion;
    /**
     * Non-null only in contact mode. The save handler uses it when userImAccount is null.
     */
    private Contact systemContact;
    /**
     * Relation string exactly as the friend data returned it. It goes through setRelationCodes for
     * preselection and is forwarded to the card screen.
     */
    String relationName;
    /**
     * Codes used to preselect relation tags. The list must stay modifiable because
     * setRelationCodes may append to it.
     */
    List<String> relationCodes = new ArrayList<>();
    List<SearchRelashionRes> relationItems = new ArrayList<>();
    /**
     * Coordinates stored as strings. They come from workInfo or from a location pick, are passed
     * to the location provider as its starting point, and are saved into workdata by the title-bar
     * save.
     */
    private String lon;
    private String lat;
    /**
     * Stays null until the user changes a relation selection. Until then buildRelationCodes
     * returns an empty builder, so a save sends an empty relation string.
     */
    List<SearchRelashionRes> selectedRelations;

    /**
     * Hands back the object from newPresenter. Every PresenterRunnable in this class is typed for
     * ContactPresenter.
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return SocialResources.layout.activity_setting_remark_v1;
    }

    /**
     * Account mode. The screen starts for a result with request code 0xa12, and showError sets
     * result 0xa33 before finishing. The md5 extra should be the md5 of the account's phone digits
     * so that findContactByMd5 can match it.
     */
    public static void launchByAccount(Activity mContext, String user, String md5){
        Intent intent = new Intent(mContext, SettingRemark_V1Activity.class);
        intent.putExtra("user_im_act", user);
        intent.putExtra("user_im_act_md5", md5);
        mContext.startActivityForResult(intent, 0xa12);
    }

    /**
     * Contact mode. It uses a plain start with no result, and the Contact is read back with
     * getSerializableExtra.
     */
    public static void launchWithContact(Context mContext, Contact mContact){
        Intent intent = new Intent(mContext, SettingRemark_V1Activity.class);
        intent.putExtra("system_contact", mContact);
        mContext.startActivity(intent);
    }

    /**
     * Binds every view and wires the listeners. It has to run before initData, whose presenter
     * callbacks write into these fields.
     */
    @Override
    protected void initView() {
        titleBar = findViewById(SocialResources.id2.actionBar);

        // The left icon closes the screen without saving. The right text starts a save whose
        // content depends on the mode.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView iv) {
                super.ivLeftClicked(iv);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tv, String text) {
                super.tvRightClicked(tv, text);
                // 发起网络请求
                if(userImAccount != null){
                    // Account mode: the form is turned into a remark request. The phone rows are
                    // joined with commas. Empty rows before the last one are skipped, but the
                    // comma is added to each filled row before the last row is checked. So rows
                    // "138", "139", "" give "138,139,", and rows "138", "", "139" give "138,139".
                    SettingRemark_V1Req settingRemark;
                    settingRemark = new SettingRemark_V1Req();
                    StringBuilder phoneBuilder = new StringBuilder();
                    if(phoneItems != null && !phoneItems.isEmpty()){
                        if(phoneItems.size() > 1){
                            for (int i = 0; i < phoneItems.size() - 1; i++) {
                                if(!TextUtils.isEmpty(phoneItems.get(i).getContent())){
                                    phoneBuilder.append(phoneItems.get(i).getContent().trim() + ",");
                                }
                            }
                            if(!TextUtils.isEmpty(phoneItems.get(phoneItems.size() - 1).getContent())){
                                phoneBuilder.append(phoneItems.get(phoneItems.size() - 1).getContent().trim());
                            }
                        }else{
                            if(!TextUtils.isEmpty(phoneItems.get(0).getContent())){
                                phoneBuilder.append(phoneItems.get(0).getContent().trim());
                            }
                        }
                    }
                    // The memo becomes the request's alias, and the name goes into the work info.
                    String memo = cardMemoInput.getText().toString().trim();
                    String name = cardNameInput.getText().toString().trim();
                    // Relation codes come from the latest selection in the tag grid, for example
                    // "a,b". The result is empty if the user never touched the grid.
                    String relations = buildRelationCodes().toString();
                    String organization = companyInput.getText().toString().trim();
                    String position = positionInput.getText().toString();
                    String companyPhone = companyPhoneInput.getText().toString().trim();
                    String email = companyEmailInput.getText().toString().trim();
                    String companyAddress = companyAddressText.getText().toString().trim();
                    String addressNumber = houseNumInput.getText().toString().trim();
                    String introduction = introductionInput.getText().toString().trim();

                    WorkInfoRemarkModelReq remarkModelReq = new WorkInfoRemarkModelReq();
                    remarkModelReq.setOrganization(organization);
                    remarkModelReq.setPosition(position);
                    remarkModelReq.setMobile(phoneBuilder.toString());
                    // The joined phone string is sent as mobile inside workdata and as tels on the
                    // request; the company phone field is the work info's phone.
                    remarkModelReq.setPhone(companyPhone);
                    remarkModelReq.setEmail(email);
                    remarkModelReq.setAddress(companyAddress);
                    remarkModelReq.setAddr_no(addressNumber);
                    remarkModelReq.setName(name);
                    remarkModelReq.setIntroduction(introduction);
                    // lon and lat are still null here unless workInfo held coordinates or the user
                    // picked a location.
                    remarkModelReq.setLon(lon);
                    remarkModelReq.setLat(lat);
                    NimUIKit.getAccount();
                    Gson gson = new Gson();
                    // The work info is sent as a JSON string inside the request. showFriendResult
                    // later parses the same workdata field back into WorkInfoRemarkModelReq.
                    settingRemark.setWorkdata(gson.toJson(remarkModelReq,WorkInfoRemarkModelReq.class));
                    settingRemark.setActType(0);
                    settingRemark.setActDst(userImAccount);
                    settingRemark.setAlias(memo); //备注信息
                    settingRemark.setRelation(relations);
                    settingRemark.setTels(phoneBuilder.toString());
                    settingRemark.setActType(0);
                    // The title-bar save calls setRemark with 0. The save made from the phone-book
                    // confirm dialog in showFriendResult passes 1 instead. The outcome arrives
                    // through showResult or showError.
                    ifPresenterAttached(new PresenterRunnable<ContactPresenter>() {
                        @Override
                        public void run(@NonNull ContactPresenter presenter) {
                            presenter.setRemark(settingRemark, 0);
                        }
                    });
                }else{
                    // Contact mode: nothing is sent and no message is shown unless the company
                    // field has text. This request carries no name, mobile or coordinates.
                    if(null != systemContact){
                        if(!TextUtils.isEmpty(companyInput.getText())){
                            WorkInfoRemarkModelReq remarkModelReq = new WorkInfoRemarkModelReq();
                            remarkModelReq.setOrganization(companyInput.getText().toString().trim());
                            remarkModelReq.setPosition(positionInput.getText().toString());
                            remarkModelReq.setPhone(companyPhoneInput.getText().toString().trim());
                            remarkModelReq.setEmail(companyEmailInput.getText().toString().trim());
                            remarkModelReq.setAddress(companyAddressText.getText().toString().trim());
                            remarkModelReq.setAddr_no(houseNumInput.getText().toString().trim());
                            remarkModelReq.setIntroduction(introductionInput.getText().toString().trim());
                                ifPresenterAttached(new PresenterRunnable<ContactPresenter>() {
                                    @Override
                                    public void run(@NonNull ContactPresenter presenter) {
                                        // The save button is disabled while the contact is saved,
                                        // and showLoading turns it back on.
                                        titleBar.setRightEdgeEnabled(false);
                                        presenter.saveContact(systemContact, new Gson().toJson(remarkModelReq));
                                    }
                                });
                        }
                    }
                }

            }
        });
        memoLayout = (RelativeLayout) findViewById(SocialResources.id2.rl_set_memo_layout);
        memoText = (TextView) findViewById(SocialResources.id2.tv_setting_memo_memo);
        newCardIcon = (ImageView) findViewById(SocialResources.id2.iv_new_card);
        phoneContainer = findViewById(SocialResources.id2.rl_setting_memo_phone);
        nameLayout = (RelativeLayout) findViewById(SocialResources.id2.rl_set_name_layout);
        cardNameInput = (EditText) findViewById(SocialResources.id2.et_card_name);
        cardMemoInput = (EditText) findViewById(SocialResources.id2.et_card_memo);
        nameLabel = (TextView) findViewById(SocialResources.id2.tv_settingmemo_name);
        memoIcon = (ImageView) findViewById(SocialResources.id2.iv_setting_memo);
        // Tapping the memo icon opens the phone-book picker. The result is handled under request
        // code 1000 in onActivityResult.
        memoIcon.setOnClickListener(this);

        relationLayout = (LinearLayout) findViewById(SocialResources.id2.ll_set_relation_layout);
        relationValue = (TextView) findViewById(SocialResources.id2.tv_card_relationship);
        relationList = (RecyclerView) findViewById(SocialResources.id2.rv_card_relationship);
        // 工作信息相关
        companyLabel = (TextView) findViewById(SocialResources.id2.tv_setting_memo_company);
        companyInput = (EditText) findViewById(SocialResources.id2.et_setting_memo_company);
        positionLabel = (TextView) findViewById(SocialResources.id2.tv_setting_memo_position);
        positionInput = (EditText) findViewById(SocialResources.id2.et_setting_memo_position);
        companyPhoneLabel = (TextView) findViewById(SocialResources.id2.tv_setting_memo_company_phone);
        companyPhoneInput = (EditText) findViewById(SocialResources.id2.et_setting_memo_company_phone);
        companyEmailLabel = (TextView) findViewById(SocialResources.id2.tv_setting_memo_company_email);
        companyEmailInput = (EditText) findViewById(SocialResources.id2.et_setting_memo_company_email);
        companyAddressText = (TextView) findViewById(SocialResources.id2.tv_setting_memo_company_address);

        introductionInput = (EditText) findViewById(SocialResources.id2.et_work_info_company_introduction);
        introCounterText = (TextView) findViewById(SocialResources.id2.tv_work_info_company_introduction_num);
        // Only a counter is kept here. For example, 57 characters show "57/200". The text field
        // itself is not limited by this code.
        introductionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                introCounterText.setText(s.length() + "/200");
            }
        });
        companyAddressLayout = (RelativeLayout) findViewById(SocialResources.id2.rl_setting_memo_company_address);
        // Tapping the address row asks the location provider for a place; see onClick.
        companyAddressLayout.setOnClickListener(this);
        houseNumLabel = (TextView) findViewById(SocialResources.id2.tv_setting_memo_company_house_num);
        houseNumInput = (EditText) findViewById(SocialResources.id2.et_setting_memo_company_house_num);
        cardLabel = (TextView) findViewById(SocialResources.id2.tv_setting_memo_company_card);
        cardLayout = (RelativeLayout) findViewById(SocialResources.id2.rl_setting_memo_company_card);
        // Opens the card screen, and its result is checked in onActivityResult.
        cardLayout.setOnClickListener(this);
        changeHistoryLayout = (LinearLayout) findViewById(SocialResources.id2.ll_change_history);
        // The click reaches onClick, whose branch for this id is empty.
        changeHistoryLayout.setOnClickListener(this);

        workInfoScroll = (ScrollView) findViewById(SocialResources.id2.sv_work_info);

        // Relation tags are laid out five to a row.
        relationList.setLayoutManager(new GridLayoutManager(this, 5));
        relationAdapter = new SearchRelationAdapter(this, relationItems);
        relationList.setAdapter(relationAdapter);
        // Each change in the tag selection rebuilds selectedRelations and the label text. The
        // saved codes are taken from that list.
        relationAdapter.setOnCheckChangeListener(new SearchRelationAdapter.OnCheckChangeListener() {
            @Override
            public void onSelectionChanged() {
                List<SearchRelashionRes> selectedEntities = relationAdapter.getRelations();
                updateRelationText(selectedEntities);
            }
        });
    }

    /**
     * Picks the mode from the Intent extras. The account extra is checked first, so it wins if
     * both extras are present. With neither extra, nothing is loaded.
     */
    @Override
    protected void initData() {
        if (getIntent().hasExtra("user_im_act")) {
            // The contacts permission is only requested here, and the request is asynchronous, so
            // loading goes on at once. showFriendResult checks the permission again when the data
            // arrives. Request 0x0c03 is not handled in onRequestPermissionsResult and falls
            // through to super.
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                //具有权限

            }else{
                //不具有权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_CONTACTS}, 0x0c03);
            }
            userImAccount = getIntent().getStringExtra("user_im_act");
            userImAccountMd5 = getIntent().getStringExtra("user_im_act_md5");
            ifPresenterAttached(new PresenterRunnable<ContactPresenter>() {
                @Override
                public void run(@NonNull ContactPresenter presenter) {
                    // Loads the relation tag options and the friend card (second argument 0). The
                    // two answers may arrive in either order; showSearchResults and
                    // showFriendResult both call selectByCodes so that the preselection holds
                    // either way.
                    presenter.searchRelation(new SearchRelashionReq("HYGX"));
                    presenter.loadFriendCard(new GetFriendCardReq((byte) 0, userImAccount), 0);
                }
            });
        } else if (getIntent().hasExtra("system_contact")) {
            systemContact = (Contact) getIntent().getSerializableExtra("system_contact");
            // Contact mode keeps only the work-info fields. Memo, name, phones, relations, card
            // and history are hidden.
            memoLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            phoneContainer.setVisibility(View.GONE);
            relationLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
            changeHistoryLayout.setVisibility(View.GONE);

            ifPresenterAttached(new PresenterRunnable<ContactPresenter>() {
                @Override
                public void run(@NonNull ContactPresenter presenter) {
                    // The answer comes back through showContactQuery, which fills the work fields.
                    presenter.queryContacts(systemContact);
                }
            });

        }
    }

    @NonNull
    protected ContactPresenter newPresenter() {
        return new ContactPresenter();
    }

    /**
     * Dispatches clicks from the history row, the card row, the address row and the memo icon by
     * view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == SocialResources.id2.ll_change_history) {
        } else if (id == SocialResources.id2.rl_setting_memo_company_card) {
            // 展开公司名片界面
            Intent intent = new Intent();
            // The card screen is opened by its action string, with the card, account, new-version
            // flag, work info and raw relation string. Request code 0xa2f together with result
            // 0xa31 triggers a reload.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction("com.miritor.passionet.view.activity.OtherCardSendActivity");
            intent.putExtra("CARDINFO", cardInfo);
            intent.putExtra("user_im_act", userImAccount);
            intent.putExtra("card_new_version", newCardVersion);
            intent.putExtra("work_info", workInfo);
            intent.putExtra("work_info_relation", relationName);
            startActivityForResult(intent, 0xa2f);
        } else if (id == SocialResources.id2.rl_setting_memo_company_address) {
            // Repeated fast taps on the address row are ignored so the picker does not open twice.
            if (ViewClickDebouncer.isFastClickId(id)) { return; }
            if (NimUIKitImpl.getLocationProvider() != null) {
                // The current lon and lat are passed as the starting point. The callback updates
                // them only when no image URL is returned. When the title is empty, the row shows
                // "请选择" while the new coordinates are still stored.
                NimUIKitImpl.getLocationProvider().requestLocation(this, new LocationProvider.Callback() {
                    @Override
                    public void onSuccess(double longitude, double latitude, String address, String title, String imageUrl) {
                        // Coordinates and the address text are updated only when no map image URL
                        // comes back. An empty title shows "请选择".
                        if(TextUtils.isEmpty(imageUrl)){
                            lon = longitude + "";
                            lat = latitude + "";
                            companyAddressText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                            if(TextUtils.isEmpty(title)){
                                companyAddressText.setText("请选择");
                            }else{
                                companyAddressText.setText(title);
                            }
                        }
                    }
                }, SettingRemark_V1Activity.class.getSimpleName(), lon, lat);
            }

        } else if(id == SocialResources.id2.iv_setting_memo){
            // needCheckVerify is cleared while the phone-book picker is open and set back to true
            // when result 1000 arrives.
            needCheckVerify = false;
            // Picks from phone data rows, so the returned URI points at one number together with
            // its contact's display name.
            Intent startContact = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(startContact, 1000);
        }
    }

    /**
     * Appends one empty phone row to both phoneItems and phoneContainer and returns it. It returns
     * null when three rows already exist. Callers that fill rows check for null, so extra numbers
     * beyond the third are dropped.
     */
    private SetUserNotesPhoneItem addPhoneItem() {
        if(null == phoneItems){
            phoneItems = new ArrayList<>(3);
        }
        SetUserNotesPhoneItem item = null;
        // The cap of three also limits onPhoneSelected, which adds a row only while fewer than
        // three exist.
        if (phoneItems.size() == 3) {
            item = null;
        } else {
            item = new SetUserNotesPhoneItem(getBaseContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelOffset(SocialResources.dimen.set_user_notes_item_height));
            params.gravity = Gravity.RIGHT;
            item.setLayoutParams(params);
            phoneItems.add(item);
            final SetUserNotesPhoneItem finalItem = item;
            // Only the first row shows the title. Removal code calls showTitle again on whichever
            // row becomes first.
            if (phoneItems.indexOf(finalItem) == 0) {
                finalItem.showTitle();
            } else {
                finalItem.hideTitle();
            }
            finalItem.setOnManagePhoneViewListener(new SetUserNotesPhoneItem.OnManagePhoneViewListener() {
                @Override
                public void onPhoneEdited(Editable editable) {

                }

                @Override
                public void onPhoneSelected(View view) {
                    // Selecting a row adds a fresh row after it, so the form grows by itself as
                    // rows are used, up to three.
                    if (phoneItems.size() < 3) {
                        addPhoneItem();
                    }
                }

                // Removing a row has two cases. If the last row is not selected, the tapped row is
                // removed. If the last row is selected, tapping another row removes that row and
                // appends a new empty one, while tapping the last row only clears its text. For
                // example, with rows A, B, C and C selected, tapping A leaves B, C and a new row,
                // and B takes the title.
                @Override
                public void onPhoneRepeatClick(View view) {
                    if (!phoneItems.get(phoneItems.size() - 1).isSelected()) {
                        int delPosition = -1;
                        for (SetUserNotesPhoneItem item : phoneItems) {
                            // Matches the tapped view against each row to find the index to
                            // remove.
                            if (item.equals(view)) {
                                delPosition = phoneItems.indexOf(item);
                                break;
                            }
                        }
                        if (delPosition != -1) {
                            phoneItems.remove(delPosition);
                            // The emptiness check is needed here because the removed row may have
                            // been the only one.
                            if (delPosition == 0 && !phoneItems.isEmpty()) {
                                phoneItems.get(0).showTitle();
                            }
                        }
                        phoneContainer.removeView(view);
                    } else {
                        SetUserNotesPhoneItem delItem = phoneItems.get(phoneItems.size() - 1);
                        if (!delItem.equals(view)) {
                            int delPosition = -1;
                            for (SetUserNotesPhoneItem item : phoneItems) {
                                if (item.equals(view)) {
                                    delPosition = phoneItems.indexOf(item);
                                    break;
                                }
                            }
                            if (delPosition != -1) {
                                phoneItems.remove(delPosition);
                                // No emptiness check is needed here: the selected last row is
                                // never the one removed, so index 0 still exists.
                                if (delPosition == 0) {
                                    phoneItems.get(0).showTitle();
                                }
                            }
                            phoneContainer.removeView(view);

                            addPhoneItem();
                        } else {
                            delItem.clearContent();
                        }
                    }
                }
            });
            // Adding to the container after adding to the list keeps the view order the same as
            // the list order.
            phoneContainer.addView(finalItem);
        }
        return item;
    }

    /**
     * showLoading turns the save button on, the same as after a contact save.
     */
    @Override
    public void showLoading() {
        titleBar.setRightEdgeEnabled(true);
    }

    /**
     * Any code other than 1 ends the screen. The save button is turned back on, msg is stored as
     * the friend's memo through FriendManager, result 0xa33 is set, the keyboard is hidden and the
     * screen finishes. Code 1 does nothing.
     */
    @Override
    public void showError(int code, String msg) {
        if(code != 1){
            Toast.makeText(this, "设置备注成功", Toast.LENGTH_SHORT).show();
            titleBar.setRightEdgeEnabled(true);
            FriendManager.getInstance().addFriendWithMemo(userImAccount, msg);
            setResult(0xa33);
            KeyboardHelper.getInstance().hideKeyboard(this);
            finish();
        }

    }

    /**
     * Replaces the tag list with the server's options, then applies relationCodes. If the friend
     * data arrived first, its relations are still preselected.
     */
    @Override
    public void showSearchResults(ResponseBody<List<SearchRelashionRes>> body) {
        List<SearchRelashionRes> relationItems = body.data;
        relationAdapter.setData(relationItems);
        relationAdapter.selectByCodes(relationCodes);

    }

    /**
     * Fills the form from the friend data. It runs on the first load (actType 0) and again after
     * the card screen returns (actType 1). The phone rows come from the saved numbers or, failing
     * that, from a matching phone-book entry offered in a dialog.
     */
    @Override
    public void showFriendResult(ResponseBody<GetFriendRes> body, int actType) {
        // The rows are cleared first so that a reload does not stack new rows on old ones.
        phoneContainer.removeAllViews();
        if (phoneItems != null) {
            phoneItems.clear();
            phoneItems = null;
        }

        final GetFriendRes friendRes = body.data;
        String workdata = "";
        final String memo = friendRes.getMemo();
        cardInfo = friendRes.getCardInfo();
        // A missing card counts as version 0. With old version 3 and card version 5, the new-card
        // icon shows and newCardVersion becomes true. An old version of -1 always hides the icon,
        // and the else branch does not set the flag back to false.
        int newVersion = (null == cardInfo) ? 0 : cardInfo.getVersion();
        int oldVersion = friendRes.getOldVersion();
        if (oldVersion != -1 && newVersion > oldVersion) {
            newCardIcon.setVisibility(View.VISIBLE);
            newCardVersion = true;
        } else {
            newCardIcon.setVisibility(View.GONE);
        }
        relationName = friendRes.getRelation();
        // Relation codes are stored before selection so that showSearchResults can apply them if
        // the options arrive later.
        setRelationCodes(relationName);
        relationAdapter.selectByCodes(relationCodes);

        cardMemoInput.setText(memo);
        workdata = friendRes.getWorkdata();
        LogUtil.logDebug("WORKDATA","workdata="+workdata);
        // Gson returns null for a null or empty workdata string, which sends control to the else
        // branch that uses only the phone book.
        workInfo = new Gson().fromJson(workdata, WorkInfoRemarkModelReq.class);

        if (null != workInfo) {
            // The name is kept in an array so that the dialog callbacks below can replace it.
            final String[] name = {workInfo.getName()};
            String phones = friendRes.getTels();
            List<String> phoneNums = new ArrayList<>();
            int phoneCounts = countPhones(phones);
             // Saved numbers or a saved name take priority over the phone book. For example, tels
             // "138,139" gives two filled rows plus one empty row. A name with no tels gives a
             // single empty row, because splitPhones returns null.
             if((!TextUtils.isEmpty(phones) && phoneCounts > 0)||!TextUtils.isEmpty(name[0])){
                 List<String> phoneList = splitPhones(phones);
                 SetUserNotesPhoneItem item;
                 if (null != phoneList && phoneList.size() > 0) {
                     for (String phone : phoneList) {
                         item = addPhoneItem();
                         if (null != item) {
                             item.setContent(phone);
                         }
                     }
                 }
                 addPhoneItem();
             }else{
                 List<String> phones_list = new ArrayList<>();
                 // No saved phones and no saved name: the phone book is searched for a contact
                 // whose number hashes to userImAccountMd5. Without the permission, or without a
                 // match, the user just gets one empty row.
                 if (ContextCompat.checkSelfPermission(mContext,
                         Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                     //具有权限
                     List<Contact> systemContacts = SystemContactsReader
                             .readPhoneContacts(getContentResolver(),
                                     this.getResources());
                     Contact contact = findContactByMd5(systemContacts);
                     if(null != contact){
                         final Contact finalContact = contact;
                         // The user is asked whether to import the matched contact. Confirm fills
                         // the rows, the name and a blank memo, then saves at once. Cancel adds
                         // one empty row.
                         ConfirmDialog dialog = new ConfirmDialog();
                         Bundle bundle = new Bundle();
                         bundle.putString("title", getResources().getString(SocialResources.string3.input_contact));
                         bundle.putString("cancel_text", getResources().getString(SocialResources.string3.social_cancel));
                         bundle.putString("confirm_text", getResources().getString(SocialResources.string3.common_confirm));
                         dialog.setArguments(bundle);
                         dialog.setListener(new ConfirmDialog.ConfirmListener() {
                             @Override
                             public void onConfirm(@NonNull Bundle bundle) {
                                 name[0] = finalContact.displayName;
                                 List<Phone> phoneList = finalContact.phoneList;

                                 if(null != phoneList && phoneList.size() > 0){
                                     for (Phone phone : phoneList) {
                                         // Only spaces are removed here. The md5 match in
                                         // findContactByMd5 strips every non-digit instead.
                                         phones_list.add(phone.number.replaceAll(" ", ""));
                                     }
                                 }

                                 SetUserNotesPhoneItem item;
                                 if (null != phones_list && phones_list.size() > 0) {
                                     for (String phone : phones_list) {
                                         item = addPhoneItem();
                                         if (null != item) {
                                             item.setContent(phone);
                                         }
                                     }
                                 }
                                 addPhoneItem();
                                 // An existing memo is kept, and only a blank memo takes the
                                 // contact's name.
                                 if(TextUtils.isEmpty(cardMemoInput.getText().toString().trim())){
                                     cardMemoInput.setText(name[0]);
                                 }
                                 cardNameInput.setText(name[0]);
                                 SettingRemark_V1Req settingRemark;
                                 settingRemark = new SettingRemark_V1Req();
                                 StringBuilder phoneBuilder = new StringBuilder();
                                 // This join keeps empty rows. Rows "138" and a trailing empty row
                                 // give "138,".
                                 if(phoneItems != null && !phoneItems.isEmpty()){
                                     if(phoneItems.size() > 1){
                                         for (int i = 0; i < phoneItems.size() - 1; i++) {
                                             phoneBuilder.append(phoneItems.get(i).getContent().trim() + ",");
                                         }
                                         phoneBuilder.append(phoneItems.get(phoneItems.size() - 1).getContent().trim());
                                     }else{
                                         phoneBuilder.append(phoneItems.get(0).getContent().trim());
                                     }
                                 }
                                 String memo = cardMemoInput.getText().toString().trim();
                                 String name = cardNameInput.getText().toString().trim();
                                 String relations = buildRelationCodes().toString();
                                 String organization = companyInput.getText().toString().trim();
                                 String position = positionInput.getText().toString();
                                 String companyPhone = companyPhoneInput.getText().toString().trim();
                                 String email = companyEmailInput.getText().toString().trim();
                                 String companyAddress = companyAddressText.getText().toString().trim();
                                 String addressNumber = houseNumInput.getText().toString().trim();
                                 String introduction = introductionInput.getText().toString().trim();

                                 WorkInfoRemarkModelReq remarkModelReq = new WorkInfoRemarkModelReq();
                                 remarkModelReq.setOrganization(organization);
                                 remarkModelReq.setPosition(position);
                                 remarkModelReq.setMobile(phoneBuilder.toString());
                                 remarkModelReq.setPhone(companyPhone);
                                 remarkModelReq.setEmail(email);
                                 remarkModelReq.setAddress(companyAddress);
                                 remarkModelReq.setAddr_no(addressNumber);
                                 remarkModelReq.setName(name);
                                 remarkModelReq.setIntroduction(introduction);
                                 NimUIKit.getAccount();
                                 Gson gson = new Gson();
                                 settingRemark.setWorkdata(gson.toJson(remarkModelReq,WorkInfoRemarkModelReq.class));
                                 settingRemark.setActType(0);
                                 settingRemark.setActDst(userImAccount);
                                 settingRemark.setAlias(memo); //备注信息
                                 settingRemark.setRelation(relations);
                                 settingRemark.setTels(phoneBuilder.toString());
                                 settingRemark.setActType(0);
                                 ifPresenterAttached(new PresenterRunnable<ContactPresenter>() {
                                     @Override
                                     public void run(@NonNull ContactPresenter presenter) {
                                         // This save passes 1 where the title-bar save passes 0.
                                         presenter.setRemark(settingRemark, 1);
                                     }
                                 });
                                 }

                             @Override
                             public void onCancel(@NonNull Bundle bundle) {
                                 addPhoneItem();
                             }
                         });
                         dialog.show(getFragmentManager(), "logoutConfirmDialog");
                     }else{
                         addPhoneItem();
                     }

                 }else{
                     addPhoneItem();
                 }
             }
            // These fields are written when the data arrives, before the user answers any dialog.
            // The name set at 679 is therefore the saved work-info name, and a confirm overwrites
            // it later.
            String organization = workInfo.getOrganization();
            String position = workInfo.getPosition();
            String cPhone = workInfo.getPhone();
            String email = workInfo.getEmail();
            String companyAddress = workInfo.getAddress();
            lon = workInfo.getLon();
            lat = workInfo.getLat();
            String addressNumber = workInfo.getAddr_no();
            String introduction = workInfo.getIntroduction();

            cardNameInput.setText(name[0]);
            companyInput.setText(organization);
            positionInput.setText(position);
            companyPhoneInput.setText(cPhone);
            companyEmailInput.setText(email);
            companyAddressText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
            // An empty saved address shows the placeholder "请输入" rather than a blank row.
            if(TextUtils.isEmpty(companyAddress)){
                companyAddressText.setText("请输入");
            }else{
                companyAddressText.setText(companyAddress);
            }
            houseNumInput.setText(addressNumber);
            introductionInput.setText(introduction);

        }else{
            // No workdata: the work fields are left as they are, and only the phone-book import is
            // offered. This confirm fills the form but does not save.
            final String[] name = new String[1];

            List<String> phones = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                //具有权限
                List<Contact> systemContacts = SystemContactsReader
                        .readPhoneContacts(getContentResolver(),
                                this.getResources());
                Contact contact = findContactByMd5(systemContacts);
                if(null != contact){
                    final Contact finalContact = contact;
                    ConfirmDialog dialog = new ConfirmDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getResources().getString(SocialResources.string3.input_contact));
                    bundle.putString("cancel_text", getResources().getString(SocialResources.string3.social_cancel));
                    bundle.putString("confirm_text", getResources().getString(SocialResources.string3.common_confirm));
                    dialog.setArguments(bundle);
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(@NonNull Bundle bundle) {
                            name[0] = finalContact.displayName;
                            List<Phone> phoneList = finalContact.phoneList;

                            if(null != phoneList && phoneList.size() > 0){
                                for (Phone phone : phoneList) {
                                    phones.add(phone.number.replaceAll(" ", ""));
                                }
                            }

                            SetUserNotesPhoneItem item;
                            if (null != phones && phones.size() > 0) {
                                for (String phone : phones) {
                                    item = addPhoneItem();
                                    if (null != item) {
                                        item.setContent(phone);
                                    }
                                }
                            }
                            if(TextUtils.isEmpty(cardMemoInput.getText().toString().trim())){
                                cardMemoInput.setText(name[0]);
                            }
                            cardNameInput.setText(name[0]);
                            // The empty row is appended after the filled ones so that the user can
                            // add another number.
                            addPhoneItem();
                        }

                        @Override
                        public void onCancel(@NonNull Bundle bundle) {
                            addPhoneItem();
                        }
                    });
                    dialog.show(getFragmentManager(), "logoutConfirmDialog");
                }else{
                    addPhoneItem();
                }
            }else{
                addPhoneItem();
            }
        }
    }

    /**
     * Each call appends one more empty phone row, until the cap of three is reached.
     */
    @Override
    public void hideLoading() {
        addPhoneItem();
    }

    /**
     * Returns the first contact with any number whose digits-only form hashes to userImAccountMd5.
     * For example, "+1 (555) 010" is hashed as "1555010". It returns null for a null or empty
     * list, or when nothing matches.
     */
    private Contact findContactByMd5(List<Contact> systemContacts) {
        Contact result = null;
        if(null != systemContacts && !systemContacts.isEmpty()){
            for (Contact contact : systemContacts) {
                    List<Phone> phones = contact.phoneList;
                    for(Phone phone : phones){
                        String s = phone.number.replaceAll("(\\D+)", "");
                        // A null userImAccountMd5, as in contact mode, never matches.
                        if(DigestUtil.md5(s).equals(userImAccountMd5)){
                            result = contact;
                            break;
                        }
                    }
                // Stops the outer loop once the inner loop has found a match.
                if(null !=result){
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Contact mode: res.data holds the work info as JSON. A null response or empty data leaves the
     * fields unchanged.
     */
    @Override
    public void showContactQuery(ContactQueryRes res) {
        if (res != null) {
            if(!TextUtils.isEmpty(res.data)){
                WorkInfoRemarkModelReq modelReq = new Gson().fromJson(res.data, WorkInfoRemarkModelReq.class);
                companyInput.setText(modelReq.getOrganization());
                positionInput.setText(modelReq.getPosition());
                companyPhoneInput.setText(modelReq.getPhone());
                companyEmailInput.setText(modelReq.getEmail());
                companyAddressText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                companyAddressText.setText(modelReq.getAddress());
                houseNumInput.setText(modelReq.getAddr_no());
                introductionInput.setText(modelReq.getIntroduction());
            }
        }
    }

    /**
     * On success, shows the server message or a default text, then closes the screen. On failure
     * it does nothing, so the user stays on the form.
     */
    @Override
    public void showResult(boolean success, String msg) {
        if (success) {
            if(!TextUtils.isEmpty(msg)){
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(mContext, "设置备注成功", Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    /**
     * A string with a comma replaces the list, for example "a,b" gives [a, b]. Anything else is
     * appended, so "c" added to [a, b] gives [a, b, c], and a null or empty string appends that
     * value itself.
     */
    private void setRelationCodes(String codes) {
        if (!TextUtils.isEmpty(codes) && codes.contains(",")) {
            // 保持可修改，后续加载时还会 add
            relationCodes = new ArrayList<>(Arrays.asList(codes.split(",")));
        } else {
            relationCodes.add(codes);
        }
    }

    /**
     * Returns null for an empty string. Java's split drops trailing empty parts, so "138,139"
     * gives [138, 139] and "138," gives [138]. The comma case returns a fixed-size list.
     */
    private List<String> splitPhones(String phones){
        List<String> result = new ArrayList<>();
        if(TextUtils.isEmpty(phones)){
            result = null;
        }else{
            if(phones.contains(",")){
                result = Arrays.asList(phones.split(","));
            }else{
                result.add(phones);
            }
        }
        return result;
    }

    /**
     * Counts the same way splitPhones splits: "" gives 0, "138" gives 1, "138,139," gives 2.
     */
    private int countPhones(String phones){
        int result = 0;
        List<String> phoneList = new ArrayList<>();
        if(TextUtils.isEmpty(phones)){
            result = 0;
        }else{
            if(phones.contains(",")){
                phoneList = Arrays.asList(phones.split(","));
                result = phoneList.size();
            }else{
                phoneList.add(phones);
                result = phoneList.size();
            }
        }
        return result;
    }

    /**
     * Keeps only the selected entries and shows their names joined by commas, for example "A,B".
     * With nothing selected it shows "请输入". The same list later feeds buildRelationCodes.
     */
    private void updateRelationText(List<SearchRelashionRes> selectedEntities) {
        selectedRelations = new ArrayList<>();
        for (int i = 0; i < selectedEntities.size(); i++) {
            if(selectedEntities.get(i).isSelect()){
                selectedRelations.add(selectedEntities.get(i));
            }
        }
        StringBuilder relationBuilder = new StringBuilder();
        if(selectedRelations != null && selectedRelations.size() > 0){
            if(selectedRelations.size() >= 1){
                for (int i = 0; i < selectedRelations.size() - 1; i++) {
                    relationBuilder.append(selectedRelations.get(i).getName()).append(",");
                }
            }
            relationBuilder.append(selectedRelations.get(selectedRelations.size() - 1).getName());
        }
        if(!TextUtils.isEmpty(relationBuilder)){
            relationValue.setText(relationBuilder);
        }else{
            relationValue.setText("请输入");
        }
    }

    /**
     * Joins the codes of selectedRelations with commas, for example codes x and y give "x,y". The
     * result is empty when the list is null or empty.
     */
    private StringBuilder buildRelationCodes(){
        StringBuilder relationBuilder = new StringBuilder();
        if(selectedRelations != null && selectedRelations.size() > 0){
            if(selectedRelations.size() >= 1){
                for (int i = 0; i < selectedRelations.size() - 1; i++) {
                    relationBuilder.append(selectedRelations.get(i).getCode()).append(",");
                }
            }
            relationBuilder.append(selectedRelations.get(selectedRelations.size() - 1).getCode());
        }
        return relationBuilder;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // The card screen returned 0xa31: the flag is cleared and the card is reloaded with
            // actType 1, and showFriendResult then rebuilds the rows.
            if (requestCode == 0xa2f && resultCode == 0xa31) {
                ifPresenterAttached(new PresenterRunnable<ContactPresenter>() {
                    @Override
                    public void run(@NonNull ContactPresenter presenter) {
                        newCardVersion = false;
                        presenter.loadFriendCard(new GetFriendCardReq((byte) 0, userImAccount), 1);
                    }
                });
            } else if (requestCode == 1000) {
                // The picker result (request 1000) sets needCheckVerify back to true whatever the
                // outcome.
                needCheckVerify = true;
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String[] nameAndPhone = readContactNameAndPhone(data.getData());
                        if (null != nameAndPhone) {
                            String name = nameAndPhone[0];
                            String phoneNum = nameAndPhone[1];
                            if(TextUtils.isEmpty(cardMemoInput.getText().toString().trim())){
                                cardMemoInput.setText(name);
                            }
                            cardNameInput.setText(name);
                            // The picked number replaces every existing row, followed by one empty
                            // row for further numbers.
                            phoneContainer.removeAllViews();
                            if (phoneItems != null) {
                                phoneItems.clear();
                                phoneItems = null;
                            }
                            SetUserNotesPhoneItem item;
                            item = addPhoneItem();
                            if (null != item) {
                                item.setContent(normalizePhone(phoneNum));
                            }
                            addPhoneItem();
                        }
                    }
                }
            }
    }

    /**
     * Reads the display name and number from the first row at the picked URI into a two-element
     * array. It returns null when the query gives no cursor or no rows.
     */
    private String[] readContactNameAndPhone(Uri uri) {
        String nameAndPhoneNum[] = new String[2];
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            nameAndPhoneNum[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            nameAndPhoneNum[1] = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            cursor.close();
            return nameAndPhoneNum;
        }
        return null;
    }

    /**
     * Removes a "+86" prefix and every other non-digit. For example, "+86 (010) 5555" becomes
     * "0105555". The second replaceAll finds nothing left to strip.
     */
    private String  normalizePhone(String phoneNumber) {
        String regex = "(\\+86)|[^0-9]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNumber);
        phoneNumber = m.replaceAll("");
        return phoneNumber.replaceAll("(\\D+)", "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        // Request 4 repeats the location pick, with the same rules as the address click. Every
        // other request code, including the contacts request 0x0c03, goes to super.
        switch (requestCode) {
            case 4: {
                if (NimUIKitImpl.getLocationProvider() != null) {
                    NimUIKitImpl.getLocationProvider().requestLocation(this, new LocationProvider.Callback() {
                        @Override
                        public void onSuccess(double longitude, double latitude, String address, String title, String imageUrl) {
                            if(TextUtils.isEmpty(imageUrl)){
                                lon = longitude + "";
                                lat = latitude + "";
                                companyAddressText.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                                if(TextUtils.isEmpty(title)){
                                    companyAddressText.setText("请选择");
                                }else{
                                    companyAddressText.setText(title);
                                }
                            }
                        }
                    }, SettingRemark_V1Activity.class.getSimpleName(), lon, lat);
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
