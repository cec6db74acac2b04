/*
 * Drives a Paytm payment from the server's order parameters. PaytmResultHandler passes the
 * parameters to processOrder, which validates them against payOrder, lazily creates and attaches a
 * PaytmServiceImpl, and hands the parameters to it. For a NoopTask it also starts payment and
 * reports the transaction. payOrder must be set before the response arrives, and failures reach
 * the PayCallback as PayError codes through notifyError.
 */
package app.pay.order;

import app.pay.callback.PayCallback;
import app.pay.callback.PayOptions;
import app.pay.gateway.GatewayCallback;
import app.pay.gateway.PaytmServiceImpl;
import app.pay.response.PaytmParams;
import app.pay.util.PayReportUtil;

import android.app.Activity;
import android.text.TextUtils;

import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

/**
 * 支付 Paytm 处理类
 */
public class PaytmOrderHandler extends BaseOrderHandler {

    public PayCallback callback;
    public PayOrder payOrder;

    public PaytmOrderHandler(Activity activity, PayCallback callback, boolean isDebug) {
        super(activity, isDebug);
        this.callback = callback;
    }

    /**
     * Does nothing without a callback; otherwise wraps the code and message in a PayError for
     * onError.
     */
    public final void notifyError(int code, String msg) {
        PayCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        PayError error = new PayError(code, msg);
        // 发送失败回调
        callback.onError(error);
    }

    public final void notifyServerError() {
        notifyError(5,
                "PayPaytmOrderImpl: server error. try it later.");
    }

    /**
     * A non-empty exception message is reported as code 5 with that message; otherwise the generic
     * server error, also code 5, is used.
     */
    public final void handleException(Exception ex) {
        if (ex != null) {
            String msg = ex.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                notifyError(5, msg);
                return;
            }
        }

        notifyServerError();
    }

    /**
     * Checks stop at the first failure: null params give the server error, a status other than 1
     * gives code 5 with the message or the generic one, an empty custId gives code 5, a missing
     * payOrder or uid gives code 6, and a custId that differs from the uid gives code 6. For
     * example, custId "u1" with uid "u2" reports the mismatch and starts nothing.
     */
    public final void processOrder(PaytmParams params, PayTask task) {
        boolean error = false;

        if (params == null) {
            notifyServerError();
            error = true;
        } else if (params.status != 1) {
            String msg = params.message;

            if (!TextUtils.isEmpty(msg)) {
                notifyError(5, msg);
            } else {
                notifyServerError();
            }

            error = true;
        } else if (TextUtils.isEmpty(params.custId)) {
            notifyError(5,
                    "PayPaytmOrderImpl: The uid of the OrderPaytmResponse is empty.");
            error = true;
        } else if (payOrder == null || TextUtils.isEmpty(payOrder.getUid())) {
            notifyError(6,
                    "PayPaytmOrderImpl: the PayOrder obj uid is empty.");
            error = true;
        } else if (!params.custId.equals(payOrder.getUid())) {
            notifyError(6,
                    "PayPaytmOrderImpl: The uid of the payOrder not equal response's uid.");
            error = true;
        }

        if (error) {
            return;
        }

        // The gateway is built once per handler with this handler's debug flag and callback, then
        // reused for later orders.
        if (payImpl == null) {
            boolean isDebug = this.isDebug;
            PayCallback listener = this.callback;

            PayOptions options = new PayOptions();
            // 是否启用debug 模式
            PayOptions.setDebug(options, isDebug);
            // 支付结果回调
            options.listener = listener;

            payImpl = new PaytmServiceImpl();
            payImpl.attach(activity, options);
        }

        GatewayCallback impl = this.payImpl;

        if (impl == null) {
            notifyError(6,
                    "PayPaytmOrder: the PayImpl obj is null.");
            return;
        }

        PayOrder order = this.payOrder;
        if (order == null) {
            notifyError(6,
                    "PayPaytmOrder: the PayOrder obj is null.");
            return;
        }

        // rawResponse is overwritten with the merchant id from payOrder before the gateway sees
        // the parameters, so any server value in that field is lost.
        params.rawResponse = order.getMid();
        impl.handleResult(params);

        // Every task is told of success; only a NoopTask starts payment and reports the
        // transaction here.
        if (task != null) {
            task.onSuccess();
        }

        if (task instanceof PayTask.NoopTask) {
            impl.startPayment();
            PayReportUtil.reportTransaction(activity,
                    isDebug, payOrder, params,
                    PayReportUtil.ReportEvent.fromPaymentMethod(task));
        }
    }

    /**
     * Detaches the activity from both this handler and its gateway.
     */
    @Override
    public void clearActivity(){
        super.clearActivity();
        if(payImpl != null){
            payImpl.clearActivity();
        }
    }
}
