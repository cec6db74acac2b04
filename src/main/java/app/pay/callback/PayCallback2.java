package app.pay.callback;

/**
 *
 * 对获取到的支付类型的处理回调
 */
public interface PayCallback2{

}
