/*
 * Passes the net banking response into the presenter, choosing between the fresh lists and the
 * task 2 fallback.
 */
package app.pay.netbanking;

import app.net.ResponseCallback;
import app.util.Logger;
import app.pay.response.NetBankingResponse;

public class NetBankingResponseHandler implements ResponseCallback
{

	public final NetBankingPresenter presenter;

	public NetBankingResponseHandler(NetBankingPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(Object response, Object request, boolean isCache)
	{
		NetBankingResponse netBankingResponse = (NetBankingResponse) response;

		// Any null or empty list counts as a failure, so the presenter gets both lists or falls
		// back to cache and assets.
		if (null == netBankingResponse || null == netBankingResponse.netBanks || null == netBankingResponse.popularNetBanks || netBankingResponse.netBanks.size() == 0 || netBankingResponse.popularNetBanks.size() == 0)
		{
			Logger.error(NetBankingPresenter.getLogger(this.presenter), "net banking list null");
			this.presenter.startTask(2, true);
			return;
		}

		// The list is built at once from the fresh lists, then task 1 is started so they are
		// cached.
		this.presenter.allBanks = netBankingResponse.netBanks;
		this.presenter.popularBanks = netBankingResponse.popularNetBanks;
		this.presenter.buildBankList();
		this.presenter.startTask(1, false);
	}

	@Override
	public void onError(Exception exception, Object request)
	{
		// An error takes the same fallback as an empty response.
		Logger.error(this.presenter.logger, "onResponseFailure :" + (null != exception ? exception.getMessage() : "null"));
		this.presenter.startTask(2, true);
	}

}
