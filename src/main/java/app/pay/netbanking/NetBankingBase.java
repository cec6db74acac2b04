/*
 * Abstract presenter base that adds an intent handler to the shared pay presenter type.
 */
package app.pay.netbanking;

import android.content.Intent;

import app.pay.base.AbstractBasePayPresenter;

public abstract class NetBankingBase extends AbstractBasePayPresenter
{

	public NetBankingBase()
	{
	}

	public abstract void handleIntent(Intent intent);

}
