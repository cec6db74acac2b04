/*
 * Drives the Cashfree SDK for one order. setTask stores the order response, and attach stores the
 * activity, mode and listener and derives the theme colours. After that, startPayment, payUpi,
 * payCard and payOption each check that both the response and the activity are present. Each then
 * builds a map of the non-empty order fields with putCommonParams, adds method-specific keys and
 * hands the map, the order token and "TEST" or "PROD" to the SDK instance. Failures are reported
 * with code 6 to the listener and, in the task-based methods, also to the task through
 * startWithMessage; after a hand-off the task's onCancel is called.
 */
package app.pay.gateway;

import android.app.Activity;
import android.text.TextUtils;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.Wallets;

import app.net.PayUtils;
import app.pay.callback.PayOptions;
import app.pay.order.PayTask;
import app.pay.response.PaymentResponse;
import app.pay.util.FixPayWebUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * cashfree实现.
 */
public class CashFreePayService extends AbstractPayService {
    /**
     * Defaults kept when attach gets a null activity; otherwise both are replaced with strings
     * built from colour values.
     */
    public String themeColor = "#C61D23";
    public String textColor = "#FFFFFF";

    /**
     * Order response from setTask; null until it is called, and every payment method checks it
     * first.
     */
    public PaymentResponse task;

    /**
     * Settings are made on the instance returned by getCFPaymentServiceInstance, the same accessor
     * every payment method below calls.
     */
    public CashFreePayService() {
        CFPaymentService cfPaymentServiceInstance = CFPaymentService.getCFPaymentServiceInstance();
        //Set Screen Orientation
        cfPaymentServiceInstance.setOrientation(0);
        // Ask for confirmation when the user tries to leave the payment page.
        cfPaymentServiceInstance.setConfirmOnExit(true);
    }

    @Override
    public void setTask(PaymentResponse task) {
        this.task = task;
    }

    /**
     * 设置UI相关参数.
     *
     * @param activity 发起支付的activity.
     */
    @Override
    public void attach(Activity activity, PayOptions options) {
        super.attach(activity, options);
        if (activity != null) {
            // toHexString keeps the alpha byte and drops leading zeros: an opaque colour
            // 0xFFC61D23 gives "#ffc61d23", and 0xffffffff below gives "#ffffffff".
            themeColor = "#" + Integer.toHexString(activity.getResources().getColor(R.color.pay_colorPrimary));
            textColor = "#" + Integer.toHexString(0xffffffff);
        }
    }

    /**
     * 启动支付入口.
     */
    @Override
    public void startPayment() {
        // Guards run in this order, missing order response then missing activity; each reports
        // code 6 to the listener, if any, and returns before the SDK is called.
        if (task == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err orderResponse is null.");
                listener.onError(error);
            }

            return;
        }

        if (activity == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err mActivity is null.");
                listener.onError(error);
            }

