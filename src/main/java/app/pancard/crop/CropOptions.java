/*
 * Holds the crop settings, which validate checks before use. Only the aspect ratio, resize mode
 * and output size cross a Parcel, written and read in the same order; every other field comes back
 * with its Java default.
 */
package app.pancard.crop;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanreza.paysdk.pancard.crop.CropImageView;

/**
 * Options of the crop screen: the aspect ratio and the size the crop is scaled to fit. The parcel
 * carries only these, the settings the crop screen reads.
 */
public class CropOptions implements Parcelable {
    public CropImageView.Guidelines guidelines;
    /**
     * The ratio defaults to 1:1, a square crop; both sides must stay above 0 because the crop
     * divides by them.
     */
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio;
    public CropImageView.CropShape cropShape;
    public CropImageView.ScaleType scaleType;
    public CropImageView.RequestSizeOptions resizeMode;
    /**
     * 0 passes validate; the crop screen compares the crop with these only when resizeMode is
     * RESIZE_INSIDE.
     */
    public int outputWidth;
    public int outputHeight;
    public boolean showCropOverlay;

    public void validate() {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        if (outputWidth < 0 || outputHeight < 0) {
            throw new IllegalArgumentException("Cannot set request width/height value to a number < 0.");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        // The enum travels as a Serializable and may be null, which reads back as null.
        dest.writeSerializable(resizeMode);
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
    }

    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        @Override
        public CropOptions createFromParcel(Parcel in) {
            // Starts from a fresh instance, so fields not in the parcel keep their initial values,
            // and reads the fields in exactly the order writeToParcel wrote them.
            CropOptions options = new CropOptions();
            options.aspectRatioX = in.readInt();
            options.aspectRatioY = in.readInt();
            options.resizeMode = (CropImageView.RequestSizeOptions) in.readSerializable();
            options.outputWidth = in.readInt();
            options.outputHeight = in.readInt();
            return options;
        }

        @Override
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };
}
