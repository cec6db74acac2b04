/*
 * Parses a card list reply with Gson into CardListResponse. When the inherited status field is 1
 * and parsing produced an object, that value overwrites the parsed status; otherwise the JSON
 * status stays. Parse errors are printed and give null.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;

public class CardListRequest extends HttpRequest<CardListResponse> {

    @Override public CardListResponse parseJson( String responseString ) {
        CardListResponse response = null;
        try {
            response = gson.fromJson( responseString, getResponseType() );
            if( status == 1 && response != null ) {
                response.status = status;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return response;
    }

    public CardListRequest( Activity activity, RequestParams<CardListResponse> params, String path ) {
        super( activity, params, path );
    }

}
