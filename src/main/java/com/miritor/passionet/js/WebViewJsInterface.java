package com.miritor.passionet.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.miritor.passionet.view.activity.MainActivity;

public class WebViewJsInterface {

    private Activity activity;
    private WebView webView;
    /**
     * A null activity disables both page exits. The webView must not be null, because previousPage
     * calls it without a check.
     */
    public WebViewJsInterface(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void closeWebview() {
        if (activity != null) {
            // The page is not finished or navigated back. Control moves to the main activity
            // instead.
            MainActivity.start2(activity);
        }
    }

    @JavascriptInterface
    public void previousPage() {
        // Back navigation stays inside the WebView history first, and the activity is finished
        // only when no history remains. The bridge calls in on its own thread, so the WebView is
        // used on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (activity != null)
                        activity.finish();
                }
            }
        });
    }
}
