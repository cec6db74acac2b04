/*
 * Copies the server's Paytm parameters into a map under the SDK's upper-case keys and wraps the
 * map in a PaytmOrder. put skips null values, so a field the server omitted leaves its key out of
 * the map instead of mapping it to null.
 */
package com.lanreza.paysdk.pay.model;

import com.paytm.pgsdk.PaytmOrder;

import app.pay.response.PaytmParams;

import java.util.HashMap;

/** Turns the server's Paytm order into the Paytm SDK's order. */
public class PaytmVdmOrder {

    public PaytmOrder build(PaytmParams p) {
        HashMap<String, String> map = new HashMap<>();
        put(map, "MID", p.mid);
        put(map, "ORDER_ID", p.orderId);
        put(map, "CUST_ID", p.custId);
        put(map, "INDUSTRY_TYPE_ID", p.industryTypeId);
        put(map, "CHANNEL_ID", p.channelId);
        put(map, "TXN_AMOUNT", p.txnAmount);
        put(map, "WEBSITE", p.website);
        put(map, "CALLBACK_URL", p.callbackUrl);
        put(map, "CHECKSUMHASH", p.checksumHash);
        put(map, "MOBILE_NO", p.mobileNo);
        return new PaytmOrder(map);
    }

    static void put(HashMap<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
