/*
 * Gson target holding only the status code and the msg text.
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {

    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String message;

}
