package com.gocashfree.cashfreesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Cashfree SDK's payment screen (the real SDK is not served here). It ends at
 * once with RESULT_OK and the String extras the real screen returns, built from the request and
 * the outcome set through {@link CFPaymentService#setStandInOutcome}. Like Cashfree's server it
 * then posts the outcome to the order's notifyUrl; a card paid with card_save=1 goes along
 * masked, so the merchant backend can list it as a saved card.
 */
public class CFPaymentActivity extends Activity {
    private static int lastReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String status = CFPaymentService.outcome;
        Map<String, String> result = new LinkedHashMap<>();
        result.put("orderId", extra(request, "orderId"));
        result.put("orderAmount", extra(request, "orderAmount"));
        // Reference ids here count up from 1 within the process, whereas the real ones are
        // assigned by Cashfree.
        result.put("referenceId", "CANCELLED".equals(status) ? "" : String.valueOf(nextReference()));
        result.put("txStatus", status);
        result.put("paymentMode", extra(request, "paymentMode"));
        result.put("txMsg", message(status));
        result.put("txTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        result.put("type", "CashFreeResponse");

        Intent data = new Intent();
        for (Map.Entry<String, String> e : result.entrySet()) {
            data.putExtra(e.getKey(), e.getValue());
        }
        setResult(RESULT_OK, data);

        String notifyUrl = request.getStringExtra("notifyUrl");
        if (notifyUrl != null && !"CANCELLED".equals(status)) {
            if ("SUCCESS".equals(status) && "card".equals(request.getStringExtra("paymentOption"))
                    && "1".equals(request.getStringExtra("card_save"))) {
                result.put("card_save", "1");
                result.put("masked_card", mask(extra(request, "card_number")));
            }
            notifyMerchant(notifyUrl, result);
        }
        finish();
    }

    private static synchronized int nextReference() {
        return ++lastReference;
    }

    private static String extra(Intent intent, String key) {
        String value = intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    private static String message(String status) {
        if ("SUCCESS".equals(status)) {
            return "Transaction Successful";
        } else if ("FAILED".equals(status)) {
            return "Payment failed";
        } else if ("PENDING".equals(status)) {
            return "Transaction pending";
        }
        return "Payment cancelled by user";
    }

    /** Keeps the first and last four digits, e.g. 4111XXXXXXXX1111. */
    private static String mask(String cardNumber) {
        String digits = cardNumber.replaceAll("\\D", "");
        StringBuilder masked = new StringBuilder(digits);
        for (int i = 4; i < digits.length() - 4; i++) {
            masked.setCharAt(i, 'X');
        }
        return masked.toString();
    }

    /**
     * Sent from the device on a background thread, and a failed post is only logged, whereas
     * Cashfree sends the notification from its own servers.
     */
    private static void notifyMerchant(final String url, final Map<String, String> fields) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : fields.entrySet()) {
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w("CFPaymentActivity", "notify failed: " + e);
                }
            }
        }).start();
    }
}
