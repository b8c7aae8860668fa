/*
 * Fetches a paged theme list, switches the app skin through the skin-support SkinCompatManager,
 * and restores the stored choice. The applied theme's name is kept under the "apply_app_theme"
 * config key, and each downloaded skin's file name, version and local path are stored per theme
 * name through ConfigStore. applyTheme takes one of three paths: "white_theme" restores the
 * default skin, a cached file with a matching version is loaded directly, and any other theme is
 * downloaded into the skin cache directory first. The retry flag picks the view feedback: false
 * drives loading and progress calls, true reports only onRetry. restoreSavedTheme passes a server
 * entry back into applyTheme with retry set when the stored version is stale.
 */
package com.miritor.passionet.social.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.model.AppTheme;
import com.miritor.passionet.commonsdk.storage.FileDownloader;
import com.miritor.passionet.commonsdk.storage.StoragePaths;
import com.miritor.passionet.commonsdk.util.ConfigStore;
import com.miritor.passionet.social.SocialConfig;
import com.miritor.passionet.social.api.ThemeApi;
import com.miritor.passionet.social.response.AppThemeResponse;
import com.miritor.passionet.social.response.ThemeListResponse;
import com.miritor.passionet.social.view.contract.ThemeView;

import java.io.File;

import retrofit2.Call;

import skin.support.SkinCompatManager;

public class ThemePresenter extends SocialBasePresenter<ThemeView> {

