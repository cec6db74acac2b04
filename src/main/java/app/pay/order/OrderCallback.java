/*
 * Network callback for the Cashfree order request. onSuccess casts the result to PaymentResponse,
 * stores it on the handler for onActivityResult and passes it with the PayTask to processOrder.
 * onError routes the exception to handleException.
 */
package app.pay.order;

import app.net.ResponseCallback;
import app.pay.response.PaymentResponse;

/**
 * 网络请求回调
 */
public class OrderCallback implements ResponseCallback {

    public final CashfreeOrderHandlerImpl handler;
    public final PayTask listener;

    public OrderCallback(CashfreeOrderHandlerImpl handler, PayTask listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result, Object request,  boolean cached) {
        PaymentResponse response = (PaymentResponse) result;
        handler.payResponse = response;
        handler.processOrder(response, listener);
    }

    @Override
    public void onError(Exception ex, Object request) {
        CashfreeOrderHandlerImpl.onException(handler, ex);
    }
}
