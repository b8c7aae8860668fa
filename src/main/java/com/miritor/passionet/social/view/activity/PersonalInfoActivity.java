/*
 * Shows a profile page in one of two modes, chosen in initData from the launching intent: an app
 * account given by the "user_im_act" extra, or a phone contact given by the "system_contact"
 * extra. In account mode, UserRelationPresenter is asked for local and server data and calls back
 * showUserInfo, showUserRank, showRankResult and showError, which fill the views and then call
 * refreshActionButtons. refreshActionButtons picks the buttons and the title-bar menu from whether
 * the profile is the signed-in user and from userInfo.uType. Blacklist and delete choices open a
 * ConfirmDialog whose argument bundle comes back to onConfirm, and leaving through back or the
 * title-bar arrow passes the latest userInfo back to the caller. Tapping the avatar plays a zoom
 * animation into a full-screen PhotoView.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.popup.ActionSheetDialog;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.SocialManager;
import com.miritor.passionet.social.presenter.UserRelationPresenter;
import com.miritor.passionet.social.model.UserInfoModel;
import com.miritor.passionet.social.response.GetUserRankRes;
import com.miritor.passionet.social.util.syscontacts.model.Contact;
import com.miritor.passionet.social.util.syscontacts.model.Phone;
import com.miritor.passionet.social.view.contract.UserRankView;
import com.miritor.passionet.social.view.widget.PhoneView;
import com.netease.nim.uikit.api.NimUIKit;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 个人信息
 */
