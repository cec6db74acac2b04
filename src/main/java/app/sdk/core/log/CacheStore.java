/*
 * Stores each value next to an absolute expiry time in milliseconds under key + "_expiry". get
 * compares that time with the clock, and entries with no limit use Long.MAX_VALUE.
 */
package app.sdk.core.log;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caches the config lists in SharedPreferences "pay_cache", each value with its expiry time, if any.
 */
public class CacheStore {
    public final SharedPreferences prefs;

    CacheStore(Context context) {
        prefs = context.getSharedPreferences("pay_cache", Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance(Context context) {
        // Each call builds a new wrapper, but getSharedPreferences returns the same underlying
        // store for the same name within a process.
        return new CacheStore(context);
    }

    /** Null when missing or expired. */
    public String get(String key) {
        // A missing key reads expiry 0 and so returns null, like an expired one; expired values
        // stay stored until overwritten.
        if (prefs.getLong(key + "_expiry", 0) < System.currentTimeMillis()) {
            return null;
        }
        return prefs.getString(key, null);
    }

    public void put(String key, String value, int saveSeconds) {
        // 1000L makes the product a long, so large second counts do not overflow int. For 60
        // seconds written at time T, the entry is readable until T + 60000.
        prefs.edit().putString(key, value).putLong(key + "_expiry", System.currentTimeMillis() + saveSeconds * 1000L).apply();
    }

    /** Kept with no expiry. */
    public void put(String key, String value) {
        prefs.edit().putString(key, value).putLong(key + "_expiry", Long.MAX_VALUE).apply();
    }
}
