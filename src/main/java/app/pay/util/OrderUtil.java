/*
 * Copies a payment order, and optionally its payment event, into a key-sorted parameter map. Fixed
 * fields are always written and optional ones only when non-empty. The device advertising ID is
 * added last when it is known.
 */
package app.pay.util;

import app.util.DeviceInfo;
import app.util.Logger;

import android.text.TextUtils;

import com.lanreza.paysdk.pay.model.PayOrder;

import java.util.TreeMap;

public class OrderUtil {
    public static final Logger.LogTag logger = new Logger.LogTag("OrderUtil");

    /**
     * 支付参数
     *
     * @param order  支付的订单模块
     * @param event  支付事件
     */
    public static void putOrderParams(PayOrder order, PayReportUtil.ReportEvent event, TreeMap<String, String> params) {
        // A null order or map leaves the map untouched.
        if (order == null || params == null) {
            return;
        }
        // These eight keys are put whatever the getters return, including null, so the map can
        // hold null values.
        params.put("m_order_id", order.getmOrderId());
        params.put("uid", order.getUid());
        params.put("pay_amount", String.valueOf(order.getPayAmount()));
        params.put("client_type", order.getClientType());
        params.put("callback_url", order.getCallbackUrl());
        params.put("pay_type", order.getPayType());
        params.put("mid", order.getMid());
        params.put("checksum", order.getChecksum());
        if (!TextUtils.isEmpty(order.getUnit())) {
            params.put("unit", order.getUnit());
        }
        // At most one phone key is written: phone_number wins, and vdm_phone_number is used only
        // when phone_number is empty.
        if (!TextUtils.isEmpty(order.getPhoneNumber())) {
            params.put("phone_number", order.getPhoneNumber());
        } else if (!TextUtils.isEmpty(order.getVdmPhoneNumber())) {
            params.put("vdm_phone_number", order.getVdmPhoneNumber());
        }
        if (!TextUtils.isEmpty(order.getChannelId())) {
            params.put("channel_id", order.getChannelId());
        }
        if (!TextUtils.isEmpty(order.getOrderName())) {
            params.put("order_name", order.getOrderName());
        }
        if (event != null) {
            params.put("pay_channel", event.getKeyName());
            // Net banking events report their subtitle as the detail. Add-card and save-card
            // events add no detail, and any other event reports its name.
            if (PayReportUtil.ReportKey.NET_BANKING_KEY.value.equals(event.getKeyName())) {
                params.put("pay_channel_detail", event.subtitle);
            } else if (!PayReportUtil.ReportKey.ADD_CARD_KEY.value.equals(event.getKeyName())
                    && !PayReportUtil.ReportKey.SAVE_CARD_KEY.value.equals(event.getKeyName())) {
                params.put("pay_channel_detail", event.name);
            }
        }
        // 谷歌ID
        String gaid = DeviceInfo.advertisingId;
        Logger.debug(logger, "gaid:" + gaid);
        // The ID is read from a static field on each call; when it is empty, no gaid key is added.
        if (!TextUtils.isEmpty(gaid)) {
            params.put("gaid", gaid);
        }
    }
}
