/*
 * Sends analytics events for the payment flow through Analytics.getInstance().logEvent, each made
 * of an event name, the uid and alternating key/value strings tagged with "pay_sdk_anm".
 * Order-level reports take a PayOrder and an optional ReportEvent, which adds four fields
 * describing the chosen payment method. The native-screen reports (launch, back, pay type
 * show/click/back) send only for orders whose user source passes PayUtils.isVdmSource and only on
 * the main thread, and they read the debug flag from PayServiceNative.
 * ReportEvent.fromPaymentMethod turns a PayTask into the event those reports receive. Each report
 * method returns without logging when the activity or its required inputs are missing.
 */
package app.pay.util;

import app.analytics.Analytics;
import app.util.Logger;
import app.net.PayUtils;
import app.pay.order.PayTask;
import app.pay.response.PaymentResponse;
import app.pay.response.PaytmParams;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;
import com.lanreza.paysdk.pay.model.PaymentOption;

public class PayReportUtil {
    /**
     * Tag for the errors written when a native-screen report is called off the main thread.
     */
    public static final Logger.LogTag logTag = new Logger.LogTag("PayReportUtil");

    /**
     * Sends nothing unless mid, uid and user source are all non-empty. The uid goes both as the
     * event's user argument and as a "uid" field.
     */
    public static void reportGameButtonClick(Activity activity,boolean isDebug, String midStr, String uid, String userSource) {
        if(TextUtils.isEmpty(midStr) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(userSource) || activity == null){
            return;
        }
        Analytics analytics = Analytics.getInstance();
        analytics.logEvent(activity,isDebug, "pay_game_btn_click", uid,
                "game_pay_mid", midStr,
                "uid", uid,
                "pay_sdk_anm","pay_sdk",
                "user_source",userSource);
    }


    /**
     * Logs the full order details as "pay_order", including callback URL, checksum and channel,
     * plus the payment-method fields taken from the event.
     */
    public static void reportPayOrder(Activity activity,boolean isDebug, PayOrder order, @Nullable ReportEvent event){
        if(order == null || activity == null){
            return;
        }
        String phone = order.getPhoneNumber();
        // An empty or null order phone is replaced by the VDM phone number, which may itself be
        // empty.
        if(TextUtils.isEmpty(phone)){
            phone = order.getVdmPhoneNumber();
        }
        String payClickKey = "";
        String payClickName = "";
        String payClickCode = "";
        String payClickL = "";
        // With no event the four pay_* fields are sent as empty strings, so the event always
        // carries the same keys. String.valueOf(event.level) goes through ReportLevel.toString, so
        // cardLevel gives "2", while a null level gives "null".
        if(event != null){
            payClickKey = event.getKeyName();
            payClickName = event.name;
            payClickCode = event.subtitle;
            payClickL = String.valueOf(event.level);
        }
        Analytics.getInstance().logEvent(activity,isDebug, "pay_order", order.getUid(),
                "game_pay_mid", order.getMid(),
                "m_order_id", order.getmOrderId(),
                "uid", order.getUid(),
                "amount", order.getPayAmount(),
                "unit", order.getUnit(),
                "phone", phone,
                "callback_url", order.getCallbackUrl(),
                "pay_channel", order.getPayType(),
                "channel_id", order.getChannelId(),
                "order_name",order.getOrderName(),
                "client_type",order.getClientType(),
                "checksum",order.getChecksum(),
                "user_source",order.getUserSource(),
                "pay_sdk_anm","pay_sdk",
                "pay_type_name",payClickKey,
                "pay_order_name", payClickName,
                "pay_order_code", payClickCode,
                "pay_order_level", payClickL
        );
    }

