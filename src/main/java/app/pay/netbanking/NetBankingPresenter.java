/*
 * Loads the net banking list and shows it as a popular section followed by an all-banks section.
 * handleIntent must run first, because it reads the order id, shows the amount and creates the
 * header list that buildBankList fills. The response handler either builds at once from fresh
 * lists and starts task 1 to cache them, or starts task 2, which loads from cache or bundled
 * assets and builds when it finishes. onDestroy clears the activity, after which task start and
 * build steps return early.
 */
package app.pay.netbanking;

import app.util.Logger;
import app.pay.util.PayListCache;
import app.pay.util.JsonUtils;
import app.sdk.core.log.CacheStore;

import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.MainThread;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HeaderListData;
import com.lanreza.paysdk.pay.model.NetBanking;

import java.util.ArrayList;
import java.util.List;

public class NetBankingPresenter extends NetBankingBase
{

	public final Logger.LogTag                  logger = new Logger.LogTag("NetBankingPresenter");
	public       NetBankingView<NetBankingBase> view;
	public       ComponentActivity              activity;
	public       String                         orderId;

	/**
	 * These are set by the response handler or by task 2, and both must be non-empty before they
	 * are shown or cached.
	 */
	public List<NetBanking>       allBanks;
	public List<NetBanking>       popularBanks;
	public List<HeaderListData> bankHeaders;

	public NetBankingPresenter(ComponentActivity activity, NetBankingView<NetBankingBase> view)
	{
		this.activity = activity;
		this.view = view;
		this.view.setPresenter(this);
	}

	public static Logger.LogTag getLogger(NetBankingPresenter presenter)
	{
		return presenter.logger;
	}

	/**
	 * Debug mode uses its own keys, so debug and release lists are cached apart; true selects the
	 * all-banks key, false the popular one.
	 */
	public final String cacheKey(boolean all)
	{
		if (PayServiceNative.getInstance().isDebugMode())
		{
			return all ? "banking_all_debug_cache" : "banking_popular_debug_cache";
		}
		else
		{
			return all ? "banking_all_cache" : "banking_popular_cache";
		}
	}

	public final void buildBankList()
	{
		// The activity is null after onDestroy, so a late response stops here.
		if (null == this.activity) return;
		// Unless both lists hold items, the earlier headers stay, which after handleIntent is an
		// empty list. For example, 3 popular and 10 all banks give 1 + 3 + 1 + 10 = 15 entries;
		// NetBanking items go straight into this list, so they are HeaderListData subtypes.
		if (this.hasItems(allBanks) && this.hasItems(popularBanks))
		{
			bankHeaders.clear();
			bankHeaders.add(new HeaderListData(this.activity.getString(R.string.pay_banking_popular)));
			bankHeaders.addAll(this.popularBanks);
			bankHeaders.add(new HeaderListData(this.activity.getString(R.string.pay_banking_all)));
			bankHeaders.addAll(allBanks);
		}

		if (null != this.view)
		{
			this.view.showHeaders(bankHeaders);
			this.view.hideLoading();
		}
	}

	/**
	 * For example, null and an empty list give false, and a one-item list gives true.
	 */
	public final boolean hasItems(List items)
	{
		return null != items && items.size() != 0;
	}

	@MainThread
	@Override
	public void onTaskStarted(int type)
	{
		if (null == this.activity) return;
		Logger.debug(this.logger, "startAsyncTask " + type);
		// 1: fresh lists arrived, store them in the cache
		if (type == 1)
		{
			// Only a complete pair is cached, so the two cache entries are written together.
			if (this.hasItems(allBanks) && this.hasItems(popularBanks))
			{
				PayListCache.setNetBankings(this.allBanks);
				PayListCache.setOtherNetBankings(this.popularBanks);
				String popularJson = JsonUtils.toJson(this.popularBanks);
				String allJson = JsonUtils.toJson(this.allBanks);
				if (!TextUtils.isEmpty(popularJson) && !TextUtils.isEmpty(allJson))
				{
					if (null != this.activity)
					{
						CacheStore cacheStore = CacheStore.getInstance(this.activity.getApplicationContext());
						cacheStore.put(cacheKey(true), allJson, 604800);
						cacheStore.put(cacheKey(false), popularJson, 604800);
						Logger.debug(this.logger, "save cache finish");
					}
				}
			}
		}
		// 2: no lists from the request, fall back to the cache, then to the bundled assets
		else if (type == 2)
		{
			if (!this.hasItems(allBanks) || !this.hasItems(popularBanks))
			{
				CacheStore cacheStore = CacheStore.getInstance(this.activity.getApplicationContext());
				String popularJson = cacheStore.get(cacheKey(false));
				String allJson = cacheStore.get(cacheKey(true));
				// A cache hit returns before the asset step; a missing entry or a parse failure
				// resets both lists and falls through to the bundled assets.
				if (!TextUtils.isEmpty(popularJson) && !TextUtils.isEmpty(allJson))
				{
					try
					{
						Logger.debug(this.logger, "load cache");
						this.popularBanks = JsonUtils.fromJsonList(popularJson, NetBanking.class);
						this.allBanks = JsonUtils.fromJsonList(allJson, NetBanking.class);
						return;
					}
					catch (Exception e)
					{
						this.allBanks = this.popularBanks = null;
						e.printStackTrace();
					}
				}

				try
				{
					Logger.debug(this.logger, "load assets cache");
					this.popularBanks = JsonUtils.fromJsonList(JsonUtils.readAssetFile(this.activity.getApplicationContext(), "data/PopularNetBankingList.json"), NetBanking.class);
					this.allBanks = JsonUtils.fromJsonList(JsonUtils.readAssetFile(this.activity.getApplicationContext(), "data/AllNetBankingList.json"), NetBanking.class);
				}
				catch (Exception e)
				{
					// If the assets also fail, both lists stay null and buildBankList leaves the
					// headers unchanged.
					this.allBanks = this.popularBanks = null;
					e.printStackTrace();
				}
			}
		}
	}

	@MainThread
	@Override
	public void onTaskFinished(int type)
	{
		Logger.debug(this.logger, "asyncTaskFinish " + type);
		// Only task 2 builds here, because after task 1 the handler has already built the list.
		if (type == 2)
		{
			this.buildBankList();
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

		// Without this list, buildBankList cannot fill its headers, so this call must come before
		// any response.
		this.bankHeaders = new ArrayList<>();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.activity = null;
	}

}
