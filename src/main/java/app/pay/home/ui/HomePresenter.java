/*
 * Runs the payment home screen: it loads a list of HomeConfig sections, flattens them into list
 * rows for the fragment's adapter, and turns row clicks into payment flows for the loaded order.
 * startTask runs a LoadTask that calls back into onTaskStarted with its id. Id 1 reads the cached
 * or bundled config, and id 2 saves cachedJson. onTaskFinished for id 1 calls rebuildList, which
 * sorts the sections, filters rows by viewType and installed packages, and pushes them to the
 * adapter. It then starts a readiness check and the payment-history lookup. The view is always
 * cast to HomeFragment, and onDestroy nulls activity and view so that later callbacks find nothing
 * to update.
 */
package app.pay.home.ui;

import app.util.ThreadUtils.LoadTask;
import app.util.ThreadUtils.LoadTask.TaskCallback;
import app.sdk.core.log.CacheStore;
import app.util.Logger;
import app.util.Logger.LogTag;
import app.net.PayUtils;
import app.pay.list.adapter.PayNativeListAdapter;
import app.pay.base.AbstractBasePayActivity;
import app.pay.callback.PayTaskListener;
import app.pay.order.PayTask.OptionTask;
import app.pay.order.PayTask.UpiTask;
import app.pay.util.JsonUtils;
import app.pay.util.PayHistoryUtil;
import app.pay.util.PayReportUtil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.MainThread;
import androidx.recyclerview.widget.RecyclerView;

