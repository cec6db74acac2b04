/*
 * Abstract presenter base that adds an intent handler to the shared pay presenter type.
 */
package app.pay.wallets;

import android.content.Intent;

import app.pay.base.AbstractBasePayPresenter;

public abstract class WalletsBase extends AbstractBasePayPresenter
{

	public WalletsBase()
	{
	}

	public abstract void handleIntent(Intent intent);

}
