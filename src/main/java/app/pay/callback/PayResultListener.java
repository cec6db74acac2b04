package app.pay.callback;

/**
 * 支付开始时的结果回调
 */
public interface PayResultListener {
}
