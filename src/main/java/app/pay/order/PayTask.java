/*
 * Payment requests for one order, one subclass per method: card, net banking or wallet option, and
 * UPI. start records the delegate listener, attaches a lifecycle observer, reports run, then the
 * subclass stores orderId, records the payment method with PayServiceNative and hands itself to
 * the order's PayFacade under "cashfree". When onSuccess is called, execute looks the order up
 * again and, for a cashfree order, passes the task to the gateway's matching pay method and
 * reports the transaction. Errors and cancellations are forwarded to the delegate, followed by its
 * start.
 */
package app.pay.order;

import app.util.Logger;
import app.pay.callback.PayTaskListener;
import app.pay.gateway.GatewayCallback;
import app.pay.util.PayReportUtil;
import app.payment.PayFacade;
import app.payment.PayProcessor;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.lifecycle.LifecycleOwner;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.pay.impl.pay.PayTaskLifecycleObserver;
import com.lanreza.paysdk.pay.model.PaymentOption;
import com.lanreza.paysdk.pay.model.Wallets;

/**
 * Both a listener and a wrapper around delegate: each callback is forwarded, and onSuccess adds
 * the execute step.
 */
public abstract class PayTask extends PayTaskListener {

    public final Logger.LogTag logger = new Logger.LogTag("PayTask");
    /**
     * Set by subclasses in start; execute uses it to find the order, so a task never started
     * reports "orderId is null".
     */
    public String orderId;
    public PayTaskListener delegate;

    /**
     * orderId is not stored here; each subclass assigns it after this call. The observer is added
     * only when an owner is given.
     */
    @CallSuper
    public void start(String orderId, PayTaskListener listener, LifecycleOwner owner) {
        delegate = listener;
        if (owner != null) {
            owner.getLifecycle().addObserver(new PayTaskLifecycleObserver(this, owner));
        }
        run();
    }

    @Override
    @CallSuper
    public void startWithMessage(String error) {
        // Without a delegate the message is only logged.
        Logger.error(logger, "onError :" + error + ", " + (delegate != null));
        if (delegate != null) {
            // The delegate gets the message first, then start.
            delegate.startWithMessage(error);
            delegate.start();
        }
    }

    public abstract void execute();

    @Override
    @CallSuper
    public void onSuccess() {
        Logger.info(logger, "onPayOrderFinish " + (delegate != null));
        if (delegate != null) {
            delegate.onSuccess();
        }
        // execute runs after the delegate's onSuccess returns; the subclasses use it to hand the
        // task to the gateway.
        execute();
    }

    @Override
    public void onCancel() {
        Logger.debug(logger, "onRequestFinish " + (delegate != null));
        if (delegate != null) {
            // Same pattern as startWithMessage: onCancel, then start. Gateways call this after
            // passing the task to the SDK.
            delegate.onCancel();
            delegate.start();
        }
    }

    @Override
    @CallSuper
    public void run() {
        Logger.info(logger, "onStart " + (delegate != null));
        if (delegate != null) {
            delegate.run();
        }
    }

    /**
     * Task whose execute does nothing, so onSuccess only notifies the delegate.
     */
    public static class NoopTask extends PayTask {
        @Override
        public void execute() {
            // 空实现
        }
    }

    /**
     * Card request: either the five card fields or savedCardId with number and CVV are used, as
     * the gateway chooses; saveCard asks for a new card to be stored.
     */
    public static class CardTask extends PayTask {
        public String cardNumber = null;
        public String expiryMonth = null;
        public String expiryYear = null;
        public String holderName = null;
        public String cvv = null;
        public String savedCardId = null;

        public boolean saveCard;

        public CardTask(String cardNumber, String expiryMonth, String expiryYear, String holderName, String cvv) {
            this.cardNumber = cardNumber;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.holderName = holderName;
            this.cvv = cvv;
        }

        public CardTask() {
        }

        @Override
        public void start(String orderId, PayTaskListener listener, LifecycleOwner owner) {
            // The base start runs first, so the delegate hears run before the order is looked up;
            // orderId is set before pay so that execute can find the order.
            super.start(orderId, listener, owner);
            this.orderId = orderId;
            PayFacade payService = PayServiceNative.getPayHelper(orderId);
            if (payService != null) {
                // Records CARD as this order's method before handing the task to the payment
                // service.
                PayServiceNative.getInstance().setPaymentOption(orderId, PaymentOption.CARD);
                payService.pay("cashfree", this);
            } else {
                startWithMessage("card task payService is null");
            }
        }

