/*
 * Confirms a remembered wallet choice against freshly fetched wallet config. On a non-empty
 * response it refreshes the cached wallet list and reports the entry as found if a wallet with the
 * same code exists; otherwise it clears the saved history and reports empty. Errors and empty
 * responses report empty but keep the history. The callback must be a PreferredPaymentCallback, as
 * every path casts it.
 */
package app.pay.util;

import app.util.Logger;
import app.net.ResponseCallback;

import android.content.Context;
import android.text.TextUtils;

import app.pay.home.ui.PreferredPaymentCallback;
import app.pay.response.WalletsResponse;

import com.lanreza.paysdk.pay.model.PayNativeListData;
import com.lanreza.paysdk.pay.model.Wallets;

public final class WalletCheckCallback implements ResponseCallback {
    public final PayHistoryUtil.PayHistoryCallback callback;
    public final PayNativeListData payNativeListData;
    public final Context context;

    public WalletCheckCallback(PayHistoryUtil.PayHistoryCallback callback,
                               PayNativeListData payNativeListData,
                               Context context) {
        this.callback = callback;
        this.payNativeListData = payNativeListData;
        this.context = context;
    }

    @Override
    public void onError(Exception e, Object requestApi) {
        // A failed request leaves the saved wallet in place for a later attempt.
        Logger.debug(PayHistoryUtil.logger, "checkWallets onResponseFailure");
        if (callback != null) {
            ((PreferredPaymentCallback) callback).onHistoryEmpty();
        }
    }

    @Override
    public void onSuccess(Object result, Object requestApi, boolean cached) {
        WalletsResponse response = (WalletsResponse) result;
        Logger.debug(PayHistoryUtil.logger, "checkWallets onResponseSuccess");
        // A null or empty wallet list leaves the cache untouched, so previously cached wallets
        // remain.
        if (response != null && response.wallets != null &&
                response.wallets.size() != 0) {
            // 更新 NativeWallets
            PayListCache.setWallets(response.wallets);
            // 在新配置中找到了此漂浮层选中
            for (Wallets wallet : response.wallets) {
                // Codes must match exactly. TextUtils.equals treats two nulls as equal, so a null
                // saved code would match a wallet whose code is also null.
                if (TextUtils.equals(payNativeListData.code, wallet.getCode())) {
                    if (callback != null) {
                        ((PreferredPaymentCallback) callback).onHistoryFound(payNativeListData);
                    }
                    return;
                }
            }
            // 配置中没有，清空记忆
            PayHistoryUtil.clearHistory(context);
            if (callback != null) {
                ((PreferredPaymentCallback) callback).onHistoryEmpty();
            }
        } else {
            if (callback != null) {
                ((PreferredPaymentCallback) callback).onHistoryEmpty();
            }
        }
    }
}
