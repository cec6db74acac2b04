/*
 * Turns a phone-number lookup response into a call to the listener's onPhoneNumber. handleResponse
 * forwards the phone only when the response is non-null, has status 1 and carries a non-empty
 * phone. Every failed check, and network errors arriving through PaytmResultCallback, go through
 * notifyFailure, which also calls onPhoneNumber, with a fixed value.
 */
package app.pay.order;

import app.pay.callback.PayResultListener;
import app.pay.response.PhoneNumberResponse;
import app.payment.PayProcessor.PayOrderListener;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 支付 cashfree 处理类
 */

public class CashfreeOrderHandler extends BaseOrderHandler {

    public PayResultListener callback;

    public CashfreeOrderHandler(Activity activity, PayResultListener callback,
                                boolean isDebug) {
        super(activity, isDebug);
        this.callback = callback;
    }

    public final void handleResponse(PhoneNumberResponse response) {
        if (response == null) {
            notifyFailure();
            return;
        }

        boolean statusOk = response.status == 1;

        if (!statusOk) {
            notifyFailure();
            return;
        }
        String phone = response.phone;

        if (TextUtils.isEmpty(phone)) {
            notifyFailure();
            return;
        }


        // callback is cast to PayOrderListener, so a listener of any other type throws
        // ClassCastException here.
        if (callback != null) {
            // 发送成功回调，并且传入获取的手机号
            ((PayOrderListener) callback).onPhoneNumber(phone);
        }
    }

    public final void notifyFailure() {
        if (callback != null) {
            // 发送失败回调
            ((PayOrderListener) callback).onPhoneNumber("7777777777");
        }
    }
}
