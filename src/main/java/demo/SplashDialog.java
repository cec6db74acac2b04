/*
 * Full-screen black dialog with no title bar; showSplash and dismissSplash only call show and
 * dismiss.
 */
package demo;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen splash shown while the engine and the game load; the script hides it through
 * JSBridge.hideSplash.
 */
public class SplashDialog extends Dialog {
    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // The back key cannot close it, so only dismissSplash ends the splash.
        setCancelable(false);
    }

    public void showSplash() {
        show();
    }

    public void dismissSplash() {
        dismiss();
    }
}
