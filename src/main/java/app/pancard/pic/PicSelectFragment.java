/*
 * Runs the screen where the user picks a PAN card photo from the camera or the gallery, or
 * cancels. A click maps camera to source -1 and gallery to -2; chooseSource makes sure storage
 * permissions are held, possibly through a rationale dialog, and launchSource then builds the
 * capture or pick intent and starts it from the picker's activity. Activity results go to the
 * presenter that setPresenter supplies, cropImage opens a fixed 3:2 crop screen, and deliverResult
 * hands the compressed path to the upload page and closes this screen.
 */
package app.pancard.pic;

import app.callback.PendingRequests;
import app.callback.PermissionResultListener;
import app.fragment.BaseFragment;
import app.fragment.Destroyable;
import app.image.ImagePicker;
import app.net.PayUtils;
import app.pancard.crop.CropOptions;
import app.pancard.upload.UploadFragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pancard.PanCardUploadActivity;
import com.lanreza.paysdk.pancard.crop.CropImageActivity;
import com.lanreza.paysdk.pancard.crop.CropImageView;

import java.io.File;

import pub.devrel.easypermissions.helper.PermissionHelper;

public class PicSelectFragment extends BaseFragment implements View.OnClickListener,
        PicSelectHolder {

    /**
     * Bound in onViewCreated from the layout inflated in onCreateView, each with this fragment as
     * its click listener.
     */
    public LinearLayout cameraButton, galleryButton;
    public TextView cancelButton;

    /**
     * Set only by setPresenter; while it is null, launchSource and onActivityResult do nothing.
     */
    public PanCardPicPresenter presenter;

    /**
     * deliverResult forwards the compressed path to the upload page only when this is non-null.
     */
    public Host host;

    public interface Host {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cameraButton = view.findViewById(R.id.pan_card_pic_camera);
        galleryButton = view.findViewById(R.id.pan_card_pic_gallery);
        cancelButton = view.findViewById(R.id.pan_card_pic_cancel);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Starts the chosen source at once when both storage permissions are held. Otherwise it queues
     * a listener and shows the rationale dialog. On grant, the listener relaunches the same
     * source; on denial, it drops the queue and opens the app settings.
     */
    public final void chooseSource(final int source) {
        final String[] storage = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"};
        if (PayUtils.hasPermissions(hostActivity, storage)) {
            launchSource(source);
            return;
        }

        // The listener is tied to request code 10015, the same code passed to the permission
        // request below, so a grant reruns launchSource with the source captured here.
        PendingRequests pending = PendingRequests.instance;
        PermissionResultListener listener = new PermissionResultListener(10015,
                new Runnable() {
                    @Override
                    public void run() {
                        launchSource(source);
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        PendingRequests.instance.openAppSettings(hostActivity);
                    }
                }
        );
        if (!pending.requests.contains(listener)) {
            pending.requests.add(listener);
        }

        Activity activity = hostActivity;
        String message = activity.getString(R.string.storage_permission_msg);
        PermissionHelper<? extends Activity> dialog = PermissionHelper.newInstance(activity);
        // Falls back to the generic rationale string when the storage message comes back null.
        String rationale = message == null ? dialog.getContext().getString(R.string.rationale_ask) : message;
        String positiveText = dialog.getContext().getString(android.R.string.ok);
        String negativeText = dialog.getContext().getString(android.R.string.cancel);
        String[] perms = storage.clone();
        // The grant is checked a second time through the helper's context; if it now holds, no
        // dialog is shown. With two permissions, results becomes {0, 0}, since PERMISSION_GRANTED
        // is 0.
        if (PayUtils.hasPermissions(dialog.getContext(), perms.clone())) {
            // already granted: report every permission as granted to the permission host
            Object permissionHost = dialog.getHost();
            String[] granted = perms.clone();
            int[] results = new int[granted.length];
            for (int i = 0; i < granted.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            PayUtils.onRequestPermissionsResult(10015, granted, results, permissionHost);
        } else {
            // Hands the request to the helper with code 10015, the code the queued listener
            // expects.
            dialog.requestPermissions(rationale, positiveText, negativeText, 0, 10015, perms.clone());
        }
    }

    /**
     * Source -1 launches the camera and -2 the gallery; any other value launches nothing. Nothing
     * starts while the presenter is null, when no activity is available to build the picker, or
     * when the picker's activity is finishing.
     */
    public final void launchSource(int source) {
        PanCardPicPresenter presenter = this.presenter;
        if (presenter != null) {
            Activity activity = hostActivity;
            // The picker is built once, on first use, and wired to the presenter's pick callback;
            // later calls reuse it and its stored activity.
            if (presenter.imagePicker == null) {
                if (activity == null) {
                    return;
                }
                presenter.imagePicker = new ImagePicker(activity);
                presenter.imagePicker.callback = presenter.pickCallback;
            }
            ImagePicker picker = presenter.imagePicker;
            Activity pickerActivity = picker.activity;
            if (pickerActivity != null && !pickerActivity.isFinishing()) {
                if (source == -1) {
                    Activity cameraActivity = picker.activity;
                    if (cameraActivity != null) {
                        // The target file is created before the intent and kept on the picker; a
                        // null file stops the camera launch at the check below.
                        picker.cameraImageFile = PayUtils.createImageFile(cameraActivity);
                        Activity captureActivity = picker.activity;
                        File cameraFile = picker.cameraImageFile;
                        if (captureActivity != null && cameraFile != null) {
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // From API 24 the output is a content URI, so the camera app needs
                                // read permission on it.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            int sdkInt = Build.VERSION.SDK_INT;
                            // Below API 23 the output is a file-based URI, from API 24 on a
                            // FileProvider URI. On API 23 a MediaStore row is inserted for the file
                            // path and its content URI becomes the output.
                            if (sdkInt < Build.VERSION_CODES.M || sdkInt >= Build.VERSION_CODES.N) {
                                Uri outputUri;
                                resolveUri:
                                {
                                    // If FileProvider throws, for instance when the .fileProvider
                                    // authority is not declared or the file lies outside its
                                    // paths, control falls to the file URI below; on success the
                                    // break skips that line.
                                    if (sdkInt >= Build.VERSION_CODES.N) {
                                        try {
                                            outputUri = FileProvider.getUriForFile(captureActivity,
                                                    captureActivity.getApplicationContext().getPackageName() + ".fileProvider",
                                                    cameraFile);
                                            break resolveUri;
                                        } catch (Exception ignored) {
                                        }
                                    }
                                    outputUri = Uri.parse("file://" + cameraFile.toString());
                                }
                                intent.putExtra("output", outputUri);
                            } else {
                                // The path goes into the MediaStore _data column; when it is empty
                                // no output extra is set and the capture intent names no target
                                // file.
                                String absolutePath = cameraFile.getAbsolutePath();
                                ContentValues values = new ContentValues(1);
                                if (!TextUtils.isEmpty(absolutePath)) {
                                    values.put("_data", absolutePath);
                                    intent.putExtra("output",
                                            captureActivity.getContentResolver()
                                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
                                }
                            }
                            // The system camera package is pinned only when installed; otherwise
                            // any app that handles image capture may answer.
                            if (PayUtils.isPackageInstalled(captureActivity, "com.android.camera")) {
                                intent.setPackage("com.android.camera");
                            }
                            try {
                                // Started from the activity rather than the fragment, so the
                                // result under code 1004 arrives at the activity's
                                // onActivityResult.
                                captureActivity.startActivityForResult(intent, 1004);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (source == -2) {
                    Activity galleryActivity = picker.activity;
                    if (galleryActivity != null) {
                        Intent intent = new Intent("android.intent.action.PICK",
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Preference order is the MIUI gallery, then gallery3d, then Google
                        // Photos; each later check runs only when the earlier ones failed, so at
                        // most one flag ends up true and the fallback can pin the same app.
                        boolean hasMiuiGallery = PayUtils.isPackageInstalled(galleryActivity, "com.miui.gallery");
                        boolean hasGooglePhotos = false;
                        boolean hasGallery3d;
                        if (hasMiuiGallery) {
                            intent.setPackage("com.miui.gallery");
                            hasGallery3d = false;
                        } else {
                            hasGallery3d = PayUtils.isPackageInstalled(galleryActivity, "com.android.gallery3d");
                            if (hasGallery3d) {
                                intent.setPackage("com.android.gallery3d");
                            } else {
                                hasGooglePhotos = PayUtils.isPackageInstalled(galleryActivity,
                                        "com.google.android.apps.photos");
                                if (hasGooglePhotos) {
                                    intent.setPackage("com.google.android.apps.photos");
                                }
                            }
                        }
                        // Any failure, such as the pinned app not handling the pick action, drops
                        // into a document picker fallback instead of ending the flow.
                        try {
                            galleryActivity.startActivityForResult(intent, 1005);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // fall back to a document picker
                            Intent fallback = new Intent();
                            fallback.addCategory("android.intent.category.OPENABLE");
                            fallback.setType("image/*");
                            // OPEN_DOCUMENT exists from API 19; older devices get GET_CONTENT
                            // without the URI grant flags.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                fallback.setAction("android.intent.action.GET_CONTENT");
                            } else {
                                fallback.setAction("android.intent.action.OPEN_DOCUMENT");
                                fallback.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                fallback.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            // The fallback targets the same app as the first attempt; with none
                            // installed it is left unpinned.
                            if (hasMiuiGallery) {
                                fallback.setPackage("com.miui.gallery");
                            } else if (hasGallery3d) {
                                fallback.setPackage("com.android.gallery3d");
                            } else if (hasGooglePhotos) {
                                fallback.setPackage("com.google.android.apps.photos");
                            }
                            try {
                                // Returns under the same code 1005 as the first attempt; a second
                                // failure is only logged.
                                galleryActivity.startActivityForResult(fallback, 1005);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Camera maps to -1 and gallery to -2, the codes launchSource understands; cancel leaves
        // through back press and other ids are ignored.
        int source = 0;

        if (v.getId() == R.id.pan_card_pic_camera) {
            source = -1;
        } else if (v.getId() == R.id.pan_card_pic_gallery) {
            source = -2;
        } else if (v.getId() == R.id.pan_card_pic_cancel) {
            if (hostActivity == null) {
                return;
            }

            hostActivity.onBackPressed();
            return;
        } else {
            return;
        }

        chooseSource(source);
    }

    @Override
    public void onDestroy() {
        // Clearing the presenter's activity before teardown makes an ImageProcessTask that has not
        // yet read owner.activity skip compression.
        if (presenter != null) {
            presenter.activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity = getActivity();
        // The new presenter is not stored here. In this class the field is set only in
        // setPresenter, so it stays null until that callback delivers it.
        if (presenter == null) {
            new PanCardPicPresenter(hostActivity, this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All results go to the presenter unfiltered; with no presenter yet they are dropped.
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nemo_pay_pan_card_pic_select_frm, container, false);
    }

    public void cropImage(Uri source) {
        if (source == null || hostActivity == null) {
            return;
        }

        // A fixed 3:2 rectangle with guidelines, centred, resized to fit inside 512 by 341; 341 is
        // 512 * 2 / 3 = 341.33 truncated, keeping the output at the crop ratio.
        CropOptions options = new CropOptions();
        options.guidelines = CropImageView.Guidelines.ON;
        options.aspectRatioX = 3;
        options.aspectRatioY = 2;
        options.fixAspectRatio = true;
        options.cropShape = CropImageView.CropShape.RECTANGLE;
        options.scaleType = CropImageView.ScaleType.CENTER;
        options.resizeMode = CropImageView.RequestSizeOptions.RESIZE_INSIDE;
        options.outputWidth = 512;
        options.outputHeight = 341;
        options.showCropOverlay = true;

        Activity activity = hostActivity;
        options.validate();
        Intent intent = new Intent();
        // Source and options travel together inside one Bundle under CROP_IMAGE_EXTRA_BUNDLE; the
        // crop result returns to the activity under code 203.
        intent.setClass(activity, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        activity.startActivityForResult(intent, 203);
    }

    /**
     * Passes the compressed file path to the upload fragment's callback, then leaves this screen
     * through back press. The callback is that of the upload activity's info page.
     */
    public void deliverResult(String cachePath) {
        if (host != null) {
            // Casts hostActivity to PanCardUploadActivity, so this path requires the fragment to
            // live in that activity; the callback fires only when the info fragment and its
            // callback exist.
            UploadFragment uploadFragment = ((PanCardUploadActivity) hostActivity).infoFragment;
            if (uploadFragment != null && uploadFragment.callback != null) {
                uploadFragment.callback.onResult(cachePath);
            }
        }

        // Back press runs even when host is null or no callback fired, so the screen closes
        // whether or not the path was delivered.
        if (hostActivity != null) {
            hostActivity.onBackPressed();
        }
    }

    @Override
    public void setPresenter(Destroyable presenter) {
        // The cast assumes the presenter is always a PanCardPicPresenter.
        this.presenter = (PanCardPicPresenter) presenter;
    }
}
