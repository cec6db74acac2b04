/*
 * Finds the installed UPI apps and shows them under one section header. handleIntent must run
 * first, because it reads the order id, shows the amount and creates the list that task 1 fills.
 * Task 1's start step collects the apps, and its finish step adds the header and hands the list to
 * the view. onDestroy clears the activity, so a later collect step returns early.
 */
package app.pay.upi;

import app.net.PayUtils;
import app.util.Logger;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.UpiClient;

import java.util.ArrayList;
import java.util.List;

public class UpiPresenter extends UpiBase
{

	public final Logger.LogTag     logger = new Logger.LogTag("UpiPresenter");
	public       UpiView<UpiBase>  view;
	public       ComponentActivity activity;
	public       String            orderId;

	public List<HeaderListData> upiApps;

	public UpiPresenter(ComponentActivity activity, UpiView<UpiBase> view)
	{
		this.activity = activity;
		this.view = view;
		this.view.setPresenter(this);
	}

	@Override
	public void onTaskStarted(int type)
	{
		// 1: collect the installed UPI apps
		if (type == 1)
		{
			if (null == this.activity) return;

			try
			{
				// Each package the helper returns is looked up; a package that is not found ends
				// the loop, and apps added before it stay in the list.
				PackageManager pm = this.activity.getApplicationContext().getPackageManager();
				for (String packageName : PayUtils.getUpiClientPackages(this.activity))
				{
					PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
					if (null != pi)
					{
						String name = pi.applicationInfo.loadLabel(pm).toString();
						Drawable icon = pi.applicationInfo.loadIcon(pm);

						// Entries without a package name, label or icon are skipped; UpiClient
						// goes into a header list, so it is a HeaderListData subtype.
						if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name) && null != icon)
						{
							UpiClient client = new UpiClient(packageName, name, icon);
							this.upiApps.add(client);
						}
					}
				}
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onTaskFinished(int type)
	{
		if (type == 1)
		{
			// With no apps, the empty list is still shown; otherwise the header goes first, so 2
			// apps give 3 entries.
			if (this.upiApps.size() == 0)
			{
				Logger.error(this.logger, "upi list null");
			}
			else
			{
				this.upiApps.add(0, new HeaderListData(this.activity.getString(R.string.pay_native_upi).toUpperCase()));
			}

			if (null != this.view)
			{
				this.view.showHeaders(this.upiApps);
			}
		}
	}

	@Override
	public void handleIntent(Intent intent)
	{
		if (null != intent)
		{
			this.orderId = intent.getStringExtra("orderId");
		}

		// When the intent is null, an id from an earlier call is kept; a missing id shows the
		// error, but the amount and list are still set up.
		if (null == this.orderId)
		{
			Logger.error(this.logger, "mOrderId can not null");
			if (null != this.view) this.view.showError();
		}

		if (null != this.view)
		{
			this.view.showOrderAmount(PayServiceNative.getInstance().getAmount(this.orderId));
		}

		this.upiApps = new ArrayList<>();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.activity = null;
	}

}
