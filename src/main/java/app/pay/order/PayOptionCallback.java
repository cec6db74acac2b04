/*
 * Network callback for the supported-payment-types request: a result is cast to StringListResponse
 * and passed to handleOptions, while any network error falls straight back to Cashfree.
 */
package app.pay.order;

import app.net.ResponseCallback;
import app.pay.response.StringListResponse;

/**
 * 网络请求回调
 */

public class PayOptionCallback implements ResponseCallback {

    public final PayOptionHandler handler;

    public PayOptionCallback(PayOptionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSuccess(Object result, Object request, boolean cached) {
        StringListResponse response = (StringListResponse) result;
        PayOptionHandler.handleOptions(handler, response);
    }

    @Override
    public void onError(Exception ex, Object request) {
        PayOptionHandler.selectCashfree(handler);
    }
}
