/*
 * Lets the user give part of their remaining invitation quota to targets from two lists, up and
 * down. It receives the remaining count from InviteFriendsActivity, loads targets through
 * TransferPresenter only when that count is positive, and merges them into one sorted list grouped
 * under sticky headers by direction. A search box narrows the list by nickname or pinyin. Tapping
 * a target opens InviteTransferDialog with that direction's rate, the confirmed number goes to the
 * presenter, and its result updates remainCount. Leaving sets RESULT_OK, and the caller reloads on
 * this request code.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.AvatarDrawableFactory;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.miritor.passionet.commonsdk.widget.SearchBoxView;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.commonsdk.widget.indexeslist.PinyinUtils;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseAdapter;
import com.miritor.passionet.commonsdk.widget.rv.RvBaseHolder;
import com.miritor.passionet.commonsdk.widget.rv.StickyHeaderItemDecoration;
import com.miritor.passionet.social.SocialResources.Dimen;
import com.miritor.passionet.social.SocialResources.IdRes2;
import com.miritor.passionet.social.SocialResources.LayoutRes;
import com.miritor.passionet.social.SocialResources.StringRes3;
import com.miritor.passionet.social.model.TransferTargetModel;
import com.miritor.passionet.social.presenter.TransferPresenter;
import com.miritor.passionet.social.response.TransferTargetsRes;
import com.miritor.passionet.social.view.addressbook.InviteTransferDialog;
import com.miritor.passionet.social.view.contract.TransferTargetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 邀请转赠页
 */
public class InviteTransferActivity extends BaseActivity implements TransferTargetView {

    private TransferTargetAdapter adapter;
    /**
     * 剩余邀请名额
     */
    private int remainCount;
    /**
     * Rates from the last target response. The tapped target's direction selects which rate goes
     * to the dialog: 1 selects upTransferRate and any other value selects downTransferRate.
     */
    private int downTransferRate;
    private int upTransferRate;
    /**
     * Full merged and sorted list. The adapter may show a filtered copy instead, but search always
     * filters from this list, and an empty query restores it.
     */
    private List<TransferTargetModel> transferTargets;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The count travels as the invite_remain extra. Request code 2608 is the one
     * InviteFriendsActivity.onActivityResult reloads on.
     */
    public static void start(Activity activity, int count) {
        Intent intent = new Intent(activity, InviteTransferActivity.class);
        intent.putExtra("invite_remain", count);
        activity.startActivityForResult(intent, 2608);
    }

    @Override
    protected int layoutResId() {
        return LayoutRes.activity_invite_transfer;
    }

