/*
 * Lists UPI client apps for an order and starts a UPI payment with the chosen app. onCreate makes
 * a UpiPresenter, lets it read the order id from the intent, and asks it to load the clients. The
 * presenter calls back through showHeaders, which binds a UpiClientAdapter with this activity as
 * the click listener. A click starts a PayTask.UpiTask, whose result reaches the presenter through
 * UpiViewBridge. Show and back events are reported under the UPI key.
 */
package com.lanreza.paysdk.pay.mvp.upi;

import app.util.Logger;
import app.pay.list.adapter.BaseListAdapter;
import app.pay.list.adapter.UpiClientAdapter;
import app.pay.base.AbstractPayOptionsActivity;
import app.pay.upi.UpiBase;
import app.pay.upi.UpiPresenter;
import app.pay.upi.UpiView;
import app.pay.upi.UpiViewBridge;
import app.pay.order.PayTask;
import app.pay.util.PayReportUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.UpiClient;

import java.util.List;

public class UpiClientActivity extends AbstractPayOptionsActivity<UpiClient> implements UpiView<UpiBase>, BaseListAdapter.OnItemClickListener {

    public UpiBase presenter;

    @Override
    public int getEmptyText() {
        return R.string.pay_upi_not_found_tip;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /**
     * Does nothing when the order id is empty or no activity is given.
     */
    public static void start(Activity activity, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || activity == null)
            return;
        Intent intent = new Intent(activity, UpiClientActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter already set through setPresenter is kept. The later casts assume it is a
        // UpiPresenter.
        if (presenter == null) {
            presenter = new UpiPresenter(this, this);
        }
        presenter.handleIntent(getIntent());
        // Loading starts only after handleIntent, so the presenter already has the order id.
        loadClients();

        if (presenter != null) {
            UpiPresenter upiPresenter = (UpiPresenter) presenter;
            ComponentActivity activity = upiPresenter.activity;
            if (activity != null) {
                PayReportUtil.reportPayTypeShow(activity, upiPresenter.orderId, PayReportUtil.ReportKey.UPI_KEY);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The back event is reported after the default back handling, using the presenter's
        // activity and order id.
        super.onBackPressed();
        if (presenter != null) {
            UpiPresenter upiPresenter = (UpiPresenter) presenter;
            ComponentActivity activity = upiPresenter.activity;
            if (activity != null) {
                PayReportUtil.reportPayTypeBack(activity, upiPresenter.orderId, PayReportUtil.ReportKey.UPI_KEY);
            }
        }
    }

    @Override
    public void showHeaders(List<HeaderListData> headers) {
        BaseListAdapter adapter = new UpiClientAdapter(headers);
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        selectClient((UpiClient) data);
    }

    @Override
    public void setPresenter(UpiBase presenter) {
        this.presenter = presenter;
    }


    @Override
    public void showError() {
        // Any error reported by the presenter closes the screen.
        finish();
    }

    @Override
    public String getOrderId() {
        // Returns null when there is no presenter.
        return presenter != null ? ((UpiPresenter) presenter).orderId : null;
    }


    public void selectClient(UpiClient data) {
        if (presenter != null) {
            UpiPresenter upiPresenter = (UpiPresenter) presenter;
            // The client name is logged before the order id check, so clicks are logged even when
            // no payment starts.
            Logger.info(upiPresenter.logger, "itemClick:" + data.getName());
            if (!TextUtils.isEmpty(upiPresenter.orderId)) {
                String packageName = data.getPackageName();
                PayReportUtil.ReportEvent.ReportLevel source = PayReportUtil.ReportEvent.ReportLevel.cardLevel;
                // Only the app's package name identifies the chosen UPI client. The result goes to
                // UpiViewBridge.
                new PayTask.UpiTask(packageName, source)
                        .start(upiPresenter.orderId, new UpiViewBridge(upiPresenter), upiPresenter.activity);
            }
        }
    }

    public void loadClients() {
        // Skipped when there is no presenter; the arguments are passed to the presenter's task
        // unchanged.
        if (presenter != null) {
            ((UpiPresenter) presenter).startTask(1, true);
        }
    }

}
