/*
 * Queues JavaScript on the WebView's message queue, because WebView methods must be called on its
 * UI thread; the script's result is discarded.
 */
package app.pay.sdk.util;

import android.webkit.WebView;

public class WebViewUtil {

    /** Runs the script on the WebView's thread, so any thread may call it. */
    public static void evaluateJs(final WebView webView, final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
