/*
 * Parses a reply that carries a status and message, mapping it with Gson. If the inherited status
 * field is 1 and a response exists, that value replaces the parsed status. Parse errors are
 * printed and give null.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;

public class StatusRequest extends HttpRequest<StatusResponse> {

    @Override public StatusResponse parseJson( String responseString ) {
        StatusResponse response = null;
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

    public StatusRequest( Activity activity, RequestParams<StatusResponse> params, String path ) {
        super( activity, params, path );
    }

}
