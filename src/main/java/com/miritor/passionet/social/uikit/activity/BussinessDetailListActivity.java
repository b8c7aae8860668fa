/*
 * Shows another user's business card and lets the viewer pick relationship tags and copy chosen
 * card fields into their saved memo for that user. initData reads the card number, version and IM
 * account from the intent and asks FriendCardPresenter for the card and the friend record;
 * showBusinessCard fills the views and memoItems, while showFriendResult fills remoteMemoItems and
 * preselects relations in the adapter. The sync button needs at least one selected relation, then
 * opens a popup that compares memoItems with remoteMemoItems row by row. Confirming sends one
 * updateRemark request, and its success callback issues receiveCard and closes the screen.
 */
package com.miritor.passionet.social.uikit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.model.MyBussinessDetailCard;
import com.miritor.passionet.social.model.SyncToMemoModel;
import com.miritor.passionet.social.presenter.FriendCardPresenter;
import com.miritor.passionet.social.request.GetFriendCardReq;
import com.miritor.passionet.social.request.ReceiveCardReq;
import com.miritor.passionet.social.request.SettingRemark_V1Req;
import com.miritor.passionet.social.request.WorkInfoRemarkModelReq;
import com.miritor.passionet.social.response.GetFriendRes;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.util.RelationJsonUtil;
import com.miritor.passionet.social.view.adapter.SearchRelationAdapter;
import com.miritor.passionet.social.view.contract.SyncMemoView;
import com.miritor.passionet.social.view.widget.CenterRecyclerViewPicWindow;
import com.miritor.passionet.social.view.widget.PhoneView;
import com.google.gson.Gson;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;

import java.util.ArrayList;
import java.util.List;

public class BussinessDetailListActivity extends BaseActivity implements View.OnClickListener, SyncMemoView {
    /**
     * Mode values handed to the presenter; loadUserCard and receiveCard both get MODE_FIRST here.
     */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;

    private TextView companyDescription;

    private Button syncMemoButton;
    private RecyclerView relationshipList;

    private LinearLayout workPhotosLayout;
    private LinearLayout companyAddressLayout;
    private ImageView[] workPhotoViews;

    private CenterRecyclerViewPicWindow syncMemoWindow;


    private TextView companyAddressText;
    private TextView houseNumText;

    private long cardNo;
    private int cardVersion;
    private String imAccount;

    private SearchRelationAdapter relationAdapter;
    private ScrollView workInfoScroll;

    /**
     * The friend's existing memo text from showFriendResult; while it is empty, saving the name
     * row also sets the alias.
     */
    String memo;

    /**
     * Card location data set by showBusinessCard; lon and lat open the map and are copied next to
     * the saved address, and addrNo is shown in houseNumText and sent as addr_no.
     */
    public String addrNo;// 详细地址
    public String lon;//经度
    public String lat;//纬度
    public String address;

