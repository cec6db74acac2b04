/*
 * Reads and writes string and boolean values in the private "pay_config" preferences; every writer
 * uses apply, which updates memory at once and writes to disk in the background.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences "pay_config" (PayHistoryUtil also reads it directly).
 */
public class PreferenceUtil {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pay_config", Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        // Returns defValue when the key is absent.
        return prefs(context).getString(key, defValue);
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