    /**
     * Logs "pay_order_fail" with the error's code and message. A null error still sends the event,
     * with err_code and msg empty.
     */
    public static void reportPayOrderFail(Activity activity, boolean isDebug, PayOrder order, PayError error, @Nullable ReportEvent event){
        if(order == null || activity == null){
            return;
        }
        String payClickKey = "";
        String payClickName = "";
        String payClickCode = "";
        String payClickL = "";
        if(event != null){
            payClickKey = event.getKeyName();
            payClickName = event.name;
            payClickCode = event.subtitle;
            payClickL = String.valueOf(event.level);
        }
        Analytics.getInstance().logEvent(activity,isDebug, "pay_order_fail", order.getUid(),
                "game_pay_mid", order.getMid(),
                "m_order_id", order.getmOrderId(),
                "uid", order.getUid(),
                "user_source", order.getUserSource(),
                "pay_channel", order.getPayType(),
                "err_code", error != null ? String.valueOf(error.getCode()) : "",
                "msg",error != null ? error.getMsg() : "",
                "pay_sdk_anm","pay_sdk",
                "pay_type_name",payClickKey,
                "pay_order_name", payClickName,
                "pay_order_code", payClickCode,
                "pay_order_level", payClickL
        );
    }


    /**
     * The Paytm overload takes order_id and phone from paytmParams rather than from the order. It
     * shares the event name "pay_order_transaction" with the PaymentResponse overload, so both
     * feed one stream.
     */
    public static void reportTransaction(Activity activity,boolean isDebug, PayOrder order, PaytmParams paytmParams, @Nullable ReportEvent event) {
        if(order == null || paytmParams == null || activity == null){
            return;
        }
        String payClickKey = "";
        String payClickName = "";
        String payClickCode = "";
        String payClickL = "";
        if(event != null){
            payClickKey = event.getKeyName();
            payClickName = event.name;
            payClickCode = event.subtitle;
            payClickL = String.valueOf(event.level);
        }
        Analytics.getInstance().logEvent(activity,isDebug, "pay_order_transaction", order.getUid(),
                "game_pay_mid", order.getMid(),
                "m_order_id", order.getmOrderId(),
                "order_id", paytmParams.orderId,
                "uid", order.getUid(),
                "user_source", order.getUserSource(),
                "pay_channel", order.getPayType(),
                "phone",paytmParams.mobileNo,
                "pay_sdk_anm","pay_sdk",
                "pay_type_name",payClickKey,
                "pay_order_name", payClickName,
                "pay_order_code", payClickCode,
                "pay_order_level", payClickL
        );
    }

    /**
     * Same as the Paytm overload, but order_id and phone come from the PaymentResponse, with phone
     * read from customerPhone.
     */
    public static void reportTransaction(Activity activity,boolean isDebug, PayOrder order, PaymentResponse paymentResponse, @Nullable ReportEvent event) {
        if(order == null || paymentResponse == null || activity == null){
            return;
        }
        String payClickKey = "";
        String payClickName = "";
        String payClickCode = "";
        String payClickL = "";
        if(event != null){
            payClickKey = event.getKeyName();
            payClickName = event.name;
            payClickCode = event.subtitle;
            payClickL = String.valueOf(event.level);
        }
        Analytics.getInstance().logEvent(activity,isDebug, "pay_order_transaction", order.getUid(),
                "game_pay_mid", order.getMid(),
                "m_order_id", order.getmOrderId(),
                "order_id", paymentResponse.orderId,
                "uid", order.getUid(),
                "user_source", order.getUserSource(),
                "pay_channel", order.getPayType(),
                "phone",paymentResponse.customerPhone,
                "pay_sdk_anm","pay_sdk",
                "pay_type_name",payClickKey,
                "pay_order_name", payClickName,
                "pay_order_code", payClickCode,
                "pay_order_level", payClickL
                );
    }

