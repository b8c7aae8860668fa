/*
 * Shows a friend-search screen where a search box drives a presenter query, and one RecyclerView
 * lists the search hits, or an invite row, above a list of users the person may know. initData
 * asks the presenter for the maybe-known list. The UserQueryView callbacks showMaybeKnown and
 * showQueryUsers store their lists in fields and create or refresh a single adapter. The adapter
 * reads searchActive, searchResults, knownUsers and searchKeyword directly, so any change to them
 * must be followed by notifyDataSetChanged. Tapping the invite row asks the presenter for an SMS
 * template; showSmsTemplate then builds a share link and opens the SMS app with request code
 * 0xf005.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.linkedme.LinkShareHelper;
import com.miritor.passionet.social.model.QueryUserModel;
import com.miritor.passionet.social.presenter.InvitePresenter;
import com.miritor.passionet.social.response.MaybeKnowRes;
import com.miritor.passionet.social.response.SmsTemplateRes;
import com.miritor.passionet.social.view.contract.UserQueryView;

import java.util.List;

/**
 * Desc:添加好友搜索
 * <p>
 */

public class AddFriendsActivity extends BaseActivity implements UserQueryView {
    private RecyclerView recyclerView;
    /**
     * Created by the first showQueryUsers or showMaybeKnown call and null until then, which is why
     * every refresh checks it first.
     */
    private FriendsAdapter adapter;
    /**
     * Shown in place of the list only when showMaybeKnown receives no users.
     */
    private View emptyView;

    /**
     * Latest hits from showQueryUsers. They are not cleared when a search ends, only ignored while
     * searchActive is false, so a new search shows them until fresh results arrive.
     */
    private List<QueryUserModel> searchResults;
    private List<MaybeKnowRes> knownUsers;

    /**
     * True once a non-empty keyword is submitted. It adds the search block (the hits, or one
     * placeholder row) before the known-user rows.
     */
    private boolean searchActive = false;
    /**
     * Keyword of the current search, used in the placeholder row's text and passed to
     * checkRemainAndLoadSms.
     */
    private String searchKeyword;

