/*
 * Carries the crop screen's outcome across a Parcel: the source and output Uris, any error, and
 * the sample size used when decoding. writeToParcel and CREATOR must keep the same field order:
 * originalUri, uri, error, sampleSize.
 */
package a.b.a.f.b;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanreza.paysdk.pancard.crop.CropImageView;

/**
 * The crop screen's result as it travels back in the result intent. The bitmaps stay behind; the
 * cropped picture is the file at uri.
 */
public class CropImageResult extends CropImageView.CropResult implements Parcelable {

    public CropImageResult(Uri originalUri, Uri uri, Exception error, int sampleSize) {
        this.originalUri = originalUri;
        this.uri = uri;
        this.error = error;
        this.sampleSize = sampleSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(originalUri, flags);
        dest.writeParcelable(uri, flags);
        // The error goes in as a Serializable, so whatever exception it holds must be serializable
        // for the parcel to be written; null is allowed.
        dest.writeSerializable(error);
        dest.writeInt(sampleSize);
    }

    public static final Creator<CropImageResult> CREATOR = new Creator<CropImageResult>() {
        @Override
        public CropImageResult createFromParcel(Parcel in) {
            // Reads back in write order; the two Uri reads fill the first two arguments, which
            // Java evaluates left to right.
            return new CropImageResult((Uri) in.readParcelable(Uri.class.getClassLoader()),
                    (Uri) in.readParcelable(Uri.class.getClassLoader()), (Exception) in.readSerializable(), in.readInt());
        }

        @Override
        public CropImageResult[] newArray(int size) {
            return new CropImageResult[size];
        }
    };
}
