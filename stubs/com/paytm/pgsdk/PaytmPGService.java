package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for the Paytm payment SDK's service (the real SDK is not served here). A transaction
 * answers on the main thread with the status a test sets through {@link #setStandInOutcome}; by
 * default the user backs out unpaid (onBackPressedCancelTransaction).
 */
public class PaytmPGService {
    private static volatile String outcome;
    private static int lastTransaction;

    PaytmOrder order;

    private PaytmPGService() {
    }

    /** Test-only: "TXN_SUCCESS", "TXN_FAILURE", "PENDING", or null for a user who backs out (default). */
    public static void setStandInOutcome(String status) {
        outcome = status;
    }

    public static PaytmPGService getStagingService(String url) {
        return new PaytmPGService();
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    /**
     * Ignores the context and both flags and shows no screen; the real service opens its payment
     * page and answers only after the user finishes there.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParametersToPGServer,
                                        final PaytmPaymentTransactionCallback callback) {
        final String status = outcome;
        final HashMap<String, String> params = order.params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (status == null) {
                    callback.onBackPressedCancelTransaction();
                    return;
                }
                Bundle response = new Bundle();
                response.putString("STATUS", status);
                response.putString("ORDERID", params.get("ORDER_ID"));
                response.putString("MID", params.get("MID"));
                response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
                response.putString("CURRENCY", "INR");
                response.putString("TXNID", String.valueOf(nextTransaction()));
                response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
                if ("TXN_SUCCESS".equals(status)) {
                    response.putString("RESPCODE", "01");
                    response.putString("RESPMSG", "Txn Success");
                } else if ("PENDING".equals(status)) {
                    response.putString("RESPCODE", "400");
                    response.putString("RESPMSG", "Transaction status not confirmed yet.");
                } else {
                    response.putString("RESPCODE", "227");
                    response.putString("RESPMSG", "Your payment has been declined by your bank.");
                }
                callback.onTransactionResponse(response);
            }
        });
    }

    private static synchronized int nextTransaction() {
        return ++lastTransaction;
    }
}
