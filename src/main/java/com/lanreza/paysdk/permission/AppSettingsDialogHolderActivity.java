/*
 * Shows a dialog whose text, buttons and theme come from the launching intent, and which cannot be
 * cancelled. The positive button opens this app's system details screen and waits for a result.
 * The negative button finishes at once with RESULT_CANCELED. Whatever the details screen returns
 * is passed back unchanged as this activity's own result.
 */
package com.lanreza.paysdk.permission;

import app.payment.ui.settings.SettingsDialogConfig;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A trampoline {@link Activity} that displays a dialog to direct the user to the
 * app's settings screen so permissions can be granted/revoked.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class AppSettingsDialogHolderActivity extends AppCompatActivity
        implements DialogInterface.OnClickListener {

    public int intentFlags;
    public AlertDialog settingsDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create dialog from intent
        SettingsDialogConfig args = SettingsDialogConfig.fromIntent(getIntent(), this);
        // Kept in a field because the flags are only applied later, when the positive button
        // builds the settings intent in onClick.
        intentFlags = args.intentFlags;

        // A themeResId of zero or below counts as "no theme", so the builder falls back to the
        // context's default dialog theme.
        AlertDialog.Builder builder = args.themeResId > 0 ? new AlertDialog.Builder(args.context, args.themeResId)
                : new AlertDialog.Builder(args.context);
        // Because the dialog is not cancelable, back presses and outside touches do nothing, and
        // the two buttons are the only ways out.
        settingsDialog = builder
                .setCancelable(false)
                .setTitle(args.title)
                .setMessage(args.rationale)
                .setPositiveButton(args.positiveButtonText, this)
                .setNegativeButton(args.negativeButtonText, this)
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code lands here, not only 7534, and the result code and data are copied as
        // they are before this activity closes.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Create intent to open Settings screen
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(intentFlags);

                // Set Request code
                startActivityForResult(intent, 7534);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            default:
                // Only the two buttons set in onCreate use this listener, so any other value is
                // treated as a broken state.
                throw new IllegalStateException("Unknown button type: " + which);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its finished activity's window.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
        }
    }

}
