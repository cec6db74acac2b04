package com.lanreza.paysdk.login;

import app.fragment.FragmentHostActivity;
import app.login.WebLoginBridge;
import app.login.web.CompatWebView;
import app.login.web.LoginChromeClient;
import app.pay.core.login.web.LoginWebViewClient;
import app.util.SdkHolder;
import app.util.ThreadUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.VdmLoginTokenListener;

/**
 * WebView based login page.
 */
public class WebLoginActivity extends FragmentHostActivity implements View.OnClickListener {

    public ImageView backIcon;
    public TextView titleView;
    public FrameLayout webContainer;
    public CompatWebView webView;

    /**
     * Created only when the intent carries a URL; onDestroy detaches it if present.
     */
    public WebLoginBridge jsBridge;
    /**
     * Read in onDestroy to decide whether onFail is sent; set only after onSuccess returns without
     * throwing.
     */
    public boolean loginDone = false;
    public LoginWebViewClient.WebCallback webCallback = new LoginWebViewClient.WebCallback() {
        @Override
        public void onUrlLoading(String url) {
            handleLoginUrl(url);
        }
    };

    /**
     * An empty mid stops the page from opening; the mid is only checked here and never put into
     * the intent.
     */
    public static void start(Context context, boolean isDebug, String mid, String loginUrl) {
        if (TextUtils.isEmpty(mid)) {
            return;
        }
        Intent data = new Intent(context, WebLoginActivity.class);
        String url = loginUrl;
        // Example: isDebug true with a null or empty loginUrl loads the test host; any non-empty
        // loginUrl is used as is, whatever isDebug says.
        if (TextUtils.isEmpty(url)) {
            url = isDebug
                    ? "http://test-game_lobby.host.example/login?lib=local"
                    : "https://game_lobby.host.example/login?lib=local";
        }
        data.putExtra("url", url);
        context.startActivity(data);
    }

    public static void dispatchUrl(WebLoginActivity activity, String url) {
        activity.handleLoginUrl(url);
    }

    public final void handleLoginUrl(final String url) {
        // The listener is read inside the posted Runnable, so the one registered when it runs is
        // used, not the one present at call time.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                VdmLoginTokenListener listener = SdkHolder.instance.loginTokenListener;
                if (listener == null) {
                    return;
                }
                String prefix = "vdm://login_suc?";
                if (!url.startsWith(prefix)) {
                    return;
                }

                try {
                    Uri uri = Uri.parse(url);
                    String uidValue = uri.getQueryParameter("uid");
                    String tokenValue = uri.getQueryParameter("token");
                    listener.onSuccess(uidValue, tokenValue);
                    // markLoginDone must come before finish so onDestroy sees true and skips
                    // onFail; if onSuccess throws, the catch skips both, the page stays open and a
                    // later close reports failure.
                    markLoginDone();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void markLoginDone() {
        loginDone = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nemo_pay_act_web_vdm_login);

        backIcon = findViewById(R.id.back_ic);
        titleView = findViewById(R.id.top_title);
        webContainer = findViewById(R.id.web_container_vdm_login);
        backIcon.setOnClickListener(this);
        titleView.setText(R.string.login_title);

        // The WebView fills the container, which is cleared first so it is the only child.
        webView = new CompatWebView(this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webContainer.removeAllViews();
        webContainer.addView(webView);

        LoginWebViewClient webViewClient = new LoginWebViewClient();
        webViewClient.callback = webCallback;
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new LoginChromeClient());

        // A failure part way through leaves the settings applied so far in place, and the page
        // still loads.
        try {
            configureWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");
            // Without a url extra nothing loads and no bridge is attached; leaving that blank page
            // reports failure.
            if (!TextUtils.isEmpty(url)) {
                jsBridge = new WebLoginBridge(this);
                // The bridge is registered before loadUrl so the name vdmLoginJs is available to
                // the page's scripts.
                webView.addJavascriptInterface(jsBridge, "vdmLoginJs");
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (webView != null) {
                webView.removeAllViews();
                // Any exception in this teardown is printed and the rest of onDestroy still runs.
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
                webView.setTag(null);
                webView.clearHistory();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsBridge != null) {
            jsBridge.detach();
        }

        // Closing the page without a successful login reports a failure
        if (!loginDone) {
            VdmLoginTokenListener listener = SdkHolder.instance.loginTokenListener;
            if (listener != null) {
                listener.onFail();
            }
        }
        super.onDestroy();
    }

    public final void configureWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(false);
        // The file URL settings exist from API 16, the debugging switch from 19 and mixed content
        // mode from 21.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        // Transparent, so the layout behind the WebView shows through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Drops the interface name that some older system WebViews register on their own.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishing here leads to onDestroy, which reports onFail unless a login already
        // succeeded.
        if (v.getId() == R.id.back_ic) {
            finish();
        }
    }
}
