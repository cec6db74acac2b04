/*
 * Runs a payment through the Paytm PG SDK and reports each outcome both to the server and to the
 * listener. handleResult stores the order parameters and builds the gateway order. startPayment
 * creates a staging or production service when needed and starts the transaction, and
 * transactionCallback receives the outcome. Each callback forwards the response or an error
 * message to reportResult, which posts it through CallbackRequest with the order's raw response
 * and id, and it notifies the listener with a PayError code.
 */
package app.pay.gateway;

import android.os.Bundle;

import app.net.ResponseCallback;
import app.pay.response.CallbackRequest;
import app.pay.response.CallbackResponse;
import app.pay.response.PaytmParams;
import app.pay.order.PayTask;
import app.pay.util.FixPayWebUtil;
import app.pay.util.JsonUtils;
import app.util.Logger;

import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PaytmVdmOrder;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PaytmServiceImpl extends AbstractPayService {

    public static final Logger.LogTag LOG = new Logger.LogTag("PaytmServiceImpl");

    public PaytmPGService pgService;

    public PaytmOrder paytmOrder;
    // 订单信息
    public PaytmParams payInfo;

    // 支付结果回调
    public PaytmPaymentTransactionCallback transactionCallback = new PaytmPaymentTransactionCallback() {
        // PayError codes used in these callbacks: 1 for no network or no response, 2 for UI or
        // page-load errors, 3 for client authentication failure and 4 for cancel.
        @Override
        public void someUIErrorOccurred(String errMsg) {
            notifyError(PaytmServiceImpl.this, "someUIErrorOccurred");
            if (listener != null) {
                listener.onError(new PayError(2, errMsg));
            }
            resetPgService(PaytmServiceImpl.this);
        }

        @Override
        public void onTransactionResponse(Bundle inResponse) {
            // The server report is sent first even when inResponse is null; reportResult then
            // posts an empty result map.
            notifyResult(PaytmServiceImpl.this, inResponse);
            if (inResponse == null) {
                // 拿不到返回结果
                if (listener != null) {
                    listener.onError(new PayError(1, "PaytmServiceImpl: network not available"));
                }
                return;
            }
            // Success requires the exact STATUS text TXN_SUCCESS; a missing STATUS reads as empty
            // and takes the failure path.
            String status = inResponse.getString("STATUS", "");
            if (status.equals("TXN_SUCCESS")) {
                // 支付成功
                if (listener != null) {
                    listener.onSuccess();
                }
            } else {
                // 支付失败
                String resPMsg = inResponse.getString("RESPMSG", "PaytmServiceImpl: pay fail.");
                // The failure path does not clear pgService, so a retry of this order reuses the
                // initialized service.
                sendError(resPMsg, 4);
            }
        }

        @Override
        public void networkNotAvailable() {
            // Unlike the other error callbacks, this one leaves pgService in place.
            notifyError(PaytmServiceImpl.this, "networkNotAvailable");
            if (listener != null) {
                listener.onError(new PayError(1, "PaytmServiceImpl: network not available."));
            }
        }

        @Override
        public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
            notifyError(PaytmServiceImpl.this, "onErrorLoadingWebPage");
            if (listener != null) {
                listener.onError(new PayError(2, inErrorMessage));
            }
            resetPgService(PaytmServiceImpl.this);
        }

        @Override
        public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
            resetPgService(PaytmServiceImpl.this);
            notifyResult(PaytmServiceImpl.this, inResponse);
            if (listener != null) {
                listener.onError(new PayError(4, inErrorMessage));
            }
        }

        @Override
        public void clientAuthenticationFailed(String inErrorMessage) {
            notifyError(PaytmServiceImpl.this, "clientAuthenticationFailed");
            if (listener != null) {
                listener.onError(new PayError(3, inErrorMessage));
            }
            resetPgService(PaytmServiceImpl.this);
        }

        @Override
        public void onBackPressedCancelTransaction() {
            // A back-press cancel reaches the listener as onCancel, while onTransactionCancel
            // reports an error with code 4.
            notifyError(PaytmServiceImpl.this, "Cancel");
            resetPgService(PaytmServiceImpl.this);
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    public static void resetPgService(PaytmServiceImpl service) {
        service.pgService = null;
    }

    @Override
    public void startPayment() {
        // Either missing prerequisite is reported with code 6, and nothing is started.
        if (paytmOrder == null) {
            if (listener != null) {
                listener.onError(new PayError(6, "PaytmServiceImpl: mPaytmOrder error."));
            }
            return;
        }
        if (activity == null) {
            if (listener != null) {
                listener.onError(new PayError(6, "PaytmServiceImpl: mActivity error."));
            }
            return;
        }
        // The service is reused for the same order until a callback or a new order clears it.
        // testMode is read only when a service is created.
        if (pgService == null) {
            pgService = testMode ? PaytmPGService.getStagingService(null) : PaytmPGService.getProductionService();
            pgService.initialize(paytmOrder, null);
        }
        pgService.startPaymentTransaction(activity, true, false, transactionCallback);
        FixPayWebUtil.resumeWebViewsDelayed(activity);
    }

    // 用支付结果通知服务器
    public final void reportResult(Bundle inResponse) {
        // Nothing is reported without order data or an activity to build the request from.
        if (payInfo == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        // Every bundle key is copied, and a missing or non-string value becomes an empty string.
        Map<String, String> result = new HashMap<>();
        if (inResponse != null) {
            Set<String> keys = inResponse.keySet();
            if (keys != null) {
                for (String key : keys) {
                    result.put(key, inResponse.getString(key, ""));
                }
            }
        }

        // The server's reply is only logged as JSON and its errors are ignored, so reporting does
        // not change what the listener is told.
        ResponseCallback<CallbackResponse> callback = new ResponseCallback<CallbackResponse>() {
            @Override
            public void onSuccess(CallbackResponse response, Object userData, boolean isCache) {
                if (response == null) {
                    return;
                }
                Logger.info(LOG, JsonUtils.toJson(response));
            }

            @Override
            public void onError(Exception e, Object userData) {
            }
        };
        CallbackRequest request = CallbackRequest.createCallbackRequest(activity, payInfo.rawResponse, payInfo.orderId, result, testMode, callback);
        request.execute();
    }

    public static void notifyResult(PaytmServiceImpl service, Bundle inResponse) {
        service.reportResult(inResponse);
    }

    @Override
    public void payCard(PayTask.CardTask cardTask) {
    }

    @Override
    public void payUpi(PayTask.UpiTask upiTask) {
    }

    @Override
    public void payOption(PayTask.OptionTask optionTask) {
    }

    /**
     * Must run before startPayment, or it fails on a null paytmOrder. A new order clears
     * pgService, so startPayment initializes a service with it.
     */
    @Override
    public void handleResult(PaytmParams params) {
        this.payInfo = params;
        this.paytmOrder = new PaytmVdmOrder().build(params);
        resetPgService(this);
    }

    /**
     * Puts a plain message under RESPMSG, the key the gateway uses for its failure text, and
     * reports it like a gateway response.
     */
    public final void reportError(String msg) {
        Bundle res = new Bundle();
        res.putString("RESPMSG", msg);
        reportResult(res);
    }

    public static void notifyError(PaytmServiceImpl service, String errMsg) {
        service.reportError(errMsg);
    }
}
