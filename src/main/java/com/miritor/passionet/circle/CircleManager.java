/*
 * Process-wide entry point of the circle module: an eagerly created singleton that keeps the
 * host's CircleProvider, a context and a lazily built video proxy cache. The host calls init,
 * which configures CircleConfig, stores the context and provider and initializes DraftStore in
 * that order; before that getProvider returns null. Loading the class also rewrites the static
 * ClassicsFooter texts, which changes every such footer in the process.
 */
package com.miritor.passionet.circle;

import android.content.Context;
import android.support.annotation.NonNull;

import com.danikula.videocache.HttpProxyCacheServer;
import com.miritor.passionet.circle.provider.CircleProvider;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * 圈子管理类
 */

public class CircleManager {

    static {
        // 清空SmartRefreshLayout底部提示文字，仅保留加载中
        ClassicsFooter.REFRESH_FOOTER_PULLING = "";
        ClassicsFooter.REFRESH_FOOTER_RELEASE = "";
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = "";
        ClassicsFooter.REFRESH_FOOTER_LOADING = "加载中...";
        ClassicsFooter.REFRESH_FOOTER_FINISH = "";
        ClassicsFooter.REFRESH_FOOTER_FAILED = "";
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "";
    }

    private Context appContext;

    private static HttpProxyCacheServer httpCache;

    /**
     * Created when the class loads, so getInstance returns the same instance even before init.
     */
    private static CircleManager instance = new CircleManager();

    private CircleManager() {
    }

    public static CircleManager getInstance() {
        return instance;
    }

    // 开发者调试模式
    private boolean debug = false;

    private CircleProvider provider;

    /**
     * Stores the context as given, not its application context; getHttpCache falls back to
     * getApplicationContext only when no context was stored.
     */
    public void init(@NonNull Context context, @NonNull CircleProvider provider) {
        CircleConfig.init(context);
        appContext = context;
        this.provider = provider;
        com.miritor.passionet.circle.storage.DraftStore.init(context);
    }

    public CircleProvider getProvider() {
        return provider;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Builds the cache on the first call and returns that same server afterwards; the context
     * argument is used only when no context has been stored yet.
     */
    public static HttpProxyCacheServer getHttpCache(Context context) {
        if (httpCache == null) {
            if (instance.appContext == null) {
                instance.appContext = context.getApplicationContext();
            }
            httpCache = instance.createHttpCache();
        }
        return httpCache;
    }

    // 初始化HttpCache
    private HttpProxyCacheServer createHttpCache() {
        // The size limit is 512 × 1024 × 1024 bytes, that is 512 MiB; appContext comes from the
        // caller of getHttpCache if init has not run.
        return new HttpProxyCacheServer.Builder(appContext).maxCacheSize(512L * 1024 * 1024).build();
    }
}
