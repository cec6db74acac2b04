/*
 * Filters repeated clicks across the whole app with one static timestamp shared by all callers.
 */
package app.pay.util;

import android.os.SystemClock;

public class ClickGuard {
    public static long lastClickTime;

    /** True if the last accepted click was less than 500 ms ago; otherwise accepts this one. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected click does not move the window: after an accepted click at 1000 ms, one at
        // 1300 is rejected and one at 1500 is accepted. A timestamp of 0 means no click has been
        // accepted yet.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
