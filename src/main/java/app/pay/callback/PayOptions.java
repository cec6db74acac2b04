/*
 * Holds the debug flag and result callback passed to a payment gateway's attach call.
 */
package app.pay.callback;

/**
 * 创建支付对象的配置信息
 */

public class PayOptions {

    // 是否启用debug 模式
    public boolean debug;
    // 支付结果 回调
    public PayCallback listener;


    public static boolean setDebug(PayOptions payOptions, boolean debug) {
        return payOptions.debug = debug;
    }
}
