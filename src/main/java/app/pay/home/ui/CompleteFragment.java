/*
 * Shows the payment result for an order on a completion screen. The status field starts as NULL,
 * which leaves the screen empty; each other value inflates its own ViewStub and sets the title
 * text, color and icon. resultShown stops a second inflation. A successful card payment also
 * records the order's real phone in preferences, while other successful options save a history
 * entry built from the pay processor's result listener.
 */
package app.pay.home.ui;

import app.common.PreferenceUtil;

import app.payment.PayProcessor;
import app.fragment.BaseFragment;
import app.net.PayUtils;
import app.pay.order.PayTask;
import app.pay.util.PayHistoryUtil;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.model.PaymentOption;

public class CompleteFragment extends BaseFragment {

  public enum Status {
    SUCCESSFUL, PENDING, FAILED_ERROR1, FAILED_ERROR2, NULL
  }

  /**
   * While status is NULL, showResult returns at once and nothing is inflated.
   */
  public Status status = Status.NULL;
  /**
   * Each ViewStub can be inflated only once; this flag stops a second showResult from looking for
   * a stub that is already gone.
   */
  public boolean resultShown;
  public String orderId;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.nemo_pay_native_complete_frm, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showResult(view);
  }

  public final void showResult(View view) {
    // A null view, a NULL status or an earlier run all make this call a no-op.
    if (status == Status.NULL || view == null || resultShown) {
      return;
    }

    TextView titleView = view.findViewById(R.id.pay_complete_tv_title);
    ImageView iconView = view.findViewById(R.id.pay_complete_iv_icon);
    // Each branch that reaches the shared icon call at the end assigns this; SUCCESSFUL sets its
    // own icon and returns early.
    int iconResId;
    switch (status) {
      case SUCCESSFUL:
        ViewStub successStub = view.findViewById(R.id.pay_complete_layout_success);
        successStub.inflate();
        TextView amountText = view.findViewById(R.id.pay_native_complete_success_text);
        amountText.setText(view.getResources().getString(R.string.pay_native_pay_amount,
            PayServiceNative.getInstance().getAmount(orderId)));
        titleView.setTextColor(
            view.getResources().getColor(R.color.pay_native_complete_success_title_color));
        titleView.setText(R.string.pay_complete_success_title);
        iconView.setImageResource(R.drawable.nemo_pay_ic_pay_complete_success);
        // This is set before the bookkeeping below, so the early returns in that part still leave
        // the result marked as shown.
        resultShown = true;

        PaymentOption option = PayServiceNative.getInstance().getPaymentOption(orderId);
        // For a card payment, a phone P is stored under the key P_card, and only when the order's
        // phone is real and a context is available.
        if (PaymentOption.CARD == option) {
          // remember that this phone number has paid by card
          PayOrder order = PayServiceNative.getInstance().getOrder(orderId);
          if (order != null) {
            Context context = getContext();
            String phone = PayUtils.getOrderPhoneNumber(order);
            if (context != null && !TextUtils.isEmpty(phone) && order.isRealPhone()) {
              PreferenceUtil.put(context, phone + "_card", true);
            }
          }
        } else {
          // For any other option, history is saved only when both the processor and its result
          // listener exist; otherwise the method returns with the screen already updated.
          PayProcessor processor = PayServiceNative.getPayHelper(orderId).payImpl;
          PayTask task = processor != null ? processor.resultListener : null;

          if (task == null) {
            return;
          }

          // save history list
          PayHistoryUtil.saveHistory(getContext(),option, task);
        }

        // Returning skips the shared icon call, since the success icon was already set above.
        return;
      case PENDING:
        iconResId = R.drawable.nemo_pay_ic_pay_complete_pending;
        ViewStub pendingStub = view.findViewById(R.id.pay_complete_layout_pending);
        pendingStub.inflate();
        TextView orderIdText = view.findViewById(R.id.pay_complete_tv_orderid);
        orderIdText.setText(orderId);
        titleView.setText(R.string.pay_complete_pending_title);
        titleView.setTextColor(
            view.getResources().getColor(R.color.pay_native_complete_pending_title_color));
        resultShown = true;
        break;
      // FAILED_ERROR1 and FAILED_ERROR2 share the title and icon, but they inflate different
      // stubs, and only FAILED_ERROR1 fills in the order id.
      case FAILED_ERROR1:
        iconResId = R.drawable.nemo_pay_ic_pay_complete_fail;
        ViewStub failStub = view.findViewById(R.id.pay_complete_layout_fail);
        failStub.inflate();
        TextView orderIdText1 = view.findViewById(R.id.pay_complete_tv_orderid);
        orderIdText1.setText(orderId);
        titleView.setText(R.string.pay_complete_fail_title);
        titleView.setTextColor(
            view.getResources().getColor(R.color.pay_native_complete_fail_title_color));
        resultShown = true;
        break;
      case FAILED_ERROR2:
        iconResId = R.drawable.nemo_pay_ic_pay_complete_fail;
        ViewStub failStub2 = view.findViewById(R.id.pay_complete_layout_fail2);
        failStub2.inflate();
        titleView.setText(R.string.pay_complete_fail_title);
        titleView.setTextColor(
            view.getResources().getColor(R.color.pay_native_complete_fail_title_color));
        resultShown = true;
        break;
      // Only NULL could reach here, and it already returned at the top; returning keeps the
      // unassigned iconResId from being used.
      default:
        return;
    }

    iconView.setImageResource(iconResId);
  }
}
