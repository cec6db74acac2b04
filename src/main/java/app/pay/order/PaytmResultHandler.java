/*
 * Network callback for the Paytm order request: the result is cast to PaytmParams and passed with
 * the stored PayTask to PaytmOrderHandler.processOrder, and errors go to handleException.
 */
package app.pay.order;

import app.net.ResponseCallback;
import app.pay.response.PaytmParams;

/**
 * 网络请求回调
 */
public class PaytmResultHandler implements ResponseCallback {

    public final PaytmOrderHandler handler;
    public final PayTask listener;

    public PaytmResultHandler(PaytmOrderHandler handler, PayTask listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result, Object request,  boolean cached) {
        PaytmParams response = (PaytmParams) result;
        handler.processOrder(response, listener);
    }

    @Override
    public void onError(Exception ex, Object request) {
        handler.handleException(ex);
    }
}
