package app.pancard.upload;

/**
 * Results of the pages the PAN card info page opens.
 */
public interface UploadCallback {
    /** The state picked from the area list (select page, mode 1). */
    void onStateSelected(String state);

    /** The birth date, "dd-MM-yyyy" (select page, mode 2). */
    void onBirthdaySelected(String birthday);

    /** The local path of the cropped and compressed picture. */
    void onResult(String imagePath);
}
