/*
 * Bridges JavaScript in a WebView to a PayFacade. Each @JavascriptInterface method posts its work
 * through runOnUi onto the UI thread and forwards it to payCore. Payment, login and PAN card
 * results come back through three listener fields. Each listener builds a javascript: call that
 * runs only if the page defines the named handler, with string arguments escaped by escapeJs.
 * destroy releases payCore and clears activity and webView. After that, runOnUi posts nothing and
 * the listeners evaluate nothing.
 */
package com.lanreza.paysdk;

import app.payment.PayFacade;
import app.pay.util.JsonUtils;
import app.pay.order.PayTask;
import app.pay.sdk.util.WebViewUtil;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonParseException;
import com.lanreza.paysdk.pancard.model.PanCardInfo;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

public class PayServiceJs {

    /**
     * Cleared by destroy; every listener callback checks webView first, so results that arrive
     * after destroy are dropped.
     */
    private WebView webView;
    private Activity activity;
    private PayFacade payCore;

    /**
     * Starts false and changes only through setDebugMode; the two report methods pass this flag
     * rather than asking payCore.
     */
    private boolean debug;  // sdk是否是测试模式

    public PayServiceJs(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        this.debug = false;

        // payListener and the other listener fields are instance initializers, which Java runs
        // before the constructor body, so they are already set here even though they are declared
        // further down.
        PayConfig config = new PayConfig.Builder()
                .setDebug(debug)
                .setPayServiceListener(payListener)
                .build();

        payCore = new PayFacade(activity, config);

        payCore.setLoginTokenListener(vdmLoginTokenListener);
        payCore.setPanCardListener(panCardInfoListener);
    }

