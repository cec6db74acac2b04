/*
 * Network callback for the phone-number lookup: the result is cast to PhoneNumberResponse for
 * CashfreeOrderHandler.handleResponse, and any error goes to notifyFailure instead.
 */
package app.pay.order;

import app.net.ResponseCallback;
import app.pay.response.PhoneNumberResponse;

/**
 * 网络请求回调
 */
public class PaytmResultCallback implements ResponseCallback {

    public final CashfreeOrderHandler handler;

    public PaytmResultCallback(CashfreeOrderHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object result, Object request,  boolean cached) {
        PhoneNumberResponse response = (PhoneNumberResponse) result;
        handler.handleResponse(response);
    }

    @Override
    public void onError(Exception ex, Object request) {
        handler.notifyFailure();
    }
}
