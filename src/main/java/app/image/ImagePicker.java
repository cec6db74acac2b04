/*
 * Routes image-picking results back to the picture-selection fragment. onActivityResult dispatches
 * on the request code for camera, gallery and crop results, handing URIs to the PicCallback for
 * cropping or files to deliverFile. deliverFile compresses on the ThreadUtils executor and passes
 * the path back through ThreadUtils.post to the presenter's view. The callback field is cast to
 * PanCardPicPresenter.PicCallback throughout, so it must hold that type.
 */
package app.image;

import app.pancard.pic.PanCardPicPresenter;
import app.pancard.pic.PicSelectFragment;
import app.pancard.pic.PicSelectHolder;
import app.util.ThreadUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class ImagePicker {
    public Activity activity;

    public int state;

    /**
     * On a 1006 result this file becomes cameraImageFile and is delivered if it exists as a
     * regular file.
     */
    public File  pendingFile;
    public File  cameraImageFile;
    public PickCallback callback;

    public interface PickCallback {
    }

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode) {
            case 1006:
                if (pendingFile != null) {
                    cameraImageFile = pendingFile;
                    // A missing or non-regular file is passed as null, which makes deliverFile
                    // report a null result to the fragment.
                    deliverFile(cameraImageFile != null && cameraImageFile.exists() && cameraImageFile.isFile() ? cameraImageFile : null);
                }
                break;
            case 1005:
                // 相册回来
                if (data != null && activity != null) {
                    Uri uri = data.getData();
                    if (callback != null)
                        ((PanCardPicPresenter.PicCallback) callback).cropImage(uri);
                }
                break;
            case 1004:
                // Code 1004 resets state to -1 and sends cameraImageFile to cropping as a file
                // URI; exceptions are only printed.
                state = -1;
                if (callback == null) {
                    return;
                }
                try {
                    ((PanCardPicPresenter.PicCallback) callback).cropImage(Uri.fromFile(cameraImageFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回选取图片地址
     */
    public final void deliverFile(final File file) {
        if (callback == null) {
            return;
        }
        // A null file skips compression and tells the view there is no result.
        if (file == null) {
            PicSelectHolder<PanCardPicPresenter> view = ((PanCardPicPresenter.PicCallback) callback).getPresenter().getView();
            if (view != null) {
                ((PicSelectFragment) view).deliverResult(null);
            }
            return;
        }
        // Compression does file I/O, so it runs on the executor, and the result reaches the view
        // only through ThreadUtils.post.
        final Runnable dealFileRunnable = new Runnable() {
            @Override
            public void run() {
                if (file == null || activity == null) {
                    return;
                }
                // 图片压缩
                final String compressed = ImageCompressor.compressImage(file.getAbsolutePath(), activity);
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            // An empty path is dropped silently, unlike the null-file case, which
                            // delivers null.
                            if (!TextUtils.isEmpty(compressed)) {
                                // 返回图片地址
                                PicSelectHolder<PanCardPicPresenter> view = ((PanCardPicPresenter.PicCallback) callback).getPresenter().getView();
                                if (view != null) {
                                    ((PicSelectFragment) view).deliverResult(compressed);
                                }
                            }
                        }
                    }
                });
            }
        };
        ExecutorService executorService = ThreadUtils.executorService;
        // With no executor, the file is neither compressed nor delivered.
        if (executorService != null)
            executorService.submit(dealFileRunnable);
    }
}
