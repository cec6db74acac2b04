package com.paytm.pgsdk;

import java.util.HashMap;

/**
 * Stand-in for the Paytm SDK's order (the real SDK is not served here): the order's request
 * parameters (MID, ORDER_ID, TXN_AMOUNT...).
 */
public class PaytmOrder {
    final HashMap<String, String> params;

    public PaytmOrder(HashMap<String, String> params) {
        this.params = params;
    }
}