public class PersonalInfoActivity extends BaseActivity
        implements ConfirmDialog.ConfirmListener, UserRankView {

    /**
     * Number of album preview ImageViews in the layout; it sizes albumPhotos and bounds both album
     * loops in showUserInfo.
     */
    private static final int albumPhotoCount = 3;

    @Override
    protected int layoutResId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        // The left arrow goes through finishWithResult, the same as the back key, so the caller
        // gets the updated userInfo either way.
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView v) {
                super.ivLeftClicked(v);
                finishWithResult();
            }

            @Override
            public void ivRightClicked(ImageView v) {
                super.ivRightClicked(v);
                // menuItems is read when the sheet opens, so it shows whatever list
                // refreshActionButtons or initData built last.
                new ActionSheetDialog(PersonalInfoActivity.this, menuItems, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void picked(int index, String item) {
                        // Choices are matched by label text against string resources, not by
                        // index, so the order of menuItems does not matter. Removing a user from
                        // the blacklist runs at once with no confirmation, while blacklisting and
                        // deleting first ask through a ConfirmDialog.
                        if (userInfo != null && item.equals(getString(R.string.personal_info_delete_friend))) {
                            ConfirmDialog confirmDialog = new ConfirmDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getResources().getString(R.string.delete_friend_hint));
                            bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                            bundle.putString("confirm_text", getResources().getString(R.string.social_determine));
                            bundle.putString("user_im_act", userInfo.im_act);
                            // confirm_type 2 is routed to deleteFriend in onConfirm; the account
                            // travels in "user_im_act" so onConfirm does not need userInfo.
                            bundle.putInt("confirm_type", 2);
                            confirmDialog.setArguments(bundle);
                            confirmDialog.setListener(PersonalInfoActivity.this);
                            confirmDialog.show(getFragmentManager(), "deleteFriendConfirmDialog");
                        } else if (userInfo != null && item.equals(getString(R.string.friend_contacts_add_to_blacklist))) {
                            ConfirmDialog confirmDialog = new ConfirmDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getResources().getString(R.string.add_blacklist_hint));
                            bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                            bundle.putString("confirm_text", getResources().getString(R.string.social_determine));
                            bundle.putString("user_im_act", userInfo.im_act);
                            // confirm_type 1 is routed to setBlacklist(..., true) in onConfirm.
                            bundle.putInt("confirm_type", 1);
                            confirmDialog.setArguments(bundle);
                            confirmDialog.setListener(PersonalInfoActivity.this);
                            confirmDialog.show(getFragmentManager(), "addBlacklistConfirmDialog");
                        } else if (userInfo != null && item.equals(getString(R.string.personal_info_cancel_blacklist))
                                && mPresenter != null) {
                            ((UserRelationPresenter) mPresenter).setBlacklist(userInfo.im_act, false);
                        } else if (item.equals(getString(R.string.set_user_notes))) {
                            // An account goes to the remark screen by account and md5. A phone
                            // contact goes by the contact object. With neither set, nothing
                            // happens.
                            if (userInfo != null) {
                                SettingRemark_V1Activity.launchByAccount(PersonalInfoActivity.this, userInfo.im_act, userInfo.md5);
                            } else if (systemContact != null) {
                                SettingRemark_V1Activity.launchWithContact(mContext, systemContact);
                            }
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            }
        });

        avatar = (ImageView) findViewById(R.id.personal_info_iv_avatar);
        nameText = (TextView) findViewById(R.id.personal_info_tv_name);
        cardIcon = (ImageView) findViewById(R.id.personal_info_tv_card);
        sexIcon = (ImageView) findViewById(R.id.personal_info_iv_sex_icon);
        sexText = (TextView) findViewById(R.id.personal_info_tv_sex);
        ageText = (TextView) findViewById(R.id.personal_info_tv_age);
        integralText = (TextView) findViewById(R.id.personal_info_tv_integral);
        signatureText = (TextView) findViewById(R.id.personal_info_tv_signature);
        sendMsgButton = (TextView) findViewById(R.id.personal_info_btn_send_msg);
        addFriendButton = (TextView) findViewById(R.id.personal_info_btn_add_friend);
        callButton = (TextView) findViewById(R.id.personal_info_btn_call);
        smallAvatar = (ImageView) findViewById(R.id.personal_info_iv_s_avatar);
        largeAvatar = (PhotoView) findViewById(R.id.personal_info_large_avatar);
        otherInfoLayout = (LinearLayout) findViewById(R.id.personal_info_ll_other_info);
        nicknameLayout = (LinearLayout) findViewById(R.id.personal_info_ll_nickname);
        nicknameText = (TextView) findViewById(R.id.personal_info_tv_nickname);
        phoneLayout = (LinearLayout) findViewById(R.id.personal_info_ll_phone);
        phoneAddLayout = (LinearLayout) findViewById(R.id.personal_info_ll_phone_add);
        albumLayout = (LinearLayout) findViewById(R.id.personal_info_ll_album);

        // Slots 0 to 2 map to the three photo views, in order; showUserInfo fills them by index
        // from info.attach.
        albumPhotos = new ImageView[albumPhotoCount];
        albumPhotos[0] = (ImageView) findViewById(R.id.personal_info_album_iv_photo1);
        albumPhotos[1] = (ImageView) findViewById(R.id.personal_info_album_iv_photo2);
        albumPhotos[2] = (ImageView) findViewById(R.id.personal_info_album_iv_photo3);

        PersonalInfoClickListener listener = new PersonalInfoClickListener();
        avatar.setOnClickListener(listener);
        sendMsgButton.setOnClickListener(listener);
        addFriendButton.setOnClickListener(listener);
        callButton.setOnClickListener(listener);
        albumLayout.setOnClickListener(listener);
        cardIcon.setOnClickListener(listener);

        // A tap anywhere on the enlarged photo plays the zoom-out animation back to the small
        // avatar.
        largeAvatar.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                animatePhotoZoom(false);
            }
        });
    }

    @Override
    protected void initData() {
        // The account extra is checked first, so an intent carrying both extras is shown in
        // account mode.
        if (getIntent().hasExtra("user_im_act")) {
            final String imAct = getIntent().getStringExtra("user_im_act");
            // Cleared before any request so that the first server result is the one that turns off
            // later local updates in showUserInfo.
            infoFetched = false;
            ifPresenterAttached(new PresenterRunnable<UserRelationPresenter>() {
                @Override
                public void run(UserRelationPresenter presenter) {
                    // Local data and the server detail both arrive through showUserInfo, and in
                    // either order; the fromServer flag keeps a late local result from replacing
                    // server data.
                    presenter.loadLocalUserInfo(imAct);
                    presenter.fetchUserDetail(imAct);
                    presenter.fetchUserRank(imAct);
                }
            });
        } else if (getIntent().hasExtra("system_contact")) {
            // Contact mode fills every view here, with no presenter call; userInfo stays unset on
            // this path.
            systemContact = (Contact) getIntent().getSerializableExtra("system_contact");
            // Contacts only get the set-notes entry, which picked() routes to launchWithContact
            // because userInfo is null.
            menuItems = new String[]{getString(R.string.set_user_notes)};

            titleBar.showRightImage();
            avatar.setImageDrawable(AvatarDrawableFactory.getInstance().getDrawable(systemContact.displayName));
            nameText.setText(systemContact.displayName);
            sexIcon.setVisibility(View.GONE);
            sexText.setVisibility(View.GONE);
            ageText.setVisibility(View.GONE);
            integralText.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the signature line's space in the layout, while the
            // other account-only views are collapsed.
            signatureText.setVisibility(View.INVISIBLE);
            nicknameLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.VISIBLE);
            albumLayout.setVisibility(View.GONE);
            otherInfoLayout.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            // Cleared before adding so that each phone of the contact appears once, with
            // addPhoneView adding the top margin only after the first.
            phoneAddLayout.removeAllViews();
            for (Phone phone : systemContact.phoneList) {
                addPhoneView(phoneAddLayout, phone.number);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set back to true on every resume; PhoneCallListener sets it to false when a phone number
        // is tapped.
        needCheckVerify = true;
    }

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        // Delegates to the protected newPresenter(), so a subclass can return another
        // UserRelationPresenter by overriding that one method.
        return newPresenter();
    }

    @NonNull
    protected UserRelationPresenter newPresenter() {
        return new UserRelationPresenter();
    }

    @Override
    public void onBackPressed() {
        // While the enlarged photo is showing, back only zooms it out; a second back press leaves
        // the screen.
        if (largeAvatar.getVisibility() == View.VISIBLE) {
            animatePhotoZoom(false);
        } else {
            finishWithResult();
        }
    }

    @Override
    protected int statusBarType() {
        return STATUS_BAR_TYPE_IMMERSION;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2578 paired with result code 2611 triggers a new detail fetch; other
        // results are ignored here. The fresh data comes back through showUserInfo.
        if (requestCode == 2578 && resultCode == 2611) {
            ifPresenterAttached(new PresenterRunnable<UserRelationPresenter>() {
                @Override
                public void run(UserRelationPresenter presenter) {
                    presenter.fetchUserDetail(userInfo.im_act);
                }
            });
        }
    }

    @Override
    public void showUserInfo(UserInfoModel info, boolean fromServer) {
        // Server data always wins. After a server result, any later local result is dropped. A
        // local result that comes first is shown, then replaced when the server result arrives.
        // Example: local, server, local leaves the server data on screen.
        if (fromServer) {
            infoFetched = true;
        } else {
            if (infoFetched) {
                return;
            }
        }

        userInfo = info;
        refreshActionButtons();

        // The placeholder is built from the nickname and used for both loading and error, so a
        // user with no small avatar still gets a generated image.
        Drawable placeHolder = AvatarDrawableFactory.getInstance().getDrawable(info.getNick());
        GlideUtil.loadImageWithPlaceholders(this, info.avator_s, avatar, placeHolder, placeHolder, false, true, -1, true);

        // Only sex value 2 maps to female; every other value, 0 included, shows the male icon and
        // text.
        sexIcon.setImageResource(info.sex == 2 ? R.drawable.icon_sex_female : R.drawable.icon_sex_male);
        sexText.setText(info.sex == 2 ? R.string.female : R.string.male);
        ageText.setText(String.format(getString(R.string.personal_info_age), info.age));
        signatureText.setText(info.sign);

        // Both the animation image and the PhotoView get the large URL. hasLargeAvatar is only
        // ever set to true, so a later update with no large avatar does not turn zoom off.
        if (!TextUtils.isEmpty(info.avator_l)) {
            hasLargeAvatar = true;
            GlideUtil.loadImage(mContext, info.avator_l, smallAvatar);
            GlideUtil.loadImageSimple(mContext, info.avator_l, largeAvatar, -1, -1, true, true);
        }

        // With a remark present, the remark is the main name and the real nickname moves to its
        // own row. Without one, the nickname is the main name and that row is hidden.
        if (!TextUtils.isEmpty(info.memo)) {
            nameText.setText(info.memo);

            nicknameText.setText(info.nick);
            nicknameLayout.setVisibility(View.VISIBLE);
        } else {
            nameText.setText(info.nick);
            nicknameLayout.setVisibility(View.GONE);
        }

        // Emptied first because showUserInfo can run more than once (local, then server); without
        // this, phone rows would be added twice.
        phoneAddLayout.removeAllViews();
        String[] phones = null;
        if (!TextUtils.isEmpty(info.tels)) {
            // For example "123,456" gives two phone rows. An empty or null tels leaves phones
            // null, which hides the whole phone section.
            phones = info.tels.split(",");
        }
        if (phones != null) {
            for (String phone : phones) {
                addPhoneView(phoneAddLayout, phone);
            }

            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        // Shows up to albumPhotoCount photos. With 5 photos, only the first 3 load. With 1 photo,
        // slot 0 loads and the loop below hides slots 1 and 2.
        if (info.attach != null && !info.attach.isEmpty()) {
            albumLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < info.attach.size(); i++) {
                if (i < albumPhotoCount) {
                    albumPhotos[i].setVisibility(View.VISIBLE);
                    GlideUtil.loadImage(mContext, info.attach.get(i), albumPhotos[i]);
                }
            }

            // Starts at the photo count, so it hides only slots left unfilled by this update,
            // including slots shown by an earlier call.
            for (int i = info.attach.size(); i < albumPhotoCount; i++) {
                albumPhotos[i].setVisibility(View.GONE);
            }
        } else {
            albumLayout.setVisibility(View.GONE);
        }

        // The surrounding section is shown when at least one of nickname, phone or album is
        // visible, so it never appears as an empty box.
        if (nicknameLayout.getVisibility() == View.VISIBLE ||
                phoneLayout.getVisibility() == View.VISIBLE ||
                albumLayout.getVisibility() == View.VISIBLE) {
            otherInfoLayout.setVisibility(View.VISIBLE);
        } else {
            otherInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUserRank(GetUserRankRes res) {
        // The integral line starts hidden and appears only after a rank result; contact mode keeps
        // it GONE.
        integralText.setVisibility(View.VISIBLE);
        // trustValue is placed into the personal_info_integral format string.
        integralText.setText(String.format(getResources().getString(R.string.personal_info_integral), res.trustValue));
    }

    @Override
    public void showRankResult(boolean shielded, int status, String msg, int type, String relation) {
        // Logs the raw callback values before any check.
        LogUtil.logInfo("shield=" + shielded + ", status=" + status + ", uType=" + type);

        // Only status 0 changes state. uType is always copied, but relation is kept as it was when
        // the user is shielded. The buttons are rebuilt afterwards.
        if (status == 0) {
            userInfo.uType = type;
            if (!shielded) {
                userInfo.relation = relation;
            }
            refreshActionButtons();
        }
    }

    @Override
    public void showError(int status, String msg) {
        // Logs only the status, not the message.
        LogUtil.logInfo("status=" + status);

        // A status of 0 here sets uType to 1, which falls into the last branch of
        // refreshActionButtons.
        if (status == 0) {
            userInfo.uType = 1;
            refreshActionButtons();
        }
    }

    @Override
    public void onConfirm(@NonNull final Bundle bundle) {
        // The bundle is the one built in picked(), so confirm_type and user_im_act are the values
        // set there; any other type does nothing.
        int confirmType = bundle.getInt("confirm_type");
        if (confirmType == 1) {
            ifPresenterAttached(new PresenterRunnable<UserRelationPresenter>() {
                @Override
                public void run(UserRelationPresenter presenter) {
                    presenter.setBlacklist(bundle.getString("user_im_act"), true);
                }
            });
        } else if (confirmType == 2) {
            ifPresenterAttached(new PresenterRunnable<UserRelationPresenter>() {
                @Override
                public void run(UserRelationPresenter presenter) {
                    presenter.deleteFriend(bundle.getString("user_im_act"));
                }
            });
        }
    }

    @Override
    public void onCancel(@NonNull Bundle bundle) {

    }

    /**
     * 是否已用最新的服务器数据更新了用户信息
     */
    private boolean infoFetched;
    /**
     * 是否有大头像可供放大展示
     */
    private boolean hasLargeAvatar;
    private TitleBarView titleBar;
    private ImageView avatar;
    private TextView nameText;
    private ImageView cardIcon;
    private ImageView sexIcon;
    private TextView sexText;
    private TextView ageText;
    private TextView integralText;
    private TextView signatureText;
    /**
     * 发消息
     */
    private TextView sendMsgButton;
    /**
     * 添加好友
     */
    private TextView addFriendButton;
    /**
     * 打电话
     */
    private TextView callButton;
    /**
     * 头像缩放动画用的图片
     */
    private ImageView smallAvatar;
    /**
     * 放大后的用户头像
     */
    private PhotoView largeAvatar;
    private LinearLayout otherInfoLayout;
    private LinearLayout nicknameLayout;
    private TextView nicknameText;
    private LinearLayout phoneLayout;
    private LinearLayout phoneAddLayout;
    private LinearLayout albumLayout;
    /**
     * 展示相册用的图片
     */
    private ImageView[] albumPhotos;
    private String[] menuItems;
    /**
     * 当前用户信息
     */
    private UserInfoModel userInfo;
    private Contact systemContact;
    private PhoneCallListener phoneCallListener;

    private class PersonalInfoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Buttons are told apart by view id. Send and add-friend read userInfo.im_act, so they
            // depend on an account being loaded.
            if (view.getId() == R.id.personal_info_btn_send_msg) {
                NimUIKit.startP2PSession(PersonalInfoActivity.this, userInfo.im_act);
            } else if (view.getId() == R.id.personal_info_btn_add_friend) {
                ApplyVerifyMsgActivity.startForAddFriend(PersonalInfoActivity.this, userInfo.im_act, userInfo.md5);
            } else if (view.getId() == R.id.personal_info_btn_call) {
                // Copies the contact's numbers into an array, in list order, for the action sheet.
                String[] phones = new String[systemContact.phoneList.size()];
                for (int i = 0; i < phones.length; i++) {
                    phones[i] = systemContact.phoneList.get(i).number;
                }
                new ActionSheetDialog(PersonalInfoActivity.this, phones, new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void picked(int index, String item) {
                        // The chosen number is built into a tel: URI. ACTION_VIEW opens the dialer
                        // with the number filled in, and the user places the call.
                        Uri uri1 = Uri.parse("tel:" + item);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri1);  // it's not ACTION_CALL
                        intent.putExtra("com.android.browser.application_id",
                                mContext.getPackageName());
                        // With no app able to handle the intent, the tap is ignored and the screen
                        // stays as it was.
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 无法处理拨号请求, 不做处理
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
            } else if (view.getId() == R.id.personal_info_iv_avatar) {
                // The zoom only plays once showUserInfo has loaded a large avatar URL; before
                // that, tapping the avatar does nothing.
                if (hasLargeAvatar) {
                    animatePhotoZoom(true);
                }
            } else if (view.getId() == R.id.personal_info_ll_album) {
                // The album screen is opened by account, so it reads userInfo.im_act.
                PersonalAlbumActivity.start(mContext, userInfo.im_act);
            } else if (view.getId() == R.id.personal_info_tv_card) {
                if (userInfo != null) {
                    // Same routing as the set-notes menu entry: by account when userInfo is
                    // loaded, otherwise by contact.
                    SettingRemark_V1Activity.launchByAccount(PersonalInfoActivity.this, userInfo.im_act, userInfo.md5);
                } else if (systemContact != null) {
                    SettingRemark_V1Activity.launchWithContact(mContext, systemContact);
                }
            }
        }
    }

    /**
     * 刷新右上角菜单以及按钮的显示
     */
    private void refreshActionButtons() {
        // Compares the signed-in user's account with the profile's account. For one's own profile,
        // messaging, adding and the card icon are hidden, and menuItems is left as it was.
        if (SocialManager.getInstance().getParams().getSocialUserInfo().imAct.equals(userInfo.im_act)) {
            // 自己的信息
            titleBar.setRightVisibility(View.VISIBLE);
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);

            cardIcon.setVisibility(View.GONE);
        } else if (userInfo.uType == 0) {
            // uType 0 shows the message button and card icon, with a menu of notes,
            // add-to-blacklist and delete-friend.
            titleBar.showRightImage();
            sendMsgButton.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.GONE);

            cardIcon.setVisibility(View.VISIBLE);

            menuItems = new String[]{
                    getString(R.string.set_user_notes),
                    getString(R.string.friend_contacts_add_to_blacklist),
                    getString(R.string.personal_info_delete_friend)
            };
        } else if (userInfo.uType == 2) {
            // uType 2 hides all action buttons and leaves a single menu entry that lifts the
            // blacklist.
            titleBar.showRightImage();
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            cardIcon.setVisibility(View.GONE);

            menuItems = new String[]{getString(R.string.personal_info_cancel_blacklist)};
        } else {
            // Every other uType value, 1 from showError included, shows only the add-friend
            // button, with a notes-only menu.
            titleBar.setRightVisibility(View.VISIBLE);
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.VISIBLE);
            cardIcon.setVisibility(View.GONE);

            menuItems = new String[]{getString(R.string.set_user_notes)};
        }
    }

    private void addPhoneView(LinearLayout layout, String phone) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only rows after the first get a top margin, so the first number sits flush with the top
        // of the list.
        if (layout.getChildCount() > 0) {
            // 上边距
            params.topMargin = getResources().getDimensionPixelOffset(
                    R.dimen.personal_info_other_info_phone_margin_top);
        }

        // Each row is a single-line PhoneView, with text color and size taken from resources; the
        // size is applied in raw pixels.
        PhoneView phoneView = new PhoneView(mContext);
        phoneView.setLayoutParams(params);
        phoneView.setMaxLines(1);
        phoneView.setTextColor(getResources().getColor(R.color.personal_inf_other_info_phone_text_color));
        phoneView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.personal_inf_other_info_content_text_size));
        phoneView.setPhoneText(phone);
        layout.addView(phoneView);

        // One listener is created on first use and shared by every phone row on the screen.
        if (phoneCallListener == null) {
            phoneCallListener = new PhoneCallListener();
        }
        phoneView.setOnCallListener(phoneCallListener);
    }

    /**
     * 返回前，把最新的用户信息传递给前一个Activity
     */
    private void finishWithResult() {
        // With no userInfo, as in contact mode, no result is set and the caller gets the default
        // result. Otherwise result code 2833 carries the model under "user_info".
        if (userInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("user_info", userInfo);
            setResult(2833, intent);
        }
        finish();
    }

    /**
     * 执行头像放大/恢复动画
     *
     * @param isZoomIn true 放大，false 恢复
     */
    private void animatePhotoZoom(final boolean isZoomIn) {
        // Zoom factor and offset are computed from the screen size and the avatar's current place.
        // Example: a 1080x1920 screen and a 216x216 avatar at y=300 give scaleX = 1080/216 = 5.0
        // and translateY = (1920-216)/2 - 300 = 552.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // 起点原始大小
        int fromWidth = avatar.getWidth();
        int fromHeight = avatar.getHeight();
        // 水平方向放大倍数
        float scaleX = ((float) screenWidth) / (float) fromWidth;
        // 最终垂直位移距离
        float translateY = ((float) screenHeight - (float) fromHeight) / 2 - avatar.getY();

        // The shared flag makes every animation in the set use the set's linear interpolator and
        // 200 ms duration.
        AnimationSet set = new AnimationSet(true);
        if (isZoomIn) {
            smallAvatar.setVisibility(View.VISIBLE);
            // Scales about the image's center by scaleX on both axes, so a square avatar grows to
            // screen width. The translation then moves it down to the vertical middle.
            set.addAnimation(new ScaleAnimation(1, scaleX, 1, scaleX, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f));
            set.addAnimation(new TranslateAnimation(0, 0, 0, translateY));
        } else {
            // On zoom-out, the PhotoView is hidden at once and the small copy plays the reverse
            // animation from full size back to the avatar's place.
            largeAvatar.setRotationTo(1);
            largeAvatar.setVisibility(View.GONE);
            smallAvatar.setVisibility(View.VISIBLE);
            set.addAnimation(new ScaleAnimation(scaleX, 1, scaleX, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f));
            set.addAnimation(new TranslateAnimation(0, 0, translateY, 0));
        }
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After zooming in, the moving copy is swapped for the interactive PhotoView.
                // After zooming out, it is just hidden, leaving the normal avatar.
                if (isZoomIn) {
                    smallAvatar.setVisibility(View.GONE);
                    largeAvatar.setVisibility(View.VISIBLE);
                } else {
                    smallAvatar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only the copy image moves; the real avatar view is never animated.
        smallAvatar.startAnimation(set);
    }

    /**
     * Tapping a number in any PhoneView clears needCheckVerify until the next onResume sets it
     * again.
     */
    private class PhoneCallListener implements PhoneView.CallListener {
        @Override
        public void onCall(View v) {
            needCheckVerify = false;
        }
    }

    /**
     * Opens an account profile without asking for a result, so finishWithResult's result is not
     * delivered to the caller.
     */
    public static void startByImAct(Context context, String imAct) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra("user_im_act", imAct);
        context.startActivity(intent);
    }

    public static void startForResultByImAct(Activity activity, String imAct) {
        // Uses request code 2577. Callers that need another code use startForResultWithCode.
        startForResultWithCode(activity, imAct, 2577);
    }

    public static void startForResultWithCode(Activity activity, String imAct, int requestCode) {
        Intent intent = new Intent(activity, PersonalInfoActivity.class);
        intent.putExtra("user_im_act", imAct);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The contact is stored as an extra, and initData reads it back with getSerializableExtra and
     * a cast to Contact.
     */
    public static void startBySystemContact(Context context, Contact contact) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        intent.putExtra("system_contact", contact);
        context.startActivity(intent);
    }
}
