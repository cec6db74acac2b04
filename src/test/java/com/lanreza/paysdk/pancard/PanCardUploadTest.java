/*
 * Walks PayServiceNative.openPanCardUploadUi from the tip screen to a submitted form under
 * Robolectric, with a local BackendServer answering the state list request. Each screen is built
 * from the intent its predecessor started, and every click is followed by idling the main looper.
 * Picture flows answer the picker, run the crop screen and wait for the form fragment's picture
 * path. The PAN card listener appends each result to got, so tests check that back reports a
 * single null and that a complete submit hands over every field once.
 */
package com.lanreza.paysdk.pancard;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pancard.crop.CropImageActivity;
import com.lanreza.paysdk.pancard.model.PanCardInfo;
import com.lanreza.paysdk.permission.AppSettingsDialogHolderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PayServiceNative.openPanCardUploadUi as the demo calls it: tip page, form, pickers, picture, submit. */
@RunWith(RobolectricTestRunner.class)
public class PanCardUploadTest {
    private BackendServer server;
    private Activity host;
    /**
     * Filled by the listener; a null entry means the flow was left without data.
     */
    private final List<PanCardInfo> got = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = BackendServer.startAsHttpProxy();
        PayServiceNative.getInstance().setDebugMode(true);
        PayServiceNative.getInstance().setPanCardInfoListener(info -> got.add(info));
        // Storage permissions are granted by default so picture tests go straight to the camera or
        // gallery; the permission test denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next intent started by from, checks its target class and returns that activity
     * fully set up.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private PanCardTipActivity openTip() {
        PayServiceNative.getInstance().openPanCardUploadUi(host, "mid1");
        return next(host, PanCardTipActivity.class);
    }

    private PanCardUploadActivity openForm() {
        PanCardTipActivity tip = openTip();
        click(tip, R.id.btn_go_to_upload);
        assertTrue(tip.isFinishing());
        PanCardUploadActivity form = next(tip, PanCardUploadActivity.class);
        // Idles so work posted while the form was set up has run before the test interacts with
        // it.
        idle();
        return form;
    }

