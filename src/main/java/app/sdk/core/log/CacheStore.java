package app.sdk.core.log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caches the config lists in SharedPreferences "pay_cache", each value with its expiry time.
 */
public class CacheStore {
    public final SharedPreferences prefs;

    CacheStore(Context context) {
        prefs = context.getSharedPreferences("pay_cache", Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance(Context context) {
        return new CacheStore(context);
    }

    /** Null when missing or expired. */
    public String get(String key) {
        long expiry = prefs.getLong(key + "_expiry", 0);
        if (expiry != 0 && expiry < System.currentTimeMillis()) {
            return null;
        }
        return prefs.getString(key, null);
    }

    /** saveSeconds <= 0 keeps the value with no expiry. */
    public void put(String key, String value, int saveSeconds) {
        long expiry = saveSeconds > 0 ? System.currentTimeMillis() + saveSeconds * 1000L : 0;
        prefs.edit().putString(key, value).putLong(key + "_expiry", expiry).apply();
    }
}
