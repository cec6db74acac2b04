/*
 * Inserts a preferred-payment header and row into the home list when the payment-history lookup
 * started by rebuildList finds a past payment. It reads the presenter's view and recentlyPriority
 * when the callback fires, so nothing happens after onDestroy has cleared the view.
 */
package app.pay.home.ui;

import app.util.Logger;
import app.pay.list.adapter.PayNativeListAdapter;
import app.pay.util.PayHistoryUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayNativeListData;

// 加载历史支付回调
public class PreferredPaymentCallback implements PayHistoryUtil.PayHistoryCallback {

    public final HomePresenter presenter;

    public PreferredPaymentCallback(HomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Worked example: with headers of priority 2 at index 0 and 5 at index 3 and a
     * recentlyPriority of 3, the loop stops at index 3. The header lands at 3 and the row at 4. If
     * no header has a higher priority, index equals the size and both are appended.
     */
    public void onHistoryFound(PayNativeListData data) {
        Logger.debug(HomePresenter.TAG, "startLoadHistory onSuccess :" + data.data);
        HomeView view = presenter.view;
        if (view != null) {
            int recentlyPriority = presenter.recentlyPriority;
            HomeFragment page = (HomeFragment) view;
            PayNativeListAdapter adapter = page.adapter;
            if (adapter != null) {
                RecyclerView recyclerView = page.recyclerView;
                int size = adapter.items.size();
                int index;
                // insert before the first header whose priority is higher than the recent one
                for (index = 0; index < size; index++) {
                    PayNativeListData item = adapter.items.get(index);
                    if (item.viewType == 0 && recentlyPriority < item.priority) {
                        break;
                    }
                }
                if (index > adapter.items.size()) {
                    index = adapter.items.size();
                }
                // The row is added first, then the header at the same index, which pushes the row
                // below its header; both are announced as one two-item range.
                adapter.items.add(index, data);
                adapter.items.add(index,
                        new PayNativeListData.Builder(0, adapter.context.getString(R.string.pay_native_preferred_payment))
                                .priority(recentlyPriority).build());
                adapter.notifyItemRangeInserted(index, 2);
                // When the rows go in at the top, scrolling to position 0 keeps them in view.
                if (index == 0 && adapter.items.size() > 0 && recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    /**
     * An empty history leaves the list unchanged.
     */
    public void onHistoryEmpty() {
        Logger.debug(HomePresenter.TAG, "startLoadHistory onFail");
    }
}
