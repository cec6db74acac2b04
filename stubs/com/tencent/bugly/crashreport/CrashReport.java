// Stand-in for Tencent Bugly's crash reporting: nothing is reported from this build.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context) {
        System.out.println("CrashReport stand-in: crash reporting off");
    }
}
