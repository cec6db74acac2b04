/*
 * Shared base for order handlers: holds the host activity, debug flag and lazily created gateway,
 * and clearActivity drops the activity reference.
 */
package app.pay.order;

import android.app.Activity;

import app.pay.gateway.GatewayCallback;

/**
 * 订单基础类
 */

public abstract class BaseOrderHandler implements OrderHandler{


    public Activity activity;
    public boolean isDebug;
    public GatewayCallback payImpl;

    public BaseOrderHandler(Activity act, boolean isDebug) {
        this.isDebug = isDebug;
        this.activity = act;
    }

    @Override
    public void clearActivity() {
        activity = null;
    }
}
