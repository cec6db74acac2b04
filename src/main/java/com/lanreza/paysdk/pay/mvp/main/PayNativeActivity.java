/*
 * Hosts the native payment screen. It reads the order, user source and token from the launch
 * intent, builds a PayFacade with this activity as its listener, prepares the order and registers
 * it with PayServiceNative under the order id. The home fragment is shown first. When the facade
 * reports success, cancel, error or pending through the PayServiceListener callbacks, showStatus
 * swaps in a CompleteFragment and the matching finish method runs. Results from child payment
 * screens go to the registered facade, and onDestroy releases the facade, removes the session and
 * clears PayListCache.
 */
package com.lanreza.paysdk.pay.mvp.main;

import app.payment.PayFacade;
import app.util.Logger;
import app.pay.base.AbstractBasePayActivity;
import app.pay.home.ui.CompleteFragment;
import app.pay.home.ui.HomeFragment;
import app.pay.util.PayListCache;
import app.pay.util.PayReportUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.lanreza.paysdk.PayConfig;
import com.lanreza.paysdk.PayServiceListener;
import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

/**
 * 支付主页
 */
public class PayNativeActivity extends AbstractBasePayActivity implements PayServiceListener {

    public final Logger.LogTag logger = new Logger.LogTag("PayNativeActivity");

    /**
     * Key for finding the PayFacade and session in PayServiceNative. It is set only when the
     * intent passes validation, or when it is restored from saved state.
     */
    public String orderId;
    public PayOrder payOrder;
    public HomeFragment homeFragment;
    public CompleteFragment statusFragment;

    @Override
    public String getOrderId() {
        return this.orderId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.nemo_pay_act_pay_native;
    }

