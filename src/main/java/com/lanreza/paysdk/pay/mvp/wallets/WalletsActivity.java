/*
 * Shows the wallet payment options for one order and starts payment with the chosen wallet. start
 * launches the screen for a result, passing the order id as an extra. onCreate builds a
 * WalletsPresenter unless one was set through setPresenter, hands it the intent, and fills the
 * list from PayListCache. When the cache is empty it fills the list from a network request whose
 * handler wraps the same presenter. Most methods cast presenter to WalletsPresenter and read its
 * fields directly, so an injected presenter must be of that class.
 */
package com.lanreza.paysdk.pay.mvp.wallets;

import app.util.Logger;
import app.pay.list.adapter.BaseListAdapter;
import app.pay.list.adapter.WalletsAdapter;
import app.pay.base.AbstractPayOptionsActivity;
import app.pay.wallets.WalletsBase;
import app.pay.wallets.WalletsPresenter;
import app.pay.wallets.WalletsResponseHandler;
import app.pay.wallets.WalletsView;
import app.pay.wallets.WalletsViewBridge;
import app.pay.order.PayTask;
import app.pay.response.WalletsConfigRequest;
import app.pay.util.PayListCache;
import app.pay.util.PayReportUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.PaymentOption;
import com.lanreza.paysdk.pay.model.Wallets;

import java.util.List;

public class WalletsActivity extends AbstractPayOptionsActivity<Wallets> implements WalletsView<WalletsBase>,
        BaseListAdapter.OnItemClickListener {

    public WalletsBase presenter;

    /**
     * Nothing is started when orderId is empty or context is null, so the caller then never gets a
     * result for requestCode.
     */
    public static void start(Activity context, String orderId, int requestCode) {
        if (TextUtils.isEmpty(orderId) || context == null) {
            return;
        }
        Intent starter = new Intent(context, WalletsActivity.class);
        starter.putExtra("orderId", orderId);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new WalletsPresenter(this, this);
        }
        // The intent is handed over before loading and reporting, so both run after the presenter
        // has seen it.
        presenter.handleIntent(getIntent());
        loadWallets();
        if (presenter != null) {
            WalletsPresenter p = (WalletsPresenter) presenter;
            if (p.activity != null) {
                PayReportUtil.reportPayTypeShow(p.activity, p.orderId, PayReportUtil.ReportKey.WALLETS_KEY);
            }
        }
    }


    /**
     * Does nothing while the presenter's activity is null. The cached list is stored on the
     * presenter either way, so p.wallets stays null or empty while the request is pending.
     */
    public void loadWallets() {
        if (presenter != null) {
            WalletsPresenter p = (WalletsPresenter) presenter;
            if (p.activity != null) {
                List<Wallets> wallets = PayListCache.getWallets();
                p.wallets = wallets;
                // use the cached list if there is one, otherwise request it
                if (wallets != null && wallets.size() > 0) {
                    p.buildWalletList();
                } else {
                    if (p.view != null) {
                        // The loading indicator appears only on the network path, because the
                        // cached path builds the list right away.
                        p.view.showLoading();
                    }
                    // The handler receives the presenter, so the response is handled by the same
                    // object that owns the list.
                    WalletsConfigRequest.createWalletsConfigRequest(p.activity, PayServiceNative.getInstance().isDebugMode(), new WalletsResponseHandler(p))
                            .execute();
                }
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
    public void showHeaders(List<HeaderListData> headerListData) {
        // Every header list gets a new adapter, with this activity as its click listener so taps
        // reach onItemClick.
        WalletsAdapter adapter = new WalletsAdapter(this, headerListData);
        adapter.itemClickListener = this;
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError() {
        finish();
    }

    @Override
    public int getEmptyText() {
        return R.string.pay_wallets_not_found_tip;
    }

    @Override
    public void setPresenter(WalletsBase presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // super runs first, so the back report is sent after the activity has begun finishing.
        super.onBackPressed();
        if (presenter != null) {
            WalletsPresenter p = (WalletsPresenter) presenter;
            if (p.activity != null) {
                PayReportUtil.reportPayTypeBack(p.activity, p.orderId, PayReportUtil.ReportKey.WALLETS_KEY);
            }
        }
    }

    public void onWalletClicked(Wallets wallets) {
        if (presenter != null) {
            WalletsPresenter p = (WalletsPresenter) presenter;
            // The name is logged before any check, so a null wallets fails here even when no
            // payment would start.
            Logger.info(p.logger, "itemClick:" + wallets.getName());
            // Payment starts only with a live presenter activity and a non-empty order id.
            if (p.activity != null && !TextUtils.isEmpty(p.orderId)) {
                String name = wallets.getName();
                String code = wallets.getCode();
                String icon = wallets.getIcon();
                PayReportUtil.ReportEvent.ReportLevel source = PayReportUtil.ReportEvent.ReportLevel.cardLevel;
                PaymentOption option = PaymentOption.WALLETS;
                // The wallet's name, code and icon go into a wallets OptionTask at card report
                // level.
                new PayTask.OptionTask(name, code, option, source, icon)
                        .start(p.orderId, new WalletsViewBridge(p), p.activity);
            }
        }
    }

    @Override
    public void onItemClick(View view, HeaderListData headerListData, int position) {
        // The cast requires the adapter to report only Wallets items.
        onWalletClicked((Wallets) headerListData);
    }

    @Override
    public String getOrderId() {
        return presenter != null ? ((WalletsPresenter) presenter).orderId : null;
    }
}
