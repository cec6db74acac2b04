/*
 * Request whose reply maps to no fields. It parses through the base class and turns any exception
 * into a null result. Unlike the other requests, it takes a Context rather than an Activity.
 */
package app.pay.response;

import android.content.Context;

import app.net.HttpRequest;
import app.net.RequestParams;

public class PlainRequest extends HttpRequest<PlainResponse> {

    @Override
    public PlainResponse parseJson( String responseString ) {
        PlainResponse response = null;
        try {
            response = super.parseJson( responseString );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return response;
    }

    public PlainRequest( Context ctx, RequestParams params, String requestId ) {
        super( ctx, params, requestId );
    }

}
