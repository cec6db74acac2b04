/*
 * Runs PayProcessor and PayFacade against a local BackendServer set up as an HTTP proxy,
 * collecting every listener callback as a string in results, errors as code:message. checkParams
 * and checkPhone return true when they have stopped the pay themselves, either by reporting an
 * error or by taking over with a phone fetch. They return false when the caller should go on.
 * Asynchronous steps are driven by await, which pumps the main looper while waiting for a request
 * path.
 */
package app.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.pay.callback.PayTaskListener;
import app.pay.order.PayTask;

import com.lanreza.paysdk.PayConfig;
import com.lanreza.paysdk.PayServiceListener;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayProcessorTest {
    BackendServer server;
    Activity activity;
    PayConfig config;
    PayProcessor processor;
    /**
     * All callbacks append here in order, so a test can assert the whole sequence the host heard.
     */
    final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = BackendServer.startAsHttpProxy();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayServiceListener listener = new PayServiceListener() {
            public void onPaySuccess(String orderId) { results.add("success"); }
            public void onTranPending(String orderId, String errMsg) { results.add("pending"); }
            public void onBackPressedCancel(String orderId) { results.add("cancel"); }
            public void onPayError(String orderId, PayError error) { results.add(error.getCode() + ":" + error.getMsg()); }
        };
        config = new PayConfig.Builder().setDebug(true).setPayServiceListener(listener).build();
        processor = new PayProcessor(activity, config);
    }

    @After
    public void tearDown() {
        // Stops the proxy so the next test starts with a fresh one.
        server.stop();
    }

    static PayOrder order(String uid, String userSource, String token) {
        PayOrder order = new PayOrder();
        order.mid = "m1";
        order.mOrderId = "o1";
        order.uid = uid;
        order.payAmount = "10";
        order.userSource = userSource;
        order.token = token;
        return order;
    }

    /**
     * Polls up to 200 rounds, running queued main-thread work and sleeping 50 ms each time, about
     * 10 seconds in all. It stops once the server has a request whose path ends with pathSuffix,
     * and fails if none came.
     */
    void await(String pathSuffix) throws InterruptedException {
        for (int i = 0; i < 200 && server.received(pathSuffix).isEmpty(); i++) {
            // Runs work posted to the main thread between polls, so callbacks delivered there take
            // effect.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse("no request to " + pathSuffix, server.received(pathSuffix).isEmpty());
    }

    @Test
    public void checkParamsStopsAtTheFirstMissingFieldInOrder() {
        // without an order there is nothing to report the error on
        assertTrue(processor.checkParams());
        // Each step adds one field, in the order they are checked. A call reports only the first
        // missing field, so results gains one message per call: mid, m_order_id, uid, amount, then
        // the still-null user source.
        PayOrder order = new PayOrder();
        processor.payOrder = order;
        assertTrue(processor.checkParams());
        order.mid = "m1";
        assertTrue(processor.checkParams());
        order.mOrderId = "o1";
        assertTrue(processor.checkParams());
        order.uid = "u1";
        assertTrue(processor.checkParams());
        order.payAmount = "10";
        assertTrue(processor.checkParams());
        order.userSource = "vdm";
        // With all five fields set and "vdm" accepted, it returns false and reports nothing more.
        assertFalse(processor.checkParams());
        assertEquals(Arrays.asList("6:The mid can not be empty.", "6:The m_order_id can not be empty.",
                "6:The uid can not be empty.", "6:The amount can not be empty.", "6:The user source value is invalid"), results);
    }

    @Test
    public void checkPhoneNeedsAPhoneOrAVdmToken() {
        // A "game" order without a phone fails with the phone message.
        processor.payOrder = order("u1", "game", null);
        assertTrue(processor.checkPhone());
        // A "vdm" order without a token fails with the token message; both calls return true.
        processor.payOrder = order("u1", "vdm", null);
        assertTrue(processor.checkPhone());
        processor.payOrder = order("u1", "game", null);
        processor.payOrder.phoneNumber = "9123456789";
        // With a phone present there is nothing to do here, and the caller continues.
        assertFalse(processor.checkPhone());
        assertEquals(Arrays.asList("6:PayOrderImpl: the phone number can not be empty.",
                "6:PayOrderImpl: if the userId from vdm, the token can not be empty."), results);
    }

    @Test
    public void vdmPhoneIsFetchedAndThePayGoesOn() throws Exception {
        processor.payOrder = order("u1", "vdm", "tok");
        // true here means checkPhone took over: it fetches the phone and then sends the order
        // itself.
        assertTrue(processor.checkPhone());
        await("/pay/order");
        Map<String, String> phoneQuery = server.received("/api/user/get_phone").get(0);
        assertEquals("u1", phoneQuery.get("uid"));
        assertEquals("m1", phoneQuery.get("partner"));
        // sign_zz must be the SHA-256 of the string shown, written as 64 lowercase hex digits with
        // leading zeros kept.
        byte[] sha = MessageDigest.getInstance("SHA-256").digest("toksign_zzuid".getBytes("UTF-8"));
        assertEquals(String.format("%064x", new BigInteger(1, sha)), phoneQuery.get("sign_zz"));
        String phone = processor.payOrder.getVdmPhoneNumber();
        // The fetched phone is stored on the order: ten digits starting with 9, flagged as real.
        assertTrue(phone.matches("9\\d{9}"));
        assertTrue(processor.payOrder.isRealPhone());
        Map<String, String> order = server.received("/pay/order").get(0);
        assertEquals(phone, order.get("vdm_phone_number"));
        // The order request carries the fetched phone and pay_type cashfree.
        assertEquals("cashfree", order.get("pay_type"));
    }

    @Test
    public void failedPhoneFetchFallsBackToThePlaceholderAndStillOrders() throws Exception {
        // With an empty uid the lookup fails, yet the pay still goes on, using the fixed fallback
        // number with realPhone false.
        processor.payOrder = order("", "vdm", "tok");
        assertTrue(processor.checkPhone());
        await("/pay/order");
        assertEquals("7777777777", processor.payOrder.getVdmPhoneNumber());
        assertFalse(processor.payOrder.isRealPhone());
        assertEquals("7777777777", server.received("/pay/order").get(0).get("vdm_phone_number"));
    }

    @Test
    public void aPayWaitingForItsPhoneKeepsOtherPaysAndOrdersOut() throws Exception {
        PayFacade facade = new PayFacade(activity, config);
        facade.prepareOrder(order("u1", "vdm", "tok"), "vdm", "tok");
        // The first pay starts its phone fetch; the second order and pay made meanwhile must not
        // send a request.
        facade.pay("cashfree", new PayTask.NoopTask());
        // while the phone is fetched
        PayOrder other = order("u2", "vdm", "tok");
        other.mOrderId = "o2";
        facade.prepareOrder(other, "vdm", "tok");
        facade.pay("paytm", new PayTask.NoopTask());
        await("/pay/order");
        // Exactly one order went out, for o1 with its own pay type, so the second pay did not
        // overwrite the pending one.
        assertEquals(1, server.received("/pay/order").size());
        assertEquals("o1", server.received("/pay/order").get(0).get("m_order_id"));
        assertEquals("cashfree", server.received("/pay/order").get(0).get("pay_type"));
    }

    @Test
    public void aFailedPayReachesItsTaskWithoutAnOrderOrAListener() {
        final List<String> heard = new ArrayList<>();
        PayTask.NoopTask task = new PayTask.NoopTask();
        // Only startWithMessage is recorded; it receives the error text of each failed pay.
        task.delegate = new PayTaskListener() {
            public void run() {}

            @Override
            public void startWithMessage(String msg) {
                heard.add(msg);
            }
        };
        // No order was prepared, so the null-order message reaches the task.
        new PayFacade(activity, config).pay("cashfree", task);
        // This facade has no PayServiceListener, yet the missing-uid message still reaches the
        // task.
        PayFacade noListener = new PayFacade(activity, new PayConfig.Builder().setDebug(true).build());
        noListener.prepareOrder(order(null, "vdm", "tok"), "vdm", "tok");
        noListener.pay("cashfree", task);
        assertEquals(Arrays.asList("PayOrderImpl: the PayOrder obj is null.", "The uid can not be empty."), heard);
    }
}
