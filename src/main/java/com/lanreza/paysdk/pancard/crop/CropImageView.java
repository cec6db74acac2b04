/*
 * Holds the crop option constants the PAN card screen passes in, and the CropResult that one crop
 * hands back. Each enum has a single value, so the screen has exactly one setting per option.
 * CropResult carries both the cropped and the source picture, as bitmap and as uri, plus any error
 * and the sample size used.
 */
package com.lanreza.paysdk.pancard.crop;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * The crop settings the PAN card screen asks for, and the result of one crop.
 */
public class CropImageView {

    public enum Guidelines {ON}

    public enum CropShape {RECTANGLE}

    public enum ScaleType {CENTER}

    /** RESIZE_INSIDE: the crop is scaled down, keeping its ratio, to fit the output size. */
    public enum RequestSizeOptions {RESIZE_INSIDE}

    public static class CropResult {
        public Bitmap bitmap;
        public Bitmap originalBitmap;
        /** The cropped picture, a file:// uri. */
        public Uri uri;
        public Uri originalUri;
        public Exception error;
        public int sampleSize;

        public Uri getOriginalUri() {
            return originalUri;
        }
    }
}
