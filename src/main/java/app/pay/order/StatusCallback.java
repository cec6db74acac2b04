/*
 * Handles the reply to the status notification sent from onActivityResult: a non-null reply is
 * only logged as JSON, errors are ignored, and the constructor keeps no handler.
 */
package app.pay.order;

import app.util.Logger;
import app.net.ResponseCallback;
import app.pay.response.CallbackResponse;
import app.pay.util.JsonUtils;

/**
 * 网络请求回调
 */

public class StatusCallback implements ResponseCallback {

    public StatusCallback(CashfreeOrderHandlerImpl impl) {

    }

    @Override
    public void onSuccess(Object result, Object request,  boolean cached) {
        CallbackResponse response = (CallbackResponse) result;
        if (response != null) {
            Logger.info(CashfreeOrderHandlerImpl.TAG, JsonUtils.toJson(response));
        }
    }

    @Override
    public void onError(Exception ex, Object request) {

    }
}
