/*
 * Shrinks a local image before use. Files above about 500 KB are decoded as RGB_565, re-encoded as
 * JPEG at quality 90 into a cache file from PayUtils, and that file's path is returned only if it
 * came out smaller. Otherwise, and on any failure, the input path is returned.
 */
package app.image;

import app.net.PayUtils;
import app.util.Logger;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {
    public static final Logger.LogTag LOG_TAG = new Logger.LogTag("CompressLocalImg");

    public static String compressImage(String path, Activity activity) {
        // Size in kilobytes; e.g. 1,536,000 bytes gives 1500 KB, which passes the 500 KB
        // threshold.
        float sizeKb = PayUtils.getFileSize(path) / 1024f;
        Logger.debug(LOG_TAG, "compress pre size:" + sizeKb);
        // Files of 500 KB or less, or calls without an activity to make the cache file, are
        // returned unchanged.
        if (!(sizeKb - 500.0 <= 0.005) && activity != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, which halves decode memory and
            // drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap          bitmap  = BitmapFactory.decodeFile(path, options);
            // a file that does not decode as an image is returned unchanged
            if (bitmap == null) {
                return path;
            }
            ByteArrayOutputStream baos    = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            File             file = PayUtils.createImageCacheFile(activity);

            try {
                // Any old cache file is deleted so createNewFile can succeed; if creation still
                // fails, nothing is written and the original path is kept.
                if (file.exists()) {
                    file.delete();
                }

                if (file.createNewFile()) {
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                        baos.writeTo(outputStream);
                    }
                    baos.close();
                    String absolutePath = file.getAbsolutePath();
                    float compressedSizeKb = PayUtils.getFileSize(absolutePath) / 1024f;
                    // E.g. 1500 KB compressed to 600 KB gives a ratio of 0.4, so the new path is
                    // used; a ratio of 1 or more keeps the original.
                    float ratio = compressedSizeKb / sizeKb;
                    Logger.debug(LOG_TAG, "compress after size:" + compressedSizeKb + ", radio:" + ratio);
                    // keep the original file unless the compressed one is smaller
                    if (!(ratio >= 1.0f)) {
                        path = absolutePath;
                    }
                }
            } catch (Exception e) {
                // Write failures are only printed, and path still holds the original.
                e.printStackTrace();
            }
        }

        return path;
    }
}
