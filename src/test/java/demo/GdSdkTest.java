package demo;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.WindowManager;

import com.google.android.gms.ads.MobileAds;
import com.lanreza.paysdk.PayServiceNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Arrays;

import layaair.game.browser.ConchJNI;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each GdSdk call the game's script makes, from demo.MainActivity with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GdSdkTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MobileAds.standInNoFill = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GdSdk.setDebugMode(true);
        idle();
        ConchJNI.received.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the script has received line, for up to 10 s. */
    private static void awaitScript(String line) throws InterruptedException {
        for (int i = 0; i < 200 && !ConchJNI.received.contains(line); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(line + " not in " + ConchJNI.received, ConchJNI.received.contains(line));
    }

    @Test
    public void getUniqueIdIsStableAndCalledBack() {
        String id = GdSdk.getUniqueId();
        assertFalse(id.isEmpty());
        assertEquals(id, GdSdk.getUniqueId());
        assertEquals(Arrays.asList("GdSdk.getUniqueId:" + id, "GdSdk.getUniqueId:" + id), ConchJNI.received);
    }

    @Test
    public void getOrigin() {
        assertEquals("ludo", GdSdk.getOrigin());
    }

    @Test
    public void vibrate() {
        GdSdk.vibrate(250.9);
        assertEquals(250, ((ShadowVibrator) shadowOf(activity.getSystemService(android.os.Vibrator.class))).getMilliseconds());
    }

    @Test
    public void keepScreenOn() {
        GdSdk.keepScreenOn(true);
        idle();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);
        GdSdk.keepScreenOn(false);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);
    }

    @Test
    public void jumpUrl() {
        GdSdk.jumpUrl();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://social.example/game-page/", intent.getDataString());
    }

    @Test
    public void showRewardAdPlaysThenReportsNoFill() {
        MobileAds.standInNoFill = true; // the loaded ad plays; the reload after close finds none
        GdSdk.showRewardAd();
        idle();
        assertEquals(Arrays.asList("onPlayStart()", "onPlayClick(true)", "onPlayEnd(true)"), ConchJNI.received);

        ConchJNI.received.clear();
        GdSdk.showRewardAd();
        idle();
        assertEquals(Arrays.asList("onLoadError(false,false)"), ConchJNI.received);
    }

    @Test
    public void showInterstitialAdPlaysThenTimesOut() throws Exception {
        MobileAds.standInNoFill = true; // the loaded ad plays; the reload after close finds none
        GdSdk.showInterstitialAd();
        awaitScript("interstitialAdPlayOver()");

        SystemClock.sleep(600); // let the first poll thread end
        ConchJNI.received.clear();
        GdSdk.showInterstitialAd();
        awaitScript("interstitialAdPlayOver(false)");
    }

    @Test
    public void setDebugMode() {
        GdSdk.setDebugMode(false);
        idle();
        assertFalse(PayServiceNative.getInstance().isDebugMode());
        GdSdk.setDebugMode(true);
        idle();
        assertTrue(PayServiceNative.getInstance().isDebugMode());
    }
}
