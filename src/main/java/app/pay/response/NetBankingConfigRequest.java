/*
 * Fetches and parses the net banking configuration. The factory sends a GET to the config endpoint
 * with the group header set to netbanking. parseJson decrypts the reply's "data" string, takes the
 * netbanking value under lazy_load and maps it with Gson. The wallets request uses the same
 * endpoint and path and differs by the group value and the HTTP method.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.PayUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.TreeMap;

import org.json.JSONObject;

public class NetBankingConfigRequest extends HttpRequest<NetBankingResponse> {

    public static NetBankingConfigRequest createNetBankingRequest( Activity ctx, boolean testMode, ResponseCallback<NetBankingResponse> responseCallback ) {
        RequestParams params = new RequestParams();
        if( testMode ) {
            params.baseUrl = "http://203.0.113.10:8009/api/appconfig/";
        } else {
            params.baseUrl = "https://api.paycenter.example/api/appconfig/";
        }
        params.path = "config/get";
        params.responseCallback = responseCallback;
        // The TreeMap orders the keys as anm, group; only the group value changes between the
        // config requests.
        TreeMap headers = new TreeMap();
        headers.put( "anm", "vgame" );
        headers.put( "group", "netbanking" );
        params.headers = headers;
        // skipSign follows testMode: true for the test host, false for production.
        params.skipSign = testMode;
        params.httpMethod = "GET";
        return new NetBankingConfigRequest( ctx, params, params.path );
    }

    @Override public NetBankingResponse parseJson( String responseString ) {
        NetBankingResponse response = null;
        try {
            JSONObject resp = new JSONObject( responseString );
            String content = resp.getString( "data" );
            int status = resp.getInt( "status" );
            // the "data" field is encrypted; the wanted section sits under "lazy_load"
            String decryptString = PayUtils.decrypt( content );
            JSONObject decryptResp = new JSONObject( decryptString );
            String netBankingContent = decryptResp.getJSONObject( "lazy_load" ).getString( "netbanking" );
            // If the outer JSON lacks "data" or "status", decryption fails, or lazy_load has no
            // netbanking key, the exception is printed and null is returned.
            response = gson.fromJson( netBankingContent, getResponseType() );
            response.setStatus( status );
            if( status == 1 && response != null ) {
                response.setStatus( status );
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return response;
    }

    public NetBankingConfigRequest( Activity activity, RequestParams<NetBankingResponse> params, String path ) {
        super( activity, params, path );
    }

}
