/*
 * Common contract that lets owners detach a handler from its activity.
 */
package app.pay.order;

public interface OrderHandler {


    void clearActivity();

}