            return;
        }

        HashMap<String, String> params = new HashMap<>();
        putCommonParams(params);

        // The mode is "TEST" only when attach received options with debug set, otherwise "PROD".
        CFPaymentService
                .getCFPaymentServiceInstance()
                .doPayment(activity, params, task.token, testMode ? "TEST" : "PROD", this.themeColor, this.textColor);

        // Only this entry point schedules the web view resume; the UPI, card and option paths do
        // not.
        FixPayWebUtil.resumeWebViewsDelayed(activity);
    }

    /**
     * Dereferences task, so callers must check it first. Null or empty fields are left out instead
     * of sent empty: an order with no customerEmail produces no customerEmail key.
     */
    public final void putCommonParams(Map<String, String> params) {
        if (!TextUtils.isEmpty(task.appId)) {
            params.put("appId", task.appId);
        }
        if (!TextUtils.isEmpty(task.orderId)) {
            params.put("orderId", task.orderId);
        }
        if (!TextUtils.isEmpty(task.orderAmount)) {
            params.put("orderAmount", task.orderAmount);
        }
        if (!TextUtils.isEmpty(task.customerName)) {
            params.put("customerName", task.customerName);
        }
        if (!TextUtils.isEmpty(task.customerPhone)) {
            params.put("customerPhone", task.customerPhone);
        }
        if (!TextUtils.isEmpty(task.customerEmail)) {
            params.put("customerEmail", task.customerEmail);
        }
        if (!TextUtils.isEmpty(task.notifyUrl)) {
            params.put("notifyUrl", task.notifyUrl);
        }
    }

    @Override
    public void payUpi(PayTask.UpiTask upi) {
        // Same two guards as startPayment, but the message also goes to the task through
        // startWithMessage so its delegate learns of the failure.
        if (task == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err orderResponse is null.");
                listener.onError(error);
            }
            if (upi != null) {
                upi.startWithMessage("CashFreeServiceImpl. err orderResponse is null.");
            }

            return;
        }

        if (activity == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err mActivity is null.");
                listener.onError(error);
            }

            if (upi != null) {
                upi.startWithMessage("CashFreeServiceImpl. err mActivity is null.");
            }

            return;
        }

        Map<String, String> params = new HashMap<>();
        putCommonParams(params);

        // Restricts the SDK to UPI; the common order fields are sent alongside.
        params.put("paymentModes", "upi");

        // The requested client must be one of the packages returned by getUpiClientPackages. An
        // empty package, or no task, skips selection.
        if (upi != null && !TextUtils.isEmpty(upi.clientPackage)) {
            // Linear scan of the clients PayUtils returns; a package missing from the list ends
            // the payment with code 6 before any SDK call.
            String[] packages = PayUtils.getUpiClientPackages(activity);
            boolean found = false;
            for (String packageName : packages) {
                if (TextUtils.equals(packageName, upi.clientPackage)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                if (listener != null) {
                    PayError error = new PayError(6, "CashFreeServiceImpl. err can not find upi client.");
                    listener.onError(error);
                }
                upi.startWithMessage("CashFreeServiceImpl. err can not find upi client.");
                return;
            }

            CFPaymentService.getCFPaymentServiceInstance().selectUpiClient(upi.clientPackage);
        }

        // Unlike doPayment, upiPayment takes no theme colours.
        CFPaymentService.getCFPaymentServiceInstance().upiPayment(this.activity, params, task.token, testMode ? "TEST" : "PROD");
        // The task's onCancel forwards onCancel and then start to its delegate; a null task skips
        // this.
        if (upi != null) {
            upi.onCancel();
        }
    }

    @Override
    public void payCard(PayTask.CardTask card) {
        if (task == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err orderResponse is null.");
                listener.onError(error);
            }
            if (card != null) {
                card.startWithMessage("CashFreeServiceImpl. err orderResponse is null.");
            }
            return;
        }

        if (activity == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err mActivity is null.");
                listener.onError(error);
            }
            if (card != null) {
                card.startWithMessage("CashFreeServiceImpl. err mActivity is null.");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        putCommonParams(params);

        // A non-empty savedCardId picks the saved-card route, which validates number, saved id and
        // CVV and sends card_id with card_cvv; otherwise all card details are validated and sent.
        if (!TextUtils.isEmpty(card.savedCardId)) {
            boolean valid = PayUtils.isPaymentFieldsValid(card.cardNumber, card.savedCardId, card.cvv);
            if (!valid) {
                if (listener != null) {
                    PayError error = new PayError(6, "CashFreeServiceImpl. err save card data error.");
                    listener.onError(error);
                }
                card.startWithMessage("CashFreeServiceImpl. err save card data error.");
                return;
            }

            params.put("paymentOption", "savedCard");
            params.put("card_id", card.savedCardId);
            params.put("card_cvv", card.cvv);
        } else {
            boolean valid = PayUtils.isCardInputValid(card.cardNumber, card.holderName, card.expiryMonth, card.expiryYear, card.cvv);
            if (!valid) {
                if (listener != null) {
                    PayError error = new PayError(6, "CashFreeServiceImpl. err add card data error.");
                    listener.onError(error);
                }
                card.startWithMessage("CashFreeServiceImpl. err add card data error.");
                return;
            }
            params.put("paymentOption", "card");
            params.put("card_number", card.cardNumber);
            params.put("card_expiryMonth", card.expiryMonth);
            params.put("card_expiryYear", card.expiryYear);
            params.put("card_holder", card.holderName);
            params.put("card_cvv", card.cvv);

            // Only the card mode is shown on the payment page.
            params.put("paymentModes", "card");
            // card_save is sent as "1" only when saveCard is true, and only in the new-card
            // branch; when false the key is absent.
            if (card.saveCard) {
                params.put("card_save", "1");
            }

        }
        CFPaymentService.getCFPaymentServiceInstance().
                doPayment(activity, params, task.token,
                        testMode ? "TEST" : "PROD", this.themeColor, this.textColor);

        // Reached only after doPayment; each validation failure returns earlier through
        // startWithMessage.
        card.onCancel();
    }

    @Override
    public void payOption(PayTask.OptionTask option) {
        if (task == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err orderResponse is null.");
                listener.onError(error);
            }
            if (option != null) {
                option.startWithMessage("CashFreeServiceImpl. err orderResponse is null");
            }
            return;
        }

        if (activity == null) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err mActivity is null.");
                listener.onError(error);
            }

            if (option != null) {
                option.startWithMessage("CashFreeServiceImpl. err mActivity is null.");
            }
            return;
        }

        // Third guard, only in this method: a null task, null paymentOption or empty paymentCode
        // is rejected before any parameters are built.
        if (option == null || option.paymentOption == null || TextUtils.isEmpty(option.paymentCode)) {
            if (listener != null) {
                PayError error = new PayError(6, "CashFreeServiceImpl. err task info error.");
                listener.onError(error);
            }
            if (option != null) {
                option.startWithMessage("CashFreeServiceImpl. err task info error.");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        putCommonParams(params);

        // ordinal 2: net banking, ordinal 3: wallet
        switch (option.paymentOption.ordinal()) {
            case 2: {
                params.put("paymentOption", "nb");
                params.put("paymentCode", option.paymentCode);
                CFPaymentService.getCFPaymentServiceInstance().
                        doPayment(activity, params, task.token,
                                testMode ? "TEST" : "PROD", this.themeColor, this.textColor);
            }
            break;
            case 3: {
                // Google Pay and Amazon codes use dedicated SDK calls that get only the common
                // parameters, without paymentOption, paymentCode or theme colours; every other
                // wallet code goes through doPayment as "wallet".
                if (Wallets.GOOGLE_PAY_CODE.equals(option.paymentCode)) {
                    CFPaymentService.getCFPaymentServiceInstance().gPayPayment(this.activity, params, task.token,
                            testMode ? "TEST" : "PROD");
                } else if (Wallets.AMAZON_CODE.equals(option.paymentCode)) {
                    CFPaymentService.getCFPaymentServiceInstance().doAmazonPayment(this.activity, params, task.token,
                            testMode ? "TEST" : "PROD");
                } else {
                    params.put("paymentOption", "wallet");
                    params.put("paymentCode", option.paymentCode);
                    CFPaymentService.getCFPaymentServiceInstance().
                            doPayment(activity, params, task.token,
                                    testMode ? "TEST" : "PROD", this.themeColor, this.textColor);
                }

            }
            break;
            default:
                break;
        }

        option.onCancel();

    }

}
