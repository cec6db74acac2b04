/*
 * Builds the app-settings dialog's settings from intent extras. Any missing text takes the
 * activity's string resources, and a missing theme or flags extra reads as 0.
 */
package app.payment.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanreza.paysdk.R;

/**
 * What the app-settings dialog shows, read from its intent; missing extras take the permission
 * library's texts.
 */
public class SettingsDialogConfig {
    public Context context;
    public int themeResId;
    public String title;
    public String rationale;
    public String positiveButtonText;
    public String negativeButtonText;
    public int intentFlags;

    public static SettingsDialogConfig fromIntent(Intent intent, Activity activity) {
        SettingsDialogConfig config = new SettingsDialogConfig();
        config.context = activity;
        config.themeResId = intent.getIntExtra("themeResId", 0);
        config.title = text(intent, "title", activity, R.string.title_settings_dialog);
        config.rationale = text(intent, "rationale", activity, R.string.rationale_ask_again);
        config.positiveButtonText = text(intent, "positiveButtonText", activity, android.R.string.ok);
        config.negativeButtonText = text(intent, "negativeButtonText", activity, android.R.string.cancel);
        config.intentFlags = intent.getIntExtra("intentFlags", 0);
        return config;
    }

    /**
     * Only a missing or null extra falls back to the resource; any string set in the intent is
     * used as given.
     */
    static String text(Intent intent, String key, Activity activity, int defaultRes) {
        String value = intent.getStringExtra(key);
        return value != null ? value : activity.getString(defaultRes);
    }
}
