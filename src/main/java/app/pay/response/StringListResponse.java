/*
 * Gson target for a status code plus the strings under "data".
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StringListResponse {

    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public List<String> items;

}
