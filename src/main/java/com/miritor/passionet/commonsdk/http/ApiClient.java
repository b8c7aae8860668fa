/*
 * Builds Retrofit service proxies on OkHttp clients whose timeouts, TLS setup, Authorization
 * header and log level follow the arguments. The public overloads fill in defaults and end in one
 * of two createService cores: the nine-argument one attaches the access token read from the
 * LoginPrefs key "token", and the eight-argument one attaches the refresh token from
 * "refrsh_token". Both cores cache the proxy in serviceCache under a ServiceKey, so repeat calls
 * with equal arguments return the same object; only download services with a progress listener are
 * rebuilt on each call. Callbacks of every built service are posted to the main thread.
 */
package com.miritor.passionet.commonsdk.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.miritor.passionet.commonsdk.base.BaseConfig;
import com.miritor.passionet.commonsdk.http.file.FileConverterFactory;
import com.miritor.passionet.commonsdk.http.file.FileResponseBody;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.util.LoginPrefs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;


import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Timeouts are in seconds; the connect timeout is always this default, whatever the overload.
     */
    private static final int DEFAULT_READ_TIMEOUT = 15;
    private static final int DEFAULT_WRITE_TIMEOUT = 15;
    private static final int DEFAULT_CONNECT_TIMEOUT = 15;

    /**
     * Read by createLoggingInterceptor only when a client is built, so changing it leaves services
     * already cached at their old level; inside createService and buildClient, their
     * loggingEnabled parameters shadow it.
     */
    public static boolean loggingEnabled = true;

    /**
     * Held while a missing service is built and put into serviceCache.
     */
    private static final Object cacheLock = new Object();

    /**
     * Cache key for a built service; two lookups share a proxy only when all seven fields match.
     */
    public static class ServiceKey {
        String baseUrl;
        String tag;
        Class serviceClass;
        boolean secure;
        int readTimeout;
        int writeTimeout;
        boolean refreshToken;

        ServiceKey(String baseUrl, String tag, Class serviceClass, boolean secure, int readTimeout, int writeTimeout,
                   boolean refreshToken) {
            this.baseUrl = baseUrl;
            this.tag = tag;
            this.serviceClass = serviceClass;
            this.secure = secure;
            this.readTimeout = readTimeout;
            this.writeTimeout = writeTimeout;
            this.refreshToken = refreshToken;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ServiceKey)) return false;
            ServiceKey k = (ServiceKey) o;
            // Classes are compared by identity and strings through TextUtils.equals, so two null
            // tags or two null base URLs count as equal.
            return secure == k.secure && serviceClass == k.serviceClass
                    && TextUtils.equals(baseUrl, k.baseUrl) && TextUtils.equals(tag, k.tag)
                    && readTimeout == k.readTimeout && writeTimeout == k.writeTimeout && refreshToken == k.refreshToken;
        }

        @Override
        public int hashCode() {
            // Mixes the same fields that equals compares, so equal keys always hash alike; null
            // strings and classes count as 0.
            int h = baseUrl != null ? baseUrl.hashCode() : 0;
            h = 31 * h + (tag != null ? tag.hashCode() : 0);
            h = 31 * h + (serviceClass != null ? serviceClass.hashCode() : 0);
            h = 31 * h + readTimeout;
            h = 31 * h + writeTimeout;
            h = 31 * h + (refreshToken ? 1 : 0);
            return 31 * h + (secure ? 1 : 0);
        }
    }

    /**
     * Values are the Retrofit proxies stored as Object and cast back to the caller's type on
     * return; nothing in this class removes an entry.
     */
    private static ArrayMap<ServiceKey, Object> serviceCache = new ArrayMap<>();

    private static class BearerTokenInterceptor implements Interceptor {
        private String prefix;

        BearerTokenInterceptor(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            // The token is read on every request, not when the client is built, so a token stored
            // later, as BaseCallback's re-login does, reaches cached services too; with no stored
            // token the header is the prefix alone.
            String bearerToken = (String) LoginPrefs.getValue("token", "");
            LogUtil.logDebug("http", "bearerToken=" + prefix + "***");
            builder.header("Authorization", prefix + bearerToken);

            // SDK_INT above HONEYCOMB_MR2 means API 14 or later; on those levels every request
            // asks the server to close the connection after the response.
            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                builder.header("Connection", "close");
            }
            Request newRequest = builder.build();

            return chain.proceed(newRequest);
        }
    }

    private static class ProgressInterceptor implements Interceptor {

        private String url;
        private FileResponseBody.ProgressListener listener;

        ProgressInterceptor(String url, FileResponseBody.ProgressListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Registered as a network interceptor, it wraps the body of the response as it comes
            // off the network, before Retrofit's converter reads it.
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new FileResponseBody(originalResponse, url, listener))
                    .build();
        }

    }

    private static class RefreshTokenInterceptor implements Interceptor {
        private String prefix;

        RefreshTokenInterceptor(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();

            // This key must match the one BaseCallback writes after re-login, spelling included.
            String refreshToken = (String) LoginPrefs.getValue("refrsh_token", "");

            builder.header("Authorization", prefix + refreshToken);

            if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                builder.header("Connection", "close");
            }
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
    }

    /**
     * No tag means no Authorization header; this overload uses the default timeouts and the
     * access-token core.
     */
    public static <T> T createService(String baseUrl, Class<T> service) {
        return createService(baseUrl, null, service, true, DEFAULT_READ_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, null, null, false);
    }

    public static <T> T createService(String baseUrl, String tag, Class<T> service) {
        return createService(baseUrl, tag, service, true, DEFAULT_READ_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, null, null, false);
    }

    /**
     * Goes to the eight-argument core, so a non-empty tag sends the refresh token instead of the
     * access token.
     */
    public static <T> T createSimpleService(String baseUrl, String tag, Class<T> service) {
        return createService(baseUrl, tag, service, true, DEFAULT_READ_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, null, null);
    }

    public static <T> T createService(String baseUrl, String tag, Class<T> service, boolean secure) {
        return createService(baseUrl, tag, service, secure, DEFAULT_READ_TIMEOUT, DEFAULT_CONNECT_TIMEOUT, null, null, false);
    }

    /**
     * secure is false here, so buildClient's non-release TLS setup is skipped; when url is
     * non-empty and listener is non-null, each call builds a new client.
     */
    public static <T> T createDownloadService(String baseUrl, Class<T> service, String url, int readTimeout, FileResponseBody.ProgressListener listener) {
        return createService(baseUrl, null, service, false, readTimeout, DEFAULT_CONNECT_TIMEOUT, url, listener, false);
    }

    public static <T> T createDownloadService(String baseUrl, String tag, Class<T> service, boolean https, int
            readTimeout, String url, FileResponseBody.ProgressListener listener) {
        return createService(baseUrl, tag, service, https, readTimeout, DEFAULT_CONNECT_TIMEOUT, url, listener, false);
    }

    /**
     * Passing true for logging keeps this service at BASIC level even when it has no tag.
     */
    public static <T> T createService(String baseUrl, String tag, Class<T> service, int readTimeout, int writeTimeout) {
        return createService(baseUrl, tag, service, true, readTimeout, writeTimeout, null, null, true);
    }

    public static <T> T createService(String baseUrl, String tag, Class<T> service, boolean secure, int readTimeout, int writeTimeout) {
        return createService(baseUrl, tag, service, secure, readTimeout, writeTimeout, null, null, true);
    }

    public static <T> T createService(String baseUrl, String tag, Class<T> service, boolean secure, int readTimeout,
                                      int writeTimeout, String url, FileResponseBody.ProgressListener listener, boolean loggingEnabled) {
        // Both a non-empty url and a listener are needed; if either is missing, the call falls
        // through to the cached path as an ordinary JSON service.
        if (!TextUtils.isEmpty(url) && listener != null) {
            // A download's save path and progress listener belong to that call, so its service is not cached.
            OkHttpClient client = buildClient(readTimeout, writeTimeout, tag, secure, new ProgressInterceptor(url, listener), loggingEnabled);
            return buildRetrofit(baseUrl, client, true).create(service);
        }
        Object obj = null;
        // The key holds no logging flag, so whichever logging choice built the service first stays
        // with it for later equal keys.
        ServiceKey serviceKey = new ServiceKey(baseUrl, tag, service, secure, readTimeout, writeTimeout, false);
        // Lookups read the map without the lock; the lock is taken only to build and store a
        // missing entry.
        if (serviceCache.containsKey(serviceKey)) {
            obj = serviceCache.get(serviceKey);
        } else {
            synchronized (cacheLock) {
                ProgressInterceptor interceptor = null;
                if (!TextUtils.isEmpty(url) && listener != null) {
                    interceptor = new ProgressInterceptor(url, listener);
                }
                
                OkHttpClient client = buildClient(readTimeout, writeTimeout, tag, secure, interceptor, loggingEnabled);

                Retrofit retrofit = buildRetrofit(baseUrl, client, interceptor != null);

                obj = retrofit.create(service);
                serviceCache.put(serviceKey, obj);
            }
        }
        return (T) obj;
    }

    public static <T> T createService(String baseUrl, String tag, Class<T> service, boolean secure, int readTimeout,
                                      int writeTimeout, String url, FileResponseBody.ProgressListener listener) {
        Object obj = null;
        // refreshToken true keeps these entries apart from the access-token ones for the same URL,
        // tag and class.
        ServiceKey serviceKey = new ServiceKey(baseUrl, tag, service, secure, readTimeout, writeTimeout, true);
        if (serviceCache.containsKey(serviceKey)) {
            obj = serviceCache.get(serviceKey);
        } else {
            synchronized (cacheLock) {
                ProgressInterceptor interceptor = null;
                if (!TextUtils.isEmpty(url) && listener != null) {
                    interceptor = new ProgressInterceptor(url, listener);
                }
                OkHttpClient client = buildClient(readTimeout, writeTimeout, tag, secure, interceptor);

                Retrofit retrofit = buildRetrofit(baseUrl, client, interceptor != null);

                obj = retrofit.create(service);
                serviceCache.put(serviceKey, obj);
            }
        }

        return (T) obj;
    }

    private static Retrofit buildRetrofit(String baseUrl, OkHttpClient client, boolean downloadFile) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        // Retrofit callbacks are posted to the main looper, so Callback code such as
        // BaseCallback's toasts runs on the UI thread.
        retrofitBuilder.client(client).callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);
        // A progress download is converted by FileConverterFactory; every other service parses
        // JSON with Gson.
        if (downloadFile) {
            retrofitBuilder.addConverterFactory(FileConverterFactory.create());
        } else {
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        }
        return retrofitBuilder.build();
    }

    private static OkHttpClient buildClient(int readTimeout, int writeTimeout, String tag, boolean secure,
                                            ProgressInterceptor interceptor, boolean loggingEnabled) {
        // How the log level below is chosen: createService(url, Api.class) has no tag, no progress
        // interceptor and logging argument false, so it logs at BODY; any tag, or the two
        // overloads that pass true, give BASIC; turning the static switch off gives NONE.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

        // Only non-release builds with secure set get the SslHelper config; with all-null inputs
        // that config is a TLS context over the system default trust manager with no client keys.
        // Release builds keep OkHttp's default TLS.
        if (!BaseConfig.getInstance(BaseConfig.class).release && secure) {
            SslHelper.SslConfig config = SslHelper.buildSslConfig(null, null, null);
            builder.sslSocketFactory(config.socketFactory, config.trustManager);
        }
        if (interceptor != null) {
            builder.addNetworkInterceptor(interceptor);
        }
        if (!TextUtils.isEmpty(tag)) {
            // The tag doubles as the Authorization prefix, and an empty or null tag adds no
            // header. The logging interceptor is added after this one, so the request it logs
            // already carries the header.
            builder.addInterceptor(new BearerTokenInterceptor(tag));
        }
        // Whole bodies and headers are logged only for calls that carry no token.
        builder.addInterceptor(createLoggingInterceptor(interceptor == null && !loggingEnabled && TextUtils.isEmpty(tag)));
        return builder.build();
    }

    private static OkHttpClient buildClient(int readTimeout, int writeTimeout, String tag, boolean secure,
                                            ProgressInterceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);

        if (!BaseConfig.getInstance(BaseConfig.class).release && secure) {
            SslHelper.SslConfig config = SslHelper.buildSslConfig(null, null, null);
            builder.sslSocketFactory(config.socketFactory, config.trustManager);
        }
        if (interceptor != null) {
            builder.addNetworkInterceptor(interceptor);
        }
        if (!TextUtils.isEmpty(tag)) {
            builder.addInterceptor(new RefreshTokenInterceptor(tag));
        }
        // Refresh-token clients always log at BASIC, or at NONE when the static switch is off.
        builder.addInterceptor(createLoggingInterceptor(false));
        return builder.build();
    }

    //log

    private static Interceptor createLoggingInterceptor(boolean intro) {
        // The static switch wins: off gives NONE regardless of intro; on gives BODY when intro is
        // true and BASIC otherwise.
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(loggingEnabled ?
                intro ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC
                :
                HttpLoggingInterceptor.Level.NONE);

        return httpLoggingInterceptor;
    }
}