    /**
     * The requestCode is also put in the intent as an extra, so parseIntent can register it with
     * the session alongside the facade.
     */
    public static void start(Activity activity, PayOrder order, String userSource, String token, int requestCode) {
        Intent intent = new Intent(activity, PayNativeActivity.class);
        intent.putExtra("payOrder", order);
        intent.putExtra("userSource", userSource);
        intent.putExtra("token", token);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    public void parseIntent() {
        // This is set before the intent is read, so it holds even when validation fails and the
        // activity finishes.
        finished = true;
        Intent intent = this.getIntent();
        if (intent == null)
            return;
        this.payOrder = intent.getParcelableExtra("payOrder");
        String userSource = intent.getStringExtra("userSource");
        String token = intent.getStringExtra("token");
        // An order id and a user source are both required, but the token may be null. For example,
        // an order with id "A1" and an empty userSource is rejected and the screen finishes.
        if (payOrder != null && !TextUtils.isEmpty(payOrder.getmOrderId()) && !TextUtils.isEmpty(userSource)) {
            this.orderId = payOrder.getmOrderId();
            payOrder.setUserSource(userSource);
            payOrder.setToken(token);
            int requestCode = intent.getIntExtra("requestCode", -1);
            PayConfig config = new PayConfig.Builder()
                    .setDebug(PayServiceNative.getInstance().isDebugMode())
                    .setPayServiceListener(PayNativeActivity.this)
                    .build();
            // The facade is built with this activity as its listener, then prepared, then
            // registered, so later getPayHelper(orderId) lookups find it.
            PayFacade helper = new PayFacade(this, config);
            helper.prepareOrder(payOrder, payOrder.getUserSource(), payOrder.getToken());
            PayServiceNative.getInstance().register(orderId, helper, payOrder, requestCode);
        } else {
            Logger.error(logger, "PayOrder and orderId, userSource can not null!");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.parseIntent();
        this.initTitle();
        // Only payOrder is checked here, and it is assigned before validation. The home fragment
        // is therefore added whenever the extra was present, even after parseIntent called
        // finish().
        if (this.payOrder != null) {
            if (homeFragment == null) {
                HomeFragment fragment = new HomeFragment();
                fragment.orderId = payOrder.getmOrderId();
                homeFragment = fragment;
            }
            this.replaceFragmentNow(homeFragment, R.id.pan_native_frame);
        }

        PayReportUtil.reportNativeLaunch(this, payOrder);
    }

    public void initTitle() {
        this.setPageTitle(R.string.pay_native_title);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the order id survives recreation; payOrder is read again from the intent in
        // onCreate.
        outState.putString("orderId", orderId);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the restored id replaces the one parseIntent set.
        this.orderId = savedInstanceState.getString("orderId");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back event is reported only while the home fragment is visible, not from the status
        // page.
        if (homeFragment != null && homeFragment.isVisible()) {
            PayReportUtil.reportNativeBack(this, payOrder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled card, net banking or UPI screen needs no further handling
        if ((requestCode == 10001 || requestCode == 10002 || requestCode == 10003 || requestCode == 10004)
                && resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        // Each of these results is passed on under CFPaymentService.REQ_CODE, so the facade sees
        // them all as one code. The result is dropped when no facade is registered for the order.
        if (requestCode == 10001 || requestCode == 10002 || requestCode == 10003
                || requestCode == 10004 || requestCode == CFPaymentService.REQ_CODE) {
            PayFacade payFacade = PayServiceNative.getPayHelper(orderId);
            if (payFacade != null) {
                payFacade.onActivityResult(CFPaymentService.REQ_CODE, resultCode, data);
            }
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The facade is released and the session removed only while a facade is still registered.
        // The list cache is cleared in every case, so the next net banking screen has to fetch its
        // bank lists again.
        if (!TextUtils.isEmpty(orderId)) {
            PayFacade payFacade = PayServiceNative.getPayHelper(orderId);
            if (payFacade != null) {
                payFacade.release();
                PayServiceNative.getInstance().removeSession(orderId);
            }
        }
        PayListCache.clearAll();
    }

    @Override
    public void onPaySuccess(String orderId) {
        Logger.info(logger, "PayStatus onPaySuccess: " + orderId + ", " + this);
        showStatus(CompleteFragment.Status.SUCCESSFUL);
        finishWithStatus(orderId);
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        Logger.info(logger, "PayStatus onBackPressedCancel: " + orderId + ", " + this);
        showStatus(CompleteFragment.Status.PENDING);
        finishWithCancel(orderId);
    }

    @Override
    public void onPayError(String orderId, PayError error) {
        Logger.error(logger, "PayStatus onPayError: " + orderId + ", " + error.getMsg() + ", " + this);
        showStatus(CompleteFragment.Status.FAILED_ERROR1);
        finishWithError(orderId, error);
        // In debug mode the current call stack is logged, to show which path reported the error.
        if (PayServiceNative.getInstance().isDebugMode())
            Logger.error(logger, Log.getStackTraceString(new Throwable()));
    }

    @Override
    public void onTranPending(String orderId, String errMsg) {
        Logger.info(logger, "PayStatus onTranPending: " + orderId + ", " + errMsg + ", " + this);
        showStatus(CompleteFragment.Status.FAILED_ERROR2);
        finishWithMessage(orderId, errMsg);
    }

    /**
     * One CompleteFragment is reused, created lazily with the current order id. The title names
     * the payment option PayServiceNative holds for the order. The status is set and the result
     * view updated before the fragment replaces the current page.
     */
    public final void showStatus(CompleteFragment.Status status) {
        if (statusFragment == null) {
            CompleteFragment fragment = new CompleteFragment();
            fragment.orderId = orderId;
            this.statusFragment = fragment;
        }
        this.setPageTitle(this.getString(R.string.pay_complete_title, PayServiceNative.getInstance().getPaymentOption(orderId).getName()));
        this.statusFragment.status = status;
        this.statusFragment.showResult(statusFragment.getView());
        this.replaceFragment(statusFragment, R.id.pan_native_frame);
    }


}
