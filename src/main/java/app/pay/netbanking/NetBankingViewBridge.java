/*
 * Maps the task listener's start hook to the loading state and its run hook to the error state,
 * each only while the presenter holds a view.
 */
package app.pay.netbanking;

import app.pay.callback.PayTaskListener;

public class NetBankingViewBridge extends PayTaskListener
{

	public final NetBankingPresenter presenter;

	public NetBankingViewBridge(NetBankingPresenter presenter)
	{
		this.presenter = presenter;
	}

	@Override
	public void run()
	{
		if (null != this.presenter.view) this.presenter.view.showError();
	}

	@Override
	public void start()
	{
		if (null != this.presenter.view) this.presenter.view.showLoading();
	}

}
