/*
 * Handles the picture and crop results for the card picture screen. onActivityResult first passes
 * each result to the ImagePicker if one is set. For request code 203 it reads the crop result from
 * the intent, turns its uri into a file path, and hands the path to an ImageProcessTask run
 * through ThreadUtils. getFileRealPath maps document, content and file uris to filesystem paths,
 * returning null when it cannot. pickCallback's cropImage sends a uri to the view's cropImage. The
 * constructor registers this presenter with its view, and onDestroy drops only the activity
 * reference.
 */
package app.pancard.pic;

import app.net.PayUtils;
import a.b.a.f.b.CropImageResult;
import app.image.ImagePicker;
import app.util.Logger;
import app.util.ThreadUtils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import com.lanreza.paysdk.pancard.crop.CropImageView;

public class PanCardPicPresenter implements PicSelectItem {
    public static final Logger.LogTag LOG = new Logger.LogTag("PanCardPicPresenter");

    public PicSelectHolder<PanCardPicPresenter> view;
    public Activity activity;
    /**
     * When non-null, this receives every activity result before the crop handling runs, whatever
     * the request code.
     */
    public ImagePicker imagePicker;

    public PanCardPicPresenter(Activity activity, PicSelectHolder<PanCardPicPresenter> view) {
        this.view = view;
        this.activity = activity;
        // The view gets its back reference at construction, so it knows its presenter before any
        // result can arrive.
        this.view.setPresenter(this);
    }

    @Override
    public void onDestroy() {
        // Only the activity is released; view stays set, so onActivityResult can still recover the
        // activity from the view.
        activity = null;
    }

    /**
     * 选择完后的回调
     *
     * @param requestCode 请求码
     * @param resultCode  结果
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(LOG, "request code:" + requestCode + ", result code:" + resultCode + ", data:" + data);
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 203 marks a crop result; any other code ends after the picker forwarding
        // above.
        if (requestCode == 203) {
            CropImageView.CropResult result = null;
            if (data != null) {
                // The extra is a CropImageResult parcelable; a missing extra or null data leaves
                // result null, and nothing more happens.
                result = (CropImageResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }
            if (result != null) {
                Logger.debug(LOG, "data:" + result.toString());
                Logger.debug(LOG, "bitmaP:" + result.bitmap);
                Logger.debug(LOG, "origin bitmapt:" + result.originalBitmap);
                Logger.debug(LOG, "oriign uri:" + result.getOriginalUri());
                Logger.debug(LOG, "sample size:" + result.sampleSize);
                Logger.debug(LOG, "uri:" + result.uri);
                Logger.debug(LOG, "is suc:" + (result.error == null));
                // Only RESULT_OK goes on to resolve a path; result code 204 is just logged, and
                // any other code does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    Logger.info(LOG, "Cropping successful, Sample: " + result.sampleSize);
                    if (view != null) {
                        // The activity may have been cleared by onDestroy. The view must be a
                        // PicSelectFragment, or this cast throws.
                        if (activity == null) {
                            activity = ((PicSelectFragment) view).getActivity();
                        }
                        // path is null when activity or the uri is null or the uri cannot be
                        // resolved, and the task is handed it either way.
                        String path = getFileRealPath(activity, result.uri);
                        // The task receives this presenter and the path, and runs off the calling
                        // thread.
                        ThreadUtils.execute(new ImageProcessTask(this, path));
                    }
                } else if (resultCode == 204) {
                    Logger.debug(LOG, "Cropping failed: " + result.error);
                }
            }
        }
    }

    /**
     * 把uri解析成文件的真实路径，解析不到时返回null
     */
    private static String getFileRealPath(Context context, Uri uri) {
        // Both guards log and return null instead of letting the lookups below dereference null.
        if (context == null) {
            Log.e("FileUtil", "getFileRealPath current activity is null.");
            return null;
        }
        if (uri == null) {
            Log.e("FileUtil", "getFileRealPath uri is null.");
            return null;
        }
        // Document uris are only checked from KitKat on; older releases go straight to the generic
        // content and file handling below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // External storage ids have the form volume:relative path, so
                    // primary:DCIM/a.jpg becomes the external storage directory plus /DCIM/a.jpg;
                    // a non-primary volume falls through to the generic content query.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    // A Downloads id is parsed as a number and appended to the public downloads
                    // uri; a non-numeric id makes Long.valueOf throw NumberFormatException.
                    String documentId = DocumentsContract.getDocumentId(uri);
                    return PayUtils.queryDataColumn(context,
                            ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                    Long.valueOf(documentId)), null, null);
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media ids have the form type:row id, so image:42 queries the images table
                    // for _id 42; an unknown type queries the external files table.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    Uri contentUri;
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = MediaStore.Files.getContentUri("external");
                    }
                    return PayUtils.queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // A file uri that is not a document maps straight to its path.
                return uri.getPath();
            }
        }
        // This also runs for non-primary storage documents. It returns the _data column of the
        // first row, or null when the cursor is null or empty.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex("_data"));
                }
                cursor.close();
            }
            return path;
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public PicSelectHolder<PanCardPicPresenter> getView() {
        return view;
    }

    /** The picker's callback: a picked picture goes to the crop screen. */
    public interface PicCallback extends ImagePicker.PickCallback {
        void cropImage(Uri uri);

        PanCardPicPresenter getPresenter();
    }

    /**
     * cropImage reads view at call time and forwards only while a view is set; getPresenter
     * returns the enclosing presenter.
     */
    public ImagePicker.PickCallback pickCallback = new PicCallback() {
        @Override
        public void cropImage(Uri uri) {
            PicSelectHolder<PanCardPicPresenter> holder = view;
            if (holder != null) {
                ((PicSelectFragment) holder).cropImage(uri);
            }
        }

        @Override
        public PanCardPicPresenter getPresenter() {
            return PanCardPicPresenter.this;
        }
    };
}
