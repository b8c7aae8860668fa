/*
 * Shows the user's teams in a pull-to-refresh list and handles a tap in one of two modes. Loading
 * goes through MyTeamsPresenter, which delivers the list to showMyTeams; both the first load and
 * each pull-to-refresh end there. When the screen is started through startForCallback with class
 * type "team", a tap asks for confirmation and then returns the chosen team to a static callback.
 * In every other case a tap asks the presenter whether the user is a member, and showTeamAction
 * opens either the team chat or the join screen.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.ConfirmDialog;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.RefreshLoadLayout;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.presenter.MyTeamsPresenter;
import com.miritor.passionet.social.model.MyTeamModel;
import com.miritor.passionet.social.model.TeamBaseInfo;
import com.miritor.passionet.social.view.adapter.TeamListLvAdapter;
import com.miritor.passionet.social.view.contract.MyTeamView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.businesscard.ContactCardProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 我的群列表页面
 * </p>
 */
public class MyTeamsActivity extends BaseActivity implements MyTeamView {

    /**
     * Bundle key for the chosen TeamBaseInfo in the confirm dialog's arguments, stored next to the
     * title, content and button texts.
     */
    private static final String RECOMMEND_TEAM_KEY = "recommend_team";

    TitleBarView titleBar;
    private TeamListLvAdapter adapter;
    private RecyclerView teamsList;
    private RefreshLoadLayout refreshLayout;

    /**
     * Backing list shared with the adapter: the adapter is built on this same list, and
     * showMyTeams clears and refills it in place on every load.
     */
    private List<MyTeamModel> teams = new ArrayList<>();
    /**
     * Static and set only by startForCallback, so it outlives any one instance; when it is null,
     * for example after a plain start, confirming a recommendation does nothing.
     */
    private static ContactCardProvider.Callback callback;
    /**
     * Read from the "class_type" extra; only the exact value "team" switches taps to recommend
     * mode, and it is null when the screen is opened through start.
     */
    private String teamClassType;
    /**
     * Caller passed to startForCallback; it is finished just before the callback fires, so the
     * caller and this screen both close.
     */
    private static Activity activity;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Opens the list in browse mode: no "class_type" extra is set, so taps check membership. When
     * anim is true, the right-in/left-out transition is applied after startActivity.
     */
    public static void start(Activity context, boolean anim) {
        Intent intent = new Intent(context, MyTeamsActivity.class);
        context.startActivity(intent);
        if (anim) {
            context.overridePendingTransition(R.anim.anim_activity_right_in, R.anim.anim_activity_left_out);
        }
    }

    /**
     * The callback and caller go into static fields, so a later call replaces both and only the
     * most recent caller receives the chosen team.
     */
    public static void startForCallback(Activity activity, ContactCardProvider.Callback callback, String teamClassType) {
        MyTeamsActivity.callback = callback;
        Intent intent = new Intent(activity, MyTeamsActivity.class);
        intent.putExtra("class_type", teamClassType);
        activity.startActivity(intent);
        MyTeamsActivity.activity = activity;
    }


    @Override
    protected int layoutResId() {
        return R.layout.activity_my_teams;
    }

