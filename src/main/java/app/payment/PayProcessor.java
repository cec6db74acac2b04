/*
 * Holds the state of one payment flow and runs it: order validation, an optional phone-number
 * lookup, then an order request through either the paytm or the cashfree handler. Four handlers
 * are built around one Activity. The paytm and cashfree ones answer through orderCallback, the
 * phone handler through phoneCallback and the option handler through optionCallback. payStatus is
 * -1 when idle, and reportError and each orderCallback outcome set it back to -1. Failures reach
 * the PayTask, and reach the service listener when there is one and an order. All fields are
 * public and the facade writes them directly.
 */
package app.payment;

import app.util.SdkHolder;
import app.net.PayUtils;
import app.net.RequestParams;
import app.pay.callback.PayCallback;
import app.pay.callback.PayCallback2;
import app.pay.callback.PayResultListener;
import app.pay.order.OrderCallback;
import app.pay.order.CashfreeOrderHandlerImpl;
import app.pay.order.PayOptionHandler;
import app.pay.order.PayTask;
import app.pay.order.PaytmResultHandler;
import app.pay.order.PaytmOrderHandler;
import app.pay.order.PaytmResultCallback;
import app.pay.order.CashfreeOrderHandler;
import app.pay.response.PaymentRequest;
import app.pay.response.PaytmRequest;
import app.pay.response.PhoneNumberRequest;
import app.pay.util.OrderUtil;
import app.pay.util.PayReportUtil;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanreza.paysdk.PanCardInfoListener;
import com.lanreza.paysdk.PayConfig;
import com.lanreza.paysdk.PayServiceListener;
import com.lanreza.paysdk.VdmLoginTokenListener;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.util.TreeMap;

public class PayProcessor {
	
	/**
	 * -1 means idle; the facade sets 1 while a pay or type fetch runs.
	 */
	public int payStatus = -1;
	public PayOrder payOrder;
	public boolean debugMode = false;
	public String payType;
	
	/**
	 * Taken from the config, and null when the config was null.
	 */
	public PayServiceListener serviceListener;
	/**
	 * The PayTask of the latest pay or fetch. In this class it hears only of failures, through
	 * startWithMessage, never of success or cancel.
	 */
	public PayTask resultListener;
	public Activity activity;
	
	public PayOptionHandler payOptions;
	public PaytmOrderHandler payTmOrder;
	public CashfreeOrderHandlerImpl cashFreeOrder;
	public CashfreeOrderHandler phoneOrder;
	
	//pay callback
	public PayCallback orderCallback = new PayCallbackListener();
	/**
	 * Each outcome resets the status before notifying listeners, so a listener may start a new pay
	 * from inside its callback. The result codes given to reportPayResult are 1 for success, 2 for
	 * failure and 3 for cancel; onError is reported as an order failure instead.
	 */
	public class PayCallbackListener implements PayCallback {
		public final PayProcessor processor = PayProcessor.this;
		@Override
		public void onError(PayError error) {
			PayReportUtil.reportPayOrderFail(activity, debugMode, payOrder, error, PayReportUtil.ReportEvent.fromPaymentMethod(resultListener));
			resetStatus(PayProcessor.this);
			if (serviceListener != null && payOrder != null) {
				serviceListener.onPayError(payOrder.getmOrderId(), error);
			}
			if (resultListener != null) {
				resultListener.startWithMessage(error.getMsg());
			}
		}
		
		@Override
		public void onSuccess() {
			PayReportUtil.reportPayResult(activity, debugMode, payOrder, 1, null, PayReportUtil.ReportEvent.fromPaymentMethod(resultListener));
			resetStatus(PayProcessor.this);
			if (serviceListener != null && payOrder != null) {
				serviceListener.onPaySuccess(payOrder.getmOrderId());
			}
		}
		
		@Override
		public void onCancel() {
			PayReportUtil.reportPayResult(activity, debugMode, payOrder, 3, null, PayReportUtil.ReportEvent.fromPaymentMethod(resultListener));
			resetStatus(PayProcessor.this);
			if (serviceListener != null && payOrder != null) {
				serviceListener.onBackPressedCancel(payOrder.getmOrderId());
			}
		}
		
		@Override
		public void onFailure(PayError error) {
			PayReportUtil.reportPayResult(activity, debugMode, payOrder, 2, error, PayReportUtil.ReportEvent.fromPaymentMethod(resultListener));
			resetStatus(PayProcessor.this);
			if (serviceListener != null && payOrder != null) {
				serviceListener.onPayError(payOrder.getmOrderId(), error);
			}
			if (resultListener != null) {
				resultListener.startWithMessage(error.getMsg());
			}
		}
	};
	
