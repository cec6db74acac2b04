/*
 * Passes a successful area list response, cast to ListResponse, to
 * PanCardSelectData.onAreaListLoaded; errors are ignored.
 */
package app.pancard.select;

import app.net.ResponseCallback;
import app.request.ListResponse;

public class AreaListCallback implements ResponseCallback {
    public final PanCardSelectData presenter;

    public AreaListCallback(PanCardSelectData presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object response, Object request, boolean cached) {
        presenter.onAreaListLoaded((ListResponse) response);
    }

    @Override
    public void onError(Exception e, Object request) {

    }
}
