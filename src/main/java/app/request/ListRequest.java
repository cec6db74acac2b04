/*
 * Parses a list response through the HttpRequest JSON parsing and copies a request status of 1
 * onto the parsed object.
 */
package app.request;

import android.app.Activity;

import app.net.HttpRequest;
import app.net.RequestParams;

public class ListRequest extends HttpRequest<ListResponse> {
    @Override
    public ListResponse parseJson(String content) {
        ListResponse listResponse = null;
        try {
            listResponse = super.parseJson(content);
            // Only status 1 is copied; for any other request status, the parsed status stays as
            // the JSON gave it.
            if (this.status == 1 && listResponse != null) {
                listResponse.status = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when parsing throws or nothing was parsed.
        return listResponse;
    }

    public ListRequest(Activity activity, RequestParams<ListResponse> requestParams, String urlString) {
        super(activity, requestParams, urlString);
    }
}
