/*
 * Base gateway holding the state each payment service shares: the activity a payment starts from,
 * the test-mode flag and the result listener, all set by attach. The order-response and result
 * hooks are empty here for subclasses to override.
 */
package app.pay.gateway;

import android.app.Activity;

import app.pay.callback.PayCallback;
import app.pay.callback.PayOptions;
import app.pay.response.PaymentResponse;
import app.pay.response.PaytmParams;

import com.lanreza.paysdk.pay.model.PayError;

public abstract class AbstractPayService implements GatewayCallback {

    /**
     * 是否是test模式
     */
    public boolean testMode = false;
    /**
     * app page's context.
     */
    public Activity activity;
    /**
     * 支付结果回调.
     */
    public PayCallback listener;

    @Override
    public void setTask(PaymentResponse task) {

    }

    @Override
    public void attach(Activity activity, PayOptions options) {
        this.activity = activity;

        // With null options, testMode and listener keep their earlier values, so a later attach
        // without options does not drop a listener set before.
        if (options != null) {
            this.testMode = options.debug;
            this.listener = options.listener;
        }
    }

    @Override
    public void clearActivity() {
        this.activity = null;
    }

    /**
     * With no listener attached the error is dropped.
     */
    public void sendError(String message, int code) {
        if (listener != null) {
            PayError error = new PayError(code, message);
            listener.onError(error);
        }
    }

    @Override
    public void handleResult(PaytmParams result) {

    }
}
