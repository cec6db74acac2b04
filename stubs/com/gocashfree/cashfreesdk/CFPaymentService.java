package com.gocashfree.cashfreesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gocashfree.cashfreesdk.ui.gpay.GooglePayStatusListener;

import java.util.Map;

/**
 * Stand-in for the Cashfree payment SDK's entry class (the real SDK is not served here). Each pay
 * call starts {@link CFPaymentActivity} for result {@link #REQ_CODE}; that screen answers with the
 * outcome a test sets through {@link #setStandInOutcome}, CANCELLED (unpaid) by default. Google Pay
 * answers not ready unless a test sets it ready.
 */
public class CFPaymentService {
    public static final int REQ_CODE = 9919;

    private static final CFPaymentService INSTANCE = new CFPaymentService();

    static volatile String outcome = "CANCELLED";
    private static volatile boolean googlePayReady;

    String upiClient;

    public static CFPaymentService getCFPaymentServiceInstance() {
        return INSTANCE;
    }

    /** Test-only: the txStatus the next payments end with ("SUCCESS", "FAILED", "PENDING", "CANCELLED"). */
    public static void setStandInOutcome(String txStatus) {
        outcome = txStatus;
    }

    /** Test-only: whether isGPayReadyForPayment answers ready. */
    public static void setStandInGooglePayReady(boolean ready) {
        googlePayReady = ready;
    }

    /** The stand-in's screen shows nothing to turn or to confirm leaving. */
    public void setOrientation(int orientation) {
    }

    public void setConfirmOnExit(boolean confirmOnExit) {
    }

    public void selectUpiClient(String packageName) {
        upiClient = packageName;
    }

    /**
     * color1 and color2 are ignored here; the real SDK uses them to color its checkout screen.
     */
    public void doPayment(Context context, Map<String, String> params, String token, String stage, String color1, String color2) {
        String option = params.get("paymentOption");
        pay(context, params, token, stage, option != null ? option.toUpperCase() : "");
    }

    public void upiPayment(Activity activity, Map<String, String> params, String token, String stage) {
        pay(activity, params, token, stage, "UPI");
    }

    public void gPayPayment(Context context, Map<String, String> params, String token, String stage) {
        pay(context, params, token, stage, "GOOGLE_PAY");
    }

    public void doAmazonPayment(Context context, Map<String, String> params, String token, String stage) {
        pay(context, params, token, stage, "AMAZON_PAY");
    }

    public void isGPayReadyForPayment(Context context, final GooglePayStatusListener listener) {
        final boolean ready = googlePayReady;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    listener.isReady();
                } else {
                    listener.isNotReady();
                }
            }
        });
    }

    private void pay(Context context, Map<String, String> params, String token, String stage, String paymentMode) {
        Intent intent = new Intent(context, CFPaymentActivity.class);
        for (Map.Entry<String, String> e : params.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.putExtra("token", token);
        intent.putExtra("stage", stage);
        intent.putExtra("paymentMode", paymentMode);
        if ("UPI".equals(paymentMode) && upiClient != null) {
            intent.putExtra("upiClient", upiClient);
        }
        ((Activity) context).startActivityForResult(intent, REQ_CODE);
    }
}
