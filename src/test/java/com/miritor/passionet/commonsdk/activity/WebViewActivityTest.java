/*
 * Exercises WebViewActivity under Robolectric. Each test launches it through its static start
 * helper from a probe screen, then checks the loaded address, the share popup's copy action or the
 * load-failure panel. Robolectric's shadow WebView records loaded URLs instead of fetching them,
 * so the tests read addresses from the shadow and inject load errors by hand.
 */
package com.miritor.passionet.commonsdk.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.commonsdk.AppResources;
import com.miritor.passionet.commonsdk.CommonTestKit.ProbeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.miritor.passionet.ShellTestKit.text;
import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private Application app;

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Two-step launch. start only records an Intent on the probe screen's shadow. The returned
     * activity is a second, fully set-up WebViewActivity built from that Intent, so the URL
     * travels through the same extras as in the app.
     */
    private WebViewActivity open(String url) {
        ProbeActivity chat = Robolectric.buildActivity(ProbeActivity.class).setup().get();
        WebViewActivity.start(chat, url);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** A link without a scheme opens as http; the share menu's "copy link" puts the page's address on the clipboard. */
    @Test
    public void opensPageAndCopiesLink() {
        WebViewActivity a = open(" example.org/news ");
        WebView web = a.findViewById(R.id.wv_find_way_back);
        assertEquals("http://example.org/news", shadowOf(web).getLastLoadedUrl());

        View share = a.findViewById(AppResources.Ids.title_bar_iv_right);
        assertTrue(share.isShown());
        share.performClick();
        // The popup is not part of the activity's view tree, so it is fetched from the application
        // shadow's record of the latest PopupWindow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.web_view_copy).performClick();
        assertFalse(popup.isShowing());
        // The clipboard must hold the address after the http prefix was added, not the raw extra
        // passed to start.
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.org/news", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A page that fails to load shows the failure panel; "retry" goes back to the page and loads it again. */
    @Test
    public void loadFailureShowsRetry() {
        // Loopback port 1 only serves as an address here; the failure itself is delivered by hand
        // below.
        WebViewActivity a = open("http://127.0.0.1:1/none");
        WebView web = a.findViewById(R.id.wv_find_way_back);
        // A hand-built request and error, because the shadow WebView never fails on its own.
        // isForMainFrame is true, as for a failure of the page itself rather than one of its
        // resources.
        WebResourceRequest request = new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse("http://127.0.0.1:1/none"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "refused"; }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, error);
        idle();
        assertTrue(a.findViewById(R.id.ll_web_load_fail).isShown());
        // While the failure panel shows, the title bar switches to the failure text 加载失败.
        assertEquals("加载失败", text(a, AppResources.Ids.title_bar_title));

        a.findViewById(R.id.btn_web_load_fail).performClick();
        assertTrue(web.isShown());
        assertFalse(a.findViewById(R.id.ll_web_load_fail).isShown());
        assertEquals("http://127.0.0.1:1/none", shadowOf(web).getLastLoadedUrl());
    }
}
