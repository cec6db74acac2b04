/*
 * Passes the wallets response into the presenter, choosing between the fresh list and the task 2
 * fallback.
 */
package app.pay.wallets;

import app.net.ResponseCallback;
import app.util.Logger;
import app.pay.response.WalletsResponse;

public class WalletsResponseHandler implements ResponseCallback
{

	public final WalletsPresenter presenter;

	public WalletsResponseHandler(WalletsPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(Object response, Object request, boolean isCache)
	{
		WalletsResponse walletsResponse = (WalletsResponse) response;

		// A null or empty list counts as a failure and falls back to cache and assets.
		if (null == walletsResponse || null == walletsResponse.wallets || walletsResponse.wallets.size() == 0)
		{
			Logger.error(WalletsPresenter.getLogger(this.presenter), "wallets list null");
			this.presenter.startTask(2, true);
			return;
		}

		// The list is built at once, then task 1 is started to cache it.
		this.presenter.wallets = walletsResponse.wallets;
		this.presenter.buildWalletList();
		this.presenter.startTask(1, false);

	}

	@Override
	public void onError(Exception exception, Object request)
	{
		Logger.error(this.presenter.logger, "onResponseFailure :" + (null != exception ? exception.getMessage() : "null"));
		this.presenter.startTask(2, true);
	}

}
