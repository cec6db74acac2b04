/*
 * Checks PayServiceNative's native entry points: how a gateway page result, keyed by order id and
 * request code, is routed to a PayServiceListener, and that PaySdk.init sets up the network type
 * helper. The routing test registers order n1 with request code 7. It then feeds results that must
 * reach the listener and others that must not.
 */
package com.lanreza.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;

import app.pay.util.NetworkTypeHelper;
import app.payment.PayFacade;
import app.util.DeviceInfo;

import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayServiceNativeTest {

    /**
     * Every result carries errCode 4 and errMsg declined, so the expected strings show which
     * fields each listener method receives.
     */
    static Intent result(String orderId) {
        return new Intent().putExtra("orderId", orderId).putExtra("errCode", 4).putExtra("errMsg", "declined");
    }

    @Test
    public void pageResultIsMappedToTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayOrder order = new PayOrder();
        order.mOrderId = "n1";
        // Registering ties order n1 to request code 7; onActivityResult later matches both the
        // passed order id and the code against this registration.
        PayServiceNative.getInstance().register("n1", new PayFacade(activity, new PayConfig.Builder().build()), order, 7);
        final List<String> calls = new ArrayList<>();
        PayServiceListener listener = new PayServiceListener() {
            public void onPaySuccess(String orderId) { calls.add("success " + orderId); }
            public void onTranPending(String orderId, String errMsg) { calls.add("pending " + errMsg); }
            public void onBackPressedCancel(String orderId) { calls.add("cancel " + orderId); }
            public void onPayError(String orderId, PayError error) { calls.add("error " + error.getCode() + " " + error.getMsg()); }
        };
        // In order, result codes 10005, 10001, 10004 and RESULT_CANCELED are expected to become
        // success, error with code and message, pending with message, and back-press cancel.
        PayServiceNative.onActivityResult("n1", 7, 10005, result("n1"), listener);
        PayServiceNative.onActivityResult("n1", 7, 10001, result("n1"), listener);
        PayServiceNative.onActivityResult("n1", 7, 10004, result("n1"), listener);
        PayServiceNative.onActivityResult("n1", 7, Activity.RESULT_CANCELED, result("n1"), listener);
        // another order's result, another request code, an unknown order: ignored
        PayServiceNative.onActivityResult("n1", 7, 10005, result("n2"), listener);
        PayServiceNative.onActivityResult("n1", 8, 10005, result("n1"), listener);
        PayServiceNative.onActivityResult("n3", 7, 10005, result("n3"), listener);
        assertEquals(Arrays.asList("success n1", "error 4 declined", "pending declined", "cancel n1"), calls);
    }

    @Test
    public void initPreparesTheNetworkType() {
        // Both statics are cleared first, so the assertion can only pass if init rebuilt the
        // helper and its connectivity manager.
        DeviceInfo.networkTypeHelper = null;
        NetworkTypeHelper.connectivityManager = null;
        PaySdk.init(RuntimeEnvironment.getApplication());
        assertNotEquals("OTHER", DeviceInfo.networkTypeHelper.getNetworkType());
    }
}
