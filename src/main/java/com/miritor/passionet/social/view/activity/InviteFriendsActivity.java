/*
 * Shows the user's invitation quota and the people already invited, and lets the user invite more
 * through WeChat, QQ or a copied invite code. InvitationPresenter delivers loaded data to
 * showInvitation, which sets remainPlaces and invitedMembers. The header click handler checks
 * remainPlaces before opening InviteNumberDialog. The dialog answers through onInvite, which asks
 * the presenter to share, and the presenter's reply arrives in showShare, which either builds a
 * share link or copies the code. Tapping the remaining-places row opens InviteTransferActivity for
 * a result, and returning from it reloads the invitation data.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.analytics.AnalyticsManager;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.thread.TaskExecutor;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.SocialResources.Anim;
import com.miritor.passionet.social.SocialResources.IdRes2;
import com.miritor.passionet.social.SocialResources.LayoutRes;
import com.miritor.passionet.social.SocialResources.StringRes3;
import com.miritor.passionet.social.data.FriendManager;
import com.miritor.passionet.social.linkedme.LinkShareHelper;
import com.miritor.passionet.social.model.InvitedMemberModel;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.presenter.InvitationPresenter;
import com.miritor.passionet.social.response.InvitationRes;
import com.miritor.passionet.social.response.RemainRes;
import com.miritor.passionet.social.response.ShareRes;
import com.miritor.passionet.social.view.addressbook.InviteNumberDialog;
import com.miritor.passionet.social.view.contract.InvitationView;
import com.umeng.socialize.UMShareAPI;

import java.util.LinkedList;
import java.util.List;

/**
 * 邀请好友页
 */
public class InviteFriendsActivity extends BaseActivity implements InviteNumberDialog.OnInviteListener, InvitationView {

    /**
     * Invite-way codes passed to InviteNumberDialog, returned through onInvite, handed to the
     * presenter's share call and echoed back as the type in showShare. In showShare, any value
     * other than WeChat or QQ takes the invite-code path.
     */
    public static final int TYPE_INVITE_CODE = 0;
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_QQ = 2;
    public static final String INVITE_TYPE = "invite_type";

    private ListView listView;
    /**
     * Created on the first showInvitation, so the list has no adapter until data arrives; getCount
     * also tolerates invitedMembers being null.
     */
    private InviteMemberAdapter memberAdapter;
    private TextView wechatTextView;
    private TextView qqTextView;
    private LinearLayout inviteCodeLayout;
    private LinearLayout remainPlacesLayout;
    private TextView remainPlacesNumberView;
    private TextView invitedNumberView;
    /**
     * 剩余名额
     */
    private int remainPlaces;
    /**
     * Members from the last loaded response. List position p maps to index p - 1 here because the
     * header occupies position 0, and the memo lookup writes into these same objects by index.
     */
    private List<InvitedMemberModel> invitedMembers;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 启动页面
     *
     * @param activity 页面引用
     * @param anim     是否带动画启动
     */
    public static void start(Activity activity, boolean anim) {
        Intent intent = new Intent(activity, InviteFriendsActivity.class);
        activity.startActivity(intent);
        // The transition override takes effect only when called right after startActivity, so it
        // follows it; without anim the default transition is used.
        if (anim) {
            activity.overridePendingTransition(Anim.anim_activity_right_in, Anim.anim_activity_left_out);
        }
    }

    @Override
    protected int layoutResId() {
        return LayoutRes.activity_invite_friends;
    }

