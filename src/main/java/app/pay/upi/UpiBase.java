/*
 * Abstract presenter base that adds an intent handler to the shared pay presenter.
 */
package app.pay.upi;

import android.content.Intent;

import app.pay.base.AbstractBasePayPresenter;

public abstract class UpiBase extends AbstractBasePayPresenter
{

	public UpiBase()
	{
	}

	public abstract void handleIntent(Intent intent);

}
