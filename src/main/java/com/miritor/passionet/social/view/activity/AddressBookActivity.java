/*
 * Runs the address-book screen: a horizontal category strip, a search box with a filter icon, and
 * an indexed contact list with sticky letter headers whose rows open pages, place calls, send SMS
 * invites and change blacklist or friend state. Loading goes through loadContacts to
 * AddressBookPresenter. Results return in showInviteContacts, which stores allContacts, rebuilds
 * the strip with updateCategories and fills the list either directly or through
 * refreshFilteredList. Three pieces of state are shared by search, filter and category selection:
 * categoryAdapter.selectedCode, the integer filter type stored as filterIcon's tag, and
 * allContacts. Responses whose code is not the selected one are ignored, and initView must run
 * before initData because initData writes filterIcon's tag.
 */
package com.miritor.passionet.social.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.model.PermissionRequested;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.drawer.DrawerRvHolder;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesRecyclerAdapter;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesRecyclerView;
import com.miritor.passionet.commonsdk.widget.indexeslist.IndexesView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.commonsdk.widget.rv.StickyHeaderItemDecoration;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.linkedme.LinkShareHelper;
import com.miritor.passionet.social.model.AddressBookModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.AddressBookPresenter;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.response.SmsTemplateRes;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.view.addressbook.AddressBookFilterPopup;
import com.miritor.passionet.social.view.addressbook.ContactDeleteDialog;
import com.miritor.passionet.social.view.contract.SmsInviteView;
import com.netease.nim.uikit.api.NimUIKit;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 通讯录界面
 */
