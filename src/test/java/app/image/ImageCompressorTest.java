/*
 * Checks ImageCompressor.compressImage's size threshold. A file of exactly 500 KB comes back as
 * the same path. A larger JPEG is rewritten into the cache directory as a smaller file, and its
 * new path is returned.
 */
package app.image;

import android.app.Activity;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Pictures over 500 KB are recompressed into the cache; the rest go through as they are. */
@RunWith(RobolectricTestRunner.class)
public class ImageCompressorTest {

    @Test
    public void compressesOnlyOver500Kb() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File small = new File(activity.getFilesDir(), "small.jpg");
        FileOutputStream out = new FileOutputStream(small);
        // 500 * 1024 = 512000 bytes, exactly at the limit, which must not count as over it.
        out.write(new byte[500 * 1024]);
        out.close();
        assertEquals(small.getPath(), ImageCompressor.compressImage(small.getPath(), activity));

        int[] pixels = new int[900 * 900];
        // The fixed seed 1 makes the noise repeatable. Random colours barely compress, so the
        // quality-100 JPEG of 900 by 900 pixels stays above 512000 bytes, as the assert after it
        // checks.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        File big = new File(activity.getFilesDir(), "big.jpg");
        out = new FileOutputStream(big);
        Bitmap.createBitmap(pixels, 900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        assertTrue(big.length() > 500 * 1024);
        String path = ImageCompressor.compressImage(big.getPath(), activity);
        assertNotEquals(big.getPath(), path);
        assertTrue(path.startsWith(activity.getCacheDir().getPath()));
        assertTrue(new File(path).length() < big.length());
    }
}
