/*
 * Gson target for the Paytm payment parameters. Status and msg come first, then the uppercase JSON
 * keys, each mapped to a camel-case Java field.
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;

public class PaytmParams {

    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String message;
    @SerializedName("CHANNEL_ID")
    public String channelId;
    @SerializedName("CHECKSUMHASH")
    public String checksumHash;
    @SerializedName("MID")
    public String mid;
    @SerializedName("MOBILE_NO")
    public String mobileNo;
    @SerializedName("TXN_AMOUNT")
    public String txnAmount;
    @SerializedName("WEBSITE")
    public String website;
    @SerializedName("CUST_ID")
    public String custId;
    @SerializedName("INDUSTRY_TYPE_ID")
    public String industryTypeId;
    @SerializedName("ORDER_ID")
    public String orderId;
    @SerializedName("CALLBACK_URL")
    public String callbackUrl;

    /**
     * Has no SerializedName, so Gson fills it only from a key spelled rawResponse.
     */
    public String rawResponse;

}