public class AddressBookActivity extends BaseActivity implements SmsInviteView {
    private TitleBarView titleBar;
    private RecyclerView categoryRv;
    private LinearLayoutManager categoryLayoutManager;
    /**
     * Stays null until the first non-empty category list arrives. Code that needs a category falls
     * back to "0" while it is null, and its selectedCode field is the category sent with every
     * presenter action below.
     */
    private CategoryAdapter categoryAdapter;
    private View categoryDivider;
    private LinearLayout searchLayout;
    private SearchBoxView searchBox;
    /**
     * Besides opening the filter popup, this view holds the current filter type as an Integer tag:
     * 0 means no filter, 1 keeps types 1 and 2, and 2 keeps type 4.
     */
    private ImageView filterIcon;
    private RefreshLoadLayout refreshLayout;
    /**
     * Hosts the contact rows. The IndexesView is attached to it, and it provides closeDrawer and
     * setTouchDraggable, which are used when the list content or the search mode changes.
     */
    private IndexesRecyclerView contactsRv;
    private AddressBookAdapter contactAdapter;
    private IndexesView indexesView;
    /**
     * Index entries in display order: a leading "search" entry, the letters A to Z and a trailing
     * "#". They are handed to indexesView once, in initView.
     */
    private static final String[] INDEXES = new String[] { "search", "A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Holds the last full list from showInviteContacts. Search, the filter popup counts and
     * refreshFilteredList all work from this list, never from the adapter's current data, so
     * clearing a query restores every row.
     */
    private List<AddressBookModel> allContacts;

    /**
     * Returns whatever buildPresenter creates. Every ifPresenterAttached call in this class
     * expects an AddressBookPresenter, and buildPresenter's return type enforces that.
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_address_book;
    }

    @Override
    protected void initView() {
        // The two touch listeners set below refer to indexesView, which is assigned only near the
        // end of this method. They run on later touch events, by which time the field is set.
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarListener());
        categoryRv = (RecyclerView) findViewById(R.id.address_book_rv_category);
        categoryLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        categoryRv.setLayoutManager(categoryLayoutManager);
        categoryDivider = findViewById(R.id.address_book_category_bottom_divider);
        searchLayout = (LinearLayout) findViewById(R.id.address_book_ll_search_layout);
        searchBox = (SearchBoxView) findViewById(R.id.search_box_view);
        searchBox.setOnSearchBoxListener(new SearchListener());
        // Touching the search box hides the index bar. Returning false lets the box still receive
        // the touch and take focus.
        searchBox.setOnSearchBoxTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                indexesView.setVisibility(View.GONE);
                return false;
            }
        });
        filterIcon = (ImageView) findViewById(R.id.address_book_iv_filter);
        filterIcon.setOnClickListener(new FilterClickListener());
        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());
        contactsRv = (IndexesRecyclerView) findViewById(R.id.address_book_rv_contacts);
        contactsRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        contactsRv.addItemDecoration(new StickyHeaderDecoration());
        // Touching the list hides the keyboard. The index bar comes back only when the search text
        // is empty, so it stays hidden while query results are shown. Returning false lets the
        // list go on scrolling normally.
        contactsRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                if (TextUtils.isEmpty(searchBox.getText()) && indexesView.getVisibility() != View.VISIBLE) {
                    indexesView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        indexesView = (IndexesView) findViewById(R.id.address_book_indexes_view);
        // The index letters come from INDEXES. Linking the bar to contactsRv on the next line lets
        // the list drive it.
        indexesView.setIndexes(Arrays.asList(INDEXES));
        contactsRv.setIndexesView(indexesView);
    }

    @Override
    protected void initData() {
        // The saved filter type is restored before any data arrives, so the first
        // showInviteContacts already applies it through isFilterActive.
        filterIcon.setTag(getSavedFilterType());
        // The "permission_requested" config records whether READ_CONTACTS has been asked for from
        // this screen. The flag is saved before the request is made, so this path asks the system
        // at most once per stored config. Later visits load directly, even without the permission.
        PermissionRequested permissionRequested =
                (PermissionRequested) ConfigStore.loadConfig(mContext, "permission_requested",
                        new PermissionRequested());
        boolean firstRequest = !permissionRequested.address_book_READ_CONTACTS;
        if (!permissionRequested.address_book_READ_CONTACTS) {
            permissionRequested.address_book_READ_CONTACTS = true;
            ConfigStore.saveConfig(mContext, "permission_requested", permissionRequested);
        }
        boolean hasReadContactsPermission = ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        // Only the combination of first visit and no permission triggers the system request with
        // code 3075, whose answer arrives in onRequestPermissionsResult. In every other case,
        // including an earlier denial, the contacts load at once.
        if (firstRequest && !hasReadContactsPermission) {
            // 首次请求READ_CONTACTS访问权限
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS },
                    3075);
        }
        // 不是第一次请求或者已经获取了权限，直接加载数据
        else {
            // loadContacts checks the permission again itself, so the presenter always receives
            // the current grant state.
            loadContacts("0");
        }
    }

    @NonNull
    protected AddressBookPresenter buildPresenter() {
        return new AddressBookPresenter();
    }

    /**
     * Starts this screen without any extras. With right set to true, it also applies a
     * slide-in-from-the-right transition to the calling activity.
     */
    public static void start(Activity activity, boolean right) {
        Intent intent = new Intent(activity, AddressBookActivity.class);
        activity.startActivity(intent);
        if (right) {
            activity.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2833 for request 2577 carries a serialized UserInfoModel under "user_info". It is
        // passed to the presenter together with the currently selected category, or "0" if the
        // strip was never built.
        if (requestCode == 2577 && resultCode == 2833) {
            final UserInfoModel user = (UserInfoModel) data.getSerializableExtra("user_info");
            ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {

                @Override
                public void run(final AddressBookPresenter presenter) {
                    String code = categoryAdapter == null ? "0"
                            : categoryAdapter.selectedCode;
                    presenter.onUserInfoUpdated(code, user);
                }
            });
        } else if (requestCode == 61445 || requestCode == 61446) {
            // 61445 and 61446 are the request codes this class uses for the SMS and dial launches.
            // Both set needCheckVerify to false before leaving, and returning here sets it back to
            // true.
            needCheckVerify = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3075:
                // The grant arrays line up with the permissions array by index. A granted
                // READ_CONTACTS loads and returns at once. Any other outcome falls through to the
                // load after the loop, so exactly one load happens either way.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    // 获取了读取联系人的权限
                    if (permission.equals(Manifest.permission.READ_CONTACTS)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            loadContacts("0");
                            return;
                        }
                    }
                }
                loadContacts("0");
                break;
            default:
                break;
        }
    }

    private void loadContacts(final String categoryCode) {
        // This start time pairs with the endTime log in showInviteContacts, so the two log lines
        // time one full load round trip.
        LogUtil.logVerbose("startTime=" + System.currentTimeMillis());
        // The permission is read on the calling thread before the presenter is reached, so the
        // flag reflects the state at the moment of the request.
        final boolean canReadContactPermission =
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) ==
                        PackageManager.PERMISSION_GRANTED;
        ifPresenterAttached(new BaseActivity.PresenterRunnable<AddressBookPresenter>() {
            @Override
            public void run(final AddressBookPresenter presenter) {
                presenter.loadData(mContext, canReadContactPermission, categoryCode);
            }
        });
    }

    /**
     * 更新分类标签列表数据并显示或隐藏相应View
     *
     * @param data 分类标签列表数据
     * @param code 针对此code回调更新数据, 如果不是对此code的回调则无视
     */
    private void updateCategories(List<SearchRelashionRes> data, String code) {
        // Categories with a count of zero are removed from the caller's own list through the
        // iterator, which avoids a ConcurrentModificationException. For example, [A(3), B(0),
        // C(1)] becomes [A(3), C(1)].
        if (data != null && !data.isEmpty()) {
            Iterator<SearchRelashionRes> iterator = data.iterator();
            while (iterator.hasNext()) {
                SearchRelashionRes categoryCode = iterator.next();
                if (categoryCode.count == 0) {
                    iterator.remove();
                }
            }
        }
        // Checks whether the category this response belongs to survived the zero-count removal. If
        // it did not, the selection falls back to "all" below.
        boolean codeMatched = false;
        if (data != null && !data.isEmpty()) {
            for (SearchRelashionRes categoryCode : data) {
                if (categoryCode.getCode().equals(code)) {
                    codeMatched = true;
                    break;
                }
            }
        }
        // 重置selectedCode到"全部"
        if (!codeMatched && categoryAdapter != null) {
            // A reload for "0" is requested only when the selection was something other than "0".
            // When "all" was already selected, resetting the value needs no second network load.
            boolean resetFromOther = !"0".equals(categoryAdapter.selectedCode);
            categoryAdapter.selectedCode = "0";
            if (resetFromOther) {
                loadContacts("0");
            }
        }
        // The "all" entry with code "0" is put at index 0 after the zero-count pass, so it can
        // never be removed. Continuing the example, the strip shows [all, A(3), C(1)].
        if (data != null && !data.isEmpty()) {
            data.add(0, new SearchRelashionRes("0",
                    getString(R.string.address_book_category_all), false));
            // The first non-empty response builds the adapter with its code as the selection.
            // Later responses go through setCategoryData, which discards data that does not belong
            // to the selected code.
            if (categoryAdapter == null) {
                categoryAdapter = new CategoryAdapter(mContext, data, code);
                categoryRv.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.setCategoryData(data, code);
            }
            categoryRv.setVisibility(View.VISIBLE);
            categoryDivider.setVisibility(View.VISIBLE);
        } else {
            // With no categories left, the strip and its divider are hidden and the filter icon is
            // shown, because the list now behaves like the "all" view where filtering applies.
            if (categoryAdapter != null) {
                // 分类为空时重置selectedCode为"全部"
                categoryAdapter.selectedCode = "0";
            }
            filterIcon.setVisibility(View.VISIBLE);
            categoryRv.setVisibility(View.GONE);
            categoryDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 更新联系人列表数据, 检查下选中标签, 有没等于参数code的, 如果有才更新
     *
     * @param data 联系人列表数据
     * @param code 针对此code回调更新数据, 如果不是对此code的回调则无视
     */
    private void updateContactList(List<AddressBookModel> data, String code) {
        // 检查是否是体现在选中标签里的数据
        if (categoryAdapter == null || code.equals(categoryAdapter.selectedCode)) {
            // This branch is entered only when no strip exists yet or the response's code equals
            // the selected code. The contact adapter is created the first time data is accepted
            // and reused after that.
            if (contactAdapter == null) {
                contactAdapter = new AddressBookActivity.AddressBookAdapter(mContext, data);
                contactsRv.setAdapter(contactAdapter);
            } else {
                contactAdapter.setData(data);
            }
        }
    }

    private void refreshFilteredList() {
        // Filtering applies only in the "all" category. For any other selected category this
        // method changes nothing, and the list keeps the category's data.
        if (categoryAdapter == null || categoryAdapter.selectedCode.equals("0")) {
            // A missing tag counts as 0. For example, with allContacts of types [1, 3, 4, 2],
            // filter type 1 keeps two rows, filter type 2 keeps one, and 0 keeps all four.
            int filterType = filterIcon.getTag() != null ? (int) filterIcon.getTag() : 0;
            List<AddressBookModel> filteredAll = new ArrayList<>();
            if (allContacts != null && !allContacts.isEmpty()) {
                for (AddressBookModel contact : allContacts) {
                    if (filterType == 1) {
                        if (contact.type == 1 || contact.type == 2) {
                            filteredAll.add(contact);
                        }
                    } else if (filterType == 2) {
                        if (contact.type == 4) {
                            filteredAll.add(contact);
                        }
                    } else {
                        filteredAll.add(contact);
                    }
                }
            }
            // The title shows the filtered count. This replaces the server totalCount that
            // showInviteContacts wrote just before.
            titleBar.setTitleText(String.format(getString(R.string.address_book_title_count), filteredAll.size()));
            if (contactAdapter == null) {
                contactAdapter = new AddressBookActivity.AddressBookAdapter(mContext, filteredAll);
                contactsRv.setAdapter(contactAdapter);
            } else {
                contactAdapter.setData(filteredAll);
            }
        }
    }

    /**
     * True only when "all" is selected, or there is no strip, and the filter tag is a non-zero
     * type. refreshFilteredList and search rely on the same rule.
     */
    private boolean isFilterActive() {
        if ((categoryAdapter == null || categoryAdapter.selectedCode.equals("0"))
                && filterIcon.getTag() != null
                && (int) filterIcon.getTag() != 0) {
            return true;
        }
        return false;
    }

    // Returns true when the active filter hides the item
    private boolean matchesFilter(AddressBookModel item) {
        // For example, with filter type 2 a type 4 item stays visible and a type 1 item is hidden.
        // With no active filter nothing is hidden.
        boolean hidden = false;
        if (isFilterActive()) {
            int filterType = (int) filterIcon.getTag();
            if (filterType == 1) {
                hidden = item.type != 1 && item.type != 2;
            } else if (filterType == 2) {
                hidden = item.type != 4;
            } else {
                // A non-zero filter type other than 1 or 2 hides every item.
                hidden = filterType != 0;
            }
        }
        return hidden;
    }

    /**
     * The filter type is stored per user, keyed by the imAct of the current social user, so each
     * account keeps its own choice. It defaults to 0, meaning no filter.
     */
    private int getSavedFilterType() {
        return (int) ConfigStore.loadUserConfig(mContext,
                SocialManager.getInstance().getParams().getSocialUserInfo().imAct,
                "address_book_filter_type", 0);
    }

    /**
     * This is the counterpart of getSavedFilterType and uses the same key and user scope. It is
     * called whenever the popup picks a type.
     */
    private void saveFilterType(int type) {
        ConfigStore.saveUserConfig(mContext, SocialManager.getInstance().getParams().getSocialUserInfo().imAct,
                "address_book_filter_type", type);
    }

    @Override
    public void showInviteContacts(List<AddressBookModel> data, List<SearchRelashionRes> categories, int totalCount,
                                   @NonNull String code, String currentSelectedUuid) {
        LogUtil.logVerbose("endTime=" + System.currentTimeMillis());
        // The progress indicator is hidden and refresh mode is restored, because a search sets the
        // layout to NONE and an in-flight pull must be ended before new rows are shown.
        showProgress(false);
        if (refreshLayout.getMode() != RefreshLoadLayout.Mode.REFRESH) {
            refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
        }
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
        // The stored list is replaced in every case, even when updateContactList later ignores
        // this code, so search and filter always use the newest full list.
        allContacts = data;
        titleBar.setTitleText(String.format(getString(R.string.address_book_title_count), totalCount));
        // Categories are updated before the list. A reset of selectedCode to "0" inside
        // updateCategories therefore affects both isFilterActive and updateContactList's code
        // check.
        updateCategories(categories, code);
        if (isFilterActive()) {
            refreshFilteredList();
        } else {
            updateContactList(data, code);
        }
        // Finds the first row whose uuid equals currentSelectedUuid, then scrolls to it. A null
        // currentSelectedUuid never matches, because String.equals returns false for null.
        int selectedPosition = -1;
        List<AddressBookModel> currentContacts = contactAdapter.getData();
        if (currentContacts != null && !currentContacts.isEmpty()) {
            for (AddressBookModel item : currentContacts) {
                if (item.uuid.equals(currentSelectedUuid)) {
                    selectedPosition = currentContacts.indexOf(item);
                    break;
                }
            }
        }
        if (selectedPosition != -1) {
            contactsRv.scrollToPosition(selectedPosition);
        }
    }

    @Override
    public void showLoading() {
        showProgress(false);
        if (refreshLayout.isRefreshingOrLoading()) {
            refreshLayout.completeRefreshOrLoad();
        }
    }

    @Override
    public void hideLoading() {
        showProgress(false);
    }

    @Override
    public void showSmsTemplate(boolean success, int code, final SmsTemplateRes template) {
        // The mobile number sent for the share link has spaces and dashes removed, so "1 23-45"
        // becomes "12345". The smsto URI later uses the number as given.
        if (success && template != null) {
            LinkShareHelper.createShareLink(mContext, 2, template.inviteUrl, template.inviteCode,
                    template.mobile.replace(" ", "").replace("-", ""), new LinkShareHelper.LinkCreateCallback() {
                        @Override
                        public void onSuccess(String shareUrl) {
                            showProgress(false);
                            // Every occurrence of a fixed URL string inside the template text is
                            // replaced with the share link just created, and the result becomes
                            // the SMS body.
                            String smsContent = template.template.replace("http://www.invite.example", shareUrl);
                            // needCheckVerify is cleared before the SMS app opens.
                            // onActivityResult sets it back to true for request code 61445.
                            needCheckVerify = false;
                            Uri uri = Uri.parse("smsto:" + template.mobile);
                            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                            smsIntent.putExtra("sms_body", smsContent);
                            startActivityForResult(smsIntent, 61445);
                        }

                        @Override
                        public void onFailure() {
                            showProgress(false);
                            Toast.makeText(mContext, R.string.invite_friends_create_share_link_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            showProgress(false);
            // When the template request fails, a toast appears only for code 0. Any other failure
            // code just hides the progress.
            if (code == 0) {
                Toast.makeText(mContext, R.string.invite_friends_no_remain_amount, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The left icon hides the keyboard and closes the screen. The right text opens
     * AddFriendsActivity without the slide transition.
     */
    private class TitleBarListener extends TitleBarView.EmptyTitleBarClickListener {
        @Override
        public void ivLeftClicked(ImageView iv) {
            super.ivLeftClicked(iv);
            hideSoftInput();
            finish();
        }

        @Override
        public void tvRightClicked(TextView tv, String text) {
            super.tvRightClicked(tv, text);
            hideSoftInput();
            AddFriendsActivity.start(AddressBookActivity.this, false);
        }
    }

    private class RefreshHandler extends RefreshLoadLayout.DefaultLoadMoreHandler {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // A pull-to-refresh reloads the category that is currently selected, or "all" when no
            // strip exists. Load-more does nothing.
            String categoryCode = categoryAdapter != null ? categoryAdapter.selectedCode
                    : "0";
            loadContacts(categoryCode);
        }

        @Override
        public void onLoadMoreBegin(PtrFrameLayout frame) {
            // Do nothing
        }
    }

    /**
     * Adapter for the horizontal category strip. Items are SearchRelashionRes, and clicks go
     * through selectCategory, which owns the selection state and starts the presenter's category
     * filtering.
     */
    private class CategoryAdapter extends RvBaseAdapter {
        /**
         * Code of the selected category. "0" is the "all" entry that updateCategories puts at
         * index 0. This is not private, so the activity reads and resets it directly.
         */
        String selectedCode;

        CategoryAdapter(@NonNull Context context, List<SearchRelashionRes> data, @NonNull String code) {
            super(context, data);
            selectedCode = code;
        }

        /**
         * Data tagged with a code other than the current selection is dropped. A slow response for
         * a category the user has already left therefore cannot replace the strip.
         */
        void setCategoryData(List<SearchRelashionRes> categories, String code) {
            // 不是选中code返回的数据, 不更新数据
            if (code.equals(selectedCode)) {
                mData = categories;
                notifyDataSetChanged();
            }
        }

        void selectCategory(String clickedCode) {
            // Clicking the category that is already selected does nothing. This prevents a
            // duplicate filter request and UI reset.
            if (!clickedCode.equals(selectedCode)) {
                String oldSelectedCode = selectedCode;
                selectedCode = clickedCode;
                // One pass finds the old and new positions, so only those two rows are redrawn and
                // the strip scrolls to the new one. A code that is not in mData leaves its index
                // at -1 and is skipped.
                int oldIndex = -1;
                int newIndex = -1;
                if (mData != null && !mData.isEmpty()) {
                    for (Object obj : mData) {
                        SearchRelashionRes category = (SearchRelashionRes) obj;
                        if (category.getCode().equals(oldSelectedCode)) {
                            oldIndex = mData.indexOf(category);
                        }
                        newIndex = category.getCode().equals(selectedCode) ? mData.indexOf(category) : newIndex;
                    }
                    if (oldIndex != -1) {
                        notifyItemChanged(oldIndex);
                    }
                    if (newIndex != -1) {
                        notifyItemChanged(newIndex);
                        categoryRv.smoothScrollToPosition(newIndex);
                    }
                }
                // The filter icon is shown only for "all", where refreshFilteredList applies. The
                // search text, drag mode, refresh mode and index bar are reset to the non-search
                // state.
                filterIcon.setVisibility(selectedCode.equals("0") ? View.VISIBLE : View.GONE);
                titleBar.showRightText();
                searchBox.setText(null);
                contactsRv.setTouchDraggable(true);
                if (refreshLayout.getMode() != RefreshLoadLayout.Mode.REFRESH) {
                    refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
                }
                if (indexesView.getVisibility() != View.VISIBLE) {
                    indexesView.setVisibility(View.VISIBLE);
                }
                hideSoftInput();
                // The presenter filters by the newly selected code, with null as its second
                // argument. Its answer comes back through showInviteContacts.
                ifPresenterAttached(new BaseActivity.PresenterRunnable<AddressBookPresenter>() {
                    @Override
                    public void run(final AddressBookPresenter presenter) {
                        presenter.filterByCategory(selectedCode, null);
                    }
                });
            }
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.address_book_rv_item_category, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            RvBaseHolder holder = (RvBaseHolder) viewHolder;
            final SearchRelashionRes item = (SearchRelashionRes) mData.get(position);
            TextView nameTv = (TextView) holder.getView(R.id.address_book_category_tv_name);
            TextView countTv = (TextView) holder.getView(R.id.address_book_category_tv_count);
            View bottomTagView = holder.getView(R.id.address_book_category_decoration);
            nameTv.setText(item.getName());
            if (item.count > 0) {
                countTv.setText(String.format(getString(R.string.address_book_tab_count), item.count));
                countTv.setVisibility(View.VISIBLE);
            } else {
                countTv.setVisibility(View.GONE);
            }
            // Holders are recycled, so the item view's selected state is reconciled with
            // selectedCode on every bind. The name, count and bottom mark then mirror that state.
            if (holder.itemView.isSelected() && !item.getCode().equals(selectedCode)) {
                // 当前item是selected但是自己不是选中code的item，取消selected状态
                holder.itemView.setSelected(false);
            } else if (item.getCode().equals(selectedCode)) {
                // 自己是选中item，之前未selected，设为selected
                holder.itemView.setSelected(true);
            }
            if (holder.itemView.isSelected()) {
                nameTv.setSelected(true);
                countTv.setSelected(true);
                bottomTagView.setSelected(true);
            } else {
                nameTv.setSelected(false);
                countTv.setSelected(false);
                bottomTagView.setSelected(false);
            }
            // The adapter position is stored as a tag and read back when the item is clicked, so a
            // single listener body can serve any row.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int clickedPosition = (int) v.getTag();
                    SearchRelashionRes clickedItem = (SearchRelashionRes) mData.get(clickedPosition);
                    String clickedCode = clickedItem.getCode();
                    selectCategory(clickedCode);
                }
            });
        }
    }

    private class FilterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (R.id.address_book_iv_filter == v.getId()) {
                // Nothing happens while no contacts have loaded.
                if (allContacts == null || allContacts.isEmpty()) {
                    return;
                }
                int allCount = allContacts.size();
                int friendCount = 0;
                int syscontentCount = 0;
                // The counts come from the full list, not from the current view. For example,
                // types [1, 2, 4, 4, 3] give all 5, types 1 or 2 give 2, and type 4 gives 2. Type
                // 3 rows count only toward the total.
                for (AddressBookModel user : allContacts) {
                    if (user.type == 1 || user.type == 2) {
                        friendCount++;
                    } else if (user.type == 4) {
                        syscontentCount++;
                    }
                }
                // The popup receives the current filter type, with 0 when there is no tag, and the
                // counts in the order all, types 1 and 2, type 4.
                AddressBookFilterPopup popup =
                        new AddressBookFilterPopup(AddressBookActivity.this, filterIcon.getTag() != null ?
                                (int) filterIcon.getTag() : 0,
                                new int[] { allCount, friendCount, syscontentCount },
                                new AddressBookFilterPopup.OnFilterSelectedListener() {
                            @Override
                            public void onFilterSelected(int type) {
                                // The selected type is stored in the tag, saved for the user, and
                                // applied at once. The index bar is shown again because filtering
                                // leaves search mode.
                                filterIcon.setTag(type);
                                saveFilterType(type);
                                if (indexesView.getVisibility() != View.VISIBLE) {
                                    indexesView.setVisibility(View.VISIBLE);
                                }
                                refreshFilteredList();
                            }
                        });
                popup.showAt(searchLayout, getResources().getDimensionPixelOffset(
                        R.dimen.ab_filter_location_xoffset), 0);
            }
        }
    }

    private class SearchListener implements SearchBoxView.OnSearchBoxListener {
        @Override
        public void onSearch(String content) {
        }

        @Override
        public void onTextChanged(Editable editable) {
            // The list returns to browse mode when the text is empty, and also when no adapter or
            // contacts exist yet. It then shows the filtered list, or allContacts unchanged.
            if (TextUtils.isEmpty(editable) || contactAdapter == null
                    || allContacts == null || allContacts.isEmpty()) {
                titleBar.showRightText();
                if (categoryAdapter == null || categoryAdapter.selectedCode.equals("0")) {
                    filterIcon.setVisibility(View.VISIBLE);
                }
                refreshLayout.setMode(RefreshLoadLayout.Mode.REFRESH);
                contactsRv.setTouchDraggable(true);
                if (isFilterActive()) {
                    refreshFilteredList();
                } else if (contactAdapter != null) {
                    contactAdapter.setData(allContacts);
                }
            } else {
                // Search mode: each contact in allContacts is tested against the trimmed query, so
                // results ignore the selected category and use the full stored list.
                List<AddressBookModel> filteredContacts = new ArrayList<>();
                String key = editable.toString().trim();
                // key是中文的情况下，将它与所有联系人的姓名进行比较, 否则转换为拼音, 再和联系人的名字的拼音比较
                boolean matchChinese = PinyinUtils.containsChinese(key);
                // The query's pinyin is computed once, upper-cased with the CHINA locale, before
                // the loop. Only queries without Chinese characters use it.
                String keyString = PinyinUtils.toPinyin(key).toUpperCase(Locale.CHINA);
                for (AddressBookModel item : allContacts) {
                    // Contacts hidden by the active filter are skipped, so search results stay
                    // inside the filtered set.
                    if (matchesFilter(item)) {
                        continue;
                    }
                    // The else-if chain adds each contact at most once. The fields are checked in
                    // this order: friend memo or nick, then maybe-know name or nickname, then
                    // contact display name, then blacklist memo or nick.
                    if (item.friendInfo != null && (matches(item.friendInfo.memo, key, matchChinese, keyString) ||
                            matches(item.friendInfo.nick, key, matchChinese, keyString))) {
                        filteredContacts.add(item);
                    } else if (item.maybeKnow != null && (matches(item.maybeKnow.name, key, matchChinese, keyString)
                            || matches(item.maybeKnow.nickName, key, matchChinese, keyString))) {
                        filteredContacts.add(item);
                    } else if (item.contact != null && matches(item.contact.displayName, key, matchChinese, keyString)) {
                        filteredContacts.add(item);
                    } else if (item.blacklist != null && (matches(item.blacklist.memo, key, matchChinese, keyString) ||
                            matches(item.blacklist.nick, key, matchChinese, keyString))) {
                        filteredContacts.add(item);
                    }
                }
                // Entering search mode is done once, on the first non-empty text. Pull-to-refresh
                // and drawer dragging are disabled, and the filter icon is hidden.
                if (refreshLayout.getMode() != RefreshLoadLayout.Mode.NONE) {
                    titleBar.setRightVisibility(View.VISIBLE);
                    filterIcon.setVisibility(View.GONE);
                    refreshLayout.setMode(RefreshLoadLayout.Mode.NONE);
                    contactsRv.setTouchDraggable(false);
                }
                contactAdapter.setData(filteredContacts);
            }
        }

        @Override
        public void onCancel() {
        }

        /**
         * Returns false for an empty or null source. A Chinese query is matched as a plain
         * substring. Any other query is matched against the source converted with
         * PinyinUtils.toPinyin and upper-cased, which makes the match case-insensitive.
         */
        private boolean matches(String source, String key, boolean matchChinese, String keyString) {
            if (TextUtils.isEmpty(source)) {
                return false;
            }
            boolean matches = matchChinese ? source.contains(key) :
                    PinyinUtils.toPinyin(source).toUpperCase(Locale.CHINA).contains(keyString);
            return matches;
        }
    }

    private class StickyHeaderDecoration extends StickyHeaderItemDecoration<String> {
        StickyHeaderDecoration() {
            // Header height comes from a dimension resource.
            super(mContext.getResources().getDimensionPixelOffset(R.dimen.address_book_item_contact_header_height));
        }

        /**
         * A row's header is its contact's initials. It is null when the adapter is missing or the
         * position is out of range, for example on the empty-hint row.
         */
        @Override
        public String getCategory(int position) {
            return contactAdapter != null && contactAdapter.getContact(position) != null ?
                    contactAdapter.getContact(position).getInitials() : null;
        }

        @Override
        public boolean isSameCategory(String name1, String name2) {
            // Empty or null names never count as the same category, so rows without initials are
            // never grouped under one header.
            return !TextUtils.isEmpty(name1) && name1.equals(name2);
        }

        @Override
        public View createHeaderView(String categoryName) {
            // The header view is inflated without a parent and gets the initials as its text.
            View headView = LayoutInflater.from(mContext).inflate(R.layout.address_book_rv_item_header, null);
            ((TextView) headView.findViewById(R.id.address_book_contact_header_tv_initials)).setText(categoryName);
            return headView;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    private class AddressBookAdapter extends IndexesRecyclerAdapter {

        AddressBookAdapter(@NonNull Context context, @NonNull List<AddressBookModel> data) {
            super(context, data);
        }

        /**
         * Replaces the data and closes any swiped-open row drawer before the redraw, so no drawer
         * stays open over a different contact.
         */
        void setData(List<AddressBookModel> data) {
            mData = data;
            contactsRv.closeDrawer();
            notifyDataSetChanged();
        }

        /**
         * Returns null for a negative or out-of-range position, or when there is no data.
         * StickyHeaderDecoration relies on this for the empty row.
         */
        AddressBookModel getContact(int position) {
            AddressBookModel user = null;
            if (position >= 0 && mData != null && position < mData.size()) {
                user = (AddressBookModel) mData.get(position);
            }
            return user;
        }

        @Override
        public int getItemCount() {
            // An empty or null list still reports one row, which getItemViewType marks as -1 so
            // the empty hint is shown instead of a blank list.
            if (mData == null || mData.isEmpty()) {
                return 1;
            } else {
                return super.getItemCount();
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (mData == null || mData.isEmpty()) {
                return -1;
            } else {
                return super.getItemViewType(position);
            }
        }

        @NonNull
        @Override
        public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ContactViewHolder holder;
            // Type -1 creates a full-size white TextView, centered, in grey 15sp text, for the
            // empty hint. Every other type inflates the contact row layout.
            if (viewType == -1) {
                // 空数据提示，TextView
                TextView emptyHint = new TextView(mContext);
                emptyHint.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT));
                emptyHint.setBackgroundResource(android.R.color.white);
                emptyHint.setGravity(Gravity.CENTER);
                emptyHint.setTextSize(15);
                emptyHint.setTextColor(Color.parseColor("#bbbbbb"));
                holder = new ContactViewHolder(emptyHint);
            } else {
                holder = new ContactViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.address_book_rv_item_contact, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            ContactViewHolder holder = (ContactViewHolder) viewHolder;
            // The empty-hint holder only gets the empty text. mData is not read for it.
            if (holder.getItemViewType() == -1) {
                ((TextView) holder.itemView).setText(R.string.address_book_empty);
            } else {
                final AddressBookModel item = (AddressBookModel) mData.get(position);
                final TextView addBlacklist =
                        (TextView) holder.getView(R.id.address_book_item_contact_tv_add_blacklist);
                final TextView restore =
                        (TextView) holder.getView(R.id.address_book_item_contact_tv_restore);
                final TextView delete =
                        (TextView) holder.getView(R.id.address_book_item_contact_tv_delete);
                // These widths are read on every bind from the three action views' layout params.
                // The drawer is sized to the sum of the visible actions.
                int addBlacklistWidth = addBlacklist.getLayoutParams().width;
                int restoreWidth = restore.getLayoutParams().width;
                int deleteWidth = delete.getLayoutParams().width;
                // Type 1 takes its avatar and names from friendInfo and prefers memo over nick. It
                // shows the message icon and no call button.
                if (item.type == 1) {
                    Drawable avatar =
                            AvatarDrawableFactory.getInstance().createTextAvatar(item.friendInfo.nick, 13);
                    GlideUtil.loadImageWithPlaceholders(mContext, item.friendInfo.avator_s,
                            (ImageView) holder.getView(R.id.address_book_item_contact_iv_avatar),
                            avatar, avatar, true, true, -1, true);
                    holder.getView(R.id.address_book_item_contact_iv_call).setVisibility(View.GONE);
                    ((ImageView) holder.getView(R.id.address_book_item_contact_iv_link))
                            .setImageResource(R.drawable.social_address_book_msg);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_name)).setText(
                            !TextUtils.isEmpty(item.friendInfo.memo) ? item.friendInfo.memo : item.friendInfo.nick);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_hint)).setText(
                            String.format(getString(R.string.address_book_passionet), item.friendInfo.nick));
                    // The drawer width is the add-to-blacklist width plus the delete width. For
                    // example, 80 plus 80 gives 160, which matches the two actions made visible
                    // below.
                    ViewGroup.LayoutParams lp = holder.drawerLayout.getLayoutParams();
                    lp.width = addBlacklistWidth + deleteWidth;
                    holder.drawerLayout.setLayoutParams(lp);
                    addBlacklist.setVisibility(View.VISIBLE);
                    restore.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                    holder.setDrawerDraggable(true);
                } else if (item.type == 2) {
                    Drawable avatar =
                            AvatarDrawableFactory.getInstance().createTextAvatar(item.friendInfo.nick, 13);
                    GlideUtil.loadImageWithPlaceholders(mContext, item.friendInfo.avator_s,
                            (ImageView) holder.getView(R.id.address_book_item_contact_iv_avatar),
                            avatar, avatar, true, true, -1, true);
                    holder.getView(R.id.address_book_item_contact_iv_call).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.address_book_item_contact_iv_link))
                            .setImageResource(R.drawable.social_address_book_msg);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_name)).setText(
                            item.contact.displayName);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_hint)).setText(
                            String.format(getString(R.string.address_book_passionet), item.friendInfo.nick));
                    ViewGroup.LayoutParams lp = holder.drawerLayout.getLayoutParams();
                    lp.width = addBlacklistWidth + deleteWidth;
                    holder.drawerLayout.setLayoutParams(lp);
                    addBlacklist.setVisibility(View.VISIBLE);
                    restore.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                    holder.setDrawerDraggable(true);
                } else if (item.type == 3) {
                    Drawable avatar =
                            AvatarDrawableFactory.getInstance().createTextAvatar(item.maybeKnow.nickName, 13);
                    GlideUtil.loadImageWithPlaceholders(mContext, item.maybeKnow.avator,
                            (ImageView) holder.getView(R.id.address_book_item_contact_iv_avatar),
                            avatar, avatar, true, true, -1, true);
                    holder.getView(R.id.address_book_item_contact_iv_call).setVisibility(View.GONE);
                    ((ImageView) holder.getView(R.id.address_book_item_contact_iv_link))
                            .setImageResource(R.drawable.social_address_book_add);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_name)).setText(item.maybeKnow.name
                    );
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_hint)).setText(
                            getString(R.string.address_book_maybe_know));
                    ViewGroup.LayoutParams lp = holder.drawerLayout.getLayoutParams();
                    lp.width = deleteWidth;
                    holder.drawerLayout.setLayoutParams(lp);
                    addBlacklist.setVisibility(View.GONE);
                    restore.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                    holder.setDrawerDraggable(false);
                } else if (item.type == 4) {
                    ImageView avatar =
                            (ImageView) holder.getView(R.id.address_book_item_contact_iv_avatar);
                    GlideUtil.clearImage(mContext, avatar);
                    avatar.setImageResource(R.drawable.social_address_book_avatar_call);
                    holder.getView(R.id.address_book_item_contact_iv_call).setVisibility(View.VISIBLE);
                    ((ImageView) holder.getView(R.id.address_book_item_contact_iv_link))
                            .setImageResource(R.drawable.social_address_book_invite);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_name)).setText(
                            item.contact.displayName);
                    // Numbers are joined with commas, so phones "111" and "222" become "111,222".
                    // An empty phone list leaves the hint empty.
                    String phoneList = "";
                    for (Phone phone : item.contact.phoneList) {
                        if (!TextUtils.isEmpty(phoneList)) {
                            phoneList += ",";
                        }
                        phoneList += phone.number;
                    }
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_hint)).setText(phoneList);
                    ViewGroup.LayoutParams lp = holder.drawerLayout.getLayoutParams();
                    lp.width = deleteWidth;
                    holder.drawerLayout.setLayoutParams(lp);
                    addBlacklist.setVisibility(View.GONE);
                    restore.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                    holder.setDrawerDraggable(true);
                } else if (item.type == 5) {
                    Drawable avatar =
                            AvatarDrawableFactory.getInstance().createTextAvatar(item.blacklist.nick, 13);
                    GlideUtil.loadImageWithPlaceholders(mContext, item.blacklist.avator_s,
                            (ImageView) holder.getView(R.id.address_book_item_contact_iv_avatar),
                            avatar, avatar, true, true, -1, true);
                    holder.getView(R.id.address_book_item_contact_iv_call).setVisibility(View.GONE);
                    ((ImageView) holder.getView(R.id.address_book_item_contact_iv_link))
                            .setImageResource(R.drawable.social_address_book_shield);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_name)).setText(
                            !TextUtils.isEmpty(item.blacklist.memo) ? item.blacklist.memo : item.blacklist.nick);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_hint)).setText(
                            String.format(getString(R.string.address_book_passionet), item.blacklist.nick));
                    ViewGroup.LayoutParams lp = holder.drawerLayout.getLayoutParams();
                    lp.width = restoreWidth;
                    holder.drawerLayout.setLayoutParams(lp);
                    addBlacklist.setVisibility(View.GONE);
                    restore.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                    holder.setDrawerDraggable(true);
                } else if (item.type == 6) {
                    Drawable avatar =
                            AvatarDrawableFactory.getInstance().createTextAvatar(item.blacklist.nick, 13);
                    GlideUtil.loadImageWithPlaceholders(mContext, item.blacklist.avator_s,
                            (ImageView) holder.getView(R.id.address_book_item_contact_iv_avatar),
                            avatar, avatar, true, true, -1, true);
                    holder.getView(R.id.address_book_item_contact_iv_call).setVisibility(View.GONE);
                    ((ImageView) holder.getView(R.id.address_book_item_contact_iv_link))
                            .setImageResource(R.drawable.social_address_book_shield);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_name)).setText(item.contact.displayName);
                    ((TextView) holder.getView(R.id.address_book_item_contact_tv_hint)).setText(
                            String.format(getString(R.string.address_book_passionet), item.blacklist.nick));
                    ViewGroup.LayoutParams lp = holder.drawerLayout.getLayoutParams();
                    lp.width = restoreWidth;
                    holder.drawerLayout.setLayoutParams(lp);
                    addBlacklist.setVisibility(View.GONE);
                    restore.setVisibility(View.VISIBLE);
                    delete.setVisibility(View.GONE);
                    holder.setDrawerDraggable(true);
                }
                // A new listener bound to this position is set on the row and on all its action
                // views, and it dispatches on the clicked view's id.
                ItemClickListener listener = new ItemClickListener(position);
                holder.getView(R.id.address_book_item_contact_layout).setOnClickListener(listener);
                holder.getView(R.id.address_book_item_contact_iv_call).setOnClickListener(listener);
                holder.getView(R.id.address_book_item_contact_iv_link).setOnClickListener(listener);
                addBlacklist.setOnClickListener(listener);
                restore.setOnClickListener(listener);
                delete.setOnClickListener(listener);
            }
        }

        /**
         * Shows progress and asks the presenter for an SMS template for the given number.
         * showSmsTemplate hides the progress again in each of its branches.
         */
        private void requestP2PCall(final String call) {
            ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {
                @Override
                public void run(AddressBookPresenter presenter) {
                    showProgress(true);
                    presenter.requestSmsTemplate(call);
                }
            });
        }

        /**
         * DrawerRvHolder subclass that exposes the row's action drawer so the bind code can set
         * its width and whether it can be dragged.
         */
        class ContactViewHolder extends DrawerRvHolder {
            @DrawerRvHolder.HolderField
            private LinearLayout drawerLayout;

            ContactViewHolder(View itemView) {
                super(itemView);
                drawerLayout = (LinearLayout) getView(R.id.address_book_item_contact_ll_drawer);
            }

            /**
             * Passes the drag flag to DrawerRvHolder.setDrawerTag for this row's drawer.
             */
            void setDrawerDraggable(boolean canDrag) {
                super.setDrawerTag(drawerLayout, canDrag);
            }
        }

        private class ItemClickListener implements View.OnClickListener {
            /**
             * The position is fixed when the row is bound. It is looked up in the adapter's
             * current mData when a click happens.
             */
            private int position;
            /**
             * Stores the contact from the last click so DialogConfirmListener can act on it after
             * the dialog closes.
             */
            private AddressBookModel clickedAddress;

            ItemClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                final AddressBookModel address = (AddressBookModel) mData.get(position);
                clickedAddress = address;
                // A row click opens a page chosen by type: types 1, 2, 5 and 6 open the team page
                // for their im_act, type 3 opens chat for the account, and type 4 opens the system
                // contact page.
                if (R.id.address_book_item_contact_layout == v.getId()) {
                    if (address.type == 1 || address.type == 2) {
                        SocialManager.getInstance().getParams().openTeamPage(AddressBookActivity.this,
                                address.friendInfo.im_act);
                    } else if (address.type == 3) {
                        SocialManager.getInstance().getParams().openChatPageForResult(mContext,
                                address.maybeKnow.account, 0);
                    } else if (address.type == 4) {
                        SocialManager.getInstance().getParams().openContactPage(mContext, address.contact);
                    } else if (address.type == 5 ||
                            address.type == 6) {
                        SocialManager.getInstance().getParams().openTeamPage(AddressBookActivity.this,
                                address.blacklist.im_act);
                    }
                } else if (R.id.address_book_item_contact_iv_call == v.getId()) {
                    // Only types 2 and 4 have a call button. The picker lists every number of the
                    // contact.
                    if (address.type == 2 || address.type == 4) {
                        String[] items = new String[address.contact.phoneList.size()];
                        for (int i = 0; i < items.length; i++) {
                            items[i] = address.contact.phoneList.get(i).number;
                        }
                        ActionSheetDialog dialog = new ActionSheetDialog(AddressBookActivity.this, items,
                                new ActionSheetDialog.ActionSheetListener() {
                                    @Override
                                    public void picked(int i, String number) {
                                        // The picked number is opened with ACTION_VIEW on a "tel:"
                                        // URI under request code 61446. If no app handles it,
                                        // needCheckVerify is set back to true, because
                                        // onActivityResult will not run.
                                        Uri uri = Uri.parse("tel:" + number);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, mContext.getPackageName());
                                        try {
                                            needCheckVerify = false;
                                            startActivityForResult(intent, 61446);
                                        } catch (ActivityNotFoundException ex) {
                                            needCheckVerify = true;
                                        }
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                        dialog.show();
                    }
                } else if (R.id.address_book_item_contact_iv_link == v.getId()) {
                    // The link icon starts a P2P chat for types 1 and 2, or a friend-request
                    // screen for type 3. For type 4 it sends an SMS invite.
                    if (address.type == 1 || address.type == 2) {
                        NimUIKit.startP2PSession(AddressBookActivity.this, address.friendInfo.im_act);
                    } else if (address.type == 3) {
                        ApplyVerifyMsgActivity.startForAddFriend(AddressBookActivity.this, address.maybeKnow.account,
                                address.maybeKnow.md5);
                    } else if (address.type == 4) {
                        // With exactly one number the invite starts at once. Otherwise an action
                        // sheet lets the user pick a number first.
                        if (address.contact.phoneList.size() == 1) {
                            String call = address.contact.phoneList.get(0).number;
                            requestP2PCall(call);
                        } else {
                            String[] items = new String[address.contact.phoneList.size()];
                            for (int i = 0; i < items.length; i++) {
                                items[i] = address.contact.phoneList.get(i).number;
                            }
                            ActionSheetDialog dialog = new ActionSheetDialog(AddressBookActivity.this, items,
                                    new ActionSheetDialog.ActionSheetListener() {
                                        @Override
                                        public void picked(int i, String number) {
                                            requestP2PCall(number);
                                        }

                                        @Override
                                        public void cancel() {

                                        }
                                    });
                            dialog.show();
                        }
                    }
                } else if (R.id.address_book_item_contact_tv_add_blacklist == v.getId()) {
                    if (address.type == 1 || address.type == 2) {
                        // The open drawer is closed before the confirm dialog appears. Confirm
                        // type 1 leads to addToBlacklist in DialogConfirmListener.
                        contactsRv.closeDrawer();
                        Bundle args = new Bundle();
                        args.putString("title",
                                getResources().getString(R.string.add_blacklist_hint));
                        args.putString("cancel_text",
                                getResources().getString(R.string.social_cancel));
                        args.putString("confirm_text",
                                getResources().getString(R.string.social_determine));
                        args.putInt("confirm_type", 1);
                        ConfirmDialog confirmDialog = new ConfirmDialog();
                        confirmDialog.setArguments(args);
                        confirmDialog.setListener(new DialogConfirmListener());
                        confirmDialog.show(getFragmentManager(), "addBlacklistConfirmDialog");
                    }
                } else if (R.id.address_book_item_contact_tv_restore == v.getId()) {
                    // Restore is visible only on types 5 and 6. It calls removeFromBlacklist with
                    // the current category so the presenter can refresh that view.
                    contactsRv.closeDrawer();
                    ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {
                        @Override
                        public void run(AddressBookPresenter presenter) {
                            showProgress(true);
                            presenter.removeFromBlacklist(categoryAdapter != null ?
                                    categoryAdapter.selectedCode : "0", address);
                        }
                    });
                } else if (R.id.address_book_item_contact_tv_delete == v.getId()) {
                    contactsRv.closeDrawer();
                    // Delete branches by type. Type 1 confirms a friend deletion (confirm type 2).
                    // Type 2 offers separate delete and shield choices. Type 4 confirms confirm
                    // type 5, which shields the contact.
                    if (address.type == 1) {
                        Bundle args = new Bundle();
                        args.putString("title",
                                getResources().getString(R.string.delete_friend_hint));
                        args.putString("cancel_text",
                                getResources().getString(R.string.social_cancel));
                        args.putString("confirm_text",
                                getResources().getString(R.string.social_determine));
                        args.putInt("confirm_type", 2);
                        ConfirmDialog confirmDialog = new ConfirmDialog();
                        confirmDialog.setArguments(args);
                        confirmDialog.setListener(new DialogConfirmListener());
                        confirmDialog.show(getFragmentManager(), "deleteFriendConfirmDialog");
                    } else if (address.type == 2) {
                        ContactDeleteDialog dialog = new ContactDeleteDialog();
                        dialog.setOnSelectedListener(new ContactDeleteDialog.OnDeleteConfirmListener() {
                            @Override
                            public void onConfirm(boolean deleteFriend, boolean shieldContacts) {
                                // Each combination of the two choices maps to one presenter call.
                                // When both are false, nothing is done.
                                if (deleteFriend && shieldContacts) {
                                    ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {

                                        @Override
                                        public void run(AddressBookPresenter presenter) {
                                            showProgress(true);
                                            presenter.deleteFriendAndShieldContacts(categoryAdapter != null ?
                                                    categoryAdapter.selectedCode : "0",
                                                    address);
                                        }
                                    });
                                } else if (deleteFriend) {
                                    ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {

                                        @Override
                                        public void run(AddressBookPresenter presenter) {
                                            showProgress(true);
                                            presenter.deleteFriend(categoryAdapter != null ?
                                                    categoryAdapter.selectedCode : "0", address);
                                        }
                                    });
                                } else if (shieldContacts) {
                                    ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {

                                        @Override
                                        public void run(AddressBookPresenter presenter) {
                                            showProgress(true);
                                            presenter.shieldContacts(categoryAdapter != null ?
                                                    categoryAdapter.selectedCode : "0", address);
                                        }
                                    });
                                }
                            }
                        });
                        dialog.show(getFragmentManager(), "contactDeleteDialog");
                    } else if (address.type == 4) {
                        Bundle args = new Bundle();
                        args.putString("title",
                                getResources().getString(R.string.delete_friend_hint));
                        args.putString("cancel_text",
                                getResources().getString(R.string.social_cancel));
                        args.putString("confirm_text",
                                getResources().getString(R.string.social_determine));
                        args.putInt("confirm_type", 5);
                        ConfirmDialog confirmDialog = new ConfirmDialog();
                        confirmDialog.setArguments(args);
                        confirmDialog.setListener(new DialogConfirmListener());
                        confirmDialog.show(getFragmentManager(), "deleteSyscontactConfirmDialog");
                    }
                }
            }

            /**
             * Handles the confirm dialogs opened above and dispatches on the "confirm_type"
             * integer each dialog carried: 1 adds to the blacklist, 2 deletes the friend, and 5
             * shields the contact.
             */
            private class DialogConfirmListener implements ConfirmDialog.ConfirmListener {

                @Override
                public void onConfirm(@NonNull Bundle args) {
                    int confirm = args.getInt("confirm_type");
                    // The item is the contact that was clicked when the dialog was opened, so a
                    // list replaced while the dialog was open does not change it.
                    final AddressBookModel address = clickedAddress;
                    if (confirm == 1) {// 确认添加到黑名单
                        ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {
                            @Override
                            public void run(AddressBookPresenter presenter) {
                                showProgress(true);
                                presenter.addToBlacklist(categoryAdapter != null ?
                                        categoryAdapter.selectedCode : "0", address);
                            }
                        });
                    } else if (confirm == 2) {// 确认删除好友
                        ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {
                            @Override
                            public void run(AddressBookPresenter presenter) {
                                showProgress(true);
                                presenter.deleteFriend(categoryAdapter != null ?
                                        categoryAdapter.selectedCode : "0", address);
                            }
                        });
                    } else if (confirm == 5) {
                        ifPresenterAttached(new PresenterRunnable<AddressBookPresenter>() {
                            @Override
                            public void run(AddressBookPresenter presenter) {
                                showProgress(true);
                                presenter.shieldContacts(categoryAdapter != null ?
                                        categoryAdapter.selectedCode : "0", address);
                            }
                        });
                    }
                }

                @Override
                public void onCancel(@NonNull Bundle args) {
                }

            }
        }
    }
}
