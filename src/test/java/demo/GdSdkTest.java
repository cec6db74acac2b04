/*
 * Drives each static GdSdk call against a MainActivity built by Robolectric and checks what
 * reaches the game script, which ConchJNI.received records as one string per line sent. Setup
 * starts the BackendServer, lets ads fill, builds the activity, turns debug mode on and then
 * clears the record, so every test sees only its own script lines. Work posted to the main looper
 * runs only when idle() drains it, and work on other threads is waited for with awaitScript or a
 * polling loop. Screens that GdSdk opens are built by hand from the intents they were started
 * with, and their results are handed back by hand.
 */
package demo;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.gms.ads.MobileAds;
import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.login.WebLoginActivity;
import com.lanreza.paysdk.pancard.PanCardTipActivity;
import com.lanreza.paysdk.pancard.PanCardUploadActivity;
import com.lanreza.paysdk.pay.mvp.main.PayNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.net.PayUtils;
import app.util.SdkHolder;

import layaair.game.browser.ConchJNI;
import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
        // Started before the activity, so the server is already up for anything the activity sends
        // while it is being set up.
        server = BackendServer.startAsHttpProxy();
        // The flag is static and outlives each test, so it is reset here. It must be false before
        // setup, because setup's first ad loads have to fill for the ad tests to have a loaded ad
        // to play.
        MobileAds.standInNoFill = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        GdSdk.setDebugMode(true);
        // Runs what setup and setDebugMode queued on the main looper before the record is cleared,
        // so none of those script lines reach a test's assertions.
        idle();
        ConchJNI.received.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static void idle() {
        // Robolectric's paused main looper runs posted tasks only when told to; this runs every
        // task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the script has received line, for up to 10 s. */
    private static void awaitScript(String line) throws InterruptedException {
        // 200 passes of 50 ms give the 10 s. Each pass also idles, so any step the background work
        // queues on the main looper gets to run.
        for (int i = 0; i < 200 && !ConchJNI.received.contains(line); i++) {
            idle();
            Thread.sleep(50);
        }
        // On failure the message lists every line received, which shows what the script got
        // instead.
        assertTrue(line + " not in " + ConchJNI.received, ConchJNI.received.contains(line));
    }

    @Test
    public void getUniqueIdIsStableAndCalledBack() {
        // Each call both returns the id and sends it to the script as GdSdk.getUniqueId:<id>. Two
        // calls therefore give two equal lines, with no idle needed.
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
        // 250.9 becomes 250 ms: the fraction is dropped rather than rounded, which would give 251.
        GdSdk.vibrate(250.9);
        assertEquals(250, ((ShadowVibrator) shadowOf(activity.getSystemService(android.os.Vibrator.class))).getMilliseconds());
    }

    @Test
    public void keepScreenOn() {
        // The flag changes on the main looper, so each check follows idle(). Masking with the flag
        // tests just that bit, whatever else the window has set.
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
        // getNextStartedActivity takes the intent that MainActivity asked to start. Robolectric
        // records it but opens nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://social.example/game-page/", intent.getDataString());
    }

    @Test
    public void showRewardAdPlaysThenReportsNoFill() {
        MobileAds.standInNoFill = true; // the loaded ad plays; the reload after close finds none
        // The ad plays at once; the idle that follows runs the reload asked for on close, which
        // finds no fill.
        GdSdk.showRewardAd();
        idle();
        assertEquals(Arrays.asList("onPlayStart()", "onPlayClick(true)", "onPlayEnd(true)"), ConchJNI.received);

        ConchJNI.received.clear();
        MobileAds.standInNoFill = false; // ads fill again, but nothing loads the failed ad again
        GdSdk.showRewardAd();
        // This idle runs the new load, which fills now, so the third call has an ad.
        idle();
        assertEquals(Arrays.asList("onLoadError(false,false)"), ConchJNI.received);

        // the failed call asked for a new ad, so the next one plays
        ConchJNI.received.clear();
        GdSdk.showRewardAd();
        idle();
        assertEquals(Arrays.asList("onPlayStart()", "onPlayClick(true)", "onPlayEnd(true)"), ConchJNI.received);
    }

    @Test
    public void showInterstitialAdPlaysThenTimesOut() throws Exception {
        MobileAds.standInNoFill = true; // the loaded ad plays; the reload after close finds none
        GdSdk.showInterstitialAd();
        // The interstitial result arrives from a poll thread, so the test waits with awaitScript
        // rather than a single idle().
        awaitScript("interstitialAdPlayOver()");

        Thread.sleep(600); // let the first poll thread end
        // Runs whatever the first show left queued on the main looper before the record is
        // cleared, so it cannot leak into the next check.
        idle();
        ConchJNI.received.clear();
        GdSdk.showInterstitialAd();
        MobileAds.standInNoFill = false; // ads fill again, but nothing loads the failed ad again
        // With no ad loaded, the poll gives up and reports interstitialAdPlayOver(false).
        awaitScript("interstitialAdPlayOver(false)");

        // the call that timed out asked for a new ad, so the next one plays
        Thread.sleep(600);
        ConchJNI.received.clear();
        GdSdk.showInterstitialAd();
        awaitScript("interstitialAdPlayOver()");
    }

    @Test
    public void setDebugMode() {
        GdSdk.setDebugMode(false);
        // The mode reaches PayServiceNative only once the main looper runs, hence the idle before
        // each check.
        idle();
        assertFalse(PayServiceNative.getInstance().isDebugMode());
        GdSdk.setDebugMode(true);
        idle();
        assertTrue(PayServiceNative.getInstance().isDebugMode());
    }

    /** setPayOrder, then the user backs out of the pay page it opens. */
    private ActivityController<PayNativeActivity> backOutOfPayPage() {
        // payOrder is itself a JSON string nested in the outer JSON, hence the double escaping.
        // Its mOrderId o1 is what the cancel line later carries.
        GdSdk.setPayOrder("{\"payOrder\":\"{\\\"mOrderId\\\":\\\"o1\\\",\\\"payAmount\\\":\\\"10\\\","
                + "\\\"phoneNumber\\\":\\\"9876543210\\\"}\",\"userSource\":\"vdm\",\"token\":\"t1\"}");
        idle();
        // The page is opened for a result. The test takes that intent and builds PayNativeActivity
        // from it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayNativeActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PayNativeActivity> pay = Robolectric.buildActivity(PayNativeActivity.class, started).setup();
        idle();
        // Backing out finishes the page with a result code and intent. The controller is returned
        // undestroyed so the caller can read them and then destroy it.
        pay.get().onBackPressed();
        return pay;
    }

    @Test
    public void setPayOrderOpensThePayPageAndReturnsItsResult() {
        ActivityController<PayNativeActivity> pay = backOutOfPayPage();
        Intent started = pay.getIntent();
        assertTrue(pay.get().isFinishing());
        ShadowActivity payShadow = shadowOf(pay.get());
        // Robolectric does not pass a finished activity's result back by itself, so it is handed
        // to MainActivity against the same intent it started with. The idle then lets the answer
        // reach the script.
        shadowOf(activity).receiveResult(started, payShadow.getResultCode(), payShadow.getResultIntent());
        idle();
        assertEquals(Arrays.asList("onPayCancel(\"o1\")"), ConchJNI.received);
        pay.pause().stop().destroy();
    }

    @Test
    public void openVdmLoginUiSendsTheTokenOrTheFailureBack() {
        // With an empty url the page still loads a login address, the one checked below.
        GdSdk.openVdmLoginUi("{\"mid\":\"m1\",\"url\":\"\"}");
        idle();
        ActivityController<WebLoginActivity> login = Robolectric.buildActivity(WebLoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        WebView web = login.get().webView;
        assertEquals("http://test-game_lobby.host.example/login?lib=local", shadowOf(web).getLastLoadedUrl());
        // The login page ends on the app's vdm:// address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vdm://login_suc?uid=u1&token=tok");
        idle();
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy();
        assertEquals(Arrays.asList("setVdmToken(0,\"tok\",\"u1\")"), ConchJNI.received);

        ConchJNI.received.clear();
        GdSdk.openVdmLoginUi("{\"mid\":\"m1\",\"url\":\"\"}");
        idle();
        login = Robolectric.buildActivity(WebLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Leaving by the back icon sends status 1 with two empty strings. These are in single
        // quotes, unlike the success line, so the exact text matters.
        login.get().findViewById(R.id.back_ic).performClick();
        login.pause().stop().destroy();
        assertEquals(Arrays.asList("setVdmToken(1,'','')"), ConchJNI.received);
    }

    @Test
    public void loginAndPanCardStillAnswerAfterAPayPageCloses() {
        // A pay page is opened and closed first. The login and PAN card answers must still reach
        // the script after that.
        backOutOfPayPage().pause().stop().destroy();
        ConchJNI.received.clear();
        GdSdk.openVdmLoginUi("{\"mid\":\"m1\",\"url\":\"\"}");
        idle();
        WebView web = Robolectric.buildActivity(WebLoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().webView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "vdm://login_suc?uid=u1&token=tok");
        idle();
        GdSdk.openPanCardUploadUi("{\"mid\":\"m1\",\"uid\":\"u1\",\"token\":\"t1\",\"isDebug\":true}");
        idle();
        Robolectric.buildActivity(PanCardTipActivity.class, shadowOf(activity).getNextStartedActivity()).setup()
                .get().findViewById(R.id.back_ic).performClick();
        assertEquals(Arrays.asList("setVdmToken(0,\"tok\",\"u1\")", "onPanCardUploadFail(9, 'cancel')"), ConchJNI.received);
    }

    @Test
    public void openPanCardUploadUiUploadsTheFormOrReportsCancel() throws Exception {
        String open = "{\"mid\":\"m1\",\"uid\":\"u1\",\"token\":\"t1\",\"isDebug\":true}";
        GdSdk.openPanCardUploadUi(open);
        idle();
        ActivityController<PanCardTipActivity> tip = Robolectric.buildActivity(PanCardTipActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Backing out on the tip page reports code 9 with 'cancel'.
        tip.get().findViewById(R.id.back_ic).performClick();
        assertEquals(Arrays.asList("onPanCardUploadFail(9, 'cancel')"), ConchJNI.received);

        ConchJNI.received.clear();
        GdSdk.openPanCardUploadUi(open);
        idle();
        tip = Robolectric.buildActivity(PanCardTipActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        tip.get().findViewById(R.id.btn_go_to_upload).performClick();
        // The tip page starts the upload page itself, so that intent is taken from the tip
        // activity, not from MainActivity.
        PanCardUploadActivity upload = Robolectric.buildActivity(PanCardUploadActivity.class,
                shadowOf(tip.get()).getNextStartedActivity()).setup().get();
        ((EditText) upload.findViewById(R.id.pan_card_name_et)).setText("Asha Rao");
        ((EditText) upload.findViewById(R.id.pan_card_number_et)).setText("ABCDE1234F");
        // The birth date, state and picture pages answer through the form's callback.
        File pic = new File(upload.getCacheDir(), "pan.jpg");
        // A small file is written so that the form has a picture path to send.
        FileOutputStream out = new FileOutputStream(pic);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        upload.infoFragment.callback.onBirthdaySelected("1990-01-31");
        upload.infoFragment.callback.onStateSelected("Goa");
        upload.infoFragment.callback.onResult(pic.getPath());
        // Submitting answers asynchronously, hence awaitScript rather than idle().
        upload.findViewById(R.id.pan_card_submit_btn).performClick();

        awaitScript("onPanCardUploadSuccess()");
        // server.received returns each request made to a path as a map of its fields, and get(0)
        // is the first of them.
        assertEquals("u1", server.received("/api/cardpic/upload_card_pic").get(0).get("uid"));
        Map<String, String> update = server.received("/paytm/updatePanCard").get(0);
        assertEquals("ABCDE1234F", update.get("panNumber"));
        assertEquals("u1", update.get("userId"));
        assertEquals(Arrays.asList("onPanCardUploadSuccess()"), ConchJNI.received);
    }

    @Test
    public void payReportsReachTheLogEndpoint() throws Exception {
        GdSdk.payBtnClickReport("{\"mid\":\"m1\",\"uid\":\"u1\",\"userSource\":\"vdm\"}");
        GdSdk.paySucIssuedReport("{\"mid\":\"m1\",\"uid\":\"u1\",\"mOrderId\":\"o1\",\"userSource\":\"vdm\"}");
        idle();
        List<Map<String, String>> logs = server.received("/log");
        // Both reports are sent asynchronously. This loop polls for up to 200 × 50 ms for two to
        // arrive, and if fewer did, get(1) below fails the test.
        for (int i = 0; i < 200 && logs.size() < 2; i++) {
            idle();
            Thread.sleep(50);
            logs = server.received("/log");
        }
        // log_data arrives encrypted. The two decrypted bodies are joined so the checks hold
        // whichever report arrived first.
        String sent = PayUtils.decrypt(logs.get(0).get("log_data")) + PayUtils.decrypt(logs.get(1).get("log_data"));
        assertTrue(sent, sent.contains("\"action_code\":\"pay_game_btn_click\""));
        assertTrue(sent, sent.contains("\"action_code\":\"pay_game_suc_issued\""));
        assertTrue(sent, sent.contains("\"m_order_id\":\"o1\""));
    }

    @Test
    public void payDestroyDropsTheListeners() {
        // Setup registers one VdmSdk as both the login-token listener and the PAN card listener.
        // payDestroy clears both at once, with no idle needed.
        assertTrue(SdkHolder.instance.loginTokenListener instanceof VdmSdk);
        assertSame(SdkHolder.instance.loginTokenListener, SdkHolder.instance.panCardListener);
        GdSdk.payDestroy();
        assertNull(SdkHolder.instance.loginTokenListener);
        assertNull(SdkHolder.instance.panCardListener);
    }
}