    private void runOnUi(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    // 转义后再拼入 js 的单引号字符串
    private static String escapeJs(String value) {
        // A null becomes the bare text null, which sits inside the surrounding quotes, so the page
        // receives the four-character string 'null', not a JS null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; e.g. it's followed by a line break becomes it\'s\n, which stays within
        // one single-quoted JS literal.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * The payCore reference is kept after release; only activity and webView are cleared.
     */
    public void destroy() {
        if (null != payCore) {
            payCore.release();
        }
        activity = null;
        webView = null;
    }

    /**
     * The host activity has to forward its results here; this bridge only passes them on to
     * payCore.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (payCore != null) {
            payCore.onActivityResult(requestCode, resultCode, data);
        }
    }

    // 打开登录页面, 结果通过 js 的 onVdmLoginSuccess / onVdmLoginFail 回调
    @JavascriptInterface
    public void openVdmLoginUi(final String mid, final String url) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payCore != null) {
                    payCore.showWebLogin(mid, url);
                }
            }
        });
    }

    @JavascriptInterface
    public void openPanCardUploadUi(final String mid) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payCore != null) {
                    payCore.showPanCardTip(mid);
                }
            }
        });
    }

    // 设置是否是开发模式
    @JavascriptInterface
    public void setDebugMode(final boolean debugMode) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payCore != null) {
                    // Kept in step with payCore, so that the report pages start in the same mode
                    // as the payment core.
                    PayServiceJs.this.debug = debugMode;
                    payCore.setDebug(debugMode);
                }
            }
        });

    }

    // 支付接口
    @JavascriptInterface
    public void setPayOrderInfo(final String orderJson, final String userSource, final String token) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payCore != null) {
                    // 解析订单
                    PayOrder order = null;
                    // Gson's syntax errors are JsonParseException subclasses, so bad JSON is
                    // caught here, only printed, and leaves order null.
                    try {
                        order = JsonUtils.gson.fromJson(orderJson, PayOrder.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                    }
                    // A malformed or empty order is not prepared, and the current one stays.
                    if (order != null) {
                        // Here userSource and token come from separate JS arguments, while the
                        // overload below reads them from the PayOrder itself.
                        payCore.prepareOrder(order, userSource, token);
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void setPayOrderInfo(final PayOrder payOrder) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payCore != null) {
                    payCore.prepareOrder(payOrder, payOrder.getUserSource(), payOrder.getToken());
                }
            }
        });
    }

    // 优选此通道
    @JavascriptInterface
    public void setPayChannel(final String payType) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payCore != null) {
                    payCore.setPayType(payType);
                }
            }
        });
    }

    // 发起支付
    @JavascriptInterface
    public void startPayTransaction() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (payCore != null) {
                    payCore.fetchPayTypes(new PayTask.NoopTask());
                }
            }
        });
    }

    @JavascriptInterface
    public void payBtnClickReport(final String loanId, final String token, final String providerType) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Unlike the payCore entry points this has no payCore guard; it calls the static
                // launcher with the current activity and the debug flag.
                PayFacade.startSdkPage(activity, debug, loanId, token, providerType);
            }
        });
    }

    @JavascriptInterface
    public void paySucIssuedReport(final String loanId, final String amount, final String providerType, final String millis) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                PayFacade.startSdkPageWithParam(activity, debug, loanId, amount, providerType, millis);
            }
        });
    }

    /**
     * The JS handler names differ from the Java callbacks: onTranPending calls onPayPending and
     * onBackPressedCancel calls onPayCancel. A page that does not define a handler ignores that
     * outcome.
     */
    private PayServiceListener payListener = new PayServiceListener() {

        @Override
        public void onPaySuccess(String orderId) {
            if (webView != null) {
                WebViewUtil.evaluateJs(webView,
                        "javascript:if(typeof(onPaySuccess) != 'undefined'){onPaySuccess('" + escapeJs(orderId) + "');}");
            }
        }

        @Override
        public void onTranPending(String orderId, String errMsg) {
            if (webView != null) {
                WebViewUtil.evaluateJs(webView,
                        "javascript:if(typeof(onPayPending) != 'undefined'){onPayPending('" + escapeJs(orderId) + "','" + escapeJs(errMsg) + "');}");
            }
        }

        @Override
        public void onBackPressedCancel(String orderId) {
            if (webView != null) {
                WebViewUtil.evaluateJs(webView,
                        "javascript:if(typeof(onPayCancel) != 'undefined'){onPayCancel('" + escapeJs(orderId) + "');}");
            }
        }

        @Override
        public void onPayError(String orderId, PayError error) {
            if (webView != null) {
                // The code is an int and is not escaped, but it is still wrapped in quotes, so
                // e.g. code 5 reaches the page as the string '5'.
                int errCode = error.getCode();
                String errMsg = error.getMsg();
                WebViewUtil.evaluateJs(webView,
                        "javascript:if(typeof(onPayError) != 'undefined'){onPayError('" +
                                escapeJs(orderId) + "','" + errCode + "','" + escapeJs(errMsg) + "');}");
            }
        }
    };


    private VdmLoginTokenListener vdmLoginTokenListener = new VdmLoginTokenListener() {

        @Override
        public void onSuccess(String uid, String vdmToken) {
            if (webView != null) {
                WebViewUtil.evaluateJs(webView,
                        "javascript:if(typeof(onVdmLoginSuccess) != 'undefined'){onVdmLoginSuccess('" + escapeJs(uid) + "','" + escapeJs(vdmToken) + "');}");
            }
        }

        @Override
        public void onFail() {
            if (webView != null) {
                WebViewUtil.evaluateJs(webView,
                        "javascript:if(typeof(onVdmLoginFail) != 'undefined'){onVdmLoginFail();}");
            }
        }
    };

    private PanCardInfoListener panCardInfoListener = new PanCardInfoListener() {

        @Override
        public void onGetInfo(PanCardInfo info) {
            // A null result still calls the page handler, with an empty string, so the page hears
            // of it just as it does for a real result.
            if (info == null) {
                if (webView != null) {
                    WebViewUtil.evaluateJs(webView,
                            "javascript:if(typeof(onGetPanCardInfo) != 'undefined'){onGetPanCardInfo('');}");
                }
                return;
            }
            if (webView != null) {
                // Serialized to JSON and then escaped, because apostrophes in values and JSON's
                // own backslash escapes would otherwise break the single-quoted literal; the page
                // receives JSON text and has to parse it.
                String panCardInfo = JsonUtils.toJson(info);
                WebViewUtil.evaluateJs(webView,
                        "javascript:if(typeof(onGetPanCardInfo) != 'undefined'){onGetPanCardInfo('" + escapeJs(panCardInfo) + "');}");
            }
        }
    };


}
