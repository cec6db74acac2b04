package com.lanreza.paysdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.VdmLoginTokenListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.login.WebLoginBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PayServiceNative.openVdmLoginUi as the demo calls it (mid, url): the page's two ways to report a login. */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {
    /**
     * Records listener callbacks as strings in arrival order, so each test asserts both what was
     * reported and that nothing else was.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity host;

    @Before
    public void start() {
        PayServiceNative.getInstance().setDebugMode(true);
        PayServiceNative.getInstance().setVdmLoginListener(new VdmLoginTokenListener() {
            @Override
            public void onSuccess(String uid, String token) {
                // Requires success to be delivered on the main looper; a call on any other thread
                // fails this assert.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                calls.add("success " + uid + " " + token);
            }

            @Override
            public void onFail() {
                calls.add("fail");
            }
        });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ActivityController<WebLoginActivity> open(String url) {
        PayServiceNative.getInstance().openVdmLoginUi(host, "mid1", url);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebLoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebLoginActivity.class, intent).setup();
    }

    private static ShadowWebView web(WebLoginActivity page) {
        return shadowOf((WebView) page.webView);
    }

    private static void closeAndIdle(ActivityController<WebLoginActivity> controller) {
        // Idling first runs anything the page posted to the main looper before the activity is
        // torn down, so the listener has been called by the time calls is checked.
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
    }

    @Test
    public void bridgeCallLogsIn() {
        ActivityController<WebLoginActivity> controller = open("http://127.0.0.1/login?lib=local");
        WebLoginActivity page = controller.get();
        assertEquals("http://127.0.0.1/login?lib=local", web(page).getLastLoadedUrl());
        ((WebLoginBridge) web(page).getJavascriptInterface("vdmLoginJs")).setUidAndToken("u1", "t1");
        closeAndIdle(controller);
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList("success u1 t1"), calls);
    }

    @Test
    public void vdmNavigationLogsInOnTheDefaultPage() {
        // A null URL makes the page fall back to its default login address, which the next line
        // asserts.
        ActivityController<WebLoginActivity> controller = open(null);
        WebLoginActivity page = controller.get();
        assertEquals("http://test-game_lobby.host.example/login?lib=local", web(page).getLastLoadedUrl());
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "vdm://login_suc?uid=u%202&token=t%2B2"));
        closeAndIdle(controller);
        assertTrue(page.isFinishing());
        assertEquals(Collections.singletonList("success u 2 t+2"), calls);
    }

    @Test
    public void otherUrlsLeaveThePageOpenAndBackFails() {
        ActivityController<WebLoginActivity> controller = open("http://127.0.0.1/login");
        WebLoginActivity page = controller.get();
        assertFalse(web(page).getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://127.0.0.1/next"));
        assertTrue(web(page).getWebViewClient().shouldOverrideUrlLoading(page.webView, "vdm://login_fail?uid=1&token=2"));
        ((WebLoginBridge) web(page).getJavascriptInterface("vdmLoginJs")).setUidAndToken("", "t1");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // The test expects exactly one fail across the login_fail URL, the empty uid and this back
        // press.
        page.findViewById(R.id.back_ic).performClick();
        closeAndIdle(controller);
        assertEquals(Arrays.asList("fail"), calls);
    }
}
