/*
 * Keeps one shared list of permission-result listeners awaiting an answer. After a denial it
 * empties that list and opens the settings dialog activity for a result.
 */
package app.callback;

import com.lanreza.paysdk.permission.AppSettingsDialogHolderActivity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission requests waiting for their result.
 */
public class PendingRequests {
    public static final PendingRequests instance = new PendingRequests();

    public final List<PermissionResultListener> requests = new ArrayList<>();

    /**
     * After a denial: drops the waiting requests and offers the app's settings screen, where the
     * permission can still be granted; the user then taps the source again.
     */
    public void openAppSettings(Activity activity) {
        // Cleared before the null check, so the waiting listeners are dropped whether or not the
        // dialog can be opened.
        requests.clear();
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, AppSettingsDialogHolderActivity.class), 7534);
        }
    }
}
