/*
 * Parses the Paytm parameters through the base parser. When the inherited status field is 1 and a
 * response exists, that value replaces the parsed status. Exceptions are printed and give null.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;

public class PaytmRequest extends HttpRequest<PaytmParams> {

    @Override public PaytmParams parseJson(String responseString) {
        PaytmParams response = null;
        try {
            response = super.parseJson( responseString );
            if( status == 1 && response != null ) {
                response.status = status;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return response;
    }

    public PaytmRequest( Activity activity, RequestParams<PaytmParams> params, String path ) {
        super( activity, params, path );
    }

}