    /**
     * pageNo is passed through unchanged; only success is reported to the view.
     */
    public void loadThemeList(int pageNo){
        ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, ThemeApi.class).getThemeList(SocialConfig.getInstance().getAppTheme, pageNo).enqueue(new BaseCallback<ThemeListResponse>() {
            @Override
            public void onSuccess(ResponseBody<ThemeListResponse> response) {
                ThemePresenter.this.ifViewAttached(new ViewAction<ThemeView>() {
                    @Override
                    public void run(@NonNull ThemeView view) {
                        view.showThemes(response.data);
                    }
                });
            }
        });
    }

    /**
     * theme and its name must be non-null, since equals is called on the name.
     */
    public void applyTheme(Context context, AppThemeResponse theme, boolean retry){
        if(theme.getName().equals("white_theme")){
            // The (Object) cast steers overload resolution to the Object-typed saveConfig.
            ConfigStore.saveConfig(context, "apply_app_theme", (Object) theme.getName());
            SkinCompatManager.getInstance().restoreDefaultTheme();

            // retry false means a user-started switch and ends with setLoading(true); retry true
            // ends with onRetry instead.
            if(!retry) {
                ifViewAttached(new ViewAction<ThemeView>() {
                    @Override
                    public void run(@NonNull ThemeView view) {
                        view.setLoading(true);
                    }
                });
            }else{
                ifViewAttached(new ViewAction<ThemeView>() {
                    @Override
                    public void run(@NonNull ThemeView view) {
                        view.onRetry();
                    }
                });
            }
        }else{
            // A fresh AppTheme is given to loadAppTheme as the fallback when nothing is stored
            // under this name.
            AppTheme appTheme = ConfigStore.loadAppTheme(context, theme.getName(), new AppTheme());
            // All three checks must hold for the cached file to be used: a non-empty path, the
            // same version as the server entry, and the file still on disk. Cached version 3
            // against server version 4 falls to the download branch, and so does a matching
            // version whose file has been deleted.
            if(!TextUtils.isEmpty(appTheme.localPath) && appTheme.version == theme.getVersion() && new File(appTheme.localPath).exists()){
                ConfigStore.saveConfig(context, "apply_app_theme", (Object) theme.getName());
                // The skin is loaded by file name, not by its full local path.
                SkinCompatManager.getInstance().loadSkin(appTheme.fileName, null, Integer.MAX_VALUE);
                if(!retry) {
                    ifViewAttached(new ViewAction<ThemeView>() {
                        @Override
                        public void run(@NonNull ThemeView view) {
                            view.setLoading(true);
                        }
                    });
                }else{
                    ifViewAttached(new ViewAction<ThemeView>() {
                        @Override
                        public void run(@NonNull ThemeView view) {
                            view.onRetry();
                        }
                    });
                }
            }else{
                // The file keeps the last segment of the server path: "/skins/blue.skin" saves as
                // "blue.skin" in the skin cache. With no slash, lastIndexOf gives -1, the
                // substring starts at 0, and the whole path is used.
                String path = StoragePaths.getSkinCacheDir(context) + File.separator + theme.getPath().substring(theme.getPath().lastIndexOf("/") + 1);
                // The download URL is host and path joined with no separator added.
                FileDownloader.download(context, theme.getHost() + theme.getPath(), path, new FileDownloader.DownloadListener() {
                    @Override
                    public void onStart(String url) {
                        // Progress calls are made only for a non-retry switch; the first argument
                        // marks the stage: 0 start, 1 in progress, 2 done.
                        if(!retry) {
                            ifViewAttached(new ViewAction<ThemeView>() {
                                @Override
                                public void run(@NonNull ThemeView view) {
                                    view.showProgress2(0, 0);
                                }
                            });
                        }
                    }

                    @Override
                    public void onProgress2(String url, long total, long current) {
                        if(!retry) {
                            // A fraction between 0 and 1, not a percentage: 512 of 2048 bytes
                            // gives 0.25.
                            final float percent = (float) current / total;
                            ifViewAttached(new ViewAction<ThemeView>() {
                                @Override
                                public void run(@NonNull ThemeView view) {
                                    view.showProgress2(1, percent);
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess(String s, File file) {
                        if(!retry) {
                            ifViewAttached(new ViewAction<ThemeView>() {
                                @Override
                                public void run(@NonNull ThemeView view) {
                                    // The done stage passes 100, while the progress stage passes a
                                    // fraction.
                                    view.showProgress2(2, 100);
                                }
                            });
                        }

                        // Recording the server version and local path lets the next applyTheme for
                        // the same version take the cached branch without downloading.
                        AppTheme newTheme = new AppTheme();
                        // Must equal the file-name part of the download path, since loadSkin is
                        // given this name.
                        newTheme.fileName = theme.getPath().substring(theme.getPath().lastIndexOf("/") + 1);
                        newTheme.version = theme.getVersion();
                        newTheme.localPath = file.getAbsolutePath();

                        // Metadata is saved before the theme is marked applied and loaded.
                        ConfigStore.saveAppTheme(context, theme.getName(), newTheme);

                        ConfigStore.saveConfig(context, "apply_app_theme", (Object) theme.getName());

                        SkinCompatManager.getInstance().loadSkin(newTheme.fileName, null, Integer.MAX_VALUE);

                        if(!retry) {
                            ifViewAttached(new ViewAction<ThemeView>() {
                                @Override
                                public void run(@NonNull ThemeView view) {
                                    view.setLoading(true);
                                }
                            });
                        }else{
                            ifViewAttached(new ViewAction<ThemeView>() {
                                @Override
                                public void run(@NonNull ThemeView view) {
                                    view.onRetry();
                                }
                            });
                        }
                    }

                    // On a download error no config is written, so the previously applied theme
                    // name stays stored.
                    @Override
                    public void onError(String url, int code, String errMsg) {
                        if(!retry) {
                            ifViewAttached(new ViewAction<ThemeView>() {
                                @Override
                                public void run(@NonNull ThemeView view) {
                                    view.setLoading(false);
                                }
                            });
                        }else{
                            ifViewAttached(new ViewAction<ThemeView>() {
                                @Override
                                public void run(@NonNull ThemeView view) {
                                    view.onRetry();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public void restoreSavedTheme(final Context context){
        // Falls back to "white_theme" when nothing is stored; the result is cast to String.
        final String savedTheme = (String) ConfigStore.loadConfig(context, "apply_app_theme", "white_theme");
        if("white_theme".equals(savedTheme)){
            ifViewAttached(new ViewAction<ThemeView>() {
                @Override
                public void run(@NonNull ThemeView view) {
                    view.onRetry();
                }
            });
        }else {
            // Only page 0 is fetched, so a saved theme listed on a later page is not found and the
            // view just gets onRetry.
            ApiClient.createService(SocialConfig.getInstance().getBaseUrl(), SocialConfig.getInstance().bearer, ThemeApi.class).getThemeList(SocialConfig.getInstance().getAppTheme, 0).enqueue(new BaseCallback<ThemeListResponse>() {
                @Override
                public void onSuccess(ResponseBody<ThemeListResponse> response) {
                    AppThemeResponse targetTheme = null;
                    // A null or empty list leaves targetTheme null.
                    if (response.data.getThemeList() != null && !response.data.getThemeList().isEmpty()) {
                        for (AppThemeResponse theme : response.data.getThemeList()) {
                            // The first entry with the saved name ends the loop through the break,
                            // whether or not its version differs.
                            if (theme.getName().equals(savedTheme)) {
                                AppTheme appTheme = ConfigStore.loadAppTheme(context, savedTheme, new AppTheme());
                                // Re-apply only when the server's version differs from the cached one
                                if (theme.getVersion() != appTheme.version) {
                                    targetTheme = theme;
                                }
                                break;
                            }
                        }
                    }

                    // targetTheme is null when the saved theme is not listed or its version
                    // matches the cached one.
                    if (targetTheme == null) {
                        ifViewAttached(new ViewAction<ThemeView>() {
                            @Override
                            public void run(@NonNull ThemeView view) {
                                view.onRetry();
                            }
                        });
                    } else {
                        // retry true makes applyTheme report only onRetry, and because the cached
                        // version differs here, it takes the download branch.
                        applyTheme(context, targetTheme, true);
                    }
                }

                // These failure handlers do not call super; like the other branches, each reported
                // outcome of restoreSavedTheme ends in onRetry.
                @Override
                public void onResponseStatusError(int i, String s) {
                    ifViewAttached(new ViewAction<ThemeView>() {
                        @Override
                        public void run(@NonNull ThemeView view) {
                            view.onRetry();
                        }
                    });
                }

                @Override
                public void onHttpCode(int i) {
                    ifViewAttached(new ViewAction<ThemeView>() {
                        @Override
                        public void run(@NonNull ThemeView view) {
                            view.onRetry();
                        }
                    });
                }

                @Override
                public void onFailure(Call<ResponseBody<ThemeListResponse>> call, Throwable t) {
                    ifViewAttached(new ViewAction<ThemeView>() {
                        @Override
                        public void run(@NonNull ThemeView view) {
                            view.onRetry();
                        }
                    });
                }
            });
        }
    }
}
