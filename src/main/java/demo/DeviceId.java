/*
 * getDeviceId prefers ANDROID_ID. When that is null or empty, it reads an id from private
 * preferences, creating and saving a random UUID the first time, so later calls return the same
 * value.
 */
package demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A stable id for this install: ANDROID_ID, or a random id kept in preferences where it is missing.
 */
public class DeviceId {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the value is already in memory, so a
            // second call straight after still reads it.
            sp.edit().putString("id", id).apply();
        }
        return id;
    }
}
