/*
 * Hosts the PAN card upload flow: an UploadFragment in the info frame and, in the menu frame above
 * it, either a picture menu or a selection fragment shared by the state list and the birth date
 * picker. onCreate reads mid, uid, token, user_source and isDebug from the intent into the upload
 * fragment's arguments, and the selection fragment gets the same set when first built. Each show
 * method sets currentPage, and onBackPressed uses it to remove the overlay and reset to 0.
 * Selections return through selectListener into the upload fragment's callback, mode 1 as a state
 * and mode 2 as a birth date.
 */
package com.lanreza.paysdk.pancard;

import app.pancard.pic.PicSelectFragment;
import app.pancard.select.PanCardSelectFragment;
import app.pancard.upload.UploadCallback;
import app.pancard.upload.UploadFragment;
import app.callback.PendingRequests;
import app.fragment.FragmentHostActivity;
import app.net.PayUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanreza.paysdk.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

public class PanCardUploadActivity extends FragmentHostActivity implements PermissionCallbacks {
    /**
     * 0 is the base upload page, 1 the picture menu, 2 the selection fragment.
     */
    public int currentPage = 0;
    public String mid;
    public String uid;
    public String userSource;
    public String token;
    public boolean isDebug = false;

    public UploadFragment infoFragment;
    public PicSelectFragment menuFragment;
    public PanCardSelectFragment selectFragment;

    public PanCardSelectFragment.SelectListener selectListener = new PanCardSelectFragment.SelectListener() {
        @Override
        public void onSelected(int mode, String value) {
            // Selections arriving before infoFragment exists are dropped; modes other than 1 and 2
            // are ignored.
            if (infoFragment == null) {
                return;
            }
            if (mode == 1) {
                UploadCallback callback = infoFragment.callback;
                if (callback != null) {
                    callback.onStateSelected(value);
                }
            } else if (mode == 2) {
                UploadCallback callback = infoFragment.callback;
                if (callback != null) {
                    callback.onBirthdaySelected(value);
                }
            }
        }
    };

    /**
     * Host with no overridden members, assigned to the menu fragment when it is built.
     */
    public PicSelectFragment.Host menuCallback = new PicSelectFragment.Host() {
    };

    /**
     * Built once and reused, so its arguments keep the ids and token held at the first build.
     */
    public final void ensureSelectFragment() {
        if (selectFragment == null) {
            PanCardSelectFragment fragment = new PanCardSelectFragment();
            Bundle args = new Bundle();
            args.putBoolean("isDebug", isDebug);
            args.putString("mid", mid);
            args.putString("uid", uid);
            args.putString("token", token);
            args.putString("user_source", userSource);
            fragment.setArguments(args);
            selectFragment = fragment;
            selectFragment.listener = selectListener;
        }
    }

    public void showBirthDatePicker() {
        // The keyboard is hidden before the overlay replaces the menu frame.
        PayUtils.hideKeyboard(this, getWindow().getDecorView());
        ensureSelectFragment();
        // The selection fragment is shared by both entry points, so mode must be set on every
        // show. This one uses 2, showStateList uses 1.
        selectFragment.mode = 2;
        currentPage = 2;
        replaceFragmentNow(selectFragment, R.id.pan_card_menu_frame);
    }

    public void showMenuFragment() {
        PayUtils.hideKeyboard(this, getWindow().getDecorView());
        if (menuFragment == null) {
            menuFragment = new PicSelectFragment();
            menuFragment.host = menuCallback;
        }
        currentPage = 1;
        replaceFragmentNow(menuFragment, R.id.pan_card_menu_frame);
    }

    public void showStateList() {
        PayUtils.hideKeyboard(this, getWindow().getDecorView());
        ensureSelectFragment();
        selectFragment.mode = 1;
        currentPage = 2;
        replaceFragmentNow(selectFragment, R.id.pan_card_menu_frame);
    }

    public final void resetPage() {
        currentPage = 0;
    }

    /**
     * commitAllowingStateLoss lets removal go through after the state is saved; the field keeps
     * the instance, so the next show reuses it.
     */
    public final void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open menu or upload page is closed first; otherwise the activity handles back
        boolean consumed = false;
        // Example: showStateList then back gives currentPage 2, so the selection fragment is
        // removed, the page resets to 0 and the activity stays open.
        if (currentPage == 1) {
            removeFragment(menuFragment);
            resetPage();
            consumed = true;
        } else if (currentPage != 2) {
            // On the base page, handleBackPressed's result is ignored and back always falls through to the
            // activity.
            if (infoFragment != null) {
                infoFragment.handleBackPressed();
            }
        } else {
            removeFragment(selectFragment);
            resetPage();
            consumed = true;
        }
        if (consumed) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the menu fragment exists, every activity result goes to it and none reach super,
        // even after it is removed.
        if (menuFragment != null) {
            menuFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nemo_pay_act_pan_card_upload);

        Intent intent = getIntent();
        if (intent != null) {
            isDebug = intent.getBooleanExtra("isDebug", false);
            uid = intent.getStringExtra("uid");
            userSource = intent.getStringExtra("user_source");
            mid = intent.getStringExtra("mid");
            token = intent.getStringExtra("token");
        }

        // A fresh instance starts with this field null, so a new UploadFragment is built and
        // replaces whatever the info frame held.
        if (infoFragment == null) {
            UploadFragment fragment = new UploadFragment();
            Bundle args = new Bundle();
            args.putBoolean("isDebug", isDebug);
            args.putString("uid", uid);
            args.putString("mid", mid);
            args.putString("token", token);
            args.putString("user_source", userSource);
            fragment.setArguments(args);
            infoFragment = fragment;
        }
        replaceFragmentNow(infoFragment, R.id.pan_card_info_frame);

    }

    public static void launch(Context context, Intent intent) {
        if (context != null && intent != null) {
            // The caller's intent is retargeted in place, so every extra it carries reaches this
            // activity.
            intent.setClass(context, PanCardUploadActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pending request objects in the shared PendingRequests list are passed along with the
        // permission results.
        PayUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, PendingRequests.instance.requests.toArray());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A denial clears every pending request, whatever the requestCode.
        PendingRequests.instance.requests.clear();
    }
}