    /**
     * 创建presenter
     */
    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply a different InvitePresenter.
        return newPresenter();
    }

    public static void start(Activity activity, boolean animation) {
        Intent intent = new Intent(activity, AddFriendsActivity.class);
        activity.startActivity(intent);
        if (animation) {
            // The transition is applied right after startActivity so it affects this launch;
            // without the flag the default animation is used.
            activity.overridePendingTransition(SocialResources.AnimRes.anim_activity_right_in, SocialResources.AnimRes.anim_activity_left_out);
        }
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_add_friends;
    }

    @Override
    protected void initView() {
        ((SearchBoxView) findViewById(SocialResources.IdRes2.search_box_view)).setOnSearchBoxListener(new SearchBoxView.OnSearchBoxListener() {
            @Override
            public void onTextChanged(Editable editable) {

            }

            @Override
            public void onSearch(final String keyword) {
                // Surrounding whitespace is dropped, so a keyword of only spaces counts as empty.
                final String trim = keyword.trim();
                // An empty keyword clears the flag and refreshes the list, so only the
                // maybe-known rows stay shown.
                if (TextUtils.isEmpty(trim) || mPresenter == null) {
                    searchActive = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
                ifPresenterAttached(new PresenterRunnable<InvitePresenter>() {
                    @Override
                    public void run(InvitePresenter presenter) {
                        // The flag and keyword are set and the list refreshed before the query
                        // runs. Until showQueryUsers answers, the adapter shows the previous
                        // searchResults, or one placeholder row if there are none.
                        searchActive = true;
                        searchKeyword = trim;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Requests the first page; the results come back through showQueryUsers.
                        presenter.searchUsers(trim, 1);
                    }
                });
            }

            @Override
            public void onCancel() {
                hideSoftInput();
                finish();
            }
        });
        recyclerView = findViewById(SocialResources.IdRes2.add_friends_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Any touch on the list hides the keyboard. Returning false leaves the event to the
        // RecyclerView, so scrolling and clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
        emptyView = findViewById(SocialResources.IdRes2.add_friends_empty_view);
    }

    @Override
    protected void initData() {
        // Only the maybe-known list is loaded at start; search results arrive later, from
        // onSearch.
        loadData();
    }

    @NonNull
    protected InvitePresenter newPresenter() {
        return new InvitePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0xf005 is the request code used when showSmsTemplate opens the SMS app. That method
        // clears needCheckVerify before launching, and returning from the SMS app sets it again.
        if (requestCode == 0xf005) {
            needCheckVerify = true;
        }
    }

    @Override
    public void showQueryUsers(List<QueryUserModel> userModels) {
        // The list is kept by reference and read by the adapter. An empty list during a search is
        // shown as the single placeholder row.
        this.searchResults = userModels;
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Whichever callback runs first, this one or showMaybeKnown, creates the adapter; later
        // calls only refresh it.
        if (adapter == null) {
            adapter = new FriendsAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMaybeKnown(List<MaybeKnowRes> maybeKnow) {
        this.knownUsers = maybeKnow;
        // With no known users the whole list is hidden behind emptyView, even during a search, and
        // the adapter is not refreshed.
        if (knownUsers == null || knownUsers.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (adapter == null) {
            adapter = new FriendsAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showSmsTemplate(boolean success, int remain, final SmsTemplateRes sms) {
        if (success && sms != null) {
            // Spaces and dashes are stripped from the number passed to the link helper, while the
            // smsto URI below uses the number as received.
            LinkShareHelper.createShareLink(mContext, 2, sms.inviteUrl, sms.inviteCode, sms.mobile.replace(" ", "").replace("-", ""), new LinkShareHelper.LinkCreateCallback() {
                @Override
                public void onSuccess(String shortUrl) {
                    showProgress(false);
                    // The template's placeholder URL is replaced with the short link before the
                    // text becomes the SMS body.
                    String content = sms.template.replace("http://www.invite.example", shortUrl);
                    needCheckVerify = false;
                    Uri smsToUri = Uri.parse("smsto:" + sms.mobile);
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    sendIntent.putExtra("sms_body", content);
                    // Started for a result so that onActivityResult sees 0xf005 when the user
                    // comes back.
                    startActivityForResult(sendIntent, 0xf005);
                }

                @Override
                public void onFailure() {
                    showProgress(false);
                    Toast.makeText(mContext, SocialResources.StringRes3.invite_friends_create_share_link_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Progress is hidden on every failure, but only remain == 0 shows a message; other
            // failures show nothing.
            showProgress(false);
            if (remain == 0) {
                Toast.makeText(mContext, SocialResources.StringRes3.invite_friends_no_remain_amount, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void loadData() {
        ifPresenterAttached(new PresenterRunnable<InvitePresenter>() {

            @Override
            public void run(InvitePresenter presenter) {
                presenter.loadMaybeKnow();
            }
        });
    }

    private void openUserProfile(String imAccount) {
        // Opens the profile page through the shared SocialManager params, passing this activity
        // and the account string.
        SocialManager.getInstance().getParams().openTeamPage(this, imAccount);
    }


    /**
     * Serves three row types straight from the activity's fields, with the search block first and
     * the known users after it. getItemCount, getItemViewType and the index mapping in bindHolder
     * must all agree on that order.
     */
    private class FriendsAdapter extends RecyclerView.Adapter {
        private static final int VIEW_TYPE_USER = 0X01;
        private static final int VIEW_TYPE_EMPTY = 0X02;
        private static final int VIEW_TYPE_KNOWN = 0X03;

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((RvBaseHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public RvBaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // Any view type other than USER or EMPTY inflates the known-user layout.
            if (viewType == VIEW_TYPE_USER) {
                return new RvBaseHolder(LayoutInflater.from(mContext).inflate(SocialResources.LayoutRes.add_friends_list_item_user, parent, false));
            } else if (viewType == VIEW_TYPE_EMPTY) {
                return new RvBaseHolder(LayoutInflater.from(mContext).inflate(SocialResources.LayoutRes.add_friends_list_item_empty, parent, false));
            } else {
                return new RvBaseHolder(LayoutInflater.from(mContext).inflate(SocialResources.LayoutRes.add_friends_list_item_know, parent, false));
            }
        }

        public void bindHolder(@NonNull RvBaseHolder holder, int position) {
            int viewType = holder.getItemViewType();
            if (viewType == VIEW_TYPE_USER) { //存在检索结果
                // Search hits are the first rows, so position is used directly as the index into
                // searchResults.
                if (searchResults == null || searchResults.isEmpty()) {
                    return;
                }
                final QueryUserModel friend = searchResults.get(position);
                ImageView avatarView = (ImageView) holder.getView(SocialResources.IdRes2.item_user_iv_icon);
                Drawable placeHolder = AvatarDrawableFactory.getInstance().create(friend.nick);
                // The avatar generated from the nickname is used both as the placeholder and as
                // the error image while the icon loads.
                GlideUtil.loadImageWithPlaceholders(mContext, friend.smallIcon, avatarView, placeHolder, placeHolder, false, true, -1, true);

                TextView nameView = (TextView) holder.getView(SocialResources.IdRes2.item_user_tv_name);
                // The memo is shown instead of the nickname when it is set. Below, sex 2 selects
                // the female icon and text, and any other value selects male.
                nameView.setText(TextUtils.isEmpty(friend.memo) ? friend.nick : friend.memo);
                ((ImageView) holder.getView(SocialResources.IdRes2.item_user_iv_sex_icon)).setImageResource(friend.sex == 2 ? SocialResources.DrawableRes2.icon_sex_female : SocialResources.DrawableRes2.icon_sex_male);
                ((TextView) holder.getView(SocialResources.IdRes2.item_user_tv_sex)).setText(friend.sex == 2 ? getString(SocialResources.StringRes3.female) : getString(SocialResources.StringRes3.male));
                ((TextView) holder.getView(SocialResources.IdRes2.item_user_tv_age)).setText(String.format(getString(SocialResources.StringRes3.personal_info_age), friend.age));
                // The account is stored as the view's tag and read back on click, so a recycled
                // holder opens the account of the row it currently shows.
                holder.itemView.setTag(friend.imAccount);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserProfile((String) v.getTag());
                    }
                });
            } else if (viewType == VIEW_TYPE_EMPTY) { //不存在检索结果则显示第一条邀请通讯录,只有Empty View
                ((LinearLayout) holder.getView(SocialResources.IdRes2.add_friends_item_ll_contacts_invite_layout)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the invite row shows progress and asks for an SMS template for
                        // the current keyword. The answer reaches showSmsTemplate, which hides the
                        // progress.
                        ifPresenterAttached(new PresenterRunnable<InvitePresenter>() {
                            @Override
                            public void run(InvitePresenter presenter) {
                                showProgress(true);
                                presenter.checkRemainAndLoadSms(searchKeyword);
                            }
                        });
                    }
                });
                ((TextView) holder.getView(SocialResources.IdRes2.add_friend_item_tv_contact_invite_desc)).setText(String.format(getResources().getString(SocialResources.StringRes3.add_friends_item_contacts_invite_desc), searchKeyword));
            } else { // 后退机制，展示maybe know
                if (knownUsers == null || knownUsers.isEmpty()) {
                    return;
                }
                // Maps adapter position to an index in knownUsers. With 3 search hits, position 5
                // gives index 2; with no hits only one EMPTY row comes first, so position 1 gives
                // 0. An empty non-null search list also counts as one EMPTY row.
                int correctPosition = searchActive ? (searchResults != null && !searchResults.isEmpty() ? position - searchResults.size() : position - 1) : position;
                MaybeKnowRes know = knownUsers.get(correctPosition);
                View titleView = holder.getView(SocialResources.IdRes2.add_friends_list_item_tv_know_title);
                // The section title appears only above the first known user.
                titleView.setVisibility(correctPosition == 0 ? View.VISIBLE : View.GONE);
                ImageView avatarView = (ImageView) holder.getView(SocialResources.IdRes2.add_friends_list_item_iv_know_user_icon);
                Drawable placeHolder = AvatarDrawableFactory.getInstance().create(know.nickName);
                GlideUtil.loadImageWithPlaceholders(mContext, know.avator, avatarView, placeHolder, placeHolder, false, true, -1, true);
                TextView nameView = (TextView) holder.getView(SocialResources.IdRes2.add_friends_item_tv_know_name);
                nameView.setText(know.nickName);
                TextView descView = (TextView) holder.getView(SocialResources.IdRes2.add_friends_item_tv_know_desc);
                // The description line is shown only when the user has a non-empty name.
                if (!TextUtils.isEmpty(know.name)) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(String.format(getResources().getString(SocialResources.StringRes3.add_friends_item_know_desc), know.name));
                } else {
                    descView.setVisibility(View.GONE);
                }
                TextView addView = (TextView) holder.getView(SocialResources.IdRes2.add_friends_item_btn_know_user_add);
                // Only the add button is clickable in this row; it opens the profile of the stored
                // account.
                addView.setTag(know.account);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUserProfile((String) v.getTag());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Rows are knownUsers plus, while searching, every result or a single placeholder row
            // when results are null or empty. With 4 known users and 3 hits that is 7 rows.
            return (knownUsers != null ? knownUsers.size() : 0) + (searchActive ? (searchResults != null && !searchResults.isEmpty() ? searchResults.size() : 1) : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // An empty non-null result list returns EMPTY at position 0, and getItemCount adds
            // one row for it.
            if (searchActive) { //检索存在，才有职级的判断，否则都是VIEW_TYPE_KNOWN
                //检索是否存在
                if (searchResults != null && !searchResults.isEmpty()) {
                    if (position < searchResults.size()) {
                        return VIEW_TYPE_USER;
                    }
                    //此处不存在判断VIEW_TYPE_KNOWN，因为返回true的时候其已经是VIEW_TYPE_KNOWN
                } else { //检索不存在，则第一条位置是VIEW_TYPE_EMPTY
                    if (position == 0) {
                        return VIEW_TYPE_EMPTY;
                    }
                }
            }
            // Every row when no search is active, and every row after the search block, is a
            // known-user row.
            return VIEW_TYPE_KNOWN;
        }
    }
}