import com.gocashfree.cashfreesdk.CFPaymentService;
import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.HomeConfig;
import com.lanreza.paysdk.pay.model.PayNativeListData;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.model.PaymentOption;
import com.lanreza.paysdk.pay.model.Wallets;
import com.lanreza.paysdk.pay.mvp.card.option.CardOptionActivity;
import com.lanreza.paysdk.pay.mvp.netbanking.NetBankingActivity;
import com.lanreza.paysdk.pay.mvp.upi.UpiClientActivity;
import com.lanreza.paysdk.pay.mvp.wallets.WalletsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePresenter implements HomeScope, TaskCallback {

    public static final LogTag TAG = new LogTag("PayNativeMain");

    public ComponentActivity activity;
    public Context appContext;
    public HomeView view;

    /**
     * Stays null until task 1 finds a usable config list; while it is null or empty, rebuildList
     * keeps the old rows and only refreshes the adapter and loading state.
     */
    public List<HomeConfig> homeConfigs;
    /**
     * Flattened rows, rebuilt in place on each rebuild; the adapter gets a separate list, so rows
     * inserted into the adapter later do not appear here.
     */
    public List<PayNativeListData> listData = new ArrayList<>();
    public PayOrder payOrder;
    /**
     * -1 means no GOOGLE_PAY_CODE wallet row has been seen; nothing resets it, so once set, every
     * later rebuild repeats the readiness check.
     */
    public int googlePayPriority = -1;
    /**
     * Priority of the "recently" section, read by PreferredPaymentCallback to decide where the
     * history rows go; stays -1 if no such section exists.
     */
    public int recentlyPriority = -1;
    /**
     * Keyed by task id, so each id has at most one live entry and a newer task replaces the older
     * one.
     */
    public Map<Integer, LoadTask> runningTasks = new HashMap<>();
    /**
     * Pending JSON for task 2 to write; it is cleared after a successful write.
     */
    public String cachedJson;

    public HomePresenter(ComponentActivity activity, HomeView view) {
        this.activity = activity;
        this.view = view;
        this.appContext = activity.getApplicationContext();
    }

    /**
     * A null or empty id leaves payOrder unchanged, and the title is set only when an order is
     * found and a view is attached; onItemClick ignores clicks until payOrder is set here.
     */
    public void loadOrder(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            payOrder = PayServiceNative.getInstance().getOrder(orderId);
            if (payOrder != null && view != null) {
                String payAmount = payOrder.getPayAmount();
                HomeFragment page = (HomeFragment) view;
                page.titleView.setText(page.getString(R.string.pay_native_pay_amount, payAmount));
            }
        }
    }

    /**
     * Cancels only unfinished tasks marked cancelable, then drops activity and view so that late
     * callbacks from tasks, the history lookup or payment listeners see a null view and skip UI
     * work.
     */
    @Override
    public void onDestroy() {
        for (Map.Entry<Integer, LoadTask> entry : runningTasks.entrySet()) {
            LoadTask task = entry.getValue();
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED && task.cancelable) {
                task.cancel(true);
            }
        }
        activity = null;
        view = null;
    }

    public final void rebuildList() {
        if (homeConfigs != null && homeConfigs.size() != 0) {
            // Cleared before refilling so that repeated rebuilds do not duplicate rows.
            listData.clear();
            // The section order comes from HomeConfig's natural ordering, and each header row
            // carries its section's priority.
            Collections.sort(homeConfigs);
            for (HomeConfig config : homeConfigs) {
                // Card sections add no rows to this list.
                if ("card".equals(config.getType())) {
                    // card entries are not listed here
                } else if ("recently".equals(config.getType())) {
                    // The recently section adds no row now; its priority is kept so the history
                    // callback can later place the preferred-payment rows.
                    recentlyPriority = config.getPriority();
                } else if ("options".equals(config.getType())) {
                    // viewType 0 marks a section header; PreferredPaymentCallback compares these
                    // header priorities to find its insertion slot.
                    listData.add(new PayNativeListData.Builder(
                            0,
                            appContext.getString(R.string.pay_native_wallets_options_header))
                            .priority(config.getPriority())
                            .build());
                    Collections.sort(config.getDataList());
                    for (PayNativeListData item : config.getDataList()) {
                        // only UPI apps (3), wallets (5) and net banking (7) belong here
                        if (item.viewType != 3 && item.viewType != 5 && item.viewType != 7) {
                            continue;
                        }
                        // A UPI app row survives only if its code matches a package from
                        // getUpiClientPackages and the package manager returns a non-empty label
                        // and an icon; the label then replaces item.data.
                        if (item.viewType == 3) {
                            boolean installed = false;
                            String[] packageNames = PayUtils.getUpiClientPackages(appContext);
                            for (String packageName : packageNames) {
                                if (TextUtils.equals(packageName, item.code)) {
                                    installed = true;
                                    break;
                                }
                            }
                            if (!installed) {
                                continue;
                            }
                            PackageManager pm = appContext.getPackageManager();
                            try {
                                PackageInfo pi = pm.getPackageInfo(item.code, PackageManager.GET_GIDS);
                                if (pi != null) {
                                    String appName = pi.applicationInfo.loadLabel(pm).toString();
                                    Drawable appIcon = pi.applicationInfo.loadIcon(pm);
                                    if (!TextUtils.isEmpty(item.code) && !TextUtils.isEmpty(appName) && appIcon != null) {
                                        item.data = appName;
                                        item.iconDrawable = appIcon;
                                        listData.add(item);
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        } else if (item.viewType == 5 && Wallets.PHONE_PE_CODE.equals(item.code)) {
                            boolean exist;
                            // 查找 phonePe 包名是否存在
                            Context context = appContext;
                            boolean debug = PayServiceNative.getInstance().isDebugMode();
                            String[] packageNames = PayUtils.getUpiClientPackages(context);
                            String phonePe = debug ? "com.phonepe.app.preprod" : "com.phonepe.app";
                            exist = false;
                            for (String packageName : packageNames) {
                                if (TextUtils.equals(phonePe, packageName)) {
                                    exist = true;
                                    break;
                                }
                            }
                            PayNativeListData.Builder builder;
                            if (exist) {
                                builder = new PayNativeListData.Builder(
                                        3,
                                        appContext.getString(R.string.pay_native_phonepe))
                                        .code(PayServiceNative.getInstance().isDebugMode() ? "com.phonepe.app.preprod" : "com.phonepe.app");
                            } else {
                                builder = new PayNativeListData.Builder(
                                        5, appContext.getString(R.string.pay_native_phonepe))
                                        .code(Wallets.PHONE_PE_CODE);
                            }
                            item = builder.priority(item.priority)
                                    .icon(PayUtils.getResourceUri(appContext, R.drawable.nemo_pay_ic_pay_native_phone_pe))
                                    .build();
                            listData.add(item);
                        } else if (item.viewType == 5 &&
                                Wallets.GOOGLE_PAY_CODE.equals(item.code)) {
                            // This wallet gets no row; only its priority is recorded, which
                            // enables the readiness check below.
                            googlePayPriority = item.priority;
                        } else {
                            // Net banking rows (7) and other wallets (5) are added unchanged.
                            listData.add(item);
                        }
                    }
                } else if ("others".equals(config.getType())) {
                    listData.add(new PayNativeListData.Builder(
                            0,
                            appContext.getString(R.string.pay_native_other_options_header))
                            .priority(config.getPriority())
                            .build());
                    Collections.sort(config.getDataList());
                    for (PayNativeListData item : config.getDataList()) {
                        // Only viewTypes 9, 4, 6 and 8 are kept, which onItemClick sends to the
                        // card options, UPI client, wallets and net banking screens.
                        if (item.viewType == 9
                                || item.viewType == 4
                                || item.viewType == 6
                                || item.viewType == 8) {
                            listData.add(item);
                        }
                    }
                }
            }
        }
        if (view != null && listData != null) {
            // A new list is built so that later inserts into adapter.items leave listData
            // untouched.
            List<PayNativeListData> adapterData = new ArrayList<>();
            for (PayNativeListData data : listData) {
                adapterData.add(PayNativeListData.copy(data));
            }
            PayNativeListAdapter adapter = ((HomeFragment) view).adapter;
            if (adapter != null) {
                // Replacing the adapter contents also removes any history rows inserted earlier;
                // the history lookup below adds them again.
                adapter.items.clear();
                adapter.items.addAll(adapterData);
                adapter.notifyDataSetChanged();
            }
            // The readiness check runs only after some build has seen the entry that sets
            // googlePayPriority.
            if (appContext != null && googlePayPriority != -1) {
                // The result is delivered to a GooglePayListener that holds this presenter.
                CFPaymentService.getCFPaymentServiceInstance().isGPayReadyForPayment(appContext, new GooglePayListener(this));
            }
            // Runs on every rebuild; PreferredPaymentCallback inserts the result into the adapter.
            PayHistoryUtil.showHistoryPayment(activity, new PreferredPaymentCallback(this));
        }
        // The list is shown and loading is hidden even when no configs were loaded, so the screen
        // does not stay on the loading state.
        if (view != null) {
            RecyclerView recyclerView = ((HomeFragment) view).recyclerView;
            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }
            AbstractBasePayActivity host = ((HomeFragment) view).hostActivity;
            if (host != null) {
                host.hideLoading();
            }
        }
    }

    /**
     * For the same id, an unfinished earlier task is cancelled, and put replaces its map entry.
     * For example, calling startTask(1, true) twice in a row cancels the first load, and only the
     * second one runs rebuildList.
     */
    @MainThread
    public void startTask(final int taskId, boolean useCache) {
        if (runningTasks.containsKey(taskId)) {
            LoadTask task = runningTasks.get(taskId);
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                task.cancel(true);
                runningTasks.remove(task);
            }
        }
        LoadTask task = new LoadTask(taskId, useCache, this);
        runningTasks.put(taskId, task);
        task.start();
    }

    @Override
    public void onTaskStarted(final int taskId) {
        // The cache key depends on debug mode and matches the key task 2 writes. A cached list is
        // accepted only with more than two sections: a cache with two sections, empty text or a
        // parse failure falls through to the bundled asset file.
        if (taskId == 1) {
            // load data
            String json = null;
            try {
                json = CacheStore.getInstance(activity.getApplicationContext()).get(PayServiceNative.getInstance().isDebugMode() ? "home_config_debug_cache" : "home_config_cache");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(json)) {
                Logger.debug(TAG, "load cache");
                List<HomeConfig> homeList = null;
                try {
                    homeList = JsonUtils.fromJsonList(json, HomeConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (homeList != null && homeList.size() > 2) {
                    this.homeConfigs = homeList;
                    // Returning here skips reading the asset file.
                    return;
                }
            }
            try {
                Logger.debug(TAG, "load local");
                // 读取assets json文件
                String localJson = JsonUtils.readAssetFile(
                        activity.getApplicationContext(), "data/PayHomeConfig.json");
                List<HomeConfig> list = JsonUtils.fromJsonList(localJson, HomeConfig.class);
                // An empty asset list leaves homeConfigs as it was; on a first load a failure
                // leaves it null, and rebuildList then shows an empty list.
                if (list.size() != 0) {
                    this.homeConfigs = list;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (taskId == 2) {
            // Requires an activity, so nothing is saved after onDestroy; clearing cachedJson stops
            // a repeated task 2 from writing the same data again.
            if (cachedJson != null && cachedJson.length() > 0 && activity != null) {
                CacheStore.getInstance(activity.getApplicationContext()).put(
                        PayServiceNative.getInstance().isDebugMode() ? "home_config_debug_cache" : "home_config_cache",
                        cachedJson);
                cachedJson = null;
                Logger.debug(TAG, "save cache finish");
            }
        }
    }

    @Override
    public void onTaskFinished(int taskId) {
        // Only task 1 updates the UI; task 2 only writes the cache.
        if (taskId == 1) {
            rebuildList();
        }
    }

    public void onItemClick(PayNativeListData data) {
        Logger.info(TAG, "onItemClick :" + data.viewType);
        // Clicks do nothing before loadOrder has found an order or after onDestroy.
        if (activity == null || payOrder == null) {
            Logger.info(TAG, "onItemClick error:" + activity + ", " + payOrder);
            return;
        }
        String orderId = payOrder.getmOrderId();
        switch (data.viewType) {
            case 9:
                CardOptionActivity.startCardOptions(activity, orderId, 10003);
                PayReportUtil.reportPayTypeClick(activity, orderId, PayReportUtil.ReportKey.CARD_KEY);
                break;
            case 8:
                NetBankingActivity.start(activity, orderId, 10001);
                PayReportUtil.reportPayTypeClick(activity, orderId, PayReportUtil.ReportKey.NET_BANKING_KEY);
                break;
            case 6:
                WalletsActivity.start(activity, orderId, 10002);
                PayReportUtil.reportPayTypeClick(activity, orderId, PayReportUtil.ReportKey.WALLETS_KEY);
                break;
            // The click is reported even when orderId is empty and no screen is launched.
            case 4:
                if (!TextUtils.isEmpty(orderId)) {
                    UpiClientActivity.start(activity, orderId, 10004);
                }
                PayReportUtil.reportPayTypeClick(activity, orderId, PayReportUtil.ReportKey.UPI_KEY);
                break;
            // Wallet (5) and net banking (7) rows start an OptionTask with the row's label, code
            // and icon; its run callback shows loading on the fragment.
            case 5:
            case 7:
                if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(data.code)) {
                    final PaymentOption option = data.viewType == 5 ?
                            PaymentOption.WALLETS : PaymentOption.NET_BANKING;
                    OptionTask task = new OptionTask(data.data, data.code, option, PayReportUtil.ReportEvent.ReportLevel.h5Level, data.iconUri);
                    task.start(orderId, new PayTaskListener() {
                        @Override
                        public void run() {
                            if (view != null) {
                                ((HomeFragment) view).showLoading();
                            }
                        }
                    }, activity);
                }
                break;
            // UPI app rows, including a converted PHONE_PE_CODE row, start a UpiTask with the
            // package code; onCancel hides the loading that run showed.
            case 3:
                if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(data.code)) {
                    UpiTask task = new UpiTask(data.code, PayReportUtil.ReportEvent.ReportLevel.h5Level);
                    task.start(orderId, new PayTaskListener() {
                        @Override
                        public void onCancel() {
                            if (view != null) {
                                AbstractBasePayActivity host = ((HomeFragment) view).hostActivity;
                                if (host != null) {
                                    host.hideLoading();
                                }
                            }
                        }

                        @Override
                        public void run() {
                            if (view != null) {
                                ((HomeFragment) view).showLoading();
                            }
                        }
                    }, activity);
                }
                break;
            default:
                break;
        }
    }

}
