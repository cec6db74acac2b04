/*
 * Reads the host app's label, package name and version from the package manager. The network type
 * comes from a helper that SdkInit creates on first use.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.pay.sdk.util.SdkInit;
import app.pay.util.NetworkTypeHelper;

/**
 * The host game's name, package and version, and the network type.
 */
public class DeviceInfo {

    /** Google advertising id; stays null without Play services. */
    public static String advertisingId;
    public static NetworkTypeHelper networkTypeHelper;

    public static String getGameName(Context context) {
        // loadLabel resolves the label resource, or falls back to the package name when no label
        // is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getGamePackage(Context context) {
        return context.getPackageName();
    }

    public static String getGameVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getGameVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 stands for unknown when the package info cannot be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getNetworkType(Context context) {
        // Called first, so networkTypeHelper is never null here whatever the call order.
        SdkInit.init(context);
        return networkTypeHelper.getNetworkType();
    }

    static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