    @Override
    protected void initView() {
        ((TitleBarView) findViewById(IdRes2.title_bar_view)).setOnTitleBarClickListener(
                new TitleBarView.EmptyTitleBarClickListener() {
                    @Override
                    public void ivLeftClicked(ImageView ivLeft) {
                        super.ivLeftClicked(ivLeft);
                        finish();
                    }
                });

        // Inflated with a null parent because it is added as a ListView header rather than
        // attached to a container. All four clickable header views share one InviteClickListener,
        // which dispatches on view id.
        View headerView = LayoutInflater.from(mContext).inflate(LayoutRes.invite_friends_list_item_header, null);

        InviteClickListener clickListener = new InviteClickListener();
        wechatTextView = (TextView) headerView.findViewById(IdRes2.invite_friends_tv_invited_way_wechat);
        qqTextView = (TextView) headerView.findViewById(IdRes2.invite_friends_tv_invited_way_qq);
        wechatTextView.setOnClickListener(clickListener);
        qqTextView.setOnClickListener(clickListener);

        inviteCodeLayout = (LinearLayout) headerView.findViewById(IdRes2.invite_friends_invite_code_layout);
        remainPlacesLayout = (LinearLayout) headerView.findViewById(IdRes2.invite_friends_remain_places_layout);
        remainPlacesNumberView = (TextView) headerView.findViewById(IdRes2.invite_friends_remain_places_number);
        invitedNumberView = (TextView) headerView.findViewById(IdRes2.invite_friends_invited_number);
        inviteCodeLayout.setOnClickListener(clickListener);
        remainPlacesLayout.setOnClickListener(clickListener);

        listView = (ListView) findViewById(IdRes2.invite_friends_list_view);
        // Adding the header shifts every adapter row down by one list position, which
        // InviteItemClickListener compensates for.
        listView.addHeaderView(headerView);
        listView.setOnItemClickListener(new InviteItemClickListener());
    }

