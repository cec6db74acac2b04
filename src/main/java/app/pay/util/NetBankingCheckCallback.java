/*
 * Checks a remembered net banking choice against freshly fetched net banking config. On a complete
 * response it refreshes both cached bank lists, then reports the remembered entry as found only if
 * its code is still in the full bank list; otherwise it clears the saved history and reports
 * empty. Errors and incomplete responses report empty without clearing history. The callback must
 * be a PreferredPaymentCallback, as every path casts it.
 */
package app.pay.util;

import app.util.Logger;
import app.net.ResponseCallback;

import android.content.Context;
import android.text.TextUtils;

import app.pay.home.ui.PreferredPaymentCallback;
import app.pay.response.NetBankingResponse;

import com.lanreza.paysdk.pay.model.NetBanking;
import com.lanreza.paysdk.pay.model.PayNativeListData;

public final class NetBankingCheckCallback implements ResponseCallback {
    public final PayHistoryUtil.PayHistoryCallback callback;
    public final PayNativeListData payNativeListData;
    public final Context context;

    public NetBankingCheckCallback(PayHistoryUtil.PayHistoryCallback callback,
                                   PayNativeListData payNativeListData,
                                   Context context) {
        this.callback = callback;
        this.payNativeListData = payNativeListData;
        this.context = context;
    }

    @Override
    public void onError(Exception e, Object requestApi) {
        // A failed request keeps the saved choice, so it can be offered again on the next attempt.
        Logger.debug(PayHistoryUtil.logger, "checkNetBanking onResponseFailure");
        if (callback != null) {
            ((PreferredPaymentCallback) callback).onHistoryEmpty();
        }
    }

    @Override
    public void onSuccess(Object result, Object requestApi, boolean cached) {
        NetBankingResponse response = (NetBankingResponse) result;
        Logger.debug(PayHistoryUtil.logger, "checkNetBanking onResponseSuccess");
        // Both lists must be present and non-empty. If either is missing, nothing is cached and
        // the history is left in place.
        if (response != null && response.netBanks != null && response.popularNetBanks != null &&
                response.netBanks.size() != 0 && response.popularNetBanks.size() != 0) {
            // 更新 NativeNetBanking
            PayListCache.setNetBankings(response.netBanks);
            PayListCache.setOtherNetBankings(response.popularNetBanks);
            // 在新配置中找到了此漂浮层选中
            for (NetBanking data : response.netBanks) {
                // Only netBanks is searched, not popularNetBanks, so a code found only in the
                // popular list counts as missing and clears the history.
                if (TextUtils.equals(payNativeListData.code, data.getCode())) {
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
