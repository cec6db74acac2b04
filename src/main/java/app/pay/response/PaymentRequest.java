/*
 * Parses the payment reply through the base parser. When the inherited status field is 1 and a
 * response came back, that value overwrites the parsed status. Exceptions are printed and give
 * null.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;

public class PaymentRequest extends HttpRequest<PaymentResponse> {

    @Override public PaymentResponse parseJson( String responseString ) {
        PaymentResponse response = null;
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

    public PaymentRequest( Activity activity, RequestParams<PaymentResponse> params, String path ) {
        super( activity, params, path );
    }

}