    @Override
    protected void initData() {
        ifPresenterAttached(new PresenterRunnable<InvitationPresenter>() {
            @Override
            public void run(InvitationPresenter presenter) {
                presenter.loadInvitation();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // needCheckVerify is set on every restart and cleared in showShare's link callback just
        // before the share client is opened.
        needCheckVerify = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes this activity to the share helper's release2 when the page is destroyed, matching
        // the share calls in showShare that also pass it.
        AnalyticsManager.getInstance().getShareHelper().release2(this);
    }

    @NonNull
    protected InvitationPresenter newPresenter() {
        return new InvitationPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Umeng share API so its share callbacks can complete.
        // Separately, request code 2608, the code used by InviteTransferActivity.start, triggers a
        // reload whatever the result code, so remainPlaces reflects transfers made there.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        // 2608: 邀请转赠页的请求码
        if (requestCode == 2608) {
            ifPresenterAttached(new PresenterRunnable<InvitationPresenter>() {
                @Override
                public void run(InvitationPresenter presenter) {
                    presenter.loadInvitation();
                }
            });
        }
    }

    /**
     * Called with freshly loaded data. Remaining places is the quota minus those used: maxAmount
     * 10 and curAmount 3 give 7 in the remain view, while 3 appears as the invited count.
     */
    @Override
    public void showInvitation(InvitationRes model) {
        remainPlaces = model.maxAmount - model.curAmount;
        invitedMembers = model.friends;

        // Account ids are collected in list order so that the i-th user info fetched below can be
        // paired with the i-th member.
        final LinkedList<String> accIds = new LinkedList<>();
        for (int i = 0; i < invitedMembers.size(); i++) {
            accIds.add(model.friends.get(i).accId);
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The lookup runs on TaskExecutor and its result is applied inside runOnUiThread,
                // because invitedMembers is the list the adapter reads while drawing.
                final LinkedList<UserInfoModel> userInfos = FriendManager.getInstance().getUserInfos(accIds);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < userInfos.size(); i++) {
                            // A null entry leaves that member's memo untouched. A non-null entry
                            // copies its memo onto the member and redraws the list, so getView can
                            // prefer the memo over the nickname.
                            if (userInfos.get(i) != null) {
                                String memo = userInfos.get(i).memo;
                                invitedMembers.get(i).memo = memo;
                                memberAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });

        remainPlacesNumberView.setText(String.format(
                getResources().getString(StringRes3.invite_friends_member_count),
                remainPlaces));
        invitedNumberView.setText(String.format(
                getResources().getString(StringRes3.invite_friends_member_count),
                model.curAmount));

        // The first load creates and attaches the adapter; later loads only refresh it, since it
        // reads invitedMembers directly and that field was just replaced.
        if (memberAdapter == null) {
            memberAdapter = new InviteMemberAdapter();
            listView.setAdapter(memberAdapter);
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRemain(boolean success, int type, RemainRes model) {
        // 这里不需要处理，转赠完成后会重新load
    }

    /**
     * Presenter reply to onInvite's share request. WeChat and QQ need a generated link before the
     * share client opens, and a failed link only shows a toast. Every other type copies the invite
     * code to the clipboard and shows a toast naming the code's validity period.
     */
    @Override
    public void showShare(final int type, final ShareRes model) {
        if (type == TYPE_WECHAT || type == TYPE_QQ) {
            // The link helper takes its own channel code, 1 for WeChat and 2 for QQ, chosen from
            // the invite type.
            final int sendType = type == TYPE_WECHAT ? 1 : 2;
            LinkShareHelper.createShareLink(mContext, sendType, model.inviteUrl, model.inviteCode, null, new LinkShareHelper.LinkCreateCallback() {
                @Override
                public void onSuccess(String url) {
                    needCheckVerify = false;
                    if (type == TYPE_WECHAT) {
                        AnalyticsManager.getInstance().getShareHelper().shareToWeixin(InviteFriendsActivity.this,
                                model.template.title, url, model.template.content, model.template.logo);
                    } else {
                        AnalyticsManager.getInstance().getShareHelper().shareToQq(InviteFriendsActivity.this,
                                model.template.title, url, model.template.content, model.template.logo);
                    }
                }

                @Override
                public void onFailure() {
                    Toast.makeText(mContext, StringRes3.invite_friends_create_share_link_failed, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, model.inviteCode));
            Toast.makeText(mContext,
                    String.format(getResources().getString(StringRes3.invite_friends_generate_and_copy_success),
                            getResources().getString(StringRes3.invite_code_validity_period)),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This loading hook starts another invitation load rather than showing an indicator.
     */
    @Override
    public void showLoading() {
        ifPresenterAttached(new PresenterRunnable<InvitationPresenter>() {
            @Override
            public void run(InvitationPresenter presenter) {
                presenter.loadInvitation();
            }
        });
    }

    /**
     * Callback from InviteNumberDialog with the chosen count and way. The way is tracked only for
     * WeChat and QQ, then the same pair goes to the presenter, whose reply lands in showShare.
     */
    @Override
    public void onInvite(final int number, final int inviteWay) {
        if (inviteWay == TYPE_WECHAT) {
            AnalyticsManager.getInstance().trackWeixinInvite();
        } else if (inviteWay == TYPE_QQ) {
            AnalyticsManager.getInstance().trackQqInvite();
        }

        ifPresenterAttached(new PresenterRunnable<InvitationPresenter>() {
            @Override
            public void run(InvitationPresenter presenter) {
                presenter.share(inviteWay, number, true);
            }
        });
    }

    /**
     * Passes the current remainPlaces, the validity-period text and the invite type to
     * InviteNumberDialog. Any exception while creating or showing it is logged and the page stays
     * as it is.
     */
    private void showInviteDialog(int type) {
        try {
            Bundle data = new Bundle();
            data.putInt(INVITE_TYPE, type);

            String days = getResources().getString(StringRes3.invite_code_validity_period);
            InviteNumberDialog dialog = InviteNumberDialog.newInstance(remainPlaces, days, type);
            dialog.show(getFragmentManager(), "inviteWechatDialog");
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        }
    }

    /**
     * Header click dispatcher. Fast repeat clicks on the same id are dropped first. An empty quota
     * then blocks every action, including opening the transfer page, before the id picks the
     * target. WeChat and QQ also require their app to be installed before the dialog opens.
     */
    private class InviteClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ViewClickDebouncer.isFastClickId(v.getId())) {
                return;
            }

            if (remainPlaces <= 0) {
                Toast.makeText(mContext, StringRes3.invite_friends_no_remain_amount, Toast.LENGTH_SHORT).show();
            } else if (IdRes2.invite_friends_tv_invited_way_wechat == v.getId()) {
                // 判断微信是否安装
                if (!AnalyticsManager.getInstance().getShareHelper().isWeixinInstalled(InviteFriendsActivity.this)) {
                    Toast.makeText(mContext, StringRes3.invite_friends_wechat_uninstalled, Toast.LENGTH_SHORT).show();
                } else {
                    showInviteDialog(TYPE_WECHAT);
                }
            } else if (IdRes2.invite_friends_tv_invited_way_qq == v.getId()) {
                // 判断QQ是否安装
                if (!AnalyticsManager.getInstance().getShareHelper().isQqInstalled(InviteFriendsActivity.this)) {
                    Toast.makeText(mContext, StringRes3.invite_friends_qq_uninstalled, Toast.LENGTH_SHORT).show();
                } else {
                    showInviteDialog(TYPE_QQ);
                }
            } else if (IdRes2.invite_friends_invite_code_layout == v.getId()) {
                showInviteDialog(TYPE_INVITE_CODE);
            } else if (IdRes2.invite_friends_remain_places_layout == v.getId()) {
                InviteTransferActivity.start(InviteFriendsActivity.this, remainPlaces);
            }
        }
    }

    /**
     * Adapter over the outer invitedMembers field with view-holder recycling. It holds no data of
     * its own, so changes to that list show after notifyDataSetChanged.
     */
    private class InviteMemberAdapter extends BaseAdapter {
        private class ItemHolder {
            ImageView icon;
            TextView nameView;
            TextView timeView;
        }

        @Override
        public int getCount() {
            return invitedMembers != null ? invitedMembers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return invitedMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A newly inflated row keeps its looked-up child views in its tag, so recycled rows
            // skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(LayoutRes.invite_friends_list_item_invited, parent, false);
                holder = new ItemHolder();
                holder.icon = (ImageView) convertView.findViewById(IdRes2.item_iv_icon);
                holder.nameView = (TextView) convertView.findViewById(IdRes2.item_tv_name);
                holder.timeView = (TextView) convertView.findViewById(IdRes2.item_tv_createtime);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            InvitedMemberModel item = (InvitedMemberModel) getItem(position);
            // The nickname-derived drawable serves as both placeholder and error image while the
            // avatar URL loads.
            Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getDrawable(item.nickName);
            GlideUtil.loadImageWithPlaceholders(mContext, item.avator,
                    holder.icon, defaultDrawable, defaultDrawable, true, true, -1, true);
            // The displayed name is chosen in order: the memo from the friend lookup, then the
            // nickname, then an italic placeholder. The typeface is set in every branch because a
            // recycled row would otherwise keep the italic style of an earlier member.
            if (item != null && !TextUtils.isEmpty(item.memo)){
                holder.nameView.setText(item.memo);
                holder.nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else if (!TextUtils.isEmpty(item.nickName)) {
                holder.nameView.setText(item.nickName);
                holder.nameView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                holder.nameView.setText(StringRes3.invite_friends_uncompleted_info);
                holder.nameView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            }
            holder.timeView.setText(String.format(getString(StringRes3.invite_friends_item_create_time),
                    item.joinDate));

            return convertView;
        }
    }

    /**
     * Position 0 is the header, so members start at 1 and are read at position - 1. Members
     * without a nickname do not open a team page.
     */
    private class InviteItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position <= 0) {
                return;
            }

            InvitedMemberModel item = (InvitedMemberModel) memberAdapter.getItem(position - 1);
            if (!TextUtils.isEmpty(item.nickName)) {
                SocialManager.getInstance().getParams().openTeamPage(InviteFriendsActivity.this, item.accId);
            }
        }
    }
}
