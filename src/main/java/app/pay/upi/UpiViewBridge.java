/*
 * Maps the task listener's start hook to the loading state and run to the error state, each only
 * while the presenter holds a view.
 */
package app.pay.upi;

import app.pay.callback.PayTaskListener;

public class UpiViewBridge extends PayTaskListener
{

	public final UpiPresenter presenter;

	public UpiViewBridge(UpiPresenter presenter)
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
