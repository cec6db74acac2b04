/*
 * Lists net banking banks for an order and starts a payment with the chosen bank. onCreate makes a
 * NetBankingPresenter and lets it read the order id from the intent. It then either builds the
 * list from the banks in PayListCache, or shows loading and requests the bank config, whose
 * handler feeds the presenter. The presenter calls back through showHeaders, which binds a
 * NetBankingAdapter with this activity as the click listener. A click starts a PayTask.OptionTask,
 * whose result reaches the presenter through NetBankingViewBridge. Show and back events are
 * reported under the net banking key.
 */
package com.lanreza.paysdk.pay.mvp.netbanking;

import app.pay.list.adapter.BaseListAdapter;
import app.pay.list.adapter.NetBankingAdapter;
import app.pay.base.AbstractPayOptionsActivity;
import app.pay.netbanking.NetBankingBase;
import app.pay.netbanking.NetBankingPresenter;
import app.pay.netbanking.NetBankingResponseHandler;
import app.pay.netbanking.NetBankingView;
import app.pay.netbanking.NetBankingViewBridge;
import app.pay.order.PayTask;
import app.pay.response.NetBankingConfigRequest;
import app.pay.util.PayListCache;
import app.pay.util.PayReportUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.NetBanking;
import com.lanreza.paysdk.pay.model.PaymentOption;

import java.util.List;

public class NetBankingActivity extends AbstractPayOptionsActivity<NetBanking> implements NetBankingView<NetBankingBase>,
        BaseListAdapter.OnItemClickListener {

    public NetBankingBase presenter;

    @Override
    public int getEmptyText() {
        return R.string.pay_net_banking_not_found_tip;
    }

    /**
     * Does nothing when the order id is empty or no activity is given; the order id is the only
     * extra.
     */
    public static void start(Activity activity, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || activity == null)
            return;
        Intent intent = new Intent(activity, NetBankingActivity.class);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A presenter already set through setPresenter is kept. The casts below assume it is a
        // NetBankingPresenter.
        if (presenter == null) {
            presenter = new NetBankingPresenter(this, this);
        }
        presenter.handleIntent(getIntent());

        if (presenter != null) {
            NetBankingPresenter bankPresenter = (NetBankingPresenter) presenter;
            if (bankPresenter.activity != null) {
                bankPresenter.allBanks = PayListCache.getNetBankings();
                bankPresenter.popularBanks = PayListCache.getOtherNetBankings();
                List<NetBanking> netBankings = bankPresenter.allBanks;
                // Cached lists are shown at once; otherwise the bank config is requested first
                if (netBankings != null && bankPresenter.popularBanks != null && netBankings.size() > 0 && bankPresenter.popularBanks.size() > 0) {
                    bankPresenter.buildBankList();
                } else {
                    NetBankingView<NetBankingBase> view = bankPresenter.view;
                    if (view != null) {
                        view.showLoading();
                    }
                    // The handler gets the presenter, so the response fills the presenter's lists
                    // rather than this activity directly.
                    NetBankingConfigRequest.createNetBankingRequest(bankPresenter.activity, PayServiceNative.getInstance().isDebugMode(),
                            new NetBankingResponseHandler(bankPresenter)).execute();
                }
            }
        }
        if (presenter != null) {
            NetBankingPresenter bankPresenter = (NetBankingPresenter) presenter;
            ComponentActivity activity = bankPresenter.activity;
            if (activity != null) {
                PayReportUtil.reportPayTypeShow(activity, bankPresenter.orderId, PayReportUtil.ReportKey.NET_BANKING_KEY);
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
            NetBankingPresenter bankPresenter = (NetBankingPresenter) presenter;
            ComponentActivity activity = bankPresenter.activity;
            if (activity != null) {
                PayReportUtil.reportPayTypeBack(activity, bankPresenter.orderId, PayReportUtil.ReportKey.NET_BANKING_KEY);
            }
        }
    }

    @Override
    public void showHeaders(List<HeaderListData> banks) {
        BaseListAdapter adapter = new NetBankingAdapter(this, banks);
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        startPayment((NetBanking) data);
    }

    @Override
    public String getOrderId() {
        // Returns null when there is no presenter.
        return presenter != null ? ((NetBankingPresenter) presenter).orderId : null;
    }

    @Override
    public void setPresenter(NetBankingBase presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError() {
        // Any error reported by the presenter closes the screen.
        finish();
    }

    public void startPayment(NetBanking data) {
        if (presenter != null) {
            NetBankingPresenter bankPresenter = (NetBankingPresenter) presenter;
            // A click is ignored when the presenter holds no order id.
            if (!TextUtils.isEmpty(bankPresenter.orderId)) {
                String name = data.getName();
                String code = data.getCode();
                String icon = data.getIcon();
                PaymentOption option = PaymentOption.NET_BANKING;
                PayReportUtil.ReportEvent.ReportLevel source = PayReportUtil.ReportEvent.ReportLevel.cardLevel;
                // Bank name, code and icon are passed, with the result handled by
                // NetBankingViewBridge on the presenter.
                new PayTask.OptionTask(name, code, option, source, icon)
                        .start(bankPresenter.orderId, new NetBankingViewBridge(bankPresenter), bankPresenter.activity);
            }
        }
    }


}
