/*
 * Hosts an in-app browser for a URL passed through launch. initData adds a scheme to the URL when
 * needed, turns on JavaScript, zoom, wide viewport, DOM storage and caching, loads the page, and
 * exposes a WebViewJsInterface to page scripts as "passionet". PassionetWebViewClient records each
 * page's URL as it starts loading, shows an error layout with a retry button when a main-frame
 * load fails with no history to go back to, keeps http(s) links inside the WebView and sends other
 * schemes to external apps. Closing or backing out returns to MainActivity when the page was
 * opened from CompleteInfoActivity.
 */
package com.miritor.passionet.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miritor.passionet.R;
import com.miritor.passionet.js.WebViewJsInterface;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.util.ViewClickDebouncer;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PassionetWebViewActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_WEB_URL = "webUrl";
    private WebView webView;
    /**
     * currentUrl holds the URL of the last page that started loading, and the retry button reloads
     * it.
     */
    private String currentUrl;
    private LinearLayout errorLayout;
    private Button retryButton;
    private ImageView closeButton;
    private String url;
    /**
     * classType is the simple name of the calling screen and decides whether leaving this screen
     * also starts MainActivity.
     */
    private String classType;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter() {
        };
    }

    public static void launch(Context context, String webUrl, String classType) {
        // Any exception while building or starting the intent is printed and dropped, so a failed
        // launch has no visible effect.
        try {
            Intent intent = new Intent(context, PassionetWebViewActivity.class);
            intent.putExtra(EXTRA_WEB_URL, webUrl);
            intent.putExtra("class_type", classType);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int layoutResId() {
        return R.layout.activity_passionet_web_view;
    }

    @Override
    protected void initView() {
        retryButton = findViewById(R.id.btn_web_load_fail);
        webView = findViewById(R.id.wv_find_way_back);
        errorLayout = findViewById(R.id.ll_web_load_fail);
        closeButton = findViewById(R.id.webview_close);
        closeButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }


    @Override
    protected void initData() {
        // The URL extra must be present, because trim on a missing extra throws a
        // NullPointerException.
        url = getIntent().getStringExtra(EXTRA_WEB_URL).trim();
        classType = getIntent().getStringExtra("class_type");
        Pattern p = Pattern.compile("http|https");
        Matcher matcher = p.matcher(url);
        if (!matcher.find()) {
            url = "http://" + url;
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        LogUtil.d("URLTAG", "webUrl=" + url);
        webView.setWebViewClient(new PassionetWebViewClient());
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even an expired one,
        // and uses the network only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Page scripts reach the interface as window.passionet.
        webView.addJavascriptInterface(new WebViewJsInterface(this, webView), "passionet");
        webView.setWebChromeClient(new ProgressWebChromeClient());
    }


    @Override
    protected int statusBarColor() {
        return getResources().getColor(android.R.color.white);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Screens opened from CompleteInfoActivity return to MainActivity through start2
            // rather than to the caller.
            if (TextUtils.equals(classType, CompleteInfoActivity.class.getSimpleName())) {
                MainActivity.start2(PassionetWebViewActivity.this);
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated taps within the debounce window are ignored, so close and retry act once per
        // tap burst.
        if (ViewClickDebouncer.isFastClickView(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.webview_close:
                if (TextUtils.equals(classType, CompleteInfoActivity.class.getSimpleName())) {
                    MainActivity.start2(PassionetWebViewActivity.this);
                }
                finish();
                break;
            case R.id.btn_web_load_fail:
                // currentUrl is null if no page has started yet, and then the retry falls back to
                // the initial URL.
                if (currentUrl == null) {
                    currentUrl = url;
                }
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(currentUrl);
                break;

            default:
                break;
        }
    }

    private class PassionetWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // On API 23 and later the WebResourceRequest overload below handles errors, so this
            // older callback acts only on earlier versions and each failure is handled once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    PassionetWebViewActivity.this.webView.setVisibility(View.GONE);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures matter; failed images or scripts inside a page leave the
            // page on screen.
            if (request.isForMainFrame()) {
                showProgress(false);
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showProgress(true);
            // Redirects and link clicks update currentUrl here, so a retry reloads the last page
            // attempted rather than the first one.
            currentUrl = url;
            LogUtil.d("URLTAG", "onPageStarted");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false for a null URL leaves the load to the WebView.
            if (url == null) return false;
            try {
                // http and https links load in this same WebView, and returning true stops the
                // default handling from loading them a second time.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("tmall") || url.startsWith("tbopen")) {
                    // For tmall and tbopen links, the intent carries the activity's starting url
                    // field rather than the clicked link.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(PassionetWebViewActivity.this.url));
                    startActivity(intent);
                } else {
                    // Any other scheme goes to whichever app handles ACTION_VIEW. If none exists,
                    // startActivity throws, the catch returns true, and the WebView does not try
                    // to load it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            } catch (Exception e) {
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading back on if it is off, once the page has finished.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
            view.requestFocus();
            showProgress(false);
            LogUtil.d("URLTAG", "onPageFinished");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // This logs the activity's starting url field, not the URL that failed the certificate
            // check.
            LogUtil.d("URLTAG", "webUrl=" + url);
            showProgress(false);
            // Certificate errors, including host name mismatches, are never accepted
            handler.cancel();
        }
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress values only reach the superclass; nothing on screen is updated from them.
            super.onProgressChanged(view, newProgress);
        }
    }
}
