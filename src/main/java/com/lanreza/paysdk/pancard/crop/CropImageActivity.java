/*
 * Reads a source Uri and CropOptions from the launching intent's bundle, decodes a downsampled
 * bitmap, crops its centre to the requested ratio and shows it. The OK button compresses that
 * bitmap to a JPEG in the cache dir. finishWith then puts a CropImageResult into the result, with
 * the source, output Uri, any error and the sample size, and closes the screen. A decoding or
 * cropping failure in onCreate finishes at once with code 204.
 */
package com.lanreza.paysdk.pancard.crop;

import a.b.a.f.b.CropImageResult;
import app.pancard.crop.CropOptions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanreza.paysdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crop screen: shows the largest centred part of the source picture with the options' aspect
 * ratio, scaled to fit the output size. OK writes it as a JPEG into the cache and returns a
 * CropImageResult under "CROP_IMAGE_EXTRA_RESULT" (RESULT_OK, or 204 when the picture cannot be
 * read or written); cancel and back return RESULT_CANCELED.
 */
public class CropImageActivity extends Activity implements View.OnClickListener {
    /**
     * Upper bound for the decoded picture's long side, reached by halving the image through the
     * sample size.
     */
    public static final int MAX_SIDE = 2048;

    public Uri source;
    public Bitmap cropped;
    /**
     * Shared by decode and finishWith, so the result reports the factor actually used.
     */
    public int sampleSize = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nemo_pay_act_pan_card_crop);
        findViewById(R.id.pan_card_crop_ok_btn).setOnClickListener(this);
        findViewById(R.id.pan_card_crop_cancel_btn).setOnClickListener(this);

        Bundle bundle = getIntent().getBundleExtra("CROP_IMAGE_EXTRA_BUNDLE");
        // The bundle must have the app's class loader before getParcelable can rebuild
        // CropOptions.
        bundle.setClassLoader(CropOptions.class.getClassLoader());
        source = bundle.getParcelable("CROP_IMAGE_EXTRA_SOURCE");
        CropOptions options = bundle.getParcelable("CROP_IMAGE_EXTRA_OPTIONS");
        try {
            cropped = crop(decode(source), options);
            ((ImageView) findViewById(R.id.pan_card_crop_im)).setImageBitmap(cropped);
        } catch (Exception e) {
            // Any failure in reading, decoding or cropping ends the screen with code 204 and no
            // output Uri.
            finishWith(204, null, e);
        }
    }

    /** Decodes the source, halving it until its long side is at most MAX_SIDE. */
    public Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight without allocating pixels; the stream
        // is then reopened because the first pass has consumed it.
        bounds.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        // Only powers of two are used: for a 4000 x 3000 source, 4000 > 2048, so sampleSize
        // becomes 2 and the decode is about 2000 x 1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            // decodeStream returns null when the data is not an image; this turns that into an
            // exception for onCreate's catch.
            throw new IllegalArgumentException("Not a picture: " + uri);
        }
        return bitmap;
    }

    public static Bitmap crop(Bitmap bitmap, CropOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        // Starts with the full width and derives the height; if that is too tall, the full height
        // is used instead. For 2000 x 1500 at ratio 3:2 the height is 2000*2/3 = 1333, which fits,
        // so the crop is 2000 x 1333 taken from y = 83.
        int cropHeight = width * options.aspectRatioY / options.aspectRatioX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * options.aspectRatioX / options.aspectRatioY;
        }
        // Integer halves of the leftover space centre the crop; with an odd leftover, the extra
        // pixel lands on the right or bottom.
        Bitmap result = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (options.resizeMode == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                && (cropWidth > options.outputWidth || cropHeight > options.outputHeight)) {
            // Only shrinks, and keeps the ratio by using the smaller factor: an output of 1000 x
            // 1000 for a 2000 x 1333 crop gives min(0.5, 0.75) = 0.5, so 1000 x 666. Math.max
            // keeps each side at least 1 pixel.
            float scale = Math.min((float) options.outputWidth / cropWidth, (float) options.outputHeight / cropHeight);
            result = Bitmap.createScaledBitmap(result, Math.max(1, (int) (cropWidth * scale)),
                    Math.max(1, (int) (cropHeight * scale)), true);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pan_card_crop_ok_btn) {
            // One fixed name, so each OK overwrites the previous crop file.
            File file = new File(getCacheDir(), "pan_card_crop.jpg");
            try {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG quality 90 on the 0 to 100 scale.
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                finishWith(RESULT_OK, Uri.fromFile(file), null);
            } catch (Exception e) {
                finishWith(204, null, e);
            }
        } else {
            // Finishing without setResult leaves the default RESULT_CANCELED and no data.
            finish();
        }
    }

    public void finishWith(int resultCode, Uri uri, Exception error) {
        // Every outcome, success or failure, carries the source Uri and sampleSize; on failure uri
        // is null and error is set.
        setResult(resultCode, new Intent().putExtra("CROP_IMAGE_EXTRA_RESULT",
                new CropImageResult(source, uri, error, sampleSize)));
        finish();
    }
}