        @Override
        public void execute() {
            String message;
            if (!TextUtils.isEmpty(orderId)) {
                PayFacade payService = PayServiceNative.getPayHelper(orderId);
                if (payService != null) {
                    PayProcessor impl = payService.payImpl;
                    if (impl != null && impl.payOrder != null) {
                        // If checkPhone returns true, execute ends here with no gateway call and
                        // no message to the delegate.
                        if (!impl.checkPhone()) {
                            // 判断是否是paytm的订单
                            if ("paytm".equals(impl.payOrder.getPayType())) {
                                return;
                            }
                            // 判断是否是cashfree订单
                            if ("cashfree".equals(impl.payOrder.getPayType())) {
                                CashfreeOrderHandlerImpl handler = impl.cashFreeOrder;
                                if (handler == null) {
                                    // A missing handler or gateway is reported through the
                                    // processor or handler, not startWithMessage, so the delegate
                                    // is not told.
                                    impl.reportError("PayOrderImpl the mPayCashFreeOrderImpl obj is null");
                                    return;
                                }

                                GatewayCallback gateway = handler.payImpl;
                                if (gateway == null) {
                                    handler.notifyError(6, "PayCashFreeOrder the PayImpl obj is null.");
                                    return;
                                }
                                gateway.payCard(this);

                                // Runs whenever payCard returns, including when payCard itself
                                // reported an error.
                                PayReportUtil.reportTransaction(handler.activity, handler.isDebug, handler.payOrder, handler.payResponse, PayReportUtil.ReportEvent.fromPaymentMethod(this));
                            }

                        }

                    }
                    // Every path that found a PayFacade ends here silently; only a missing orderId
                    // or PayFacade reaches the message below.
                    return;
                }
                message = "card task payService is null";
            } else {
                message = "card task orderId is null";
            }
            startWithMessage(message);
        }

        /**
         * Only cardNumber, cvv and saveCard have setters; expiryMonth, expiryYear, holderName and
         * savedCardId are set through their public fields.
         */
        public static class CardTaskBuilder {
            public String cardNumber = null;
            public String expiryMonth = null;
            public String expiryYear = null;
            public String holderName = null;
            public String cvv = null;

            public CardTaskBuilder setCardNumber(String cardNumber) {
                this.cardNumber = cardNumber;
                return this;
            }

            public CardTaskBuilder setCvv(String cvv) {
                this.cvv = cvv;
                return this;
            }

            public String savedCardId = null;

            /**
             * Optional: If you want to save the card and initiate the payment.
             */
            public boolean saveCard;

            /**
             * The default value is false.
             *
             * @param saveCard true or false
             * @return CardTaskBuilder
             */
            public CardTaskBuilder setSaveCard(boolean saveCard) {
                this.saveCard = saveCard;
                return this;
            }

            /**
             * Copies the builder fields into a new task; saveCard defaults to false and
             * savedCardId to null.
             */
            public CardTask build() {
                CardTask cardTask = new CardTask(cardNumber, expiryMonth, expiryYear, holderName, cvv);
                cardTask.savedCardId = this.savedCardId;
                cardTask.saveCard = this.saveCard;
                return cardTask;
            }

        }
    }

    /**
     * Net-banking or wallet request identified by paymentOption and paymentCode.
     */
    public static class OptionTask extends PayTask {
        public String optionKey;
        public String paymentCode;
        public PayReportUtil.ReportEvent.ReportLevel level;
        public PaymentOption paymentOption;
        public String extraInfo = null;

        public OptionTask(String optionKey, String paymentCode, PaymentOption paymentOption, PayReportUtil.ReportEvent.ReportLevel level, String extraInfo) {
            this.optionKey = optionKey;
            this.paymentCode = paymentCode;
            this.paymentOption = paymentOption;
            this.level = level;
            this.extraInfo = extraInfo;
        }

        public OptionTask() {
        }

        @Override
        public void start(String orderId, PayTaskListener listener, LifecycleOwner owner) {
            super.start(orderId, listener, owner);
            this.orderId = orderId;
            PayFacade payService = PayServiceNative.getPayHelper(orderId);
            if (payService != null) {
                PaymentOption option = paymentOption;
                // The PhonePe and Paytm codes are recorded as their own PaymentOption; the
                // paymentOption field stays as given, so the gateway still routes by it. Other
                // codes record paymentOption unchanged.
                if (Wallets.PHONE_PE_CODE.equals(paymentCode)) {
                    option = PaymentOption.PHONE_PE;
                } else if (Wallets.PAYTM_CODE.equals(paymentCode)) {
                    option = PaymentOption.PAYTM;
                }

                PayServiceNative.getInstance().setPaymentOption(orderId, option);
                payService.pay("cashfree", this);
            } else {
                startWithMessage("option task payService is null");
            }
        }

