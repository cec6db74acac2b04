/*
 * Wraps one PayProcessor behind UI-thread entry points. The host builds it with an Activity and
 * config, stores an order with prepareOrder, then calls pay or fetchPayTypes, and forwards
 * onActivityResult so the cashfree handler sees returning results. Most methods first check the
 * calling thread and a non-null processor, and return quietly otherwise. The processor's payStatus
 * is shared state: -1 means idle, and any other value makes pay and fetchPayTypes return at once
 * and makes prepareOrder keep the current order. After release, every instance method returns
 * early.
 */
package app.payment;

import app.util.Logger;
import app.util.SdkHolder;
import app.net.PayUtils;
import app.net.RequestParams;
import app.pay.order.PayOptionCallback;
import app.pay.order.PayOptionHandler;
import app.pay.order.PayTask;
import app.pay.response.StringListRequest;
import app.pay.util.PayReportUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanreza.paysdk.PanCardInfoListener;
import com.lanreza.paysdk.PayConfig;
import com.lanreza.paysdk.VdmLoginTokenListener;
import com.lanreza.paysdk.login.WebLoginActivity;
import com.lanreza.paysdk.pancard.PanCardTipActivity;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.util.TreeMap;

/**
 * 支付服务。
 * 
 * <p>多數公開方法須在 UI 線程調用，否則只記錄錯誤並返回。</p>
 */
public class PayFacade {

    /**
     * Tag that each thread guard passes to Logger.error, in the static page-report methods too.
     */
    public static final Logger.LogTag logger = new Logger.LogTag("PayService");

    /**
     * Null after release, so every instance method tests it before use.
     */
    public PayProcessor payImpl;// 創建訂單相關類

    /**
     * Compares the calling thread with the main looper's thread. The guards below use it so
     * handler fields and Activity references are touched from one thread.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Release this Instance for warning memory leak.
     * 
     */
    public void release() {
    	// A second release finds null here and does nothing.
    	if (payImpl == null) {
			return;
		}
    	
    	// Each handler was built with the Activity, so clearing these references lets the Activity
    	// be collected once the host drops it.
    	if (payImpl.cashFreeOrder != null) {
    		payImpl.cashFreeOrder.clearActivity();
		}
    	if (payImpl.payTmOrder != null) {
    		payImpl.payTmOrder.clearActivity();
		}
    	if (payImpl.payOptions != null) {
    		payImpl.payOptions.activity = null;
		}
    	if (payImpl.phoneOrder != null) {
    		payImpl.phoneOrder.activity = null;
		}
    	
		// These listeners are shared through SdkHolder.instance, so the host sets them again before
		// it opens the login or PAN card page.
		SdkHolder.instance.loginTokenListener = null;
		SdkHolder.instance.panCardListener = null;
        // The processor is left idle and detached before the facade drops it.
        payImpl.activity = null;
        payImpl.payStatus = -1;
        payImpl = null;
    }

    public PayFacade(Activity activity, PayConfig config) {
        payImpl = new PayProcessor(activity, config);
    }

    public void setPayType(String payType) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
    	  
