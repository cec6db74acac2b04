/*
 * Empty result type used by PlainRequest; it maps no fields.
 */
package app.pay.response;

public class PlainResponse {

}
