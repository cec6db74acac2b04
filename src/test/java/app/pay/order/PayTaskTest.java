/*
 * Verifies which PaymentOption an OptionTask records for an order. Codes 4009 and 4007 override
 * WALLETS with PHONE_PE and PAYTM. Any other code keeps the option passed in.
 */
package app.pay.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.pay.util.PayReportUtil.ReportEvent.ReportLevel;
import app.payment.PayFacade;

import com.lanreza.paysdk.PayConfig;
import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.model.PaymentOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTaskTest {

    static PaymentOption recorded(String orderId, String code, PaymentOption option) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // an order without mid: the pay stops at checkParams, after the option is recorded
        PayOrder order = new PayOrder();
        order.mOrderId = orderId;
        PayFacade facade = new PayFacade(activity, new PayConfig.Builder().build());
        facade.prepareOrder(order, "", null);
        // The option is read back from PayServiceNative under the order id the task was started
        // with, so register must use that same id.
        PayServiceNative.getInstance().register(orderId, facade, order, 1);
        // Each case uses its own order id, so one case's record cannot answer for another.
        new PayTask.OptionTask("name", code, option, ReportLevel.h5Level, null).start(orderId, null, null);
        return PayServiceNative.getInstance().getPaymentOption(orderId);
    }

    @Test
    public void optionTaskRecordsPhonePeAndPaytmByCodeElseItsOption() {
        assertEquals(PaymentOption.PHONE_PE, recorded("t1", "4009", PaymentOption.WALLETS));
        assertEquals(PaymentOption.PAYTM, recorded("t2", "4007", PaymentOption.WALLETS));
        assertEquals(PaymentOption.NET_BANKING, recorded("t4", "3044", PaymentOption.NET_BANKING));
    }
}
