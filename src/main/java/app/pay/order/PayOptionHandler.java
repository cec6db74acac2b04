/*
 * Picks a payment gateway from the server's list of supported types and starts it through the
 * PayProcessor behind the callback. handleOptions takes the first item that is paytm or cashfree.
 * A null, failed or empty response, or a list with neither item, selects cashfree. selectOption
 * then writes the chosen type onto the PayOrder and starts the matching payment.
 */
package app.pay.order;

import app.util.Logger;
import app.pay.callback.PayCallback2;
import app.pay.response.StringListResponse;
import app.payment.PayProcessor;
import app.payment.PayProcessor.PayOptionListener;

import android.app.Activity;

import com.lanreza.paysdk.pay.model.PayOrder;

import java.util.List;

/**
 * 使用回调的方式获取服务器上支持哪种的支付方式
 */

public class PayOptionHandler extends BaseOrderHandler {

    public static final Logger.LogTag TAG = new Logger.LogTag("PayOptionImpl");

    /**
     * Must be a PayOptionListener, because selectOption casts it to reach the processor; when it
     * is null, selection does nothing.
     */
    public PayCallback2 callback;

    public PayOptionHandler(Activity activity, PayCallback2 callback, boolean debugMode) {
        super(activity, debugMode);
        this.callback = callback;
    }


    public final void handleOptions(StringListResponse response) {

        if (response == null) {
            selectCashfree(this);
            return;
        }

        boolean statusOk = response.status == 1;

        if (!statusOk) {
            selectCashfree(this);
            return;
        }

        List<String> items = response.items;

        if (items == null || items.isEmpty()) {
            selectCashfree(this);
            return;
        }


        // The first supported item wins: for example, ["upi", "paytm", "cashfree"] selects paytm.
        String selected = null;
        for (String item : items) {
            if (isSupported(item)) {
                selected = item;
                break;
            }
        }

        if (selected == null) {
            selectCashfree(this);
        } else {
            selectOption(selected);
        }
    }

    public final void selectOption(String selected) {
        Logger.debug(TAG, "get pay option :" + selected);

        PayCallback2 callback = this.callback;
        if (callback == null) {
            return;
        }
        PayProcessor processor = ((PayOptionListener) callback).processor;
        boolean debugMode = processor.debugMode;

        // In debug mode the processor's payType overrides the server's choice when it is paytm or
        // cashfree; for example, the server picks paytm and payType is cashfree, so cashfree is
        // started.
        if (debugMode) {
            if ("paytm".equals(processor.payType)
                    || "cashfree".equals(processor.payType)) {
                selected = processor.payType;
            }
        }

        if ("paytm".equals(selected)) {
            PayOrder payOrder = processor.payOrder;

            if (payOrder != null) {
                payOrder.setPayType("paytm");
            }

            processor.payWithPaytm(processor.resultListener);
        } else if ("cashfree".equals(selected)) {
            PayOrder payOrder = processor.payOrder;

            if (payOrder != null) {
                payOrder.setPayType("cashfree");
            }

            PayProcessor.startCashFreePay(processor, processor.resultListener);
        }


    }

    public static void handleOptions(PayOptionHandler handler, StringListResponse response) {
        handler.handleOptions(response);
    }

    /**
     * Exact, case-sensitive match; null returns false.
     */
    public static boolean isSupported(String item) {
        return "paytm".equals(item) || "cashfree".equals(item);
    }


    public static void selectCashfree(PayOptionHandler handler) {
        handler.selectOption("cashfree");
    }

}
