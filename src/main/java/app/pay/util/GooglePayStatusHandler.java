/*
 * Turns the Google Pay readiness result into the preferred-payment answer. When ready, it reports
 * a Google Pay entry built from string and drawable resources; when not ready, it reports no
 * history and clears the saved choice. The callback must be a PreferredPaymentCallback, since each
 * method casts it.
 */
package app.pay.util;

import android.content.Context;

import app.net.PayUtils;
import app.pay.home.ui.PreferredPaymentCallback;

import com.gocashfree.cashfreesdk.ui.gpay.GooglePayStatusListener;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayNativeListData;
import com.lanreza.paysdk.pay.model.Wallets;

public final class GooglePayStatusHandler implements GooglePayStatusListener {
    public final Context context;
    public final PayHistoryUtil.PayHistoryCallback callback;

    public GooglePayStatusHandler(Context context, PayHistoryUtil.PayHistoryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void isReady() {
        // Type 5 is the same type PayHistoryUtil gives saved wallet entries, so this rebuilt entry
        // is shown like other wallets.
        PayNativeListData data = new PayNativeListData.Builder(5, context.getString(R.string.pay_native_google_pay))
                .code(Wallets.GOOGLE_PAY_CODE)
                .icon(PayUtils.getResourceUri(context, R.drawable.nemo_pay_ic_pay_native_google_pay))
                .build();
        if (callback != null) {
            ((PreferredPaymentCallback) callback).onHistoryFound(data);
        }
    }

    @Override
    public void isNotReady() {
        if (callback != null) {
            ((PreferredPaymentCallback) callback).onHistoryEmpty();
        }
        // This only resets the saved option, so the next lookup takes the empty branch at once.
        PayHistoryUtil.clearHistory(context);
    }
}
