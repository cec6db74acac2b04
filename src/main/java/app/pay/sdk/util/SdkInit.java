/*
 * Creates the shared network type helper on first use; synchronized so two threads calling at once
 * cannot both create it.
 */
package app.pay.sdk.util;

import android.content.Context;

import app.pay.util.NetworkTypeHelper;
import app.util.DeviceInfo;

public class SdkInit {

    /** Prepares the network type helper once; later calls do nothing. */
    public static synchronized void init(Context context) {
        if (DeviceInfo.networkTypeHelper == null) {
            DeviceInfo.networkTypeHelper = new NetworkTypeHelper(context);
        }
    }
}