    /**
     * The integer result is sent as its decimal string, so 0 becomes "0". The amount is included,
     * unlike the failure and transaction reports.
     */
    public static void reportPayResult(Activity activity, boolean isDebug, PayOrder order, int result, PayError error, @Nullable ReportEvent event){
        if(order == null || activity == null){
            return;
        }
        String payClickKey = "";
        String payClickName = "";
        String payClickCode = "";
        String payClickL = "";
        if(event != null){
            payClickKey = event.getKeyName();
            payClickName = event.name;
            payClickCode = event.subtitle;
            payClickL = String.valueOf(event.level);
        }
        Analytics.getInstance().logEvent(activity,isDebug, "pay_order_transaction_result", order.getUid(),
                "game_pay_mid", order.getMid(),
                "m_order_id", order.getmOrderId(),
                "uid", order.getUid(),
                "pay_channel", order.getPayType(),
                "result", String.valueOf(result),
                "amount",order.getPayAmount(),
                "err_code", error != null ? String.valueOf(error.getCode()) : "",
                "msg",error != null ? error.getMsg() : "",
                "user_source", order.getUserSource(),
                "pay_sdk_anm","pay_sdk",
                "pay_type_name",payClickKey,
                "pay_order_name", payClickName,
                "pay_order_code", payClickCode,
                "pay_order_level", payClickL
                );
    }

    /**
     * The checks run in order: null inputs, then the VDM source, then the thread. Only the thread
     * check logs an error; the others return quietly. pay_channel is always "cashfree" here,
     * whatever the order's pay type.
     */
    public static void reportNativeLaunch(Activity activity, PayOrder order){
        if(order == null || activity == null){
            return;
        }
        if(!PayUtils.isVdmSource(order.getUserSource())){
            return;
        }
        if(!isMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.");
            return;
        }
        // The debug flag comes from PayServiceNative instead of a parameter, so these native
        // reports follow the SDK's own mode.
        Analytics.getInstance().logEvent(activity,PayServiceNative.getInstance().isDebugMode(), "pay_native_launch", order.getUid(),
                "game_pay_mid", order.getMid(),
                "m_order_id", order.getmOrderId(),
                "uid", order.getUid(),
                "user_source",order.getUserSource(),
                "pay_channel", "cashfree",
                "pay_sdk_anm","pay_sdk"
                );
    }

    /**
     * Same gates and fields as reportNativeLaunch, but sent as "pay_native_back".
     */
    public static void reportNativeBack(Activity activity, PayOrder order) {
        if(order == null || activity == null){
            return;
        }
        if(!PayUtils.isVdmSource(order.getUserSource())){
            return;
        }
        if(!isMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.");
            return;
        }
        Analytics.getInstance().logEvent(activity,PayServiceNative.getInstance().isDebugMode(), "pay_native_back", order.getUid(),
                "game_pay_mid", order.getMid(),
                "m_order_id", order.getmOrderId(),
                "user_source",order.getUserSource(),
                "uid", order.getUid(),
                "pay_channel", "cashfree",
                "pay_sdk_anm","pay_sdk"
                );
    }

