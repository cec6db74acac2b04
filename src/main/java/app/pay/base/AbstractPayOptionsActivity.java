/*
 * Base for screens that list payment options. It supplies the shared selection layout, and
 * initViews sets up a vertical list with an empty-state placeholder, the order amount view and the
 * page title. Subclasses provide the empty-state text through getEmptyText.
 */
package app.pay.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.Logger;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.widget.EmptyRecyclerView;

public abstract class AbstractPayOptionsActivity<E extends HeaderListData> extends AbstractBasePayActivity {

    private final Logger.LogTag LOG2 = new Logger.LogTag("PayOptions");
    public EmptyRecyclerView recyclerView;
    public TextView amountView;
    public abstract int getEmptyText();

    /**
     * Does nothing before initViews has found the amount view, and ignores empty text, so the
     * previous amount stays.
     */
    public void showOrderAmount(String displayAmount) {
        if (amountView != null && !TextUtils.isEmpty(displayAmount)) {
            amountView.setText(displayAmount);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.nemo_pay_act_selection;
    }

    @CallSuper
    public void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        View emptyView = findViewById(R.id.pay_layout_empty);
        TextView emptyText = findViewById(R.id.pay_iv_empty);
        emptyText.setText(getEmptyText());
        amountView = findViewById(R.id.pay_tv_amount);
        setPageTitle(R.string.pay_native_title);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setEmptyView(emptyView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the layout and bound titleView, so the lookups and
        // setPageTitle here find their views.
        initViews();
    }
}
