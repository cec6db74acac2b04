/*
 * Gson target for the net banking section: the banks listed under "popular" and the full list
 * under "all".
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;
import com.lanreza.paysdk.pay.model.NetBanking;

import java.util.List;

public class NetBankingResponse {

    @SerializedName("popular")
    public List<NetBanking> popularNetBanks;
    @SerializedName("all")
    public List<NetBanking> netBanks;

    public void setStatus( int status ) {
    }

}
