/*
 * Loads the wallet list and shows it under one section header. handleIntent must run first,
 * because it reads the order id, shows its amount and creates the header list. The response
 * handler either builds at once and starts task 1 to cache the list, or starts task 2, which loads
 * from cache or bundled assets and builds when it finishes.
 */
package app.pay.wallets;

import app.pay.util.JsonUtils;
import app.pay.util.PayListCache;
import app.sdk.core.log.CacheStore;
import app.util.Logger;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.Wallets;

import java.util.ArrayList;
import java.util.List;

public class WalletsPresenter extends WalletsBase
{

	public final Logger.LogTag            logger = new Logger.LogTag("WalletsPresenter");
	public       WalletsView<WalletsBase> view;
	public       ComponentActivity        activity;
	public       String                   orderId;

	/**
	 * This is set by the response handler or by task 2, and only a non-empty list is shown or
	 * cached.
	 */
	public List<Wallets>      wallets;
	public List<HeaderListData> walletHeaders;

	public WalletsPresenter(ComponentActivity activity, WalletsView<WalletsBase> view)
	{
		this.activity = activity;
		this.view = view;
		this.view.setPresenter(this);
	}

	public static Logger.LogTag getLogger(WalletsPresenter presenter)
	{
		return presenter.logger;
	}

	public final void buildWalletList()
	{
		// The activity is null after onDestroy, so a late response or task stops here.
		if (null == this.activity) return;
		// An empty or missing list keeps the earlier headers; for example, 4 wallets give 5
		// entries, with the header first.
		if (null != this.wallets && this.wallets.size() > 0)
		{
			this.walletHeaders.clear();
			this.walletHeaders.add(0, new HeaderListData(this.activity.getString(R.string.pay_native_wallets).toUpperCase()));
			this.walletHeaders.addAll(this.wallets);
		}

		if (null != this.view)
		{
			this.view.showHeaders(this.walletHeaders);
			this.view.hideLoading();
		}
	}

	@Override
	public void onTaskStarted(int type)
	{
		Logger.debug(this.logger, "startAsyncTask " + type);
		if (null == this.activity) return;
		// 1: fresh list arrived, store it in the cache
		if (type == 1)
		{
			if (null != this.wallets && this.wallets.size() != 0)
			{
				PayListCache.setWallets(this.wallets);
				String json = JsonUtils.toJson(this.wallets);
				if (!TextUtils.isEmpty(json))
				{
					if (null != this.activity)
					{
						CacheStore cacheStore = CacheStore.getInstance(this.activity.getApplicationContext());
						// Debug mode writes under its own key, so debug and release lists are
						// cached apart; task 2 reads the same key.
						String key = PayServiceNative.getInstance().isDebugMode() ? "wallets_debug_cache" : "wallets_cache";
						cacheStore.put(key, json, 604800);
						Logger.debug(this.logger, "save cache finish");
					}
				}
			}
		}
		// 2: no list from the request, fall back to the cache, then to the bundled assets
		else if (type == 2)
		{
			if (null == this.wallets || this.wallets.size() == 0)
			{
				CacheStore cacheStore = CacheStore.getInstance(this.activity.getApplicationContext());
				String key = PayServiceNative.getInstance().isDebugMode() ? "wallets_debug_cache" : "wallets_cache";
				String json = cacheStore.get(key);
				// A cache hit returns before the asset step; a missing entry or parse failure
				// falls through to the bundled assets and leaves the list as it was.
				if (!TextUtils.isEmpty(json))
				{
					try
					{
						Logger.debug(this.logger, "load cache");
						this.wallets = JsonUtils.fromJsonList(json, Wallets.class);
						return;
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				try
				{
					Logger.debug(this.logger, "load assets cache");
					// If this also fails, the list stays null or empty, so buildWalletList shows
					// the earlier headers.
					this.wallets = JsonUtils.fromJsonList(JsonUtils.readAssetFile(this.activity.getApplicationContext(), "data/WalletsList.json"), Wallets.class);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTaskFinished(int type)
	{
		Logger.debug(this.logger, "asyncTaskFinish " + type);
		// Only task 2 builds here, because after task 1 the handler has already built the list.
		if (type == 2)
		{
			this.buildWalletList();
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
		// error, but the amount and header list are still set up.
		if (null == this.orderId)
		{
			Logger.error(this.logger, "mOrderId can not null");
			if (null != this.view) this.view.showError();
		}

		if (null != view)
		{
			this.view.showOrderAmount(PayServiceNative.getInstance().getAmount(this.orderId));
		}

		this.walletHeaders = new ArrayList<>();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clearing the activity makes later task starts and builds return early.
		this.activity = null;
	}

}
