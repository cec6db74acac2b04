/*
 * Starts the SDK with the application context, and does nothing for a null context.
 */
package com.lanreza.paysdk;

import app.pay.sdk.util.SdkInit;

import android.content.Context;

public class PaySdk {

    public static void init(Context context) {
        if (context != null) {
            SdkInit.init(context.getApplicationContext());
        }
    }
}
