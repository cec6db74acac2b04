/*
 * Empty result type for the callback request; it maps no response fields.
 */
package app.pay.response;

public class CallbackResponse {

}
