/*
 * Gson target holding the wallets listed under the "all" key.
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;
import com.lanreza.paysdk.pay.model.Wallets;

import java.util.List;

public class WalletsResponse {

    @SerializedName("all")
    public List<Wallets> wallets;

    public void setStatus( int status ) {
    }

}
