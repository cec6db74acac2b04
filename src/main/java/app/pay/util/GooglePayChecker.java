/*
 * Reports Google Pay readiness through the listener. Only the "cashfree" channel asks the Cashfree
 * SDK; any other or null channel gets isNotReady at once.
 */
package app.pay.util;

import android.content.Context;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.gocashfree.cashfreesdk.ui.gpay.GooglePayStatusListener;

/**
 * Tool Class for GooglePay support check
 */
public class GooglePayChecker {
    public static void checkReady(Context context, String paymentChannel, GooglePayStatusListener listener){
        if("cashfree".equals(paymentChannel)){
            CFPaymentService service = CFPaymentService.getCFPaymentServiceInstance();
            service.isGPayReadyForPayment(context, listener);
        }else{
            // With a null listener the else branch does nothing, so no callback happens.
            if(listener != null){
                listener.isNotReady();
            }
        }
    }
}
