/*
 * Fills rows of a BaseRvAdapter list with LanguageModel entries: convert writes the language text
 * and shows the select icon only for entries whose isSelect is true.
 */
package com.miritor.passionet.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.R;
import com.miritor.passionet.commonsdk.baserv.BaseRvAdapter;
import com.miritor.passionet.commonsdk.baserv.BaseRvViewHolder;
import com.miritor.passionet.mvp.model.LanguageModel;

import java.util.List;

public class LanguageAdapter extends BaseRvAdapter<LanguageModel> {

    /**
     * The layout given by layoutId has to contain tv_language_content and iv_language_select_icon,
     * because convert looks both up by id.
     */
    public LanguageAdapter(List<LanguageModel> data, Context context, int layoutId) {
        super(data , context , layoutId);
    }

    @Override
    protected void convert(BaseRvViewHolder holder, LanguageModel languageModel, int position) {
        TextView tvTitle = (TextView) holder.findView(R.id.tv_language_content);
        ImageView ivSelect = (ImageView) holder.findView(R.id.iv_language_select_icon);
        // A null entry skips binding and leaves both views as they were.
        if (languageModel != null) {
            tvTitle.setText(languageModel.getLanguage());
            // Visibility is set in both branches so that a reused row does not keep an earlier
            // icon state.
            if (languageModel.isSelect()) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }

        }
    }
}
