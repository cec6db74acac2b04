/*
 * Drives PayServiceJs, the WebView payment bridge, end to end under Robolectric against a local
 * BackendServer that records each request's parameters by path. Each test prepares one order
 * through setPayOrderInfo and starts a transaction. It then pumps the main looper until the
 * gateway launch or the WebView callback appears. Finally it checks both the JavaScript evaluated
 * on the WebView and the parameters the server received. The gateway outcomes a test sets are
 * reset in tearDown, so the tests stay independent.
 */
package com.lanreza.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.gocashfree.cashfreesdk.CFPaymentActivity;
import com.gocashfree.cashfreesdk.CFPaymentService;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayServiceJsTest {
    /**
     * One well-formed order whose o1 id, amount 10 and phone number the assertions look for; the
     * per-round test rewrites o1 and the quoted 10.
     */
    static final String ORDER = "{\"mid\":\"m1\",\"mOrderId\":\"o1\",\"uid\":\"u1\",\"payAmount\":\"10\","
            + "\"phoneNumber\":\"9123456789\",\"clientType\":\"android\",\"callbackUrl\":\"cb\",\"checksum\":\"c\"}";
    BackendServer server;
    Activity activity;
    WebView webView;
    PayServiceJs js;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startAsHttpProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        js = new PayServiceJs(activity, webView);
        js.setDebugMode(true);
        // Every test starts with ORDER prepared, so a transaction needs no further setup unless a
        // test replaces the order.
        js.setPayOrderInfo(ORDER, "vdm", "tok");
    }

    @After
    public void tearDown() {
        // Resets the outcomes a test configured and stops the server, so the next test's proxy
        // starts fresh.
        CFPaymentService.setStandInOutcome("CANCELLED");
        PaytmPGService.setStandInOutcome(null);
        server.stop();
    }

    interface Check {
        boolean done();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms between checks, which gives
     * background work about ten seconds to post its results; the final assert fails the test if
     * the condition never held.
     */
    static void await(Check check) throws InterruptedException {
        for (int i = 0; i < 200 && !check.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(check.done());
    }

    String lastJs() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void cashfreePaymentEndsInOnPaySuccess() throws Exception {
        CFPaymentService.setStandInOutcome("SUCCESS");
        js.setPayOrderInfo("{\"mOrderId\":", "vdm", "tok"); // a malformed order leaves o1 prepared
        js.startPayTransaction();
        final ShadowActivity host = shadowOf(activity);
        final ShadowActivity.IntentForResult[] launch = new ShadowActivity.IntentForResult[1];
        await(new Check() {
            public boolean done() {
                // Keeps the first started-for-result entry, because
                // getNextStartedActivityForResult consumes it and a later poll would return null.
                return launch[0] != null || (launch[0] = host.getNextStartedActivityForResult()) != null;
            }
        });
        // The launch must use request code 9919, the same code fed back into onActivityResult
        // below.
        assertEquals(9919, launch[0].requestCode);
        Map<String, String> order = server.received("/pay/order").get(0);
        assertEquals("cashfree", order.get("pay_type"));
        assertEquals("9123456789", order.get("phone_number"));
        assertEquals("m1", server.received("/pay/get_pay_type").get(0).get("mid"));

        // Creating the gateway activity lets it set its result from the configured SUCCESS
        // outcome; that result is then handed to the bridge as a host activity would.
        CFPaymentActivity gateway = Robolectric.buildActivity(CFPaymentActivity.class, launch[0].intent).create().get();
        js.onActivityResult(9919, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        await(new Check() {
            public boolean done() {
                // Waits for both the WebView callback and the server callback, since they may
                // complete in either order.
                return lastJs() != null && !server.received("/callback/sdk_callback").isEmpty();
            }
        });
        assertTrue(lastJs(), lastJs().contains("onPaySuccess('o1')"));
        assertTrue(server.received("/callback/sdk_callback").get(0).get("data").contains("SUCCESS"));
    }

    @Test
    public void paytmChannelCancelledByTheUserEndsInOnPayCancel() throws Exception {
        // With the outcome cleared, the bridge is expected to report onPayCancel for the prepared
        // order.
        PaytmPGService.setStandInOutcome(null);
        js.setPayChannel("paytm");
        js.startPayTransaction();
        await(new Check() {
            public boolean done() {
                return lastJs() != null;
            }
        });
        assertTrue(lastJs(), lastJs().contains("onPayCancel('o1')"));
        assertEquals("paytm", server.received("/pay/order").get(0).get("pay_type"));
    }

    @Test
    public void eachPaytmOrderOnOneBridgeRunsItsOwnOrderAndAmount() throws Exception {
        PaytmPGService.setStandInOutcome("TXN_SUCCESS");
        js.setPayChannel("paytm");
        // Two rounds on one bridge: round n uses order on and amount n0, for example o2 and 20.
        // State left over from round 1 would show as the wrong id or TXNAMOUNT in round 2's
        // callback.
        for (final int n : new int[]{1, 2}) {
            js.setPayOrderInfo(ORDER.replace("o1", "o" + n).replace("\"10\"", "\"" + n + "0\""), "vdm", "tok");
            js.startPayTransaction();
            await(new Check() {
                public boolean done() {
                    // Requiring exactly n callbacks makes round 2 wait for its own request rather
                    // than match round 1's.
                    return server.received("/callback/sdk_callback").size() == n && String.valueOf(lastJs()).contains("onPaySuccess('o" + n + "')");
                }
            });
            String sent = server.received("/callback/sdk_callback").get(n - 1).get("data");
            assertTrue(sent, sent.contains("_o" + n + "\"") && sent.contains("\"TXNAMOUNT\":\"" + n + "0"));
        }
    }

    @Test
    public void reportsReachTheLogEndpointAndDestroyStopsTheBridge() throws Exception {
        js.payBtnClickReport("m1", "u1", "vdm");
        await(new Check() {
            public boolean done() {
                return !server.received("/log").isEmpty();
            }
        });
        // The log body arrives Base64-encoded in log_data and is decoded as UTF-8 before its
        // action code is checked.
        String log = new String(Base64.decode(server.received("/log").get(0).get("log_data"), Base64.DEFAULT), "UTF-8");
        assertTrue(log, log.contains("\"action_code\":\"pay_game_btn_click\""));
        assertNotNull(server.received("/log").get(0).get("log_id"));

        // After destroy the bridge must ignore startPayTransaction; the fixed 300 ms wait gives
        // any request time to arrive before asserting none did.
        js.destroy();
        js.startPayTransaction();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertTrue(server.received("/pay/get_pay_type").isEmpty());
    }
}
