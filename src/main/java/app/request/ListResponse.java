/*
 * Gson model for a response holding a status code and a list of strings.
 */
package app.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse {
    @SerializedName("status")
    public  int          status;
    @SerializedName("list")
    public  List<String> items;
}
