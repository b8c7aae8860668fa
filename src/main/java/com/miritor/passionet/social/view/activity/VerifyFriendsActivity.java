/*
 * Lets the user write a friend-verification memo and tag relations from a five-column grid, then
 * returns both to the caller. initData prefills the memo from the description extra and asks
 * FriendPresenter for relation options with the query HYGX; showSearchResults hands them to the
 * adapter. Each selection change rebuilds selectedRelations and shows their names. The right title
 * action returns the trimmed memo, the comma-joined codes of selectedRelations and the incoming
 * position under result code REQUEST_VERIFY_RESULT.
 */
package com.miritor.passionet.social.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.R;
import com.miritor.passionet.social.presenter.FriendPresenter;
import com.miritor.passionet.social.request.SearchRelashionReq;
import com.miritor.passionet.social.response.SearchRelashionRes;
import com.miritor.passionet.social.view.adapter.SearchRelationAdapter;
import com.miritor.passionet.social.view.contract.ContactSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写好友验证页面
 */
public class VerifyFriendsActivity extends BaseActivity implements ContactSearchView {

    private TitleBarView titleBar;
    private EditText memoInput;
    private TextView descriptionView;
    private TextView relationHintView;
    private EditText extraInput;

    private TextView relationView;
    private RecyclerView relationList;
    private SearchRelationAdapter relationAdapter;

    /**
     * Empty list given to the adapter at construction; search results reach the adapter through
     * setData instead.
     */
    List<SearchRelashionRes> relations = new ArrayList<>();
    /**
     * Used as the result code passed to setResult.
     */
    public static final int REQUEST_VERIFY_RESULT = 2002;
    public static final String EXTRA_MEMO = "memo";
    public static final String EXTRA_RELATION = "relation";
    /**
     * Position from the launching intent, 0 by default, returned unchanged in the result.
     */
    int selectedPosition;
    /**
     * Null until the first selection change, in which case the relation extra is an empty string.
     */
    List<SearchRelashionRes> selectedRelations;
    String description;

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_verify_friends;
    }

    @Override
    public void showSearchResults(ResponseBody<List<SearchRelashionRes>> data) {
        List<SearchRelashionRes> userCards = data.data;
        relationAdapter.setData(userCards);
    }

    @Override
    public void showSearchError(int code, String message) {

    }

    @Override
    protected void initView() {
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        memoInput = (EditText) findViewById(R.id.tv_verify_memo);
        descriptionView = (TextView) findViewById(R.id.verify_descripe);
        relationView = (TextView) findViewById(R.id.verify_friends_relationship);
        relationList = (RecyclerView) findViewById(R.id.rv_relation);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {

            @Override
            public void ivLeftClicked(ImageView ivView) {
                super.ivLeftClicked(ivView);
                finish();
            }

            @Override
            public void tvRightClicked(TextView tvView, String text) {
                super.tvRightClicked(tvView, text);
                //发送验证按钮
                hideSoftInput();
                // The memo is trimmed; relations are returned as codes, while the screen shows
                // their names.
                String memo = memoInput.getText().toString().trim();
                String relation = joinRelationCodes(selectedRelations);
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_MEMO, memo);
                bundle.putString(EXTRA_RELATION, relation);
                bundle.putInt("position", selectedPosition);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(REQUEST_VERIFY_RESULT, intent);
                finish();
            }
        });
    }

    /**
     * Joins codes with commas and no trailing comma: codes 3 and 7 give "3,7", a single code gives
     * just that code, and null or empty gives an empty string.
     */
    private String joinRelationCodes(List<SearchRelashionRes> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            if (list.size() >= 1) {
                for (int i = 0; i < list.size() - 1; i++) {
                    builder.append(list.get(i).getCode());
                    builder.append(",");
                }
            }
            builder.append(list.get(list.size() - 1).getCode());
        }
        return builder.toString();
    }

    @Override
    protected void initData() {
        relationList.setLayoutManager(new GridLayoutManager(this, 5));
        relationAdapter = new SearchRelationAdapter(this, relations);
        relationList.setAdapter(relationAdapter);
        selectedPosition = getIntent().getIntExtra("position", 0);
        description = getIntent().getStringExtra("description");
        if (!TextUtils.isEmpty(description)) {
            // Prefills the memo with the text after the first 是; when there is none, indexOf gives
            // -1 and substring(0) keeps the whole description.
            int start = description.indexOf("是");
            String contnt = description.substring(start + 1);
            memoInput.setText(contnt);
        }
        // The description line is shown only when the extra is non-empty.
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        ifPresenterAttached(new BaseActivity.PresenterRunnable() {
            @Override
            public void run(Object o) {
                execute((FriendPresenter) o);
            }

            public void execute(FriendPresenter presenter) {
                presenter.searchRelation(new SearchRelashionReq("HYGX"));
            }
        });


        // 点击relation
        relationAdapter.setOnCheckChangeListener(new SearchRelationAdapter.OnCheckChangeListener() {
            @Override
            public void onSelectionChanged() {
                List<SearchRelashionRes> list = relationAdapter.getRelations();
                showSelectedNames(list);
            }
        });
    }

    @NonNull
    protected FriendPresenter newPresenter() {
        return new FriendPresenter();
    }

    //显示选择的姓名
    private void showSelectedNames(List<SearchRelashionRes> list) {
        // Rebuilt from the adapter's isSelect flags on every change, so it holds only the current
        // selection, in adapter order.
        selectedRelations = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelect()) {
                selectedRelations.add(list.get(i));
            }
        }
        // Names are joined with commas like the codes; with nothing selected the view is cleared
        // to an empty string.
        StringBuilder builder = new StringBuilder();
        if (selectedRelations != null && selectedRelations.size() > 0) {
            if (selectedRelations.size() >= 1) {
                for (int i = 0; i < selectedRelations.size() - 1; i++) {
                    builder.append(selectedRelations.get(i).getName());
                    builder.append(",");
                }
            }
            builder.append(selectedRelations.get(selectedRelations.size() - 1).getName());
        }

        relationView.setText(builder);
    }

    @Override
    public void showError(int errorCode, String errstring) {

    }
}
