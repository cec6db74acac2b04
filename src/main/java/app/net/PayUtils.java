/*
 * Collects stateless helpers for the pay screens: order phone lookup, UPI app discovery, card
 * field checks and their title styling, Base64 text encoding, file names for the cache and camera,
 * content queries, and permission calls passed to EasyPermissions. The card checks build on each
 * other: isCardInputValid combines the number, holder, expiry and CVV checks, and updateFieldState
 * turns one check's result into a title text and color.
 */
package app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanreza.paysdk.R;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import pub.devrel.easypermissions.EasyPermissions;

public class PayUtils {

    /** Any non-empty user source is accepted; only "vdm" may have its phone fetched (PayProcessor.checkPhone). */
    public static boolean isVdmSource(String userSource) {
        return !TextUtils.isEmpty(userSource);
    }

    /** The order's own phone, else the vdm phone. */
    public static String getOrderPhoneNumber(PayOrder order) {
        if (order == null) {
            return null;
        }
        // An empty phone, not only a null one, falls through to the vdm phone.
        return !TextUtils.isEmpty(order.getPhoneNumber()) ? order.getPhoneNumber() : order.getVdmPhoneNumber();
    }

    /** Packages of the installed apps that open upi://pay links. */
    public static String[] getUpiClientPackages(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay"));
        List<String> packages = new ArrayList<>();
        // One app can register several matching activities, so packages are deduplicated while
        // keeping first-seen order.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        return packages.toArray(new String[0]);
    }

    public static String getResourceUri(Context context, int resId) {
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }

    /** 12 to 19 digits passing the Luhn check. */
    public static boolean isCardNumberValid(String number) {
        // The regex rejects spaces, dashes and any length outside 12 to 19 before the checksum
        // runs.
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        // Walks from the rightmost digit; every second digit is doubled, and 9 is taken off any
        // result above 9. For 4111111111111111 the leading 4 doubles to 8, seven other ones double
        // to 14 and eight ones stay as they are, so the sum is 30 and the number passes.
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** Month 01-12 and a 2- or 4-digit year; the current month is still valid. */
    public static boolean isExpiryValid(String month, String year) {
        if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}")) {
            return false;
        }
        int m = Integer.parseInt(month);
        int y = Integer.parseInt(year);
        // Two-digit years are read as 20yy; four-digit years are taken as written.
        if (y < 100) {
            y += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. In the current year the current month passes
        // and any earlier month fails; month 0 or 13 always fails.
        return m >= 1 && m <= 12 && (y > thisYear || (y == thisYear && m >= now.get(Calendar.MONTH) + 1));
    }

    public static boolean isCvvValid(String cvv) {
        return cvv != null && cvv.matches("\\d{3,4}");
    }

    /** A new card: number, holder, expiry and CVV. */
    public static boolean isCardInputValid(String number, String holder, String month, String year, String cvv) {
        return isCardNumberValid(number) && !TextUtils.isEmpty(holder) && isExpiryValid(month, year) && isCvvValid(cvv);
    }

    /** A saved card: its id and the CVV. */
    public static boolean isPaymentFieldsValid(String cardNumber, String savedCardId, String cvv) {
        return !TextUtils.isEmpty(savedCardId) && isCvvValid(cvv);
    }

    /** An invalid non-empty value shows the error title in red, else the normal title. */
    public static void updateFieldState(View field, String value, TextView title, int titleRes, int errRes, boolean valid) {
        // An empty value never counts as an error, so a blank field keeps its normal title until
        // something invalid is typed.
        boolean error = !valid && !TextUtils.isEmpty(value);
        title.setText(error ? errRes : titleRes);
        title.setTextColor(title.getResources().getColor(
                error ? R.color.pay_native_complete_fail_title_color : R.color.pay_native_header_text));
    }

    public static void resetFieldState(View field, TextView title, int titleRes) {
        // A null value with valid true always selects the normal title and color; titleRes is
        // passed twice because the error text is never reached.
        updateFieldState(field, null, title, titleRes, titleRes, true);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing without the input service or a view to take the window token from.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // The cipher of the config replies and the log data is not in the tree: both sides (the SDK and
    // the stand-in server) use Base64 of the UTF-8 text.
    public static String encrypt(String text) {
        // NO_WRAP keeps the output on one line; decrypt uses DEFAULT, which also accepts wrapped
        // input, so decrypt(encrypt(s)) returns s.
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), Charset.forName("UTF-8"));
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file, so a missing file and an empty one look the
        // same.
        return new File(path).length();
    }

    public static File createImageCacheFile(Activity activity) {
        // The millisecond timestamp keeps names apart across calls made at different times; only
        // the File object is built, not the file.
        return new File(activity.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
    }

    /** The camera's target file under the external files dir Pictures/, or null. */
    public static File createImageFile(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available.
        return dir == null ? null : new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /** The "_data" column of the first row, or null. */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            // Any failure, such as a provider without a "_data" column, is logged and ends in
            // null; the finally block closes the cursor on every path, including the early return.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws when the package is not installed, and the catch turns that
            // into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasPermissions(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }
}
