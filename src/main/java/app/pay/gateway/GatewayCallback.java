/*
 * Declares what a payment gateway offers: taking the order response, attaching to an activity and
 * options, starting a general payment, and paying by UPI, card or a chosen option.
 */
package app.pay.gateway;

import android.app.Activity;

import app.pay.callback.PayOptions;
import app.pay.order.OrderHandler;
import app.pay.order.PayTask;
import app.pay.response.PaymentResponse;
import app.pay.response.PaytmParams;

public interface GatewayCallback extends OrderHandler {
    void setTask(PaymentResponse task);

    void handleResult(PaytmParams result);

    void payUpi(PayTask.UpiTask task);

    void payCard(PayTask.CardTask task);

    void payOption(PayTask.OptionTask task);

    void attach(Activity activity, PayOptions options);

    void startPayment();
}
