// Stand-in for Google Mobile Ads (play-services-ads, the API with int error codes): no real ads.
// Ads load on the main looper and fill unless a test sets standInNoFill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    /** Test switch: true makes every load fail with no fill. */
    public static boolean standInNoFill = false;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The status here holds no adapter states; the real one reports each adapter's.
                listener.onInitializationComplete(new InitializationStatus() {});
            }
        });
    }
}
