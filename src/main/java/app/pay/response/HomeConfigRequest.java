/*
 * Parses the home page configuration. The reply's "data" string is decrypted, the pay_home value
 * under lazy_load is mapped by Gson, and that value's "all" entry is also kept as raw JSON text.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.PayUtils;
import app.net.RequestParams;

import org.json.JSONObject;

public class HomeConfigRequest extends HttpRequest<HomeConfigResponse> {

    @Override public HomeConfigResponse parseJson( String responseString ) {
        HomeConfigResponse response = null;
        try {
            JSONObject resp = new JSONObject( responseString );
            String content = resp.getString( "data" );
            int status = resp.getInt( "status" );
            // the "data" field is encrypted; the wanted section sits under "lazy_load"
            String decryptString = PayUtils.decrypt( content );
            JSONObject decryptResp = new JSONObject( decryptString );
            String payHomeContent = decryptResp.getJSONObject( "lazy_load" ).getString( "pay_home" );
            // A missing key or a failed decryption before this point throws; the exception is
            // printed and null is returned.
            response = gson.fromJson( payHomeContent, getResponseType() );
            response.setStatus( status );
            if( status == 1 && response != null ) {
                response.setStatus( status );
            }
            // pay_home is parsed a second time only to copy its "all" value as text; if this step
            // throws, the already mapped response is returned without allJson.
            JSONObject payHome = new JSONObject( payHomeContent );
            response.allJson = payHome.getString("all");
        } catch( Exception e ) {
            e.printStackTrace();
        }
        return response;
    }

    public HomeConfigRequest( Activity activity, RequestParams<HomeConfigResponse> params, String path ) {
        super( activity, params, path );
    }

}
