package com.gocashfree.cashfreesdk.ui.gpay;

/**
 * Stand-in for the Cashfree SDK's Google Pay readiness callback (the real SDK is not served here).
 */
public interface GooglePayStatusListener {
    void isReady();

    void isNotReady();
}