    @Override
    protected void initView() {
        // Read before the title bar is set up because the right-item visibility chosen below
        // depends on it.
        teamClassType = getIntent().getStringExtra("class_type");
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tvRight, String text) {
                super.tvRightClicked(tvRight, text);
                Intent intent = new Intent(MyTeamsActivity.this, CreateTeamsActivity.class);
                startActivity(intent);
            }
        });
        // The right title item's visibility is 0 in "team" mode and 2 otherwise; TextUtils.equals
        // accepts a null type, which takes the else branch.
        if (TextUtils.equals("team", teamClassType)) {
            titleBar.setRightVisibility(0);
        } else {
            titleBar.setRightVisibility(2);
        }

        refreshLayout = (RefreshLoadLayout) findViewById(R.id.refresh_load_layout);
        refreshLayout.setPtrHandler(new RefreshHandler());
        teamsList = (RecyclerView) findViewById(R.id.my_teams_list_view);
        teamsList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void initData() {
        // The first load runs only if a presenter is attached; its result arrives in showMyTeams.
        ifPresenterAttached(new PresenterRunnable() {
            @Override
            public void run(Object presenter) {
                MyTeamsPresenter p = (MyTeamsPresenter) presenter;
                p.loadMyTeams();
            }
        });
    }

    @NonNull
    protected MyTeamsPresenter newPresenter() {
        return new MyTeamsPresenter();
    }

    @Override
    public void showMyTeams(List<MyTeamModel> list) {
        // Both the initial load and a pull-to-refresh end here, so the spinner is stopped whenever
        // one is showing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // Clearing first means a null or empty result shows an empty list rather than the previous
        // teams.
        teams.clear();
        if (list != null && !list.isEmpty()) {
            teams.addAll(list);
        }
        // The adapter and its click listener are created once, on the first result; later results
        // only pass the same list to setData.
        if (adapter == null) {
            adapter = new TeamListLvAdapter<MyTeamModel>(mContext, teams, 1);
            adapter.setOnItemClickListener(new TeamListLvAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    if (TextUtils.equals("team", teamClassType)) {
                        // The entry at the tapped position is cast to TeamBaseInfo, and the dialog
                        // content shows its name after a fixed prefix.
                        final TeamBaseInfo teamInfo = (TeamBaseInfo) teams.get(position);
                        ConfirmDialog recommendContactDialog = new ConfirmDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getResources().getString(R.string.social_send_confirm));
                        bundle.putString("content", "[推荐群组] " + teamInfo.getTeamName());
                        bundle.putString("cancel_text", getResources().getString(R.string.social_cancel));
                        bundle.putString("confirm_text", getResources().getString(R.string.apply_verify_send));
                        bundle.putSerializable(RECOMMEND_TEAM_KEY, teamInfo);
                        recommendContactDialog.setArguments(bundle);
                        recommendContactDialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(@NonNull Bundle bundle) {
                                if (callback != null) {
                                    // An empty small icon is replaced with a fixed placeholder
                                    // text, so the callback never receives an empty icon.
                                    if (TextUtils.isEmpty(teamInfo.getSmallIcon())) {
                                        teamInfo.setSmallIcon("地址不能为空");
                                    }
                                    TeamService service = NIMClient.getService(TeamService.class);
                                    // queryTeamBlock is a blocking local query made on the UI
                                    // thread. If the team is not cached locally, t is null and
                                    // the creator is unknown.
                                    Team t = service.queryTeamBlock(teamInfo.getTeamId());
                                    String creator = t != null ? t.getCreator() : null;
                                    UserService userService = NIMClient.getService(UserService.class);
                                    NimUserInfo userInfo = creator != null ? userService.getUserInfo(creator) : null;
                                    // The creator name stays empty when the team is not cached,
                                    // has no creator, or the creator's user info is not available
                                    // locally.
                                    String name = "";
                                    if (userInfo != null) {
                                        name = userInfo.getName();
                                    }
                                    // Order on confirm: the caller is finished first, the callback
                                    // then receives id, icon, team name and creator name, and this
                                    // screen finishes last.
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                    callback.onSuccess(teamInfo.getTeamId(), teamInfo.getSmallIcon(), teamInfo.getTeamName(), name);
                                    MyTeamsActivity.this.finish();
                                }
                            }

                            @Override
                            public void onCancel(@NonNull Bundle bundle) {
                            }
                        });
                        recommendContactDialog.show(getFragmentManager(), "recommendContactDialog");
                    } else {
                        // Browse mode: membership is checked through the presenter, and its answer
                        // comes back in showTeamAction.
                        final TeamBaseInfo teamInfo = (TeamBaseInfo) teams.get(position);
                        ifPresenterAttached(new PresenterRunnable() {
                            @Override
                            public void run(Object presenter) {
                                MyTeamsPresenter p = (MyTeamsPresenter) presenter;
                                p.checkMemberStatus(teamInfo.getTeamId());
                            }
                        });
                    }

                }
            });
            teamsList.setAdapter(adapter);
        } else {
            adapter.setData(teams);
        }
    }

    @Override
    public void showTeamAction(String teamId, boolean isMember) {
        LogUtil.logInfo("teamId=" + teamId + ", isMember=" + isMember);
        if (isMember) {
            NimUIKit.startTeamSession(mContext, teamId);
        } else {
            ApplyJoinTeamActivity.start(this, teamId, false);
        }
    }

    /**
     * Pull-to-refresh reloads through the presenter exactly as initData does; the spinner is
     * stopped later in showMyTeams.
     */
    private class RefreshHandler extends PtrDefaultHandler {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            ifPresenterAttached(new PresenterRunnable() {
                @Override
                public void run(Object presenter) {
                    MyTeamsPresenter p = (MyTeamsPresenter) presenter;
                    p.loadMyTeams();
                }
            });
        }
    }
}
