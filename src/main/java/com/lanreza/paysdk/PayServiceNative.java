/*
 * Keeps a process-wide singleton that maps order ids to Session records. Each record holds the
 * PayFacade, the order, its amount, a request code and the chosen payment option for one payment.
 * register fills a session once per id, and the getters read from it. onActivityResult uses the
 * stored request code and the echoed order id to filter the payment screen's result, then decodes
 * it into PayServiceListener calls. setDebugMode pushes the mode to every registered helper, and
 * register applies the current mode to new ones. Sessions stay until removeSession is called.
 */
package com.lanreza.paysdk;

import app.payment.PayFacade;
import app.util.Logger;
import app.util.SdkHolder;
import app.pay.sdk.util.SdkInit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanreza.paysdk.login.WebLoginActivity;
import com.lanreza.paysdk.pancard.PanCardTipActivity;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.model.PaymentOption;
import com.lanreza.paysdk.pay.mvp.main.PayNativeActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PayServiceNative {
    private final static Logger.LogTag LOG = new Logger.LogTag("PayServiceNative");

    private static PayServiceNative instance = new PayServiceNative();

    private boolean debugMode;

    private HashMap<String, Session> sessions = new HashMap<>();

    /**
     * Returns null when no session exists for the id.
     */
    public static PayFacade getPayHelper(String orderId) {
        Session session = getInstance().getSession(orderId);
        return session != null ? session.payHelper : null;
    }

    //-----------------------------------------------------------------------------
    /**
     * 在 Activity#onActivityResult 方法中调用, 获取支付结果
     */
    public static void onActivityResult(String orderId, int requestCode,
                                        int resultCode, Intent data, PayServiceListener listener) {
        if(TextUtils.isEmpty(orderId)){
            return;
        }

        Session session = getInstance().sessions.get(orderId);
        if(session == null){
            return;
        }

        // The result is handled only if its request code equals the one stored by register. -1 is
        // the unset default and is rejected outright. E.g. registered with 2001 and delivered with
        // 2001 passes, while delivered with 2002 returns silently.
        int sessionRequestCode = session.requestCode;
        if(requestCode == -1 || sessionRequestCode != requestCode){
            return;
        }

        if (listener == null || data == null) {
            return;
        }

        Bundle extra = data.getExtras();
        if(extra == null){
            return;
        }

        // The result extras must echo this exact order id; a result carrying another id is ignored
        // even when the request codes match, which keeps concurrent orders apart.
        String orderIdCallBack = extra.getString("orderId");
        if (TextUtils.isEmpty(orderIdCallBack) || !orderIdCallBack.equals(orderId)) {
            return;
        }

        switch (resultCode) {
            case 10005: // 支付成功
                listener.onPaySuccess(orderIdCallBack);
                break;
            case 10001: // 支付失败
                String errMsg = extra.getString("errMsg");
                // Bundle.getInt yields 0 when errCode is absent from the extras.
                int errCode = extra.getInt("errCode");
                listener.onPayError(orderIdCallBack, new PayError(errCode, errMsg));
                break;
            case 10004: // 待查询订单
                listener.onTranPending(orderIdCallBack, extra.getString("errMsg"));
                break;
            // Any other result code, including Activity.RESULT_CANCELED (0), is reported as a
            // cancel. This session is not removed here.
            default:
                listener.onBackPressedCancel(orderIdCallBack);
        }
    }

    //----------------------------------------------------------------------------------

    public static PayServiceNative getInstance() {
        return instance;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean isDebug) {
        // The field is written before the lock is taken; helpers registered later pick the mode up
        // in register.
        this.debugMode = isDebug;

        // Locked on the same instance as the synchronized session methods, so getOrCreateSession
        // and removeSession cannot change the map during this iteration.
        synchronized (this){
            Set<Map.Entry<String, Session>> entrySet = sessions.entrySet();
            Iterator<Map.Entry<String, Session>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Session> entry = iterator.next();
                Session session = entry.getValue();
                if (session.payHelper != null) {
                    session.payHelper.setDebug(isDebug);
                }
            }
        }

    }

    /**
     * Stored on the shared SdkHolder instance, not per session, so each call replaces the previous
     * listener.
     */
    public void setVdmLoginListener(VdmLoginTokenListener listener) {
        SdkHolder.instance.loginTokenListener = listener;
    }

    public void setPanCardInfoListener(PanCardInfoListener panCardInfoListener) {
        SdkHolder.instance.panCardListener = panCardInfoListener;
    }

    /**
     * For an unknown id this yields PaymentOption.NULL, the same value a fresh session starts
     * with.
     */
    public PaymentOption getPaymentOption(String orderId) {
        Session session = getSession(orderId);
        return session != null ? session.paymentOption : PaymentOption.NULL;
    }

    /**
     * Does nothing for an id without a session; it does not create one.
     */
    public void setPaymentOption(String orderId, PaymentOption paymentOption) {
        Session session = getSession(orderId);
        if(session != null) {
            session.paymentOption = paymentOption;
        }
    }

    /**
     * 打开登录页面, 该方法只能在主线程中调用
     * <p>
     * 执行登录加载的Activity为 {@link WebLoginActivity}
     *
     * @param activity 宿主Activity
     */
    public void openVdmLoginUi(Activity activity, String mid, String url) {
        // Compares the current looper with the main looper and throws before starting anything
        // when called off the main thread; a null activity is then ignored without error.
        boolean isUi = (Looper.myLooper() == Looper.getMainLooper());
        if (!isUi) {
            throw new RuntimeException("OpenVdmLoginUi can only be called in the main thread");
        }

        if (activity != null) {
            WebLoginActivity.start(activity, isDebugMode(), mid, url);
        }
    }

    public void openPanCardUploadUi(Activity activity, String mid) {
        boolean isUi = (Looper.myLooper() == Looper.getMainLooper());
        if (!isUi) {
            throw new RuntimeException("openPanCardUploadUi can only be called in the main thread");
        }

        if (activity != null) {
            PanCardTipActivity.start(activity, isDebugMode(), mid);
        }
    }

    public void payBtnClickReport(Activity activity, String loanId, String token, String providerType) {
        Logger.debug(LOG, "payBtnClickReport");
        // Uses the singleton's debug mode, set through setDebugMode.
        PayFacade.startSdkPage(activity, isDebugMode(), loanId, token, providerType);
    }

    public void paySucIssuedReport(Activity activity, String loanId, String amount, String providerType, String millis) {
        Logger.debug(LOG, "paySucIssuedReport");
        PayFacade.startSdkPageWithParam(activity, isDebugMode(), loanId, amount, providerType, millis);
    }

    /**
     * Launches the payment screen and then starts the SDK; no session is created here. A result
     * dispatches in onActivityResult only when its request code matches the code that register
     * stored for the order.
     */
    public void startPayTransaction(Activity activity, PayOrder payOrder, String userSource,
                                    String token, int requestCode) {
        Logger.debug(LOG, "startPayTransaction");

        PayNativeActivity.start(activity, payOrder, userSource, token, requestCode);

        SdkInit.init(activity.getApplicationContext());
    }

    @NonNull
    private synchronized Session getOrCreateSession(String orderId) {
        Session session = sessions.get(orderId);
        if(session == null) {
            session = new Session(orderId);
            sessions.put(orderId, session);
        }
        return session;
    }

    private synchronized Session getSession(String orderId) {
        return sessions.get(orderId);
    }

    public synchronized void removeSession(String orderId){
        sessions.remove(orderId);
    }

    /**
     * Only the first registration for an id takes effect. Once payHelper is set, later calls with
     * another helper, order or request code are ignored until removeSession clears the id. The
     * first call needs a non-null order, because its amount is read.
     */
    public void register(String orderId, PayFacade payHelper, PayOrder order, int requestCode) {
        Session session = getOrCreateSession(orderId);
        if(session.payHelper == null) {
            session.requestCode = requestCode;
            session.payHelper = payHelper;
            session.order = order;
            session.amount = order.getPayAmount(); // 赋值 amount
            session.payHelper.setDebug(isDebugMode());
        }
    }

    public String getAmount(String orderId) {
        Session session = getSession(orderId);
        return session != null ? session.amount : null;
    }

    public PayOrder getOrder(String orderId) {
        Session session = getSession(orderId);
        return session != null ? session.order : null;
    }

    /**
     * The fields are package-visible and filled by register; requestCode -1 and PaymentOption.NULL
     * stand for values not yet set.
     */
    public class Session {
        PayFacade payHelper;
        PayOrder order;
        String amount;
        int requestCode = -1;
        PaymentOption paymentOption = PaymentOption.NULL;

        /**
         * The order id serves only as the map key; the constructor does not keep it.
         */
        public Session(String orderId) {
        }
    }

}
