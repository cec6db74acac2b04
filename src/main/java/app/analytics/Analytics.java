/*
 * Builds analytics events into a JSON payload, encrypts it and posts it to a logging endpoint with
 * limited retries. logEvent is the entry point. buildParams flattens the action code, network
 * type, timestamp, caller pairs and app and device details into one alternating list, and toJson
 * turns that list into a one-element JSON array. The encrypted result is packed into a LogParams
 * whose values become request headers in sendLog. retryCount is instance state: logEvent resets it
 * before each send and the error callback increments it.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import app.net.PayUtils;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.pay.response.PlainRequest;
import app.pay.response.PlainResponse;
import app.pay.util.NetworkTypeHelper;
import app.util.DeviceInfo;
import app.util.Logger;

import java.util.ArrayList;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class Analytics {

    public static final Logger.LogTag LOG = new Logger.LogTag("Analytics");

    public static Analytics instance;
    /**
     * Bounds the attempts per logEvent: the error callback resends only while retryCount stays
     * below 3, so one send plus at most two retries.
     */
    static final int MAX_RETRY_COUNT = 3;
    public int retryCount;

    public Analytics() {
        retryCount = 0;
    }

    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Expects the layout buildParams produces: indexes 0 to 2 hold action code, network type and
     * log time, and the rest are key/value pairs that go into a nested log_content object. For
     * example, ["pay", "wifi", "1000", "amount", "10"] gives
     * [{"action_code":"pay","network_type":"wifi","log_time":"1000","log_content":{"amount":"10"}}].
     * Any exception returns null, such as a list shorter than three or a key with no value after
     * it, and logEvent then sends nothing.
     */
    public final String toJson(ArrayList<String> logList) {
        try {
            JSONArray data = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("action_code", logList.get(0));
            object.put("network_type", logList.get(1));
            object.put("log_time", logList.get(2));
            if (logList.size() > 3) {
                JSONObject content = new JSONObject();
                for (int i = 3; i < logList.size(); i = i + 2) {
                    content.put(logList.get(i), logList.get(i + 1));
                }
                object.put("log_content", content);
            }
            data.put(object);
            return data.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * params must alternate key and value. Keys are cast to String, a null value becomes the text
     * "null" and other values use toString. An odd length throws past the end of the array, and
     * logEvent's outer catch swallows that.
     */
    public final ArrayList<String> buildParams(Context context, String actionCode, Object[] params) {
        ArrayList<String> logList = new ArrayList<>();
        logList.add(actionCode);
        String network = "unknown";
        try {
            // The helper is created on first use and shared through DeviceInfo; any failure here
            // leaves the network as "unknown" instead of aborting the event.
            if (DeviceInfo.networkTypeHelper == null) {
                DeviceInfo.networkTypeHelper = new NetworkTypeHelper(context);
            }
            network = DeviceInfo.networkTypeHelper.getNetworkType();
        } catch (Exception ignored) {
        }
        logList.add(network);
        logList.add(String.valueOf(System.currentTimeMillis() / 1000));
        for (int i = 0; i < params.length; i++) {
            Object key = params[i];
            // Advances i a second time, so together with the loop's own i++ each iteration
            // consumes one pair.
            Object value = params[++i];
            if (value == null) {
                value = "null";
            }
            logList.add((String) key);
            if (value instanceof String) {
                logList.add((String) value);
            } else {
                logList.add(value.toString());
            }
        }
        // pay sdk ver info
        logList.add("pay_sdk_ver_name");
        logList.add("1.1.5");
        logList.add("pay_sdk_ver_code");
        logList.add(String.valueOf(7));
        // 游戏信息
        String gameName = DeviceInfo.getGameName(context);
        if (!TextUtils.isEmpty(gameName)) {
            logList.add("game_name");
            logList.add(gameName);
        }
        String gamePkg = null;
        // Package name, version name and version code each have their own try block, so one failed
        // lookup drops only its own pair.
        try {
            gamePkg = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(gamePkg)) {
            logList.add("game_pkg");
            logList.add(gamePkg);
        }
        String gameVerName = null;
        try {
            gameVerName = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(gameVerName)) {
            logList.add("game_ver_name");
            logList.add(gameVerName);
        }
        int gameVerCode = 0;
        try {
            gameVerCode = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // versionCode stays 0 when the lookup fails, so a failed lookup is still sent as
        // game_ver_code 0.
        final String gameVerCodeStr = String.valueOf(gameVerCode);
        if (!TextUtils.isEmpty(gameVerCodeStr)) {
            logList.add("game_ver_code");
            logList.add(gameVerCodeStr);
        }
        // android info
        String gaid = DeviceInfo.advertisingId;
        if (!TextUtils.isEmpty(gaid)) {
            logList.add("gaid");
            logList.add(gaid);
        }
        return logList;
    }

    /**
     * Synchronized on the instance, so events are built and handed to sendLog one at a time, while
     * response callbacks may arrive after this returns. Every exception is swallowed, so a failed
     * event is dropped without notice.
     */
    public final synchronized void logEvent(Context context,
                                            boolean test,
                                            String actionCode,
                                            String userId,
                                            Object... param) {
        try {
            String jsonParams = toJson(buildParams(context,
                    actionCode,
                    param));
            if (jsonParams == null) {
                return;
            }
            LogParams plain = new LogParams();
            plain.put("request_time", String.valueOf(System.currentTimeMillis() / 1000));
            plain.put("log_id", PayUtils.generateUuid());
            // If encryption fails, no log_data entry is added, and sendLog then puts null under
            // that header.
            try {
                plain.put("log_data", PayUtils.encrypt(jsonParams));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Resetting here makes the retry limit count from this event's first attempt.
            retryCount = 0;
            sendLog(context, test, userId, plain);
        } catch (Exception e) {
        }
    }

    /**
     * Returns without sending on a null context or params; otherwise it re-enters itself from the
     * error callback with the same params.
     */
    public final void sendLog(final Context context,
                              final boolean test,
                              final String userId,
                              final LogParams params) {
        if (context == null || params == null) {
            return;
        }
        ResponseCallback<PlainResponse> callback = new ResponseCallback<PlainResponse>() {
            @Override
            public void onSuccess(PlainResponse response, Object userData, boolean isCache) {
                handleResponse(Analytics.this, response);
            }

            @Override
            public void onError(Exception e, Object userData) {
                // Trace: the first failure makes retryCount 1 and resends, the second makes it 2
                // and resends, and the third makes it 3 and stops.
                retryCount++;
                if (retryCount < MAX_RETRY_COUNT) {
                    sendLog(context, test, userId, params);//再试一次
                }
            }
        };

        RequestParams<PlainResponse> requestParams = new RequestParams<>();
        // test selects the test log host and, further down, also sets skipSign.
        requestParams.baseUrl = test ? "http://log.test.pay-sdk.example" : "https://log.pay-sdk.example"; // 根据test判断
        requestParams.path = "/log";
        requestParams.userId = userId;
        requestParams.responseCallback = callback;

        // The three values travel as headers, and the TreeMap keeps them sorted by key.
        TreeMap<String, String> headers = new TreeMap<>();
        headers.put("log_data", params.getValue("log_data"));
        headers.put("log_id", params.getValue("log_id"));
        headers.put("request_time", params.getValue("request_time"));
        requestParams.headers = headers;
        requestParams.skipSign = test;
        PlainRequest request = new PlainRequest(context, requestParams, "/log");
        request.execute();
    }

    public static void handleResponse(Analytics analytics, PlainResponse response) {
        analytics.logResponse(response);
    }

    public final void logResponse(PlainResponse response) {
        Logger.verbose(LOG, "res ->" + response);
    }
}
