// Stand-in for skin-support (skin.support.SkinCompatManager): keeps the loader strategies and the
// name of the skin in use. Loading a skin runs the strategy of the requested type, which tells
// whether the skin can be used; no skin package is read here, so resources stay the app's own.
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import skin.support.app.SkinLayoutInflater;

public class SkinCompatManager {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    private static final String PREFS = "meta-data";
    private static final String KEY_SKIN_NAME = "skin-name";
    private static final String KEY_SKIN_STRATEGY = "skin-strategy";
    private static volatile SkinCompatManager instance;

    private final Context appContext;
    private final SparseArray<SkinLoaderStrategy> strategies = new SparseArray<>();
    private final List<SkinLayoutInflater> inflaters = new ArrayList<>();
    private boolean skinStatusBarColorEnable = true;
    private boolean skinWindowBackgroundEnable = true;
    private String curSkinName = "";

    /**
     * Unlike skin-support, which registers its default loader strategies when it is created, this
     * starts with none, so only types added through addStrategy can load.
     */
    private SkinCompatManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static SkinCompatManager init(Context context) {
        if (instance == null) {
            synchronized (SkinCompatManager.class) {
                if (instance == null) {
                    instance = new SkinCompatManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * This only creates the instance, unlike skin-support, which also registers activity lifecycle
     * callbacks here so that views are inflated and updated by skin.
     */
    public static SkinCompatManager withoutActivity(Application application) {
        return init(application);
    }

    public static SkinCompatManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SkinCompatManager.withoutActivity(application) was not called");
        }
        return instance;
    }

    public Context getContext() {
        return appContext;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        strategies.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    public List<SkinLayoutInflater> getInflaters() {
        return inflaters;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        skinStatusBarColorEnable = enable;
        return this;
    }

    public boolean isSkinStatusBarColorEnable() {
        return skinStatusBarColorEnable;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        skinWindowBackgroundEnable = enable;
        return this;
    }

    public boolean isSkinWindowBackgroundEnable() {
        return skinWindowBackgroundEnable;
    }

    public String getCurSkinName() {
        return curSkinName;
    }

    /**
     * Loads the skin saved by the last successful loadSkin, if any.
     */
    public void loadSkin() {
        SharedPreferences prefs = prefs();
        String name = prefs.getString(KEY_SKIN_NAME, "");
        int strategy = prefs.getInt(KEY_SKIN_STRATEGY, SKIN_LOADER_STRATEGY_NONE);
        if (name.isEmpty() || strategy == SKIN_LOADER_STRATEGY_NONE) {
            curSkinName = "";
        } else {
            loadSkin(name, null, strategy);
        }
    }

    /**
     * Runs the strategy of the given type for skinName; on success the skin becomes the one in use
     * and is saved, otherwise the listener hears why.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        if (listener != null) {
            listener.onStart();
        }
        SkinLoaderStrategy loader = strategies.get(strategy);
        // The strategy runs at once on the calling thread and no views are told to update
        // afterwards, unlike skin-support, which runs it in a background task and notifies its
        // observers on success.
        String loaded = loader == null ? null : loader.loadSkinInBackground(appContext, skinName);
        if (loaded == null) {
            if (listener != null) {
                listener.onFailed(loader == null ? "no skin loader strategy " + strategy : "skin not loaded: " + skinName);
            }
            return;
        }
        curSkinName = loaded;
        prefs().edit().putString(KEY_SKIN_NAME, loaded).putInt(KEY_SKIN_STRATEGY, strategy).apply();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public void restoreDefaultTheme() {
        curSkinName = "";
        prefs().edit().putString(KEY_SKIN_NAME, "").putInt(KEY_SKIN_STRATEGY, SKIN_LOADER_STRATEGY_NONE).apply();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public interface SkinLoaderStrategy {
        /**
         * Makes the skin ready; returns its name, or null when it can't be used.
         */
        String loadSkinInBackground(Context context, String skinName);

        int getType();
    }
}
