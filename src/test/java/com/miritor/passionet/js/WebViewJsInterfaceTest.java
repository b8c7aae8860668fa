package com.miritor.passionet.js;

import android.os.Looper;
import android.webkit.WebView;

import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.view.activity.FirstActivity;
import com.miritor.passionet.view.activity.PassionetWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import static com.miritor.passionet.ShellTestKit.idle;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewJsInterfaceTest.UiThreadWebView.class)
public class WebViewJsInterfaceTest {

    /** As on a device, the web view's methods may only be called on the UI thread. */
    @Implements(WebView.class)
    public static class UiThreadWebView extends ShadowWebView {
        @Implementation
        protected boolean canGoBack() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("WebView method called off the UI thread");
            }
            return super.canGoBack();
        }
    }

    /** The page's back call comes on the bridge's own thread; with no page to go back to, it closes the screen. */
    @Test
    public void backFromBridgeThreadClosesScreen() throws Exception {
        ShellTestKit.setUpApp();
        FirstActivity host = Robolectric.buildActivity(FirstActivity.class).setup().get();
        PassionetWebViewActivity.launch(host, "127.0.0.1/page", null);
        PassionetWebViewActivity web = ShellTestKit.open(host, PassionetWebViewActivity.class);
        WebView view = web.findViewById(R.id.wv_find_way_back);
        WebViewJsInterface js = (WebViewJsInterface) shadowOf(view).getJavascriptInterface("passionet");
        Thread bridge = new Thread(js::previousPage, "JavaBridge");
        bridge.setUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        bridge.start();
        bridge.join();
        idle();
        assertTrue(web.isFinishing());
    }
}