    @Override
    protected void initView() {
        ((TitleBarView) findViewById(IdRes2.title_bar_view)).setOnTitleBarClickListener(
                new TitleBarView.EmptyTitleBarClickListener() {
                    @Override
                    public void ivLeftClicked(ImageView ivLeft) {
                        super.ivLeftClicked(ivLeft);
                        finishWithResult();
                    }
                });

        SearchBoxView boxView = (SearchBoxView) findViewById(IdRes2.search_box_view);
        boxView.setOnSearchBoxListener(new SearchBoxView.OnSearchBoxListener() {
            @Override
            public void onTextChanged(Editable s) {
                // Filters on every text change. A query containing Chinese characters matches
                // nickname substrings. Any other query matches case-insensitively against the
                // target's pinyin, e.g. typing "zh" keeps a target whose pinyin contains "ZH". An
                // empty query, or no loaded targets, shows the full list again.
                if (!TextUtils.isEmpty(s) && transferTargets != null && !transferTargets.isEmpty()) {
                    List<TransferTargetModel> filterList = new ArrayList<>();
                    String str = s.toString().trim();

                    for (TransferTargetModel transferTarget: transferTargets) {
                        if (PinyinUtils.containsChinese(str)) {
                            if (transferTarget.nickName.contains(str)) {
                                filterList.add(transferTarget);
                            }
                        } else {
                            String pinyin = transferTarget.getPinyin().toUpperCase(Locale.CHINA);
                            if (pinyin.contains(str.toUpperCase(Locale.CHINA))) {
                                filterList.add(transferTarget);
                            }
                        }
                    }
                    adapter.setData(filterList);
                } else {
                    adapter.setData(transferTargets);
                }
            }

            @Override
            public void onSearch(String searchStr) {

            }

            @Override
            public void onCancel() {
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(IdRes2.invite_transfer_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new CategoryHeaderDecoration(
                getResources().getDimensionPixelOffset(Dimen.invite_transfer_category_height)));

        adapter = new TransferTargetAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // Touching the list hides the keyboard. Returning false leaves the touch to the
        // RecyclerView, so scrolling and item clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // A missing extra reads as 0, in which case nothing is loaded and the list stays empty.
        remainCount = getIntent().getIntExtra("invite_remain", 0);
        if (remainCount > 0) {
            ifPresenterAttached(new PresenterRunnable<TransferPresenter>() {
                @Override
                public void run(TransferPresenter presenter) {
                    presenter.loadTransferTargets();
                }
            });
        }
    }

    @NonNull
    protected TransferPresenter newPresenter() {
        return new TransferPresenter();
    }

    /**
     * Back, like the title bar's back icon, finishes with RESULT_OK, so the invite page's
     * onActivityResult runs and reloads its quota.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Each target is marked with its direction before merging, 1 for the up list and 2 for the
     * down list, because the sticky headers and the rate choice read that field. Either list may
     * be null and is then skipped. The merged list is sorted by TransferTargetModel's natural
     * ordering.
     */
    @Override
    public void showTransferTargets(TransferTargetsRes model) {
        upTransferRate = model.upTransferRate;
        downTransferRate = model.downTransferRate;

        transferTargets = new ArrayList<>();

        if (model.upTransferList != null) {
            for (TransferTargetModel upModel : model.upTransferList) {
                upModel.transferDirection = 1;
                transferTargets.add(upModel);
            }
        }

        if (model.downTransferList != null) {
            for (TransferTargetModel downModel : model.downTransferList) {
                downModel.transferDirection = 2;
                transferTargets.add(downModel);
            }
        }
        Collections.sort(transferTargets);

        adapter.setData(transferTargets);
    }

    /**
     * The progress indicator shown when the transfer was requested is hidden whatever the outcome.
     * On success the local count drops: 5 remaining with 2 transferred leaves 3, which later taps
     * and dialogs use.
     */
    @Override
    public void setTransferResult(boolean result, int amount) {
        showProgress(false);
        if (result) {
            remainCount -= amount;
            Toast.makeText(mContext, StringRes3.invite_transfer_number_success, Toast.LENGTH_SHORT).show();
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Sticky section headers keyed by each item's direction title. Consecutive items whose titles
     * are equal ignoring case share one header.
     */
    private class CategoryHeaderDecoration extends StickyHeaderItemDecoration {

        /**
         * 给出悬浮头部的高度
         *
         * @param hHeight
         */
        CategoryHeaderDecoration(int hHeight) {
            super(hHeight);
        }

        @Override
        public Object getCategory(int index) {
            return getCategoryTitle(index);
        }

        @Override
        public boolean isSameCategory(Object merchant1, Object merchant2) {
            return isSameCategory((String) merchant1, (String) merchant2);
        }

        @Override
        public View createHeaderView(Object merchant) {
            return createCategoryView((String) merchant);
        }

        /**
         * Reads the adapter's current data, so a filtered list gets headers too. A direction other
         * than 1 or 2, or no data, yields null.
         */
        public String getCategoryTitle(int position) {
            if (adapter != null && adapter.getData() != null) {
                int transferDirection = ((TransferTargetModel) adapter.getData().get(position)).transferDirection;
                if (transferDirection == 1) {
                    return getResources().getString(StringRes3.invite_me);
                } else if (transferDirection == 2) {
                    return getResources().getString(StringRes3.mine_invite);
                }
            }
            return null;
        }

        public boolean isSameCategory(String category1, String category2) {
            return category1.equalsIgnoreCase(category2);
        }

        public View createCategoryView(String category) {
            View headerView = LayoutInflater.from(mContext).inflate(LayoutRes.invite_transfer_category, null);
            TextView categoryTv = (TextView) headerView.findViewById(IdRes2.invite_transfer_category_tv_name);
            categoryTv.setText(category);
            return headerView;
        }
    }

    private class TransferTargetAdapter extends RvBaseAdapter<TransferTargetModel> {

        TransferTargetAdapter(@NonNull Context context) {
            super(context);
        }

        /**
         * Replaces the backing list by reference and redraws all rows; the list passed in is
         * shared with the caller.
         */
        void setData(List<TransferTargetModel> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RvBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RvBaseHolder(mInflater.inflate(LayoutRes.invite_transfer_rv_item, parent, false));
        }

        /**
         * Binds avatar and nickname. The position is stored in the item's tag so the click handler
         * looks up the target in mData at click time, which is whichever list setData last
         * installed.
         */
        @Override
        public void onBindViewHolder(@NonNull RvBaseHolder holder, int position) {
            final TransferTargetModel target = (TransferTargetModel) mData.get(position);
            Drawable defaultDrawable = AvatarDrawableFactory.getInstance().getDrawable(target.nickName);
            GlideUtil.loadImageWithPlaceholders(mContext, target.avatar,
                    (ImageView) holder.getView(IdRes2.invite_transfer_item_iv_avatar),
                    defaultDrawable, defaultDrawable, true, true, -1, true);
            ((TextView)holder.getView(IdRes2.invite_transfer_item_tv_name)).setText(target.nickName);
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ViewClickDebouncer.isFastClickView(v)) {
                        return;
                    }

                    // With no places left the dialog is not opened. Otherwise the dialog gets the
                    // direction, the matching rate and remainCount. A confirmed number starts the
                    // transfer under a progress indicator, and setTransferResult answers it later.
                    if (remainCount <= 0) {
                        Toast.makeText(mContext, StringRes3.invite_friends_no_remain_amount, Toast.LENGTH_SHORT).show();
                    } else {
                        final TransferTargetModel target =
                                (TransferTargetModel) mData.get(((Integer)v.getTag()));
                        int rate = target.transferDirection == 1 ? upTransferRate : downTransferRate;
                        InviteTransferDialog dialog = InviteTransferDialog.newInstance(target.transferDirection, rate, remainCount,
                                new InviteTransferDialog.OnNumberConfirmListener() {
                                    @Override
                                    public void onConfirm(final int number) {
                                        ifPresenterAttached(new PresenterRunnable<TransferPresenter>() {
                                            @Override
                                            public void run(TransferPresenter presenter) {
                                                showProgress(true);
                                                presenter.inviteTransfer(target.accId, number);
                                            }
                                        });
                                    }
                                });
                        dialog.show(getFragmentManager(), "InviteTransferNumberDialog");
                    }

                }
            });
        }
    }
}
