package app.pay.home.ui;

import app.util.Logger;

import app.net.PayUtils;
import app.pay.list.adapter.PayNativeListAdapter;

import android.text.TextUtils;

import com.gocashfree.cashfreesdk.ui.gpay.GooglePayStatusListener;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayNativeListData;
import com.lanreza.paysdk.pay.model.Wallets;

/**
 * Adds a Google Pay entry to the wallets section once the CashFree SDK reports it is ready.
 */
public class GooglePayListener implements GooglePayStatusListener {

  public final HomePresenter presenter;

  public GooglePayListener(HomePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void isReady() {
    if (presenter.view != null) {
      // Entries in the wallets section are ordered by ascending priority.
      int googlePayPriority = presenter.googlePayPriority;
      PayNativeListAdapter adapter = ((HomeFragment) presenter.view).adapter;
      if (adapter != null) {
        int size = adapter.items.size();
        String title = adapter.resources.getString(
            R.string.pay_native_wallets_options_header);
        // insert Google Pay into the wallets section, ordered by priority
        boolean insert = false;
        // i == size stands for the end of the list, which closes a wallets section that comes last
        for (int i = 0; i <= size; i++) {
          PayNativeListData data = i < size ? adapter.items.get(i) : null;
          boolean isTitle =
              data != null && TextUtils.equals(title, data.data) && data.viewType == 0;
          if (isTitle) {
            insert = true;
          } else if (insert) {
            boolean isEndHeader = data == null
                || !TextUtils.equals(title, data.data) && data.viewType == 0;
            // Items with a priority at or below Google Pay's are passed over, so a tie places
            // Google Pay after them. With items 1 and 3 and Google Pay at 2, it goes before 3. A
            // following header or the end of the list closes the section and it is inserted there.
            if (!isEndHeader && googlePayPriority >= data.priority) {
              continue;
            }
            adapter.items.add(i, new PayNativeListData.Builder(
                5,
                adapter.resources.getString(R.string.pay_native_google_pay))
                .code(Wallets.GOOGLE_PAY_CODE).priority(
                    googlePayPriority)
                .icon(
                    PayUtils.getResourceUri(adapter.context,
                        R.drawable.nemo_pay_ic_pay_native_google_pay))
                .build());
            // The break stops the loop straight after inserting, so the now stale size is never
            // read again.
            adapter.notifyItemInserted(i);
            break;
          }
        }
      }
    }
  }

  @Override
  public void isNotReady() {
    Logger.error(HomePresenter.TAG,"GooglePay is not ready");
  }
}
