/*
 * Remembers the last payment method used and, on request, checks whether it can still be offered,
 * answering through onHistoryFound or onHistoryEmpty. saveHistory writes the option and its
 * details, and showHistoryPayment reads them back and routes by option. Wallets and net banking
 * are re-checked against fresh config or Google Pay readiness through the callback classes in this
 * package; UPI is checked against installed client apps. Missing or stale data ends in
 * onHistoryEmpty, and some paths also call clearHistory.
 */
package app.pay.util;

import app.util.Logger;
import app.common.PreferenceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.net.PayUtils;
import app.pay.home.ui.PreferredPaymentCallback;
import app.pay.order.PayTask;
import app.pay.response.NetBankingConfigRequest;
import app.pay.response.WalletsConfigRequest;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.pay.model.PayNativeListData;
import com.lanreza.paysdk.pay.model.PaymentOption;
import com.lanreza.paysdk.pay.model.Wallets;

/**
 * 最近使用支付方式漂浮层
 */
public class PayHistoryUtil {

    public static final Logger.LogTag logger = new Logger.LogTag("PayHistoryUtil");

    /**
     * A marker with no methods. Every use here casts it to PreferredPaymentCallback, so any object
     * passed in must implement that.
     */
    public interface PayHistoryCallback {
    }

    /**
     * Answers later for wallets and net banking, once a request or readiness check returns, and at
     * once for UPI and all empty cases. With a null callback the checks still run, but no answer
     * is given.
     */
    public static void showHistoryPayment(final Activity activity, final PayHistoryCallback callback) {
        if (activity == null) {
            if (callback != null) {
                ((PreferredPaymentCallback) callback).onHistoryEmpty();
            }
            return;
        }
        Context context = activity.getApplicationContext();
        // The stored name is mapped back to a PaymentOption. When nothing was saved, the default
        // is the NULL option, which reaches the final else and reports empty.
        PaymentOption historyPaymentOption = PaymentOption.get(PreferenceUtil.getValue(context, "historyPaymentOption", PaymentOption.NULL.getName()));
        if (PaymentOption.isWallets(historyPaymentOption) || PaymentOption.isNetBanking(historyPaymentOption)) {
            // Name, code and icon are read straight from the pay_config preferences under the keys
            // saveHistory writes. All three must be non-empty, or the result is empty.
            String name = context.getSharedPreferences("pay_config", Context.MODE_PRIVATE)
                    .getString("historyName", null);
            String code = context.getSharedPreferences("pay_config", Context.MODE_PRIVATE)
                    .getString("historyCode", null);
            String icon = context.getSharedPreferences("pay_config", Context.MODE_PRIVATE)
                    .getString("historyIcon", null);
            if (!TextUtils.isEmpty(name) &&
                    !TextUtils.isEmpty(code) &&
                    !TextUtils.isEmpty(icon)) {
                // Net banking entries get type 7 and wallets get type 5, the same type
                // GooglePayStatusHandler uses.
                int paymentType = historyPaymentOption == PaymentOption.NET_BANKING ? 7 : 5;
                PayNativeListData payNativeListData = new PayNativeListData.Builder(paymentType, name)
                        .code(code)
                        .icon(icon)
                        .build();
                if (PaymentOption.isWallets(historyPaymentOption)) {
                    if (payNativeListData == null) {
                        if (callback != null) {
                            ((PreferredPaymentCallback) callback).onHistoryEmpty();
                        }
                        return;
                    }
                    final Context applicationContext = activity.getApplicationContext();
                    Logger.debug(logger, "checkWallets code:" + payNativeListData.code);
                    // Google Pay is checked through the Cashfree readiness check rather than
                    // against wallet config, and its answer arrives in GooglePayStatusHandler.
                    if (Wallets.GOOGLE_PAY_CODE.equals(payNativeListData.code)) {
                        GooglePayChecker.checkReady(activity.getApplicationContext(), "cashfree",
                                new GooglePayStatusHandler(applicationContext, callback));
                    } else {
                        // Other wallets send a config request. WalletCheckCallback then confirms
                        // the code is still offered, refreshes the wallet cache and may clear
                        // history.
                        WalletsConfigRequest.createWalletsConfigRequest(activity, PayServiceNative.getInstance().isDebugMode(),
                                new WalletCheckCallback(callback, payNativeListData, applicationContext)).execute();
                    }
                } else if (PaymentOption.isNetBanking(historyPaymentOption)) {
                    if (payNativeListData == null) {
                        if (callback != null) {
                            ((PreferredPaymentCallback) callback).onHistoryEmpty();
                        }
                        return;
                    }
                    Logger.debug(logger, "checkNetBanking code:" + payNativeListData.code);
                    Context applicationContext = activity.getApplicationContext();
                    NetBankingConfigRequest.createNetBankingRequest(activity, PayServiceNative.getInstance().isDebugMode(),
                            new NetBankingCheckCallback(callback, payNativeListData, applicationContext)).execute();
                } else {
                    if (callback != null) {
                        ((PreferredPaymentCallback) callback).onHistoryEmpty();
                    }
                }
            } else {
                if (callback != null) {
                    ((PreferredPaymentCallback) callback).onHistoryEmpty();
                }
            }
        } else if (historyPaymentOption == PaymentOption.UPI) {
            // For UPI only the client package is saved; the name and icon are rebuilt from the
            // installed app.
            String packageName = context.getSharedPreferences("pay_config", Context.MODE_PRIVATE)
                    .getString("historyClient", null);
            if (TextUtils.isEmpty(packageName)) {
                if (callback != null) {
                    ((PreferredPaymentCallback) callback).onHistoryEmpty();
                }
                return;
            }
            try {
                // The saved package must be in the current UPI client list and be installed with a
                // label and icon. Otherwise the code falls through to onHistoryEmpty without
                // clearing history.
                String[] packages = PayUtils.getUpiClientPackages(context);
                for (String singlePackage : packages) {
                    if (TextUtils.equals(singlePackage, packageName)) {
                        PayNativeListData data = getHistoryPayNativeData(context, singlePackage);
                        if (data != null) {
                            if (callback != null) {
                                ((PreferredPaymentCallback) callback).onHistoryFound(data);
                            }
                            return;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (callback != null) {
                ((PreferredPaymentCallback) callback).onHistoryEmpty();
            }
        } else {
            if (callback != null) {
                ((PreferredPaymentCallback) callback).onHistoryEmpty();
            }
        }
    }

    /**
     * Builds a type 3 UPI entry from an installed app's label and icon, keyed by package name. It
     * throws NameNotFoundException for an uninstalled package and returns null when the label or
     * icon is missing.
     */
    public static PayNativeListData getHistoryPayNativeData(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
        if (packageInfo != null) {
            String name = packageInfo.applicationInfo.loadLabel(pm).toString();
            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(name) && icon != null) {
                PayNativeListData data = new PayNativeListData.Builder(3, name)
                        .code(packageName)
                        .icon(icon)
                        .build();
                return data;
            }
        }
        return null;
    }

    public static void clearHistory(Context context) {
        if (context == null) {
            return;
        }
        Logger.debug(logger, "clearHistory");
        // Only the option is reset. The name, code, icon and client keys stay stored but are never
        // read, because the NULL option reports empty first.
        PreferenceUtil.setValue(context, "historyPaymentOption", PaymentOption.NULL.getName());
    }

    public static void saveHistory(Context context, PaymentOption paymentOption, PayTask task) {
        if (context == null) {
            return;
        }
        // UPI tasks store only their client package. Wallet and net banking tasks must be
        // OptionTask instances, since they are cast unchecked; they store optionKey as name,
        // paymentCode as code and extraInfo as icon.
        if (task instanceof PayTask.UpiTask) {
            PayTask.UpiTask upiTask = (PayTask.UpiTask) task;
            PreferenceUtil.setValue(context, "historyClient", upiTask.clientPackage);
        } else if (PaymentOption.isWallets(paymentOption) || PaymentOption.isNetBanking(paymentOption)) {
            PayTask.OptionTask optionTask = (PayTask.OptionTask) task;
            PreferenceUtil.setValue(context, "historyName", optionTask.optionKey);
            PreferenceUtil.setValue(context, "historyCode", optionTask.paymentCode);
            PreferenceUtil.setValue(context, "historyIcon", optionTask.extraInfo);
        }
        // The option is written last for every task, so paymentOption must be non-null. For
        // options other than UPI, wallets and net banking, no details are stored and a later
        // lookup reports empty.
        PreferenceUtil.setValue(context, "historyPaymentOption", paymentOption.getName());
    }
}
