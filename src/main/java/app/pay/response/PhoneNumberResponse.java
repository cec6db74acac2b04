/*
 * Gson target for the phone lookup reply. isSuccess treats status 1 as success and any other
 * value, including the default 0, as failure.
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;

public class PhoneNumberResponse {

    @SerializedName("status")
    public int status;
    @SerializedName("msg")
    public String message;
    @SerializedName("phone")
    public String phone;

    public boolean isSuccess() {
        return status == 1;
    }

}
