/*
 * Shows the signed-in user's circle profile: avatar, nickname, like and follower totals, counts of
 * their own comments and likes, and entries to the audit, comment, praise and VIP audit screens.
 * initData wires the click listeners and asks MePresenter to load the data, and onHiddenChanged
 * asks again each time the fragment is shown. The loaded CircleMeRes arrives in showCircleMe,
 * which fills the views and keeps the audit settings for later clicks. The
 * "circle_audit_audit_is_new" pref is shared state: showCircleMe sets it to "1" when there are
 * audit items, a click on the approval entry sets it back to "0", and the red dot and a local
 * broadcast follow it.
 */
package com.miritor.passionet.circle.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miritor.passionet.circle.CircleManager;
import com.miritor.passionet.circle.CircleResources;
import com.miritor.passionet.circle.bean.Audit;
import com.miritor.passionet.circle.comment.MePresenter;
import com.miritor.passionet.circle.view.contract.CircleMeView;
import com.miritor.passionet.circle.response.CircleMeRes;
import com.miritor.passionet.circle.view.activity.MyCommentActivity;
import com.miritor.passionet.circle.view.activity.MyPraiseActivity;
import com.miritor.passionet.circle.view.activity.PostAuditScopeActivity;
import com.miritor.passionet.circle.view.activity.PostAuditVIPActivity;
import com.miritor.passionet.commonsdk.base.BaseFragment;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleMeFragment extends BaseFragment implements View.OnClickListener, CircleMeView {
    /**
     * Local broadcast action that showCircleMe sends each time it finds
     * "circle_audit_audit_is_new" at "1", so that components registered with LocalBroadcastManager
     * can react to new audit items.
     */
    public static final String AUDIT_MESSAGE_ACTION = "com.miritor.passionet.newCircleAuditMessage";

    private LinearLayout lineApproval;
    private LinearLayout lineComment;
    private LinearLayout lineZan;
    private LinearLayout lineBlacklist;
    private LinearLayout lineSuperVip;

    private SmartRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    private ImageView headPortrait;
    private TextView headName;
    private TextView zanTotal;
    private TextView followTotal;
    private TextView commentNum;
    private TextView zanNum;

    private View auditDot;

    /**
     * Audit settings from the most recent showCircleMe. It is null until the first load arrives,
     * and an approval click then only clears the dot without opening anything.
     */
    private Audit audit;

    private LocalBroadcastManager broadcastManager;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createPresenter3 so that the presenter is a MePresenter, which is the type
        // the PresenterAction<MePresenter> callbacks in this class expect.
        return createPresenter3();
    }

    protected MePresenter createPresenter3() {
        return new MePresenter();
    }

    public static CircleMeFragment newInstance() {
        Bundle args = new Bundle();
        CircleMeFragment fragment = new CircleMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(CircleResources.layout.circle_frament_circle_me, container, false);
        // Binds every view field before the view is returned, since initData, onClick and the
        // presenter callbacks all dereference those fields.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        lineApproval.setOnClickListener(this);
        lineComment.setOnClickListener(this);
        lineZan.setOnClickListener(this);
        lineBlacklist.setOnClickListener(this);
        headPortrait.setOnClickListener(this);
        lineSuperVip.setOnClickListener(this);
        refreshLayout.setEnableOverScrollDrag(true);

        // The first load of the profile data. The result comes back through showCircleMe.
        runWithPresenter(new PresenterAction<MePresenter>() {
            @Override
            public void accept(MePresenter presenter) {
                presenter.loadMeInfo();
            }
        });
    }

    private void initViews(View rootView) {
        headPortrait = rootView.findViewById(CircleResources.id.head_portrait);
        headName = rootView.findViewById(CircleResources.id.head_name);
        zanTotal = rootView.findViewById(CircleResources.id.zan_total);
        followTotal = rootView.findViewById(CircleResources.id.follow_total);
        commentNum = rootView.findViewById(CircleResources.id.comment_num);
        zanNum = rootView.findViewById(CircleResources.id.zan_num);

        lineApproval = rootView.findViewById(CircleResources.id.line_approval);
        lineComment = rootView.findViewById(CircleResources.id.line_comment);
        lineZan = rootView.findViewById(CircleResources.id.line_zan);
        lineBlacklist = rootView.findViewById(CircleResources.id.line_blacklist);
        refreshLayout = rootView.findViewById(CircleResources.id.refreshLayout);
        auditDot = rootView.findViewById(CircleResources.id.audit_circle_dot);
        lineSuperVip = rootView.findViewById(CircleResources.id.line_super_vip);

        // Uses getActivity(), so the fragment must already be attached to its activity when its
        // views are created.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reloads the profile only when the fragment becomes visible again, so counts and audit
        // state are current after returning from another tab. Hiding the fragment loads nothing.
        if (!hidden) {
            runWithPresenter(new PresenterAction<MePresenter>() {
                @Override
                public void accept(MePresenter presenter) {
                    presenter.loadMeInfo();
                }
            });
        }

        lineApproval.setOnClickListener(this);
        lineComment.setOnClickListener(this);
        lineZan.setOnClickListener(this);
        lineBlacklist.setOnClickListener(this);
        headPortrait.setOnClickListener(this);
        lineSuperVip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores a second tap that comes too soon after the last one, so one tap cannot start the
        // same activity twice.
        if (ViewClickDebouncer.isFastClick())
            return;

        int id = v.getId();
        if (id == CircleResources.id.line_approval) {
            // Clears the shared flag and the dot before anything opens. This is the only place
            // here that writes "0", so the dot stays off until a later load finds new audit items.
            LoginPrefs.putValue("circle_audit_audit_is_new", "0");
            auditDot.setVisibility(View.GONE);
            if (audit != null) {
                // Passes along the openPost and advertis switches from the last load, so the scope
                // screen starts with the user's current settings.
                PostAuditScopeActivity.startScopeSelection(getActivity(), audit.openPost, audit.advertis);
            }
        } else if (id == CircleResources.id.line_comment) {
            MyCommentActivity.start(getActivity());
        } else if (id == CircleResources.id.line_zan) {
            MyPraiseActivity.start(getActivity());
        } else if (id == CircleResources.id.line_blacklist) {
            // the blacklist entry opens nothing
        } else if (id == CircleResources.id.head_portrait) {
            // Opens the user's own page, using the account that the circle provider reports as the
            // current one.
            CircleManager.getInstance().getProvider().openUserPage(
                    getActivity(),
                    CircleManager.getInstance().getProvider().getAccount(),
                    2
            );
        } else if (id == CircleResources.id.line_super_vip) {
            PostAuditVIPActivity.startVipAudit(getActivity());
        }
    }

    @Override
    public void showCircleMe(CircleMeRes circleMeRes) {
        if (circleMeRes == null) {
            return;
        }
        // A text avatar built from the nickname serves as both the placeholder and the error
        // image, so a missing or failing avatar URL still shows something.
        Drawable drawable = AvatarDrawableFactory.getInstance().createTextAvatar(circleMeRes.nickName, 21);

        GlideUtil.loadImageWithPlaceholders(getActivity(),
                circleMeRes.avatar,
                headPortrait, drawable,
                drawable,
                true,
                true,
                -1,
                true);
        headName.setText(circleMeRes.nickName);
        zanTotal.setText(String.valueOf(circleMeRes.likes));
        followTotal.setText(String.valueOf(circleMeRes.followers));

        // A zero count uses INVISIBLE rather than GONE, so the row keeps its layout. For example,
        // mycomments 3 shows "3", and mycomments 0 hides the badge.
        if (circleMeRes.mycomments == 0) {
            commentNum.setVisibility(View.INVISIBLE);
        } else {
            commentNum.setVisibility(View.VISIBLE);
            commentNum.setText(String.valueOf(circleMeRes.mycomments));
        }
        if (circleMeRes.mylikes == 0) {
            zanNum.setVisibility(View.INVISIBLE);
        } else {
            zanNum.setVisibility(View.VISIBLE);
            zanNum.setText(String.valueOf(circleMeRes.mylikes));
        }

        // Caches the audit settings for onClick. A response without audit resets this to null.
        audit = circleMeRes.audit;

        //显示或者隐藏 VIP 帖子审核
        if (audit !=null && audit.hasMore){
            lineSuperVip.setVisibility(View.VISIBLE);
        }else {
            lineSuperVip.setVisibility(View.GONE);
        }

        // New post-audit items (openPost true and, for example, openPostNum 2) raise both the
        // general flag and the post flag. This method only ever writes "1" to these prefs.
        if (circleMeRes.audit != null && circleMeRes.audit.openPost && circleMeRes.audit.openPostNum != 0) {
            LoginPrefs.putValue("circle_audit_audit_is_new", "1");
            LoginPrefs.putValue("circle_audit_post_is_new", "1");
        }

        if (circleMeRes.audit != null && circleMeRes.audit.advertis && circleMeRes.audit.advertisNum != 0) {
            LoginPrefs.putValue("circle_audit_audit_is_new", "1");
            LoginPrefs.putValue("circle_audit_ad_is_new", "1");
        }

        // Reads the stored flag rather than this response, so a "1" written by an earlier load and
        // not yet cleared by an approval click still shows the dot and sends the broadcast again.
        if (LoginPrefs.getValue("circle_audit_audit_is_new", "0").equals("1")) {
            auditDot.setVisibility(View.VISIBLE);
            broadcastManager.sendBroadcast(new Intent(AUDIT_MESSAGE_ACTION));
        } else {
            auditDot.setVisibility(View.GONE);
        }

    }

    @Override
    public void attachPresenter() {
        // Paints a default avatar from the nickname stored in LoginPrefs, which is shown as both
        // placeholder and error image until showCircleMe loads the real one.
        String headTitle = (String) LoginPrefs.getValue("nickName", "");
        Drawable holderDrawable = AvatarDrawableFactory.getInstance().createDefaultAvatar(headTitle);
        GlideUtil.loadImageWithPlaceholders(getActivity(),
                "",
                headPortrait, holderDrawable,
                holderDrawable,
                true,
                true,
                -1,
                true);
    }
}
