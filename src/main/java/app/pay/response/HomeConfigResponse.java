/*
 * Holds the home configuration list mapped from "all", plus allJson, which the request fills with
 * that same section as text.
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;
import com.lanreza.paysdk.pay.model.HomeConfig;

import java.util.List;

public class HomeConfigResponse {

    @SerializedName("all")
    public List<HomeConfig> homeConfigs;
    public String allJson;

    public void setStatus( int status ) {
    }

}
