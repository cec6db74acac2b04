/*
 * Builds and parses the request that reports an SDK payment callback. The static factory picks the
 * test or production host, puts the merchant id, order id and the JSON-encoded data map into the
 * header map, and wraps them in a request whose parse step defers to the base class.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class CallbackRequest extends HttpRequest<CallbackResponse> {

    public static CallbackRequest createCallbackRequest( Activity ctx, String mid, String orderId, Map<String, String> data, boolean testMode, ResponseCallback<CallbackResponse> responseCallback ) {
        RequestParams params = new RequestParams();
        if( testMode ) {
            params.baseUrl = "http://203.0.113.10:8001/api/pay/";
        } else {
            params.baseUrl = "https://pay.paycenter.example/api/pay/";
        }
        params.path = "callback/sdk_callback";
        params.responseCallback = responseCallback;
        // A TreeMap keeps its keys sorted, so they iterate as data, mid, order_id whatever order
        // they are put in.
        TreeMap headers = new TreeMap();
        headers.put( "mid", mid );
        headers.put( "order_id", orderId );
        // Stays empty if the map cannot be encoded, so the request is still built with an empty
        // data value.
        String dataJson = "";
        try {
            JSONObject object = new JSONObject( data );
            dataJson = object.toString();
        } catch( Exception e ) {
        }
        headers.put( "data", dataJson );
        params.headers = headers;
        return new CallbackRequest( ctx, params, params.path );
    }

    /**
     * Any exception from the base parse is printed and becomes a null result, so callers must
     * handle null.
     */
    @Override public CallbackResponse parseJson( String responseString ) {
        CallbackResponse response = null;
        try {
            response = super.parseJson( responseString );
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return response;
    }

    public CallbackRequest( Activity activity, RequestParams<CallbackResponse> params, String path ) {
        super( activity, params, path );
    }

}
