/*
 * Fetches and parses the wallets configuration. The factory targets the shared config endpoint
 * with the group header set to wallets. parseJson decrypts the reply's "data" string, takes the
 * wallets value under lazy_load and maps it with Gson.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.PayUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.TreeMap;

import org.json.JSONObject;

public class WalletsConfigRequest extends HttpRequest<WalletsResponse> {

    public static WalletsConfigRequest createWalletsConfigRequest( Activity ctx, boolean testMode, ResponseCallback<WalletsResponse> responseCallback ) {
        RequestParams params = new RequestParams();
        if( testMode ) {
            params.baseUrl = "http://203.0.113.10:8009/api/appconfig/";
        } else {
            params.baseUrl = "https://api.paycenter.example/api/appconfig/";
        }
        params.path = "config/get";
        params.responseCallback = responseCallback;
        // The TreeMap orders the keys as anm, group; only the group value differs from the net
        // banking request.
        TreeMap headers = new TreeMap();
        headers.put( "anm", "vgame" );
        headers.put( "group", "wallets" );
        params.headers = headers;
        // No httpMethod is set here, unlike the net banking request, so the value RequestParams
        // already holds is used.
        params.skipSign = testMode;
        return new WalletsConfigRequest( ctx, params, params.path );
    }

    @Override public WalletsResponse parseJson( String responseString ) {
        WalletsResponse response = null;
        try {
            JSONObject resp = new JSONObject( responseString );
            String content = resp.getString( "data" );
            int status = resp.getInt( "status" );
            // the "data" field is encrypted; the wanted section sits under "lazy_load"
            String decryptString = PayUtils.decrypt( content );
            JSONObject decryptResp = new JSONObject( decryptString );
            String walletsContent = decryptResp.getJSONObject( "lazy_load" ).getString( "wallets" );
            // A failure in any earlier step is printed and gives null, for example a missing
            // status, bad decryption or no wallets key.
            response = gson.fromJson( walletsContent, getResponseType() );
            response.setStatus( status );
            if( status == 1 && response != null ) {
                response.setStatus( status );
            }
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return response;
    }

    public WalletsConfigRequest( Activity activity, RequestParams<WalletsResponse> params, String path ) {
        super( activity, params, path );
    }

}
