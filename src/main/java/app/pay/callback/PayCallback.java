/*
 * Reports how an order ended: success, cancel, or an error or failure carrying a PayError.
 */
package app.pay.callback;

import com.lanreza.paysdk.pay.model.PayError;

/**
 * 支付结果回调: the outcome of an order and its gateway payment.
 */
public interface PayCallback {

    void onError(PayError error);

    void onSuccess();

    void onCancel();

    void onFailure(PayError error);
}
