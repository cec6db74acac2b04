/*
 * Static entry points for the game's script. mMainActivity must be set before hideSplash, which
 * posts the dismissal onto that activity's UI thread.
 */
package demo;

import android.app.Activity;

/**
 * Calls the game's script makes into the host activity.
 */
public class JSBridge {
    public static Activity mMainActivity;

    /** The game hides the splash once its first scene is up. */
    public static void hideSplash() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
}
