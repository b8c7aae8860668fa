/*
 * Shows a web page inside the app, opened through start with the address in the webUrl extra.
 * initView binds the title bar, progress bar, web view and failure panel, and initData uses them,
 * so initView must run first. initData normalizes the address, sets up JavaScript, zoom, storage
 * and caching, and loads it. The url field is shared by the reload button, the share popup's
 * actions and the clients. ProgressChromeClient feeds the progress bar, and MyWebViewClient shows
 * the failure panel, routes link clicks and cancels loads with certificate errors.
 */
package com.miritor.passionet.commonsdk.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.CommonSdk;
import com.miritor.passionet.commonsdk.base.BaseActivity;
import com.miritor.passionet.commonsdk.base.BasePresenter;
import com.miritor.passionet.commonsdk.popup.SharePopup;
import com.miritor.passionet.commonsdk.util.LogUtil;
import com.miritor.passionet.commonsdk.widget.TitleBarView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BaseActivity {

    WebView webView;
    LinearLayout loadFailLayout;
    Button reloadButton;
    ProgressBar progressBar;
    TitleBarView titleBar;

    public final static String EXTRA_WEB_URL = "webUrl";
    public final static String EXTRA_TITLE = "title";
    public final static String EXTRA_IMAGE_ICON = "image_icon";
    /**
     * Normalized address from initData, reused by reload, the share actions and the SSL log.
     */
    private String url;
    private SharePopup sharePopup;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter() {
        };
    }

    /**
     * Exceptions from starting the activity are printed and swallowed, so callers cannot tell
     * whether it opened.
     */
    public static void start(Context context, String webUrl) {
        try {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra(WebViewActivity.EXTRA_WEB_URL, webUrl);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int layoutResId() {
        return AppResources.Layout.activity_web_view;
    }


    @Override
    protected void initView() {
        titleBar = (TitleBarView)findViewById(AppResources.Ids.actionBar);

        titleBar.setOnTitleBarClickListener(new TitleBarView.EmptyTitleBarClickListener(){
            @Override
            public void ivLeftClicked(ImageView iv_left) {
                super.ivLeftClicked(iv_left);
                finish();
            }

            @Override
            public void ivRightClicked(ImageView iv_right) {
                super.ivRightClicked(iv_right);
                showSharePopup();
            }
        });

        progressBar = (ProgressBar) findViewById(AppResources.Ids.pb_webview);

        reloadButton = (Button) findViewById(AppResources.Ids.btn_web_load_fail);

        webView = (WebView) findViewById(AppResources.Ids.wv_find_way_back);

        loadFailLayout =  (LinearLayout)findViewById(AppResources.Ids.ll_web_load_fail);

        // Undoes what the error callbacks did and loads the stored url again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(url);
            }
        });

    }

    private void showSharePopup() {
        // Dismissing the old popup keeps only one open.
        if(sharePopup !=null){
            sharePopup.dismiss();
            sharePopup =null;
        }
        sharePopup =new SharePopup<>(this);
       sharePopup. show();

        sharePopup.setListener(new SharePopup.OnShareActionListener() {
            @Override
            public void onTransfer() {
                // Requires CommonSdk.setSettings to have run; the stored ServiceBridge's init
                // receives this activity and the url.
                if (!TextUtils.isEmpty(url))
                    CommonSdk.getInstance().getSettings().init(WebViewActivity.this,url);
            }

            @Override
            public void onCopy() {
                if (!TextUtils.isEmpty(url)) {
                    copyUrl();
                    Toast.makeText(WebViewActivity.this, "已复制到剪切版", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRefresh() {
                // Reloads the stored url, not a page reached by clicking links.
                webView.loadUrl(url);
            }

            @Override
            public void onChrome() {
                // Hands the stored url to whichever app handles VIEW intents for it.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });

    }
    //复制信息到系统截切板
    private void copyUrl(){
        ClipboardManager clipboarde = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", url);
        clipboarde.setPrimaryClip(clipData);

    }

    @Override
    protected void initData() {

        // The webUrl extra is required; if it is absent, getStringExtra gives null and trim
        // throws.
        url = getIntent().getStringExtra(EXTRA_WEB_URL).trim();


        Pattern r = Pattern.compile("http|https");

        Matcher m = r.matcher(url.toLowerCase());
        if (!m.find()) {
            url = "http://" + url;
        }

        // 支持js
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);// 加载的网页支持缩放
        webView.getSettings().setUseWideViewPort(true);// 打开页面时， 自适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);// 缩小至屏幕
        //APP_CODE 添加AppCache 缓存机制
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl(url);
        LogUtil.logVerbose("webUrl=" + url);
        webView.setWebViewClient(new MyWebViewClient());
        //APP_CODE 添加AppCache 缓存机制
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebChromeClient(new ProgressChromeClient());

    }

    @Override
    protected int statusBarColor() {
        return getResources().getColor(android.R.color.white);
    }

    @Override
    protected boolean statusBarDarkFont() {
        return true;
    }

    /**
     * newProgress runs from 0 to 100; the bar is hidden at 100 and nothing here shows it again, so
     * later loads update a hidden bar.
     */
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 the newer overload's default, called below through super, also calls
            // this one for main-frame errors, so this check stops the panel being applied twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                titleBar.setTitleText("加载失败");
                loadFailLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored; only a failed page
            // brings up the failure panel.
            if (request.isForMainFrame()) {
                titleBar.setTitleText("加载失败");
                loadFailLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.logVerbose("onPageStarted");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) return false;
            else {

                try {
                    // Routing by scheme: http and https links load in this view, and a link
                    // starting with tmall also fails this test and loads here. tbopen and openapp
                    // links are consumed without opening anything. Any other scheme becomes a
                    // browsable VIEW intent to another app. If parsing the link or starting that
                    // app throws, the click is still consumed.
                    if (!url.startsWith("http://")
                            && !url.startsWith("https://")
                            && !url.startsWith("tmall")) {
                        if (url.startsWith("tmall") || url.startsWith("tbopen") || url.startsWith("openapp")) {
                            // these schemes are swallowed without opening anything
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Clears any explicit component so the system picks the target from
                            // the scheme and category alone.
                            intent.setComponent(null);
                            startActivity(intent);
                        }
                        return true;
                    }

                } catch (Exception e) {
                    return true;
                }
                // Loading in the same view and returning true keeps navigation inside this
                // activity.
                view.loadUrl(url);
                return true;
            }
        }



        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.logVerbose("onPageFinished");
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.logVerbose("webUrl=" + url);
            handler.cancel();
        }
    }

}