        @Override
        public void execute() {
            String message;
            if (!TextUtils.isEmpty(orderId)) {
                PayFacade payService = PayServiceNative.getPayHelper(orderId);
                if (payService != null) {
                    PayProcessor impl = payService.payImpl;
                    if (impl != null && impl.payOrder != null) {
                        // Here the order type is checked before checkPhone, the reverse of the
                        // card and UPI tasks; the gateway is still reached only for a cashfree
                        // order with checkPhone false.
                        if ("paytm".equals(impl.payOrder.getPayType())) {
                            return;
                        }
                        // 判断是否是cashfree订单
                        if ("cashfree".equals(impl.payOrder.getPayType())) {
                            if (!impl.checkPhone()) {
                                CashfreeOrderHandlerImpl handler = impl.cashFreeOrder;
                                if (handler == null) {
                                    impl.reportError("PayOrderImpl the mPayCashFreeOrderImpl obj is null");
                                    return;
                                }

                                GatewayCallback gateway = handler.payImpl;
                                if (gateway == null) {
                                    handler.notifyError(6, "PayCashFreeOrder the PayImpl obj is null.");
                                    return;
                                }
                                gateway.payOption(this);

                                PayReportUtil.reportTransaction(handler.activity, handler.isDebug, handler.payOrder, handler.payResponse, PayReportUtil.ReportEvent.fromPaymentMethod(this));
                            }
                        }
                    }
                    return;
                }
                message = "option task payService is null";
            } else {
                message = "option task orderId is null";
            }
            startWithMessage(message);
        }
    }

    /**
     * UPI request; clientPackage names the UPI app to select, and an empty value leaves selection
     * to the SDK.
     */
    public static class UpiTask extends PayTask {
        public PayReportUtil.ReportEvent.ReportLevel level;
        public String clientPackage;


        public UpiTask(String clientPackage, PayReportUtil.ReportEvent.ReportLevel level) {
            this.clientPackage = clientPackage;
            this.level = level;
        }

        public UpiTask() {
        }

        @Override
        public void start(String orderId, PayTaskListener listener, LifecycleOwner owner) {
            super.start(orderId, listener, owner);
            this.orderId = orderId;
            PayFacade payService = PayServiceNative.getPayHelper(orderId);
            if (payService != null) {
                // Records UPI as this order's method before handing the task to the payment
                // service.
                PayServiceNative.getInstance().setPaymentOption(orderId, PaymentOption.UPI);
                payService.pay("cashfree", this);
            } else {
                startWithMessage("upi task payService is null");
            }


        }

        @Override
        public void execute() {
            String message;
            if (!TextUtils.isEmpty(orderId)) {
                PayFacade payService = PayServiceNative.getPayHelper(orderId);
                if (payService != null) {
                    PayProcessor impl = payService.payImpl;
                    if (impl != null && impl.payOrder != null) {
                        if (!impl.checkPhone()) {
                            // 判断订单类型
                            // 判断是否是paytm的订单
                            if ("paytm".equals(impl.payOrder.getPayType())) {
                                return;
                            }
                            // 判断是否是cashfree订单
                            if ("cashfree".equals(impl.payOrder.getPayType())) {
                                CashfreeOrderHandlerImpl handler = impl.cashFreeOrder;
                                if (handler == null) {
                                    impl.reportError("PayOrderImpl the mPayCashFreeOrderImpl obj is null");
                                    return;
                                }

                                GatewayCallback gateway = handler.payImpl;
                                if (gateway == null) {
                                    handler.notifyError(6, "PayCashFreeOrder the PayImpl obj is null.");
                                    return;
                                }

                                // payUpi checks clientPackage against the installed UPI clients
                                // before paying.
                                gateway.payUpi(this);

                                PayReportUtil.reportTransaction(handler.activity, handler.isDebug, handler.payOrder, handler.payResponse, PayReportUtil.ReportEvent.fromPaymentMethod(this));
                            }

                        }
                    }
                    return;
                }
                message = "upi task payService is null";
            } else {
                message = "upi task orderId is null";
            }
            startWithMessage(message);
        }

    }
}
