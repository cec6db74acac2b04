/*
 * Parses a reply whose "data" is a list of strings, using Gson. If the inherited status field is 1
 * and a response exists, that value replaces the parsed status. Parse errors are printed and give
 * null.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;

public class StringListRequest extends HttpRequest<StringListResponse> {

    @Override public StringListResponse parseJson( String responseString ) {
        StringListResponse response = null;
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

    public StringListRequest( Activity activity, RequestParams<StringListResponse> params, String path ) {
        super( activity, params, path );
    }

}