	//pay option callback
	public PayCallback2 optionCallback = new PayOptionListener();
	/**
	 * Holds only a back reference and declares no methods of its own.
	 */
	public class PayOptionListener implements PayCallback2 {
		public final PayProcessor processor = PayProcessor.this;
	};
	
	public PayResultListener phoneCallback = new PayOrderListener();
	public class PayOrderListener implements PayResultListener {
		public void onPhoneNumber(String phone) {
			// The phone fetched in checkPhone lands here. An empty result fails the pay, and the
			// status goes back to -1.
			if (TextUtils.isEmpty(phone)) {
				reportError("PayOrderImpl: the phone number get err from server.");
				return;
			}
			
			if (payOrder != null) {
				payOrder.setVdmPhoneNumber(phone);
				// Any number other than this fixed value marks the phone as real.
				payOrder.setRealPhone(!"7777777777".equals(phone));
			}
			// Resumes with the stored PayTask while the status is still 1. checkPhone now finds
			// the number and lets the pay through.
			payWithCashFree(resultListener);
		}
	};
	
	public static void resetStatus(PayProcessor impl) {
		impl.payStatus = -1;
	}
	
	public void setPanCardListener(PanCardInfoListener listener) {
		SdkHolder.instance.panCardListener = listener;
	}
	
	public void setLoginTokenListener(VdmLoginTokenListener listener) {
		SdkHolder.instance.loginTokenListener = listener;
	}
	
	public PayProcessor(Activity activity, PayConfig config) {
		// With a null config nothing is set: no Activity, handlers or service listener. The
		// facade's null checks on handlers then report errors.
		if (config == null) {
			return;
		}
		
		this.activity = activity;
		debugMode = config.isDebug();
		serviceListener = config.getPayServiceListener();
		
		// Each handler gets the same Activity and the debug flag as it is now. setDebug later
		// updates their copies.
		cashFreeOrder = new CashfreeOrderHandlerImpl(activity, orderCallback, debugMode);
		payTmOrder = new PaytmOrderHandler(activity, orderCallback, debugMode);
		payOptions = new PayOptionHandler(activity, optionCallback, debugMode);
		phoneOrder = new CashfreeOrderHandler(activity, phoneCallback, debugMode);
	}
	
	public static void startCashFreePay(PayProcessor impl, PayTask task) {
		impl.payWithCashFree(task);
	}
	
	/**
	 * payStatus is always reset, and the pay callback always hears of the failure. The service
	 * listener hears of it only when there is one and an order. The error code is always 6.
	 */
	public final void reportError(String msg) {
		// Reset first, so a listener notified below may start a retry.
		payStatus = -1;
		if (serviceListener != null && payOrder != null) {
			PayError error = new PayError(6, msg);
			PayReportUtil.reportPayOrderFail(activity, debugMode, payOrder, error, PayReportUtil.ReportEvent.fromPaymentMethod(resultListener));
			serviceListener.onPayError(payOrder.getmOrderId(), error);
		}
		if (resultListener != null) {
			resultListener.startWithMessage(msg);
		}
	}
	
	/**
	 * True means the check failed and was already reported, and callers return at once.
	 */
	public final boolean checkOrder() {
		if (payOrder == null) {
			reportError("PayOrderImpl: the PayOrder obj is null.");
			return true;
		}
		return false;
	}
	
	public final boolean checkParams() {
		if (checkOrder()) {
			return true;
		}
		
		// The checks stop at the first empty field. Example: with both mid and uid empty, only the
		// mid message is reported.
		if (TextUtils.isEmpty(payOrder.getMid())) {
			reportError("The mid can not be empty.");
			return true;
		}
		
		if (TextUtils.isEmpty(payOrder.getmOrderId())) {
			reportError("The m_order_id can not be empty.");
			return true;
		}
		
		if (TextUtils.isEmpty(payOrder.getUid())) {
			reportError("The uid can not be empty.");
			return true;
		}
		
		if (TextUtils.isEmpty(payOrder.getPayAmount())) {
			reportError("The amount can not be empty.");
			return true;
		}
		
		final String userSource = payOrder.getUserSource();
		if (!PayUtils.isVdmSource(userSource)) {
			reportError("The user source value is invalid");
			return true;
		}
		
		return false;
	}
	
