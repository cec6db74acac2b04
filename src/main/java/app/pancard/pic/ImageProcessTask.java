/*
 * Compresses a picked image from the thread that runs this task, then posts the compressed path
 * through ThreadUtils.post to the presenter's view, which is cast to PicSelectFragment. A null
 * path or a presenter whose activity was cleared skips compression altogether.
 */
package app.pancard.pic;

import app.image.ImageCompressor;
import app.util.ThreadUtils;

import android.app.Activity;
import android.text.TextUtils;

public class ImageProcessTask implements Runnable {

    public final PanCardPicPresenter owner;
    public final String imagePath;

    @Override public void run() {
        if (imagePath != null) {
            Activity activity = owner.activity;
            if (activity != null) {
                final String compressed = ImageCompressor.compressImage(imagePath, activity);

                ThreadUtils.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The view and result are checked only when the posted runnable
                                // runs, so an empty compression result is dropped here.
                                if (owner.view != null && !TextUtils.isEmpty(compressed)) {
                                    ((PicSelectFragment) owner.view).deliverResult(compressed);
                                }
                            }
                        }
                );
            }
        }
    }

    public ImageProcessTask(PanCardPicPresenter owner, String imagePath) {
        this.owner = owner;
        this.imagePath = imagePath;
    }
}
