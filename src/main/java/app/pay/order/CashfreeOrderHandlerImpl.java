/*
 * Drives a Cashfree payment from the server's order response to the final result. OrderCallback
 * stores the response in payResponse and calls processOrder, which validates it, lazily creates
 * and attaches a CashFreePayService, hands it the response and, for a NoopTask, starts payment and
 * reports the transaction. The gateway's activity result then arrives in onActivityResult, which
 * posts the returned extras to the server via CallbackRequest and maps txStatus to success,
 * failure, cancel or pending callbacks. payOrder must be set before processOrder runs, and errors
 * reach the PayCallback as PayError codes.
 */
package app.pay.order;

import app.util.Logger;
import app.pay.callback.PayCallback;
import app.pay.callback.PayOptions;
import app.pay.gateway.CashFreePayService;
import app.pay.gateway.GatewayCallback;
import app.pay.response.CallbackRequest;
import app.pay.response.PaymentResponse;
import app.pay.util.PayReportUtil;
import app.payment.PayProcessor;
import app.payment.PayProcessor.PayCallbackListener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.lanreza.paysdk.PayServiceListener;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CashfreeOrderHandlerImpl extends BaseOrderHandler {


    /**
     * Also used by StatusCallback, so the server's status reply is logged under the same tag.
     */
    public static final Logger.LogTag TAG = new Logger.LogTag("PayCashFreeOrder");
    /**
     * Gets onError and onFailure directly; onActivityResult and handlePending cast it to
     * PayCallbackListener to reach onSuccess, onCancel and its processor.
     */
    public PayCallback callback;

    /**
     * 订单信息
     */
    public PayOrder payOrder;
    /**
     * 网络请求之后服务器返回的数据
     */
    public PaymentResponse payResponse;

    public CashfreeOrderHandlerImpl(Activity activity, PayCallback callback, boolean isDebug) {
        super(activity, isDebug);
        this.callback = callback;
    }


    /**
     * Static bridge called by OrderCallback.onError; it only forwards to handleException.
     */
    public static void onException(CashfreeOrderHandlerImpl impl, Exception ex) {
        impl.handleException(ex);
    }

    /**
     * An exception with a non-empty message is reported as code 5 with that message; a null
     * exception or an empty message falls back to the generic server error, which is also code 5.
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
     * Checks run in order and the first failure reports and stops: a null response gives the
     * server error, a status other than 1 gives code 5 with the server message or the generic one,
     * and a missing payOrder or uid gives code 6. For example, status 0 with message "x" calls
     * onError with PayError(5, "x") and nothing else.
     */
    public final void processOrder(PaymentResponse response, PayTask task) {
        boolean error = false;
        // 接收网络请求的数据
        if (response == null) {
            notifyServerError();
            error = true;
        } else if (response.status != 1) {

            String msg = response.message;

            if (!TextUtils.isEmpty(msg)) {
                notifyError(5, msg);
            } else {
                notifyServerError();
            }

            error = true;
        } else if (payOrder == null || TextUtils.isEmpty(payOrder.getUid())) {
            notifyError(6,
                    "PayCashFreeOrder the PayOrder obj uid is empty.");
            error = true;
        }

        if (error) {
            return;
        }

        // The gateway is created once and reused for later orders; its options carry this
        // handler's debug flag and callback.
        if (payImpl == null) {
            boolean isDebug = this.isDebug;
            PayCallback listener = callback;

            PayOptions options = new PayOptions();
            // 是否启用debug 模式
            PayOptions.setDebug(options, isDebug);
            // 支付结果回调
            options.listener = listener;

            payImpl = new CashFreePayService();
            payImpl.attach(activity, options);
        }

        GatewayCallback impl = this.payImpl;
        if (impl == null) {
            notifyError(6,
                    "PayCashFreeOrder the PayImpl obj is null.");
            return;
        }

        // The gateway receives the whole server response before the task is notified or payment
        // starts.
        impl.setTask(response);

        // task.onSuccess runs for every task type, but only a NoopTask goes on to start payment
        // below.
        if (task != null) {
            task.onSuccess();
        }

        // For any other PayTask type the method returns here with the gateway prepared but payment
        // not started.
        if (task instanceof PayTask.NoopTask) { //直接发起支付的
            impl.startPayment();
            PayReportUtil.reportTransaction(activity,
                    isDebug, payOrder, response,
                    PayReportUtil.ReportEvent.fromPaymentMethod(task));
        }
    }

    /**
     * Detaches the activity from both this handler and the gateway; after this, onActivityResult
     * skips the server notification because activity is null.
     */
    @Override
    public void clearActivity() {
        super.clearActivity();
        if (payImpl != null) {
            payImpl.clearActivity();
        }
    }

    /**
     * Only request code 9919 is handled; anything else is ignored. The server notification and the
     * user-facing result are independent: the first needs payResponse, activity and payOrder, the
     * second needs only non-null extras.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "request code:" + requestCode + ", result code:" + resultCode + ", data:" + data);


        if (requestCode == 9919) {
            if (payResponse != null && activity != null && payOrder != null) {

                // Every extra is copied as a string; a key whose value is null or not a String is
                // stored as an empty string.
                Map<String, String> params = new HashMap<String, String>();

                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        Set<String> keys = bundle.keySet();
                        if (keys != null) {
                            for (String key : keys) {
                                String value = bundle.getString(key, "");

                                params.put(key, value);
                            }
                        }
                    }
                }

                // The notification uses the merchant id from payOrder and the order id from
                // payResponse; StatusCallback only logs the reply, so its outcome never changes
                // the callbacks below.
                CallbackRequest request = CallbackRequest.createCallbackRequest(
                        activity,
                        payOrder.getMid(),
                        payResponse.orderId,
                        params,
                        isDebug,
                        new StatusCallback(this)
                );

                request.execute();
            }


            if (data != null) {
                Bundle bundle1 = data.getExtras();
                if (bundle1 != null) {
                    // A missing txStatus matches none of the cases below and ends as a code 7
                    // unknown error.
                    String status = data.getStringExtra("txStatus");

                    // Debug builds log every extra that reads as a string; other extras are
                    // skipped by the null check.
                    if (isDebug) {


                        Logger.debug(TAG, "ReqCode : " + CFPaymentService.REQ_CODE);
                        Logger.debug(TAG, "API Response : ");
                        //Prints all extras.
                        if (bundle1 != null) {
                            for (String key : bundle1.keySet()) {
                                if (bundle1.getString(key) != null) {
                                    Logger.debug(TAG, "onActivityResult:"
                                            + key + " : "
                                            + bundle1.getString(key));
                                }
                            }
                        }
                    }


                    // Statuses compare case-insensitively: SUCCESS calls onSuccess, FAILED calls
                    // onFailure with code 4 and txMsg or a default text, CANCELLED calls onCancel,
                    // and PENDING or FLAGGED go to handlePending.
                    if ("SUCCESS".equalsIgnoreCase(status)) {
                        if (callback != null) {
                            ((PayCallbackListener) callback).onSuccess();
                        }
                    } else if ("FAILED".equalsIgnoreCase(status)) {
                        String msg = data.getStringExtra("txMsg");
                        if (TextUtils.isEmpty(msg)) {
                            msg = "transaction fail.";
                        }
                        notifyFailure(4, msg);
                    } else if ("CANCELLED".equalsIgnoreCase(status)) {
                        if (callback != null) {
                            ((PayCallbackListener) callback).onCancel();
                        }
                    } else if ("PENDING".equalsIgnoreCase(status)
                            || "FLAGGED".equalsIgnoreCase(status)) {
                        handlePending(data);
                    } else {
                        notifyFailure(7, "unknown err.");
                    }

                    // Returning here stops the fallback failure below from firing after a status
                    // was dispatched.
                    return;
                }
            }

            // Reached when the intent or its extras are null; the user still gets a code 7 failure
            // even though the server notification above may already have been sent.
            notifyFailure(7,
                    "PayCashFreeOrder. onActivityResult data is null.");

        }
    }

    /**
     * Skips the PayCallback methods and works on the PayProcessor behind the PayCallbackListener:
     * it reports the result with a code 5 PayError, resets the processor's status, then calls
     * onTranPending with the order id and message. A missing callback skips everything; a missing
     * serviceListener or payOrder skips only the notification.
     */
    public final void handlePending(Intent data) {
        PayCallback callback = this.callback;
        if (callback == null) {
            return;
        }

        String msg = data.getStringExtra("txMsg");
        if (TextUtils.isEmpty(msg)) {
            msg = "transaction pending.";
        }

        PayProcessor processor = ((PayCallbackListener) callback).processor;
        PayError error = new PayError(5, msg);

        PayReportUtil.reportPayResult(processor.activity,
                processor.debugMode,
                processor.payOrder, 4,
                error, PayReportUtil.ReportEvent.fromPaymentMethod(processor.resultListener));

        // resetStatus runs even when no serviceListener is set.
        PayProcessor.resetStatus(processor);
        PayServiceListener serviceListener = processor.serviceListener;
        if (serviceListener != null) {
            PayOrder payOrder = processor.payOrder;
            if (payOrder == null) {
                return;
            }

            serviceListener.onTranPending(payOrder.getmOrderId(), msg);
        }
    }

    /**
     * Request and validation errors go to onError, while gateway transaction outcomes go to
     * onFailure through notifyFailure; both do nothing without a callback.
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

    /**
     * Generic fallback when the server gives no usable message, reported as code 5.
     */
    public final void notifyServerError() {
        notifyError(5,
                "PayCashFreeOrder server error. try it later.");
    }

    public final void notifyFailure(int code, String msg) {
        PayCallback callback = this.callback;
        if (callback != null) {
            PayError error = new PayError(code, msg);

            // 发送失败回调
            callback.onFailure(error);
        }
    }

}
