/*
 * Builds a signed GET that asks the lobby service for a user's phone number, and parses the reply.
 * The factory picks the host by test mode and computes a SHA-256 signature over the sign message.
 * It sends that signature with uid and partner in a sorted header map; parseJson defers to the
 * base parser.
 */
package app.pay.response;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.TreeMap;

public class PhoneNumberRequest extends HttpRequest<PhoneNumberResponse> {

    public static PhoneNumberRequest createPhoneNumberRequest( Activity ctx, boolean testMode, String partner, String uid, String signMsg, ResponseCallback<PhoneNumberResponse> responseCallback ) {
        RequestParams params = new RequestParams();
        if( testMode ) {
            params.baseUrl = "http://test-lobby.playhub.example/";
        } else {
            params.baseUrl = "https://lobby.playhub.example/";
        }
        params.path = "api/user/get_phone";
        params.responseCallback = responseCallback;
        TreeMap headers = new TreeMap();
        // signature: lowercase hex SHA-256 of the sign message plus a fixed suffix
        String signSource = signMsg + "sign_zzuid";
        // Left empty if the digest cannot be computed; the request is still built and returned
        // with an empty signature.
        String sign = "";
        try {
            MessageDigest digest = MessageDigest.getInstance( "SHA-256" );
            digest.update( signSource.getBytes( Charset.forName( "UTF-8" ) ) );
            byte[] signBytes = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for( int i = 0; i < signBytes.length; i++ ) {
                // Masking with 0xff turns a signed byte into 0 to 255. A byte of 0x0a gives "a",
                // so a leading 0 is added; each byte then takes two digits, and the 32-byte digest
                // becomes 64 characters.
                String hex = Integer.toHexString( 0xff & signBytes[i] );
                if( hex.length() == 1 ) {
                    hexString.append( '0' );
                }
                hexString.append( hex );
            }
            sign = hexString.toString();
        } catch( Exception e ) {
            e.printStackTrace();
        }
        headers.put( "sign_zz", sign );
        headers.put( "uid", uid );
        headers.put( "partner", partner );
        params.headers = headers;
        params.skipSign = testMode;
        params.httpMethod = "GET";
        return new PhoneNumberRequest( ctx, params, params.path );
    }

    /**
     * Exceptions are printed and give null; an inherited status of 1 overwrites the parsed one.
     */
    @Override public PhoneNumberResponse parseJson( String responseString ) {
        PhoneNumberResponse response = null;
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

    public PhoneNumberRequest( Activity activity, RequestParams<PhoneNumberResponse> params, String path ) {
        super( activity, params, path );
    }

}