    /** A JPEG of width x height in the cache dir. */
    private static File picture(File file, int width, int height) throws Exception {
        // A single-colour ARGB_8888 bitmap; only its dimensions matter to the crop assertions.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    /** Answers the picker's request, OKs the crop screen it opens and waits for the picture on the form. */
    private static String pickAndCrop(PanCardUploadActivity form, Intent request, Intent data) throws Exception {
        ShadowActivity shadow = shadowOf(form);
        // Delivering RESULT_OK to the form makes it start the crop screen, which is expected under
        // request code 203.
        shadow.receiveResult(request, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        click(cropper, R.id.pan_card_crop_ok_btn);
        // The crop screen's own result is fed back under the crop intent, and the form then turns
        // it into the saved picture.
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Polls for about ten seconds, because picPath is set only after further idle cycles.
        for (int i = 0; i < 200 && form.infoFragment.picPath == null; i++) {
            idle();
            Thread.sleep(50);
        }
        // The form must be back on page 0, its info page, with the picture shown.
        assertEquals(0, form.currentPage);
        assertNotNull(form.infoFragment.picImage.getDrawable());
        return form.infoFragment.picPath;
    }

    @Test
    public void tipBackReportsNull() {
        PanCardTipActivity tip = openTip();
        // Back on either screen reports exactly one null to the listener and finishes that screen.
        click(tip, R.id.back_ic);
        assertEquals(1, got.size());
        assertNull(got.get(0));
        assertTrue(tip.isFinishing());
    }

    @Test
    public void formBackReportsNull() {
        PanCardUploadActivity form = openForm();
        form.onBackPressed();
        assertEquals(1, got.size());
        assertNull(got.get(0));
        assertTrue(form.isFinishing());
    }

    @Test
    public void filledFormHandsEveryFieldToTheListener() throws Exception {
        PanCardUploadActivity form = openForm();
        click(form, R.id.pan_card_submit_btn);
        // Submitting an empty form shows the incomplete-info toast and reports nothing.
        assertEquals(form.getString(R.string.pan_card_info_incomplete), ShadowToast.getTextOfLatestToast());

        // birth date: the picker opens 19 years back, within 18..100 years
        click(form, R.id.pan_card_birth_tv);
        // Page 2 holds the date picker. Pressing OK without scrolling accepts its start date, so
        // the expected text is today's day and month with the year minus 19, as two-digit day,
        // two-digit month and year joined by dashes.
        assertEquals(2, form.currentPage);
        click(form, R.id.pan_card_state_ok_btn);
        Calendar c = Calendar.getInstance();
        String birth = String.format(Locale.US, "%02d-%02d-%d", c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1,
                c.get(Calendar.YEAR) - 19);
        assertEquals(birth, text(form, R.id.pan_card_birth_tv));

        // state from the server's area list
        click(form, R.id.pan_card_state_tv);
        RecyclerView list = form.selectFragment.stateRecycler;
        // The adapter appears only once the area_list response is handled, so this polls for up to
        // about ten seconds.
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        // The request carries the merchant id passed to openPanCardUploadUi as its partner
        // parameter.
        assertEquals("mid1", server.received("/api/general/area_list").get(0).get("partner"));
        // Measuring and laying out the list at 480x800 creates its child views, so a row can be
        // clicked through getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(1).performClick();
        click(form, R.id.pan_card_state_ok_btn);
        assertEquals("Andhra Pradesh", text(form, R.id.pan_card_state_tv));

        // picture from the camera
        click(form, R.id.pan_card_pic_im);
        click(form, R.id.pan_card_pic_camera);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // The camera intent must carry a content URI as its output extra.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1004, camera.requestCode);
        assertEquals("content", ((Uri) camera.intent.getParcelableExtra("output")).getScheme());
        // Writes a 1200x900 JPEG into the file the picker prepared, as a camera app would before
        // returning.
        picture(form.menuFragment.presenter.imagePicker.cameraImageFile, 1200, 900);
        String path = pickAndCrop(form, camera.intent, null);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals(341, bounds.outHeight); // 1200x800 cropped at 3:2, scaled to fit 512x341
        // The width is allowed to round to either 511 or 512.
        assertTrue(bounds.outWidth <= 512 && bounds.outWidth >= 511);

        ((EditText) form.findViewById(R.id.pan_card_name_et)).setText("RAVI KUMAR");
        click(form, R.id.pan_card_submit_btn);
        // The name alone is not enough: the PAN number is still blank, so submit reports nothing.
        assertTrue(got.isEmpty());
        ((EditText) form.findViewById(R.id.pan_card_number_et)).setText("ABCDE1234F");
        click(form, R.id.pan_card_submit_btn);

        assertEquals(1, got.size());
        PanCardInfo info = got.get(0);
        assertEquals("RAVI KUMAR", info.name);
        assertEquals("ABCDE1234F", info.panNumber);
        assertEquals(birth, info.birthday);
        assertEquals("Andhra Pradesh", info.state);
        // The listener receives the cropped file's path, the same one shown on the form.
        assertEquals(path, info.getPancard());
        assertTrue(form.isFinishing());
    }

    @Test
    public void galleryPictureIsCroppedOntoTheForm() throws Exception {
        PanCardUploadActivity form = openForm();
        click(form, R.id.pan_card_pic_im);
        click(form, R.id.pan_card_pic_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(1005, gallery.requestCode);
        // A 300x400 picture cropped to the same 3:2 shape as the camera case gives 300x200, which
        // is within 512x341 and so keeps that size, as the assertions expect.
        File chosen = picture(new File(form.getCacheDir(), "chosen.jpg"), 300, 400);
        String path = pickAndCrop(form, gallery.intent, new Intent().setData(Uri.fromFile(chosen)));
        Bitmap shown = BitmapFactory.decodeFile(path);
        assertEquals(300, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }

    @Test
    public void storagePermissionGrantOpensCameraDenialOffersSettings() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Revoking the storage permissions granted in start makes the camera button request them
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        PanCardUploadActivity form = openForm();
        click(form, R.id.pan_card_pic_im);
        click(form, R.id.pan_card_pic_camera);
        assertEquals(10015, shadowOf(form).getNextStartedActivityForResult().requestCode); // the system's permission dialog
        // Both permissions denied (-1, PERMISSION_DENIED) lead the form to start the
        // settings-dialog holder activity.
        form.onRequestPermissionsResult(10015, storage, new int[]{-1, -1});
        Intent settings = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        AppSettingsDialogHolderActivity dialog = Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, settings)
                .setup().get();
        assertTrue(dialog.settingsDialog.isShowing());
        // Accepting the dialog opens the system app-details settings screen with request code
        // 7534.
        dialog.settingsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult app = shadowOf(dialog).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, app.intent.getAction());
        assertEquals(7534, app.requestCode);

        // A second attempt, this time granted (0, PERMISSION_GRANTED), must go straight to the
        // camera; the permission request it starts is consumed first.
        click(form, R.id.pan_card_pic_camera);
        shadowOf(form).getNextStartedActivityForResult();
        form.onRequestPermissionsResult(10015, storage, new int[]{0, 0});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivityForResult().intent.getAction());
    }
}