    /**
     * Relations ticked in the grid, rebuilt on every check change; it stays null until the first
     * change, and the sync button will not open the popup while it is null or empty.
     */
    List<SearchRelashionRes> selectedRelations;
    List<SearchRelashionRes> relations = new ArrayList<>();
    /**
     * Card values as memo rows, always in the order 姓名, 单位, 职务, 电话, 邮箱, 单位地址, 单位简介; each
     * showBusinessCard call appends seven rows.
     */
    private List<SyncToMemoModel> memoItems = new ArrayList<>();
    /**
     * The friend's saved values in the same seven-row order, filled only when the friend record
     * carries workdata; bindHolder pairs rows by index, so both lists must keep this order.
     */
    List<SyncToMemoModel> remoteMemoItems = new ArrayList<>();
    private ImageView cardIcon;
    private TextView cardName;
    private TextView companyName;
    private TextView cardPosition;
    private PhoneView companyPhone;
    private TextView cardEmail;
    private TextView cardRelationship;
    private ImageView backButton;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newCardPresenter();
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_bussiness_detail;
    }

    /**
     * Opens this screen for a result; the three extra keys must match the ones initData reads
     * back.
     */
    public static void start(Activity activity, long cardNo, int version, String imAccount,int requestCode) {
        Intent intent = new Intent(activity, BussinessDetailListActivity.class);
        intent.putExtra("card_no", cardNo);
        intent.putExtra("card_version", version);
        intent.putExtra("user_im_act", imAccount);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(SocialResources.IdRes.iv_left_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cardIcon = (ImageView) findViewById(SocialResources.IdRes.iv_card_icon);
        cardName = (TextView) findViewById(SocialResources.IdRes.tv_card_name);
        companyName = (TextView) findViewById(SocialResources.IdRes.tv_card_company);
        cardPosition = (TextView) findViewById(SocialResources.IdRes.tv_card_position);
        companyPhone = (PhoneView) findViewById(SocialResources.IdRes.tv_card_company_phone);
        cardEmail = (TextView) findViewById(SocialResources.IdRes.tv_card_email);
        cardRelationship = (TextView) findViewById(SocialResources.IdRes.tv_card_relationship);
        relationshipList = (RecyclerView) findViewById(SocialResources.IdRes.rv_card_relationship);
        workPhotosLayout = (LinearLayout) findViewById(SocialResources.IdRes.ll_card_work_photos);
        companyAddressLayout = (LinearLayout) findViewById(SocialResources.IdRes.rl_company_address);
        companyAddressLayout.setOnClickListener(this);

        // Three fixed photo slots; showWorkPhotos fills at most this many.
        workPhotoViews = new ImageView[3];
        workPhotoViews[0] = (ImageView) findViewById(SocialResources.IdRes.work_detail_info_iv_photo1);
        workPhotoViews[1] = (ImageView) findViewById(SocialResources.IdRes.work_detail_info_iv_photo2);
        workPhotoViews[2] = (ImageView) findViewById(SocialResources.IdRes.work_detail_info_iv_photo3);

        workPhotosLayout.setOnClickListener(this);
        companyAddressText = (TextView) findViewById(SocialResources.IdRes.tv_card_company_address);
        houseNumText = (TextView) findViewById(SocialResources.IdRes.tv_card_house_num);
        companyDescription = (TextView) findViewById(SocialResources.IdRes.tv_company_descripe);

        syncMemoButton = (Button) findViewById(SocialResources.IdRes.btn_card_sync_memo);
        syncMemoButton.setOnClickListener(this);

        workInfoScroll = (ScrollView) findViewById(SocialResources.IdRes.sv_work_info);
        workInfoScroll.setHorizontalFadingEdgeEnabled(false);
        // Relations are shown as a four-column grid backed by the relations list.
        relationshipList.setLayoutManager(new GridLayoutManager(this,4));
         relationAdapter = new SearchRelationAdapter(this, relations);
        relationshipList.setAdapter(relationAdapter);

        // Each tick or untick rebuilds selectedRelations and the relationship text from the
        // adapter's full list.
        relationAdapter.setOnCheckChangeListener(new SearchRelationAdapter.OnCheckChangeListener() {
            @Override
            public void onSelectionChanged() {
                List<SearchRelashionRes> currentRelations = relationAdapter.getRelations();
                showSelectedRelations(currentRelations);
            }
        });

        // needCheckVerify is cleared when PhoneView reports a call and set back to true in
        // onResume, so it is false from the call until the screen resumes.
        companyPhone.setOnCallListener(new PhoneView.CallListener() {
            @Override
            public void onCall(View view) {
                needCheckVerify = false;
            }
        });
    }

    @Override
    protected void initData() {

        // Missing extras fall back to 0 for the card number and version, and to null for the
        // account.
        cardNo = getIntent().getLongExtra("card_no",0);
        cardVersion = getIntent().getIntExtra("card_version",0);
        imAccount = getIntent().getStringExtra("user_im_act");

        String  account = NimUIKit.getAccount();

        // Three requests are sent together; their replies come back through the view callbacks
        // below, which is where memoItems, remoteMemoItems and the relation selection get filled.
        ifPresenterAttached(new PresenterRunnable<FriendCardPresenter>() {
            @Override
            public void run(FriendCardPresenter presenter) {
                presenter.loadUserCard(cardNo, cardVersion, imAccount,MODE_FIRST);
                presenter.loadHygxDictionary();
                presenter.loadFriendCard(new GetFriendCardReq((byte) 0, imAccount));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        needCheckVerify = true;
    }

    @NonNull
    protected FriendCardPresenter newCardPresenter() {
        return new FriendCardPresenter();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // All three click listeners registered in initView route here and are told apart by view
        // id.
        if (i == SocialResources.IdRes.ll_card_work_photos) {
            SocialManager.getInstance().openWorkAlbumWithName(this, cardNo, imAccount);

        } else if (i == SocialResources.IdRes.rl_company_address) {
            // The map opens only when both coordinates are present, and both must parse as doubles
            // because Double.valueOf throws NumberFormatException otherwise.
            if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                NimUIKitImpl.getLocationProvider().openMap(this, Double.valueOf(lon), Double.valueOf(lat), address);
            }

        } else if (i == SocialResources.IdRes.btn_card_sync_memo) {  //打开同步备忘录对话框
            // The popup is built fresh on each click from the current memoItems, so the card must
            // already have arrived; without a selected relation only a toast is shown.
            if (selectedRelations != null && selectedRelations.size() > 0) {
                // The row layout is card_sync_memo_item and the full screen height is passed to
                // the popup.
                syncMemoWindow = new CenterRecyclerViewPicWindow<SyncToMemoModel>(this, memoItems, SocialResources.LayoutRes.card_sync_memo_item, ScreenUtil.screenHeight) {
                    @Override
                    public void bindHolder(SpinerAdapter.SpinerHolder holder, int position, List<SyncToMemoModel> items) {
                        // Each row compares the card value with the friend's saved value at the
                        // same position. For example, card phone "123" against saved "123" gives
                        // the no-change badge with white set and select cleared; saved "456" gives
                        // the change badge with select set; an empty saved value gives the input
                        // badge with select set.
                        SyncToMemoModel memoItem = items.get(position);
                        String stateText=null;
                        // remoteMemoItems is empty when the friend record had no workdata, so
                        // every row then falls into the input branch.
                        if(remoteMemoItems!=null && remoteMemoItems.size()>0){
                            stateText= remoteMemoItems.get(position).getContent();
                        }
                        TextView tv_describe = (TextView) holder.findView(SocialResources.IdRes.tv_card_sync_memo_describe);
                        TextView tv_state = (TextView) holder.findView(SocialResources.IdRes.tv_card_sync_memo_state);
                        CheckBox cb_select = (CheckBox) holder.findView(SocialResources.IdRes.cb_card_sync_memo);

                        String content=memoItem.getContent();
                        if (TextUtils.isEmpty(stateText)){
                            tv_state.setBackgroundResource(SocialResources.DrawableRes.card_sync_memo_state_input);
                            tv_state.setText(SocialResources.StringRes.sync_meno_iput);
                            memoItem.setSelect(true);
                        }else {
                            if(TextUtils.equals(content,stateText)){
                                tv_state.setBackgroundResource(SocialResources.DrawableRes.card_sync_memo_state_no_change);
                                tv_state.setText(SocialResources.StringRes.sync_meno_no_change);
                                memoItem.setWhite(true);
                                memoItem.setSelect(false);
                            }else {
                                tv_state.setBackgroundResource(SocialResources.DrawableRes.card_sync_memo_state_change);
                                tv_state.setText(SocialResources.StringRes.sync_meno_change);
                                memoItem.setSelect(true);
                            }
                        }
                        tv_describe.setText(memoItem.getDescribe());
                        // The checkbox mirrors the select flag just decided, so every rebind
                        // resets select from the comparison.
                        cb_select.setChecked(memoItem.isSelect());
                    }
                };

              syncMemoWindow.show();
              // Restores full window alpha however the popup is closed.
              syncMemoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                  @Override
                  public void onDismiss() {
                      syncMemoWindow.setBackgroundAlpha(1f);

                  }
              });
              syncMemoWindow.setItemSelectListener(new CenterRecyclerViewPicWindow.ItemSelectListener() {
                  @Override
                  public void onItemSelected(Object item, int position) {
                      //无需处理
                  }
              });

              // onConfirm does not dismiss the popup; showSyncedMemos does that after the save
              // succeeds. Cancel only dismisses.
              syncMemoWindow.setListener(new CenterRecyclerViewPicWindow.SelectionConfirmListener() {
                  @Override
                  public void onConfirm(List selectedItems) {
                      saveSyncMemo(selectedItems);
                  }

                  @Override
                  public void onCancel(List unselectItems) {
                      syncMemoWindow.dismiss();
                  }
              });

          }else {
                Toast.makeText(this,"请选择关系后同步",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds one SettingRemark_V1Req from the popup rows and sends it; when no row is chosen it
     * only shows a toast and sends nothing.
     */
    private void saveSyncMemo(List<SyncToMemoModel> selectedItems) {
        ifPresenterAttached(new BaseActivity.PresenterRunnable<FriendCardPresenter>() {

            @Override
            public void run(FriendCardPresenter presenter) {
                SettingRemark_V1Req reqWireModel = new SettingRemark_V1Req();
                WorkInfoRemarkModelReq workInfoModel = new WorkInfoRemarkModelReq();
                // A row counts as chosen when selected or marked white, so unchanged fields are
                // sent along with the changed ones.
                List<SyncToMemoModel> selectGroups = new ArrayList<>();
                for (int i = 0; i < selectedItems.size(); i++) {
                    SyncToMemoModel item=selectedItems.get(i);
                    if(item.isSelect()||item.isWhite()){
                        selectGroups.add(item);
                    }
                }
                //拿到勾选的字符串
                if (selectGroups.size() > 0) {
                    // Each row maps to a request field by its label, and labels not listed are
                    // ignored; 电话 goes both to tels on the outer request and to phone inside
                    // workdata.
                    for (int i = 0; i < selectGroups.size(); i++) {
                        SyncToMemoModel selectItem = selectGroups.get(i);
                        String describe = selectItem.getDescribe();
                        String content = selectItem.getContent();
                        if (TextUtils.equals("姓名",describe)) {
                            workInfoModel.setName(content);
                            // The name becomes the alias only when the friend has no memo yet;
                            // memo is still null if showFriendResult has not run, which also
                            // counts as empty.
                            if(TextUtils.isEmpty(memo)){
                                reqWireModel.setAlias(content);
                            }
                        } else if(TextUtils.equals("单位",describe)){
                            workInfoModel.setOrganization(content);
                        } else if(TextUtils.equals("职务",describe)){
                            workInfoModel.setPosition(content);
                        }else if(TextUtils.equals("电话",describe)){
                            reqWireModel.setTels(content);
                            workInfoModel.setPhone(content);
                        }else if(TextUtils.equals("邮箱",describe)){
                            workInfoModel.setEmail(content);
                        }else if(TextUtils.equals("单位地址",describe)){
                            workInfoModel.setAddress(content);
                            // The coordinates come from the card fields, not from the row, and are
                            // stored together with the address.
                            workInfoModel.setLon(lon);
                            workInfoModel.setLat(lat);
                        }else if(TextUtils.equals("单位简介",describe)){
                            workInfoModel.setIntroduction(content);
                        }
                    }

                    // The house number is sent whenever the card has one, even when the address
                    // row was not chosen.
                    if(!TextUtils.isEmpty(addrNo)){
                        workInfoModel.setAddr_no(addrNo);
                    }

                    final String account = NimUIKit.getAccount();
                    Gson gson = new Gson();
                    // All chosen work fields travel as one JSON string in workdata, and actDst
                    // names the friend's account.
                    String workData = gson.toJson(workInfoModel, WorkInfoRemarkModelReq.class);
                    reqWireModel.setWorkdata(workData);
                    reqWireModel.setActType(0);
                    reqWireModel.setActDst(imAccount);
                    reqWireModel.setActType(0);
                    /**人际关系的选择*/
                    List<SearchRelashionRes> relations = relationAdapter.getRelations();
                    // The relation string is encoded from the adapter's whole relation list, not
                    // from selectedRelations.
                    String relation = RelationJsonUtil.getInstance().encodeRelations(relations).build().toString();
                    reqWireModel.setRelation(relation);
                    // The full popup list is passed on, not only the chosen rows.
                    presenter.updateRemark(reqWireModel, selectedItems, 0);
                } else {
                    // Reached when every row is neither selected nor white.
                    Toast.makeText(BussinessDetailListActivity.this, "请先选择同步内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public void showBusinessCard(MyBussinessDetailCard data, int code) {
        // Coordinates are stored first so the address click and saveSyncMemo can use them.
        lat = data.getLat();
        lon = data.getLon();
        String user_identify = data.getUser_identify();
        String org_identify = data.getOrg_identify();

        String name = data.getName();
        if (!TextUtils.isEmpty(name)) {
            cardName.setText(name);
        }
        // A row is added for each field even when its value is empty, which keeps the seven-row
        // order bindHolder relies on; a view is only updated for a non-empty value.
        SyncToMemoModel nameItem = new SyncToMemoModel("姓名", name, "写入", false);
        memoItems.add(nameItem);

        String companyNameText = data.getOrganization();
        if (!TextUtils.isEmpty(companyNameText)) {
            companyName.setText(companyNameText);
        }
        SyncToMemoModel companyItem = new SyncToMemoModel("单位", companyNameText, "写入", false);
        memoItems.add(companyItem);

        String posiText = data.getPosition();
        if (!TextUtils.isEmpty(posiText)) {
            cardPosition.setText(posiText);
        }
        SyncToMemoModel positionItem = new SyncToMemoModel("职务", posiText, "写入", false);
        memoItems.add(positionItem);

        String mobileText = data.getMobile();


        // Company phone wins over mobile: with phone "123" and mobile "456" both the view and the
        // 电话 row use "123"; with an empty phone they use "456", and the row is still added when
        // both are empty.
        String phoneText = data.getPhone();
        if (!TextUtils.isEmpty(phoneText)) {
           companyPhone.setPhoneText(phoneText);
            SyncToMemoModel phoneItem = new SyncToMemoModel("电话", phoneText, "写入", false);
            memoItems.add(phoneItem);

        }else {
            if (!TextUtils.isEmpty(mobileText)) {
                companyPhone.setPhoneText(mobileText);
            }
            SyncToMemoModel mobileItem=new SyncToMemoModel("电话", mobileText, "写入", false);
            memoItems.add(mobileItem);
        }

        String emailText = data.getEmail();
        if (!TextUtils.isEmpty(emailText)) {
            cardEmail.setText(emailText);
        }
        SyncToMemoModel emailItem = new SyncToMemoModel("邮箱", emailText, "写入", false);
        memoItems.add(emailItem);

        address = data.getAddress();
        // addrNo fills the house number view only when non-empty, but is kept either way for
        // saveSyncMemo.
        addrNo = data.getAddr_no();
        if(!TextUtils.isEmpty(addrNo)){
            houseNumText.setText(addrNo);
        }
        if (!TextUtils.isEmpty(address)) {
            companyAddressText.setText(address);
        }
        SyncToMemoModel addressItem = new SyncToMemoModel("单位地址", address, "写入", false);
        memoItems.add(addressItem);

        String description = data.getIntroduction();
        if (!TextUtils.isEmpty(description)) {
            companyDescription.setText(description);
        }
        SyncToMemoModel companyDescripteItem = new SyncToMemoModel("单位简介", description, "写入", false);
        memoItems.add(companyDescripteItem);
        String[] workAlbum = data.getWork_album();
        // showWorkPhotos accepts a null album and hides the photo area for it.
        showWorkPhotos(workAlbum);
        // Name-based default avatar, used as both the placeholder and the error image.
        Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getDefaultDrawable(name);

        // The organization image is preferred; the user image is loaded only when no organization
        // image is set.
        if (!TextUtils.isEmpty(org_identify)) {
            GlideUtil.loadImageWithPlaceholders(this, org_identify, this.cardIcon,
                    defaultDrawable, defaultDrawable, true, true, -1, true);
        }else {
            GlideUtil.loadImageWithPlaceholders(this, user_identify, this.cardIcon,
                    defaultDrawable, defaultDrawable, true, true, -1, true);
        }
    }

    /**
     * 显示工作相册
     */
    private void showWorkPhotos(String[] photos) {
        // Photos fill slots from the start and any unused slots are hidden; photos beyond the
        // third slot are not shown.
        if (photos != null && photos.length > 0) {
            this.workPhotosLayout.setVisibility(View.VISIBLE);
            int index = 0;
            if (photos != null && photos.length > 0) {
                for (int i = 0; i < photos.length && i < workPhotoViews.length; i++) {
                    GlideUtil.loadImage(mContext, photos[i], workPhotoViews[i]);
                    workPhotoViews[i].setVisibility(View.VISIBLE);
                    index = i + 1;
                }
            }
            // For example, two photos leave index at 2, so only the third slot is hidden; an empty
            // album takes the outer else and hides the whole layout instead.
            for (; index < 3; index++) {
                workPhotoViews[index].setVisibility(View.GONE);
            }
        } else {
            this.workPhotosLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {

    }


    @Override
    public void showSearchResults(ResponseBody<List<SearchRelashionRes>> resBody) {
        List<SearchRelashionRes> data = resBody.data;
        // Replaces the adapter's data with the response list.
        relationAdapter.setData(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void showFriendResult(ResponseBody<GetFriendRes> result) {
        GetFriendRes data = result.data;
        // memo is kept for the alias decision in saveSyncMemo.
        memo = data.getMemo();
        String workdata = data.getWorkdata();
        String encodeRelation = data.getRelation();
        RelationJsonUtil relationUtil = RelationJsonUtil.getInstance();
        // Stored relation codes are decoded and ticked in the grid so earlier choices show again.
        List<String> selected = relationUtil.decodeRelations(encodeRelation);
        relationAdapter.selectByCodes(selected);

        // Without workdata remoteMemoItems stays empty, which makes every popup row show the input
        // state.
        if(null!=workdata){
            // Rows are added in the same order as in showBusinessCard, including empty values, so
            // positions line up in bindHolder.
            WorkInfoRemarkModelReq workInfoModel = new Gson().fromJson(workdata, WorkInfoRemarkModelReq.class);

            String memoName = workInfoModel.getName();
            SyncToMemoModel memoNameItem = new SyncToMemoModel("姓名", memoName, "写入", false);
            remoteMemoItems.add(memoNameItem);

            String memoCompany = workInfoModel.getOrganization();
            SyncToMemoModel memoCompanyItem = new SyncToMemoModel("单位", memoCompany, "写入", false);
            remoteMemoItems.add(memoCompanyItem);

            String memoPosition = workInfoModel.getPosition();
            SyncToMemoModel memoPositionItem = new SyncToMemoModel("职务", memoPosition, "写入", false);
            remoteMemoItems.add(memoPositionItem);

            String memoPhone = workInfoModel.getPhone();
            SyncToMemoModel memoPhoneItem = new SyncToMemoModel("电话", memoPhone, "写入", false);
            remoteMemoItems.add(memoPhoneItem);

            String memoEmail = workInfoModel.getEmail();
            SyncToMemoModel memoEmailItem = new SyncToMemoModel("邮箱", memoEmail, "写入", false);
            remoteMemoItems.add(memoEmailItem);

            String memoAddress = workInfoModel.getAddress();
            SyncToMemoModel memoAddressItem = new SyncToMemoModel("单位地址", memoAddress, "写入", false);
            remoteMemoItems.add(memoAddressItem);

            String memoCompanyDescribe = workInfoModel.getIntroduction();
            SyncToMemoModel memoCompanyDescribeItem = new SyncToMemoModel("单位简介", memoCompanyDescribe, "写入", false);
            remoteMemoItems.add(memoCompanyDescribeItem);


        }
    }

    @Override
    public void showSyncedMemos(List<SyncToMemoModel> memoList,int position) {
        // Runs after updateRemark succeeds; syncMemoWindow is the popup whose confirm started that
        // save.
        syncMemoWindow.dismiss();
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        // The card is received for the same number and version before the screen closes.
        ifPresenterAttached(new PresenterRunnable<FriendCardPresenter>() {
            @Override
            public void run(FriendCardPresenter presenter) {
                presenter.receiveCard(new ReceiveCardReq(imAccount, cardNo, cardVersion), MODE_FIRST);
            }
        });
        finish();
    }

    @Override
    public void showCount(int count) {

    }

    /**
     * Rebuilds the selection from the adapter list and writes the comma-joined names into the
     * relationship field.
     */
    private void showSelectedRelations(List<SearchRelashionRes> relations) {
        // A new list each time, holding only entries whose select flag is set.
        selectedRelations = new ArrayList<>();
        for (int i = 0; i < relations.size(); i++) {
            SearchRelashionRes aRelation = relations.get(i);
            if (aRelation.isSelect()) {
                selectedRelations.add(relations.get(i));
            }
        }
        StringBuilder relationshipText = new StringBuilder();
        // Names are joined with commas: selected "A", "B" and "C" give "A,B,C", and with nothing
        // selected the text becomes empty.
        if (selectedRelations != null && selectedRelations.size() > 0) {
            if (selectedRelations.size() >= 1) {
                for (int i = 0; i < selectedRelations.size() - 1; i++) {
                    relationshipText.append(selectedRelations.get(i).getName());
                    relationshipText.append(",");
                }
            }
            relationshipText.append(selectedRelations.get(selectedRelations.size() - 1).getName());
        }
        // The relationship text is right-aligned once tags are shown.
        cardRelationship.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        cardRelationship.setText(relationshipText);

    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }
}
