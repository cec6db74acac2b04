/*
 * Reports the active network as a short label such as "WIFI", "LTE", "Disconnect" or "OTHER". The
 * ConnectivityManager is held in a static field, filled by the first constructor call that obtains
 * it. getNetworkType reads that field on each call, so later instances reuse it and ignore their
 * own context. Mobile connections are labelled by their radio subtype rather than by the
 * connection type.
 */
package app.pay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 读取网络类型
 */
public class NetworkTypeHelper {

    /**
     * Shared by all instances. It stays null if getSystemService threw, and each later constructor
     * then tries again.
     */
    public static ConnectivityManager connectivityManager = null;

    public NetworkTypeHelper(Context context) {
        // Only the first successful lookup is kept; contexts passed to later constructors are not
        // used.
        if (connectivityManager == null) {
            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Always returns one of the fixed labels below, never null.
     */
    public String getNetworkType() {
        if (connectivityManager == null) {
            return "OTHER";
        }
        NetworkInfo active;
        try {
            // A RuntimeException here is reported as "OTHER", the same label as a missing manager,
            // so the two cases cannot be told apart.
            active = connectivityManager.getActiveNetworkInfo();
        } catch (RuntimeException e) {
            return "OTHER";
        }
        // No active network gives "Disconnect", a label separate from "OTHER".
        if (active == null) {
            return "Disconnect";
        }
        String netType;
        switch (active.getType()) {
            case ConnectivityManager.TYPE_DUMMY:
                netType = "DUMMY";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                netType = "ETHERNET";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                netType = "WIMAX";
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                netType = "BLUETOOTH";
                break;
            case ConnectivityManager.TYPE_WIFI:
                netType = "WIFI";
                break;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                // All five mobile connection types share this subtype switch. For example, an
                // active TYPE_MOBILE network with subtype NETWORK_TYPE_LTE returns "LTE", while
                // any subtype not listed returns "UNKNOWN".
                switch (active.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = "CDMA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netType = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        netType = "EHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        netType = "EVDO0";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netType = "EVDOA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        netType = "EVDOB";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        netType = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        netType = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        netType = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = "HSPAP";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        netType = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = "IDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = "UMTS";
                        break;
                    default:
                        netType = "UNKNOWN";
                        break;
                }
                break;
            // Connection types not listed above, such as VPN, fall back to "OTHER".
            default:
                netType = "OTHER";
        }
        return netType;
    }
}
