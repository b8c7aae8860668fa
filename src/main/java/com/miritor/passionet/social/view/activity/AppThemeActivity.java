/*
 * Lets the user pick an app theme from a grid of thumbnails and apply it through ThemePresenter.
 * initData asks the presenter for the theme list. showThemes marks the theme whose name matches
 * the saved "apply_app_theme" config and hands the list and that index to the grid adapter.
 * Tapping a different thumbnail, or the title bar's right action, calls applySelectedTheme, which
 * needs a non-negative selection. The presenter reports back through showProgress2: first with
 * state 0 to open a progress dialog, then with progress values. It finishes with setLoading, which
 * closes the dialog and either shows a success toast and finishes or shows a failure toast.
 */
package com.miritor.passionet.social.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.dialog.PbProgressDialog;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.commonsdk.util.DensityUtils;
import com.miritor.passionet.commonsdk.util.GlideUtil;
import com.miritor.passionet.commonsdk.util.ToastUtils;
import com.miritor.passionet.commonsdk.widget.TitleBarView;
import com.miritor.passionet.social.SocialResources;
import com.miritor.passionet.social.presenter.ThemePresenter;
import com.miritor.passionet.social.response.AppThemeResponse;
import com.miritor.passionet.social.response.ThemeListResponse;
import com.miritor.passionet.social.view.contract.ThemeView;

import java.util.List;

public class AppThemeActivity extends BaseActivity implements ThemeView {
    /**
     * Theme name used as the default when no theme has been saved yet.
     */
    public static final String WHITE_THEME = "white_theme";
    private GridView gridView;
    private ThemeAdapter themeAdapter;
    /**
     * Created with the activity, so it is bound to the main thread. Progress updates posted to it
     * therefore touch the dialog on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Lives from showChangeThemeDialog until dismissChangeThemeDialog, which sets it back to null.
     */
    private PbProgressDialog progressDialog;

    @NonNull
    @Override
    protected BasePresenter createPresenter() {
        // The ifPresenterAttached calls below expect a ThemePresenter, which newPresenter
        // supplies.
        return newPresenter();
    }

