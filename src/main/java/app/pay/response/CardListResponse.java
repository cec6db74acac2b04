/*
 * Gson target for the card list reply: the status code, the cards under "data" and the text under
 * "msg".
 */
package app.pay.response;

import com.google.gson.annotations.SerializedName;
import com.lanreza.paysdk.pay.model.Card;

import java.util.List;

public class CardListResponse {

    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public List<Card> cards;
    @SerializedName("msg")
    public String message;

}