	public final boolean checkPhone() {
		if (checkOrder()) {
			return true;
		}
		final String phone = payOrder.getPhoneNumber();
		final String vdmPhone = payOrder.getVdmPhoneNumber();
		
		// Either number is enough, and then no lookup is made.
		if (!TextUtils.isEmpty(phone) || !TextUtils.isEmpty(vdmPhone)) {
			return false;
		}
		
		String userSource = payOrder.getUserSource();
		// Only a source of exactly "vdm" may fetch the phone. Other sources that pass isVdmSource
		// must supply a number.
		if (!"vdm".equals(userSource)) {
			//其它來源，需要外部傳入手機號。
			reportError("PayOrderImpl: the phone number can not be empty.");
			return true;
		}
		
		final String token = payOrder.getToken();
		if (TextUtils.isEmpty(token)) {
			//vdm來源需要token。
			reportError("PayOrderImpl: if the userId from vdm, the token can not be empty.");
			return true;
		}
		
		// the phone number is fetched from the server; the pay continues in phoneCallback
		if (phoneOrder != null) {
			final String mid = payOrder.getMid();
			final String uid = payOrder.getUid();
			// The result comes back through a PaytmResultCallback wrapping phoneOrder, whose
			// callback is phoneCallback.
			PhoneNumberRequest.createPhoneNumberRequest(phoneOrder.activity, phoneOrder.isDebug, mid, uid, token, new PaytmResultCallback(phoneOrder)).execute();
		} else {
			reportError("PayOrderImpl: mOrderPhoneImpl can not be empty.");
		}
		
		// Returns true even after starting the request, so the caller stops and waits for
		// phoneCallback.
		return true;
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
		if (payOrder != null) {
			payOrder.setPayType(payType);
		}
	}
	
	public final void setCallback(PayTask l) {
		resultListener = l;
	}
	
	public final void payWithPaytm(@NonNull PayTask l) {
		if (checkOrder()) {
			return;
		}
		
		if (payTmOrder == null) {
			reportError("PayOrderImpl the mPayPaytmOrderImpl obj is null");
			return;
		}
		
		// The handler shares the same order object, so setting the type through it changes the
		// processor's order too.
		payTmOrder.payOrder = payOrder;
		if (payTmOrder.payOrder != null) {
			payTmOrder.payOrder.setPayType("paytm");
		}
		Activity handlerActivity = payTmOrder.activity;
		PayOrder order = payTmOrder.payOrder;
		PayReportUtil.ReportEvent event = PayReportUtil.ReportEvent.fromPaymentMethod(l);
		boolean debug = payTmOrder.isDebug;
		PaytmResultHandler callback = new PaytmResultHandler(payTmOrder, l);
		RequestParams params = new RequestParams<>();
		// The handler's debug flag picks the host, and skipSign follows the same flag.
		params.baseUrl = debug ? "http://203.0.113.10:8001/api/pay/" : "https://pay.example/api/pay/";
		params.path = "pay/order";
		params.responseCallback = callback;
		TreeMap<String, String> map = new TreeMap<>();
		// OrderUtil fills the map from the order and the payment-method event, and the TreeMap
		// keeps the keys sorted.
		OrderUtil.putOrderParams(order, event, map);
		params.headers = map;
		params.skipSign = debug;
		new PaytmRequest(handlerActivity, params, "pay/order").execute();
		// The order event is reported as soon as the request starts, not when it answers.
		PayReportUtil.reportPayOrder(activity, debugMode, payOrder, PayReportUtil.ReportEvent.fromPaymentMethod(l));
	}
	
	public final void payWithCashFree(@NonNull PayTask l) {
		// checkPhone also checks the order for null. When it starts a phone fetch, this call ends
		// and phoneCallback calls back in here.
		if (checkPhone()) {
			return;
		}
		if (cashFreeOrder == null) {
			reportError("PayOrderImpl the mPayCashFreeOrderImpl obj is null");
			return;
		}
		
		cashFreeOrder.payOrder = payOrder;
		if (cashFreeOrder.payOrder != null) {
			cashFreeOrder.payOrder.setPayType("cashfree");
		}
		Activity handlerActivity = cashFreeOrder.activity;
		PayOrder order = cashFreeOrder.payOrder;
		PayReportUtil.ReportEvent event = PayReportUtil.ReportEvent.fromPaymentMethod(l);
		boolean debug = cashFreeOrder.isDebug;
		// Same flow as payWithPaytm, but with OrderCallback and PaymentRequest around the cashfree
		// handler.
		OrderCallback callback = new OrderCallback(cashFreeOrder, l);
		RequestParams params = new RequestParams<>();
		params.baseUrl = debug ? "http://203.0.113.10:8001/api/pay/" : "https://pay.example/api/pay/";
		params.path = "pay/order";
		params.responseCallback = callback;
		TreeMap<String, String> map = new TreeMap<>();
		OrderUtil.putOrderParams(order, event, map);
		params.headers = map;
		params.skipSign = debug;
		new PaymentRequest(handlerActivity, params, "pay/order").execute();
		PayReportUtil.reportPayOrder(activity, debugMode, payOrder, PayReportUtil.ReportEvent.fromPaymentMethod(l));
	}
}