    @Override
    protected int layoutResId() {
        return SocialResources.LayoutRes.activity_choose_app_theme;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AppThemeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        TitleBarView titleBarView = (TitleBarView) findViewById(SocialResources.IdRes2.title_bar_view);
        titleBarView.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener() {
            @Override
            public void ivLeftClicked(ImageView ivLeft) {
                finish();
            }

            @Override
            public void tvRightClicked(TextView tvRight, String otherLabel) {
                // The right title-bar action applies whatever is selected in the grid. With
                // selectedPosition still -1, nothing is applied.
                applySelectedTheme();
            }
        });
        gridView = (GridView) findViewById(SocialResources.IdRes2.social_select_app_theme_rv);
    }

    private void applySelectedTheme() {
        // Guards two cases. The adapter is null while the list has not arrived, and the selection
        // is -1 when no theme is marked.
        if (themeAdapter != null && themeAdapter.selectedPosition >= 0) {
            ifPresenterAttached(new PresenterRunnable<ThemePresenter>() {
                @Override
                public void run(ThemePresenter themePresenter) {
                    themePresenter.applyTheme(mContext, themeAdapter.getSelectedTheme(), false);
                }
            });
        }
    }

    @Override
    protected void initData() {
        ifPresenterAttached(new PresenterRunnable<ThemePresenter>() {
            @Override
            public void run(ThemePresenter themePresenter) {
                // The loaded list is delivered back through showThemes.
                themePresenter.loadThemeList(0);
            }
        });
    }

    @NonNull
    protected ThemePresenter newPresenter() {
        return new ThemePresenter();
    }

    @Override
    public void showThemes(ThemeListResponse themes) {
        if (themes != null && themes.getThemeList() != null) {
            // The saved theme name, or WHITE_THEME when nothing has been stored.
            String selectedTheme = (String) ConfigStore.loadConfig(mContext, "apply_app_theme", WHITE_THEME);
            int selectedPos = -1;
            if (themes.getThemeList() != null && !themes.getThemeList().isEmpty()) {
                int count = themes.getThemeList().size();
                // Does a linear scan by name and keeps the first match. For example, a list
                // [white, dark] with "dark" saved gives 1. With no match the index stays -1, so no
                // checkbox is checked and applying is blocked until the user taps a theme.
                for (int pos = 0; pos < count; pos++) {
                    if (themes.getThemeList().get(pos).getName().equals(selectedTheme)) {
                        selectedPos = pos;
                        break;
                    }
                }
            }
            themeAdapter = new ThemeAdapter(themes.getThemeList(), selectedPos);
            gridView.setAdapter(themeAdapter);
        }
    }

    @Override
    public void showProgress2(int state, final float progress) {
        // State 0 opens a new dialog, replacing any old one. Every other state is treated as a
        // progress update.
        if (state == 0) {
            showChangeThemeDialog();
        } else {
            if (handler != null) {
                // Posting moves the update onto the main thread whatever thread called this. The
                // dialog check inside is needed because setLoading may already have dismissed and
                // nulled it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.setProgress(progress);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // The dialog is closed on both outcomes. A true value is handled as success: a toast, then
        // the screen closes.
        dismissChangeThemeDialog();
        if (loading) {
            ToastUtils.showToast(this, getString(SocialResources.StringRes3.social_theme_success));
            finish();
        } else {
            ToastUtils.showToast(this, getString(SocialResources.StringRes3.social_theme_failed));
        }
    }

    @Override
    public void onRetry() {

    }

    public void showChangeThemeDialog() {
        // Dismisses any previous dialog so that only one is shown at a time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new PbProgressDialog();
        progressDialog.show(getFragmentManager(), "changeTheme");
    }

    public void dismissChangeThemeDialog() {
        if (progressDialog != null) {
            progressDialog.reset();
            progressDialog.dismiss();
            // Setting the field to null makes progress updates posted afterwards do nothing.
            progressDialog = null;
        }
    }

    private class ThemeAdapter extends BaseAdapter {
        private List<AppThemeResponse> themes;
        /**
         * -1 means no theme is selected. The constructor can also pass -1 when the saved name was
         * not found.
         */
        private int selectedPosition = -1;

        ThemeAdapter(List<AppThemeResponse> themes, int selectedPosition) {
            this.themes = themes;
            this.selectedPosition = selectedPosition;
        }

        AppThemeResponse getSelectedTheme() {
            return themes.get(selectedPosition);
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero cells, so getView and getItem are never called in
            // that case.
            return themes != null && !themes.isEmpty() ? themes.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return themes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = LayoutInflater.from(AppThemeActivity.this).inflate(SocialResources.LayoutRes.app_theme_item, viewGroup, false);
                ThemeViewHolder holder = new ThemeViewHolder();
                holder.thumbView = (ImageView) convertView.findViewById(SocialResources.IdRes2.social_chat_bg_iv);
                holder.checkBox = (CheckBox) convertView.findViewById(SocialResources.IdRes2.social_chat_bg_item_cb);
                convertView.setTag(holder);
            }
            ThemeViewHolder holder = (ThemeViewHolder) convertView.getTag();
            AppThemeResponse theme = themes.get(i);
            // The thumbnail's tag remembers the last URL loaded into it. A recycled or rebound
            // cell, for example after notifyDataSetChanged, reloads the image only when the URL
            // differs.
            if (!(theme.getHost() + theme.getThumbPath()).equals(holder.thumbView.getTag())) {
                holder.thumbView.setTag(theme.getHost() + theme.getThumbPath());
                GlideUtil.loadImageWithOptions(mContext, theme.getHost() + theme.getThumbPath(), holder.thumbView, -1, SocialResources.DrawableRes2.chat_default_bg, true, true, DensityUtils.dpToPx(mContext, 5), false, ImageView.ScaleType.CENTER_CROP);
            }
            // Only the cell at selectedPosition shows a check, so changing the selection needs a
            // full redraw.
            holder.checkBox.setChecked(selectedPosition == i);
            // A new listener is set on every bind so that a recycled cell reports its current
            // position.
            holder.thumbView.setOnClickListener(new ThemeClickListener(i));
            return convertView;
        }

        private class ThemeViewHolder {
            ImageView thumbView;
            CheckBox checkBox;
        }

        private class ThemeClickListener implements View.OnClickListener {
            private int position;

            ThemeClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // Tapping the theme that is already selected does nothing. Otherwise the grid is
                // redrawn with the new check and the theme is applied at once.
                if (position != selectedPosition) {
                    selectedPosition = position;
                    notifyDataSetChanged();
                    applySelectedTheme();
                }
            }
        }
    }
}
