/*
 * Shows a list of contacts that ContactPassionPresenter loads. initView wires the title bar's back
 * icon and the RecyclerView, and initData asks the presenter to load. The presenter delivers the
 * list to showContacts, which binds it to a new adapter. Tapping a row opens QuestionBackActivity
 * with that contact's code and name.
 */
package com.miritor.passionet.view.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.presenter.ContactPassionPresenter;
import com.miritor.passionet.mvp.view.ContactsView;
import com.miritor.passionet.mvp.model.response.ResContactPassion;
import com.miritor.passionet.view.adapter.ContactPassionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactPassionActivity extends BaseActivity implements ContactsView {
    private RecyclerView recyclerView;
    private ContactPassionAdapter adapter;
    List<ResContactPassion> contactPassions = new ArrayList<>();

    @Override
    @NonNull
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_contact_passion;
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar_view);
        // The left icon runs the default handler first and then closes this screen.
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.passionet_contact_passion_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Loading is started through the presenter, and the results return in showContacts.
        ifPresenterAttached(new BaseActivity.PresenterRunnable<ContactPassionPresenter>() {
            @Override
            public void run(ContactPassionPresenter presenter) {
                presenter.loadPassionContacts();
            }
        });
    }

    /**
     * Supplies createPresenter; its type must match the PresenterRunnable used in initData.
     */
    @NonNull
    protected ContactPassionPresenter buildPresenter() {
        return new ContactPassionPresenter();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContacts(List<ResContactPassion> datas) {
        // Each call builds a new adapter that replaces the previous one. The click handler reads
        // from that adapter's getPassions, so the position indexes the list shown on screen.
        adapter = new ContactPassionAdapter(this, datas);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ContactPassionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ResContactPassion contact = adapter.getPassions().get(position);
                String id = contact.getCode();
                String name = contact.getName();
                QuestionBackActivity.start(ContactPassionActivity.this, id, name);
            }
        });
    }
}
