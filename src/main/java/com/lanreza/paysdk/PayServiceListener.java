/*
 * Callback contract for payment outcomes; each one carries the order id, and the pending and error
 * outcomes add a message or a PayError.
 */
package com.lanreza.paysdk;

import com.lanreza.paysdk.pay.model.PayError;

public interface PayServiceListener {

    /**
     * 支付成功
     */
    void onPaySuccess(String orderId);

    /**
     * 支付凭证获取成功,待查询订单
     */
    void onTranPending(String orderId, String errMsg);

    /**
     * 取消支付
     */
    void onBackPressedCancel(String orderId);

    /**
     * @param error 错误
     */
    void onPayError(String orderId, PayError error);
}
