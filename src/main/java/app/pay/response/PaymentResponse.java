/*
 * Gson target for the payment reply: status and message plus the order details the server returns,
 * from app id, order id and token to amount, customer contact data and the notify URL. Keys absent
 * from the JSON leave null or 0.
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;

public class PaymentResponse {

    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String message;
    @SerializedName("appId")
    public String appId;
    @SerializedName("orderId")
    public String orderId;
    @SerializedName("token")
    public String token;
    @SerializedName("orderAmount")
    public String orderAmount;
    @SerializedName("customerName")
    public String customerName;
    @SerializedName("customerEmail")
    public String customerEmail;
    @SerializedName("customerPhone")
    public String customerPhone;
    @SerializedName("notifyUrl")
    public String notifyUrl;

}
