package app.pancard.crop;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanreza.paysdk.pancard.crop.CropImageView;

/**
 * Options of the crop screen: the aspect ratio and the size the crop is scaled to fit.
 */
public class CropOptions implements Parcelable {
    public CropImageView.Guidelines guidelines;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean fixAspectRatio;
    public CropImageView.CropShape cropShape;
    public CropImageView.ScaleType scaleType;
    public CropImageView.RequestSizeOptions resizeMode;
    public int outputWidth;
    public int outputHeight;
    public boolean showCropOverlay;

    public CropOptions() {
    }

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
        dest.writeSerializable(guidelines);
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeInt(fixAspectRatio ? 1 : 0);
        dest.writeSerializable(cropShape);
        dest.writeSerializable(scaleType);
        dest.writeSerializable(resizeMode);
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
        dest.writeInt(showCropOverlay ? 1 : 0);
    }

    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        @Override
        public CropOptions createFromParcel(Parcel in) {
            CropOptions options = new CropOptions();
            options.guidelines = (CropImageView.Guidelines) in.readSerializable();
            options.aspectRatioX = in.readInt();
            options.aspectRatioY = in.readInt();
            options.fixAspectRatio = in.readInt() == 1;
            options.cropShape = (CropImageView.CropShape) in.readSerializable();
            options.scaleType = (CropImageView.ScaleType) in.readSerializable();
            options.resizeMode = (CropImageView.RequestSizeOptions) in.readSerializable();
            options.outputWidth = in.readInt();
            options.outputHeight = in.readInt();
            options.showCropOverlay = in.readInt() == 1;
            return options;
        }

        @Override
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };
}
