/*
 * Only run must be written; the start, message, success and cancel hooks do nothing by default.
 */
package app.pay.callback;

/**
 * 支付结果回调
 */

public abstract class PayTaskListener {

    public abstract void run();

    public void start(){}

    public void startWithMessage(String msg){}

    public void onSuccess(){}

    public void onCancel(){}

}
