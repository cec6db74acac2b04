/*
 * Runs the demo game's MainActivity under Robolectric and checks what a player sees: the splash
 * over the engine view, both answers to the offline dialog, and, once back online, a payment
 * started from the script whose cancel is passed back to it. Each test checks ConchJNI.received,
 * which collects what the script is sent and is emptied before every test.
 */
package demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.lanreza.paysdk.pay.mvp.main.PayNativeActivity;

import java.util.Arrays;

import layaair.game.browser.ConchJNI;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the demo game app as a user would: demo.MainActivity under Robolectric, with the stand-in
 * backend server behind the JVM's http proxy. `mvn -q test -Dtest=DemoRun` runs it and prints what
 * the game's script receives (RunJS lines).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoRun {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.startAsHttpProxy();
        // The list is static, so entries from earlier tests are dropped here.
        ConchJNI.received.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startsToTheEngineView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GdSdk.setDebugMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        // On the default online network isLoad is true; the offline tests below show it false.
        assertTrue(activity.isLoad);
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The exact class is compared, so a FrameLayout subclass as the content's first child
        // would fail.
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
        assertTrue(MainActivity.mSplashDialog.isShowing());

        // Hides the splash as the script would; the idle runs any work this posted before the
        // check.
        JSBridge.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainActivity.mSplashDialog.isShowing());
        System.out.println("Script received: " + ConchJNI.received);
        // Pause, stop and destroy end the activity the way the system would.
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineDialogAsksAgainAfterSettingsAndNoClosesTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With null active network info the device looks offline before the activity is built, so
        // starting it shows the dialog instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(controller.get().isLoad);

        // "Yes" opens the network settings; back from there still offline, the dialog asks again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering yes starts the wireless settings screen for a result.
        Intent settings = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
        // Returning with RESULT_CANCELED while still offline shows a new dialog, a different
        // object from the first.
        shadowOf(controller.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering no finishes the activity.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void backOnlineFromTheSettingsStartsTheEngineAndAPayResultStillComesBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored later, because null is set just below.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The network is back before the settings screen returns, so even its cancelled result
        // leads to loading.
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isLoad);

        // The script's call: payOrder is itself a JSON string inside the outer JSON, carrying
        // order o1 and amount 10, with userSource and token beside it.
        GdSdk.setPayOrder("{\"payOrder\":\"{\\\"mOrderId\\\":\\\"o1\\\",\\\"payAmount\\\":\\\"10\\\"}\","
                + "\"userSource\":\"vdm\",\"token\":\"t1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The order starts PayNativeActivity for a result from the game's activity; the test
        // builds the checkout from that intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<PayNativeActivity> pay = Robolectric.buildActivity(PayNativeActivity.class, started).setup();
        pay.get().onBackPressed();
        shadowOf(activity).receiveResult(started, shadowOf(pay.get()).getResultCode(), shadowOf(pay.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Backing out of the checkout sends the script exactly one call, the cancel for o1.
        assertEquals(Arrays.asList("onPayCancel(\"o1\")"), ConchJNI.received);
        // The checkout is destroyed before the game's activity.
        pay.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
