/*
 * Lists the translation languages from two parallel string arrays and marks the stored choice.
 * Tapping a row selects only that row and saves its code at once, with no confirm step. The list
 * object is shared with the adapter, so initData fills it in place and only notifies the adapter.
 */
package com.miritor.passionet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.baserv.BaseRvAdapter;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.mvp.model.LanguageModel;
import com.miritor.passionet.view.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the language chat messages are translated into; the choice (a translator code) is kept
 * in LoginPrefs under "language_tranlate".
 */
public class LaguageTranslateActivity extends BaseActivity {

    /**
     * Final and filled in place, because the adapter was handed this same list.
     */
    private final List<LanguageModel> languages = new ArrayList<>();
    private LanguageAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LaguageTranslateActivity.class));
    }

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_language_translate;
    }

    @Override
    protected void initView() {
        TitleBarView titleBar = findViewById(R.id.title_bar_view);
        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                super.ivLeftClicked(ivLeft);
                finish();
            }
        });
        RecyclerView list = findViewById(R.id.rv_language);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguageAdapter(languages, this, R.layout.item_language_layout);
        adapter.setOnItemClickListener(new BaseRvAdapter.OnItemClickListener<LanguageModel>() {
            @Override
            public void onItemClick(LanguageModel model, int position) {
                for (LanguageModel m : languages) {
                    // Compares by identity, so exactly one row ends up selected even if two
                    // entries share a code.
                    m.setSelect(m == model);
                }
                // The code is saved on every tap, before the list redraws, so leaving by the back
                // arrow keeps it.
                LoginPrefs.putValue(LoginPrefs.KEY_LANGUAGE_TRANSLATE, model.getCode());
                adapter.notifyDataSetChanged();
            }
        });
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // With nothing stored, the code "zh-CHS" is the one marked.
        String chosen = (String) LoginPrefs.getValue(LoginPrefs.KEY_LANGUAGE_TRANSLATE, "zh-CHS");
        String[] names = getResources().getStringArray(R.array.app_translate_language_names);
        String[] codes = getResources().getStringArray(R.array.app_translate_language_codes);
        languages.clear();
        // The names array drives the loop, so the codes array must be at least as long; row i
        // pairs names[i] with codes[i].
        for (int i = 0; i < names.length; i++) {
            // A stored code that is not in the array leaves no row selected.
            languages.add(new LanguageModel(names[i], codes[i], codes[i].equals(chosen)));
        }
        // This uses the adapter built in initView, so initView must have run first.
        adapter.notifyDataSetChanged();
    }
}
