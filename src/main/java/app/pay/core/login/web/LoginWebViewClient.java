package app.pay.core.login.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the login page's vdm:// navigations to the login screen instead of loading them.
 */
public class LoginWebViewClient extends WebViewClient {
    public WebCallback callback;

    public interface WebCallback {
        void onUrlLoading(String url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // callback must be set before the page can reach such a link; returning true tells the
        // WebView that the URL is handled.
        if (url.startsWith("vdm://")) {
            callback.onUrlLoading(url);
            return true;
        }
        return false;
    }
}
