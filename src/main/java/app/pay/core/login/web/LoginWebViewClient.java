package app.pay.core.login.web;

import android.webkit.WebResourceRequest;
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
        if (url != null && url.startsWith("vdm://")) {
            if (callback != null) {
                callback.onUrlLoading(url);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