        if (payImpl == null) {
			return;
		}
        // The type is stored on the processor and copied onto the order prepared now. A later
        // prepareOrder does not copy it onto the new order.
        payImpl.payType = payType;
        if (payImpl.payOrder != null) {
			payImpl.payOrder.setPayType(payType);
		}
    }

    /**
     * 放在Activity中，用以分辨是哪種支付方式的返回。 下面是Activity示例代碼
     * <pre>
     * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
     *      super.onActivityResult(requestCode, resultCode, data);
     *      if( null != payService ) {
     *          payService.onActivityResult(requestCode, resultCode, data);
     *      }
     *  }
     * </pre>
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
        if (payImpl == null) {
			return;
		}
        // Only the cashfree handler receives results, and the request code is passed on
        // unfiltered.
        if (payImpl.cashFreeOrder != null) {
			payImpl.cashFreeOrder.onActivityResult(requestCode, resultCode, data);
		}
    }

    public void showPanCardTip(String mid) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
        if (payImpl == null) {
			return;
		}
    	// Uses the processor's current debug flag, so an earlier setDebug applies to the page.
    	PanCardTipActivity.start(payImpl.activity, payImpl.debugMode, mid);
    }
    
    public void showWebLogin(String mid, String url) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
        // After release, or when the processor was built without a config, the Activity is null
        // and the page is not opened.
        if (payImpl == null || payImpl.activity == null) {
			return;
		}

    	WebLoginActivity.start(payImpl.activity, payImpl.debugMode, mid, url);
    }

    public static void startSdkPage(Activity activity, boolean debug, String userId, String vdmId, String userSource) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}

        // Static, so it needs no facade. It only reports, and only when the source passes
        // isVdmSource.
        if (PayUtils.isVdmSource(userSource)) {
        	PayReportUtil.reportGameButtonClick(activity, debug, userId, vdmId, userSource);
        }
    }

    public static void startSdkPageWithParam(Activity activity, boolean debug, String userId, String pass, String vdmId, String userSource) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}

        // Same filter as startSdkPage, but it reports a success event that also carries pass.
        if (PayUtils.isVdmSource(userSource)) {
        	PayReportUtil.reportGameSuccess(activity, debug, userId, pass, vdmId, userSource);
        }
    }

    public void setDebug(boolean debug) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
        if (payImpl == null) {
			return;
		}
        // Each handler copied the flag when it was built, so it is pushed into each existing
        // handler. The handlers' own flags pick the request hosts in fetchPayTypes and the pay
        // paths.
        payImpl.debugMode = debug;

        if (payImpl.cashFreeOrder != null) {
            payImpl.cashFreeOrder.isDebug = debug;
        }
        
        if (payImpl.payTmOrder != null) {
            payImpl.payTmOrder.isDebug = debug;
        }
        
        if (payImpl.payOptions != null) {
            payImpl.payOptions.isDebug = debug;
        }

        if (payImpl.phoneOrder != null) {
            payImpl.phoneOrder.isDebug = debug;
        }
    }

    /**
     * 准备支付订单。正在支付时不替换当前订单。
     * 
     * @param payOrder 支付订单
     * @param userSource 用户来源
     * @param token 用户 token
     */
    public void prepareOrder(PayOrder payOrder, String userSource, String token) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
    	
        if (payImpl == null) {
			return;
		}
        // Source and token are written onto the passed order even when it is then not stored, so a
        // null payOrder throws here.
        payOrder.setUserSource(userSource);
        payOrder.setToken(token);
        
        // While a pay or type fetch is running, the new order is ignored and the running flow
        // keeps its order.
        if (payImpl.payStatus == -1) {
            payImpl.payOrder = payOrder;
        }
    }

    /**
     * 支付通道模式。
     * @param payType 支付类型，paytm 或 cashfree
     * @param l 支付结果回调
     */
    public void pay(String payType, @NonNull PayTask l) {
    	if (payImpl == null) {
			return;
		}
        // While busy this returns silently, and the stored callback is not replaced, so l hears
        // nothing.
        if (payImpl.payStatus != -1) {
            return;
        }
        
    	// The callback is set before the checks, so reportError from any failed check reaches l.
    	payImpl.setCallback(l);
        payImpl.setPayType(payType);
        // The facade is marked busy before the checks, so a phone fetch keeps other pays and order
        // swaps out. Every failure goes through reportError, which sets the status back to -1.
        payImpl.payStatus = 1;
        // A failed checkParams has already reset the status through reportError. When checkPhone
        // returns true, it has either failed the same way or started a phone-number request. In
        // that case status stays 1 and the pay resumes in the processor's phone callback through
        // payWithCashFree, whatever payType was.
        if (payImpl.checkParams() || payImpl.checkPhone()) {
        	return;
        }
        
		if (payImpl.payOptions == null) {
	    	payImpl.reportError("PayOrderImpl: the mPayOptionImpl obj is null.");
			return;
		}
		if (!PayOptionHandler.isSupported(payType)) {
	    	payImpl.reportError("PayOrderImpl: the payType obj is error.");
			return;
		}
		
		// Example: "paytm" sends the order to pay/order through the paytm handler, and "cashfree"
		// through the cashfree handler.
		if ("paytm".equals(payType)) {
			if (payImpl.payOrder != null) {
				payImpl.payOrder.setPayType("paytm");
			}
			payImpl.payWithPaytm(l);
		} else if ("cashfree".equals(payType)) {
			if (payImpl.payOrder != null) {
				payImpl.payOrder.setPayType("cashfree");
			}
			payImpl.payWithCashFree(l);
		}
    }

    /**
     * 獲取支付通道列表。
     */
    public void fetchPayTypes(PayTask.NoopTask l) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
    	
        if (payImpl == null) {
			return;
		}

        if (payImpl.payStatus != -1) {
            return;
        }
        
        payImpl.setCallback(l);
        // checkParams runs while status is still -1, so the status becomes 1 only once the order
        // is known to be complete.
        if (payImpl.checkParams()) {
        	return;
        }
        payImpl.payStatus = 1;

		if (payImpl.payOptions != null) {
			// payOrder is non-null here because checkParams passed.
			String mid = payImpl.payOrder.getMid();
			Activity activity = payImpl.payOptions.activity;
			boolean debug = payImpl.payOptions.isDebug;
			PayOptionCallback callback = new PayOptionCallback(payImpl.payOptions);
			RequestParams params = new RequestParams<>();
			// The option handler's own debug flag picks the host, so setDebug must come first to
			// switch hosts.
			params.baseUrl = debug ? "http://203.0.113.10:8001/api/pay/" : "https://pay.example/api/pay/";
			params.path = "pay/get_pay_type";
			params.responseCallback = callback;
			// TreeMap keeps header keys sorted, so channel_id comes before mid.
			TreeMap<String, String> map = new TreeMap<>();
			map.put("mid", mid);
			map.put("channel_id", "game");
			params.headers = map;
			// The response goes to a PayOptionCallback wrapping the option handler, not to l.
			new StringListRequest(activity, params, "pay/get_pay_type").execute();
		} else {
			payImpl.reportError("PayOrderImpl: the mPayOptionImpl obj is null.");
		}
    }

    //以下可以設置Pancard和Login的回調接口。
    public void setPanCardListener(PanCardInfoListener l) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
    	
        if (payImpl == null) {
			return;
		}
    	// Stored in SdkHolder.instance, so the listener is shared across facades and any facade's
    	// release clears it.
    	payImpl.setPanCardListener(l);
    }

    public void setLoginTokenListener(VdmLoginTokenListener l) {
    	if (!isMainThread()) {
    		Logger.error(logger, "Err -> Method must be called in UI thread.");
    		return;
    	}
    	
        if (payImpl == null) {
			return;
		}

    	payImpl.setLoginTokenListener(l);
    }

}