    /**
     * Looks up the order by id in PayServiceNative to get uid, mid and source. m_order_id is the
     * id passed in, not one read back from the order.
     */
    public static void reportPayTypeShow(Activity activity, String orderId, ReportKey key){
        if(TextUtils.isEmpty(orderId) || activity == null){
            return;
        }
        PayOrder order = PayServiceNative.getInstance().getOrder(orderId);
        String uid = null;
        String mid = null;
        String source = null;
        if (order != null){
            uid = order.getUid();
            mid = order.getMid();
            source = order.getUserSource();
        }
        // TextUtils.isEmpty is true for null, so an unknown order id ends here as well as an order
        // lacking uid or mid.
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)){
            return;
        }
        if (!PayUtils.isVdmSource(source)){
            return;
        }
        if(!isMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.");
            return;
        }
        Analytics.getInstance().logEvent(activity,PayServiceNative.getInstance().isDebugMode(), "pay_native_pay_type_show", uid,
                "game_pay_mid", mid,
                "m_order_id", orderId,
                "user_source",source,
                "uid", uid,
                "pay_channel", "cashfree",
                "pay_sdk_anm","pay_sdk",
                "pay_type_name", key.value);
    }

    /**
     * Unlike the show and back reports, this one also rejects a null key before looking up the
     * order.
     */
    public static void reportPayTypeClick(Activity activity, String orderId, ReportKey key){
        if(TextUtils.isEmpty(orderId) || key == null || activity == null){
            return;
        }
        PayOrder order = PayServiceNative.getInstance().getOrder(orderId);
        String uid = null;
        String mid = null;
        String source = null;
        if(order != null){
            uid = order.getUid();
            mid = order.getMid();
            source = order.getUserSource();
        }
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)){
            return;
        }
        if (!PayUtils.isVdmSource(source)){
            return;
        }
        if(!isMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.");
            return;
        }
        Analytics.getInstance().logEvent(activity,PayServiceNative.getInstance().isDebugMode(), "pay_native_pay_type_click",uid,
                "game_pay_mid", mid,
                "m_order_id", orderId,
                "user_source",source,
                "uid", uid,
                "pay_channel","cashfree",
                "pay_sdk_anm","pay_sdk",
                "pay_type_name",key.value);
    }

    /**
     * Same lookup and gates as reportPayTypeShow, sent as "pay_native_pay_type_back".
     */
    public static void reportPayTypeBack(Activity activity, String orderId, ReportKey key){
        if(TextUtils.isEmpty(orderId) || activity == null){
            return;
        }
        PayOrder order = PayServiceNative.getInstance().getOrder(orderId);
        String uid = null;
        String mid = null;
        String source = null;
        if(order != null){
            uid = order.getUid();
            mid = order.getMid();
            source = order.getUserSource();
        }
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(mid)){
            return;
        }
        if (!PayUtils.isVdmSource(source)){
            return;
        }
        if(!isMainThread()) {
            Logger.error(logTag, "Err -> Method must be called in UI thread.");
            return;
        }
        Analytics.getInstance().logEvent(activity,PayServiceNative.getInstance().isDebugMode(), "pay_native_pay_type_back", uid,
                "game_pay_mid", mid,
                "m_order_id", orderId,
                "pay_channel", "cashfree",
                "user_source",source,
                "uid", uid,
                "pay_sdk_anm","pay_sdk",
                "pay_type_name",key.value);
    }


    /**
     * Needs all four strings non-empty. Unlike the order reports, it takes plain values instead of
     * a PayOrder.
     */
    public static void reportGameSuccess(Activity activity,boolean isDebug, String midStr, String uid,String orderId, String userSource){
        if(TextUtils.isEmpty(midStr) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(userSource) || activity == null){
            return;
        }
        Analytics analytics = Analytics.getInstance();
        analytics.logEvent(activity,isDebug,"pay_game_suc_issued",uid,
                "game_pay_mid", midStr,
                "uid",uid,
                "m_order_id", orderId,
                "user_source",userSource,
                "pay_sdk_anm","pay_sdk"
                );
    }

    /**
     * Compares the current thread with the main Looper's thread by identity; the native-screen
     * reports use this to stay on the UI thread.
     */
    public static boolean isMainThread(){
        boolean isMainThread = false;
        Thread thread = Thread.currentThread();
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        if(thread == mainThread){
            isMainThread = true;
        }
        return isMainThread;
    }

    /**
     * Describes the chosen payment method for the order reports: the key's value goes to
     * pay_type_name, then name, subtitle and level. Fields are public and mutable, and the static
     * constants are shared single instances, so changing their fields alters every later report
     * that uses them.
     */
    public static class ReportEvent{
        public ReportKey key;

        /**
         * Returns "" for a null key, so pay_type_name never carries a null.
         */
        public String getKeyName(){
            if(key != null){
                return key.value;
            }
            return "";
        }
        public String name;
        public String subtitle;
        public ReportLevel level;

        public static final ReportEvent ADD_CARD_EVENT = new ReportEvent(ReportKey.ADD_CARD_KEY, "add_card", "", ReportLevel.cardLevel);
        public static final ReportEvent SAVE_CARD_EVENT = new ReportEvent(ReportKey.SAVE_CARD_KEY, "save_card", "", ReportLevel.cardLevel);
        public static final ReportEvent H5_EVENT = new ReportEvent(ReportKey.H5_KEY, "h5", "", ReportLevel.h5Level);

        /**
         * Maps a task to its event. A card task with a non-empty savedCardId gives
         * SAVE_CARD_EVENT, otherwise ADD_CARD_EVENT. A UPI task gives a UpiEvent named by its
         * client package. An option task gives a wallet or net-banking event with optionKey as
         * name and paymentCode as subtitle. A no-op task gives H5_EVENT, and anything else gives
         * null.
         */
        public static ReportEvent fromPaymentMethod(PayTask task){
            if(task == null){
                return null;
            }
            if(task instanceof PayTask.CardTask){
                String savedCardId = ((PayTask.CardTask) task).savedCardId;
                // An empty or null savedCardId, for example "", means a new card, so
                // ADD_CARD_EVENT is returned.
                if(!TextUtils.isEmpty(savedCardId)){
                    return SAVE_CARD_EVENT;
                }else{
                    return ADD_CARD_EVENT;
                }
            } else if (task instanceof PayTask.UpiTask) {
                return new UpiEvent(((PayTask.UpiTask) task).clientPackage, ((PayTask.UpiTask) task).level);
            } else if (task instanceof PayTask.OptionTask) {
                PaymentOption option = ((PayTask.OptionTask) task).paymentOption;
                // Only WALLETS and NET_BANKING produce an event; any other option falls through to
                // the final null.
                if(option == PaymentOption.WALLETS){
                    return new WalletEvent(((PayTask.OptionTask) task).optionKey, ((PayTask.OptionTask) task).paymentCode, ((PayTask.OptionTask) task).level);
                }else if(option == PaymentOption.NET_BANKING){
                    return new NetBankingEvent(((PayTask.OptionTask) task).optionKey, ((PayTask.OptionTask) task).paymentCode, ((PayTask.OptionTask) task).level);
                }
            } else if (task instanceof PayTask.NoopTask) {
                return H5_EVENT;
            }
            return null;
        }

        /**
         * Stores the arguments as given; nothing is checked, so null key or level pass through to
         * reports.
         */
        public ReportEvent(ReportKey key, String name, String subtitle, ReportLevel level){
            this.key = key;
            this.name = name;
            this.subtitle = subtitle;
            this.level = level;
        }

        /**
         * Fixes the key to WALLETS_KEY; name and subtitle come from the option task.
         */
        public static class WalletEvent extends ReportEvent{
            public WalletEvent(String name, String subtitle, ReportLevel level) {
                super(ReportKey.WALLETS_KEY, name, subtitle, level);
            }
        }

        /**
         * Fixes the key to UPI_KEY and always leaves the subtitle empty.
         */
        public static class UpiEvent extends ReportEvent{
            public UpiEvent(String name, ReportLevel level) {
                super(ReportKey.UPI_KEY, name, "", level);
            }
        }

        /**
         * Fixes the key to NET_BANKING_KEY, built the same way as WalletEvent.
         */
        public static class NetBankingEvent extends ReportEvent{
            public NetBankingEvent(String name, String subtitle, ReportLevel level) {
                super(ReportKey.NET_BANKING_KEY, name, subtitle, level);
            }
        }

        /**
         * Wraps the level number reported as pay_order_level; toString returns just the number, so
         * h5Level appears as "1".
         */
        public static class ReportLevel{
            public int value = -1;
            public ReportLevel(int l){
                this.value = l;
            }
            public static final ReportLevel h5Level = new ReportLevel(1);
            public static final ReportLevel cardLevel = new ReportLevel(2);

            @NonNull
            @Override
            public String toString() {
                return String.valueOf(value);
            }
        }

    }

    /**
     * Holds the string sent as pay_type_name, both through ReportEvent and directly in the
     * pay-type screen reports.
     */
    public static class ReportKey{
        public String value;
        public ReportKey(String v){
            this.value = v;
        }

        public static final ReportKey H5_KEY = new ReportKey("h5");
        public static final ReportKey ADD_CARD_KEY = new ReportKey("add_card");
        public static final ReportKey SAVE_CARD_KEY = new ReportKey("save_card");
        public static final ReportKey UPI_KEY = new ReportKey("upi");
        public static final ReportKey WALLETS_KEY = new ReportKey("wallets");
        public static final ReportKey NET_BANKING_KEY = new ReportKey("net_banking");
        public static final ReportKey CARD_KEY = new ReportKey("card");
    }
}
