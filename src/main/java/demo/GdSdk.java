/*
 * Static bridge that holds the activity, a VdmSdk and an AdMob, all set by init. Ad, payment,
 * login, report and PAN card calls are forwarded to those objects, usually after unpacking a JSON
 * string argument. init must run before any static method that uses mActivity, vdmSdk or adMob,
 * since they stay null until then. A JSON parse failure or a missing key is printed, and that call
 * is dropped. Small helpers cover the device id, vibration, keeping the screen on and opening a
 * fixed web page.
 */
package demo;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.guduo.game.R;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GdSdk {
    private static GdSdk instance;
    private static Activity mActivity;
    private static VdmSdk vdmSdk;
    private static AdMob adMob;
    /**
     * Bound to the main looper so keepScreenOn's window flag change runs on the UI thread whatever
     * thread calls it.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());protected static boolean isScreenOn = false;
    private GdSdk() {}

    /**
     * Created on first call; init must still be called on it separately before the static helpers
     * work.
     */
    public static GdSdk getInstance() {
        if (instance == null) {
            instance = new GdSdk();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
        vdmSdk = new VdmSdk(activity);
        adMob = new AdMob(activity);
    }

    public static String getUniqueId() {
        String uniqueId = DeviceId.getDeviceId(mActivity);
        // The id is both sent back to JavaScript under the name getUniqueId and returned to the
        // Java caller.
        ExportJavaFunction.CallBackToJS(GdSdk.class, "getUniqueId", uniqueId);
        return uniqueId;
    }

    public static String getOrigin() {
        return mActivity.getString(R.string.ludo_origin);
    }

    public static void printTest(String text) {
        System.out.println("text ::::::::::::::"+text);
    }

    public static void vibrate(double time) {
        Vibrator vib = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        // The double is truncated to whole milliseconds, so 150.9 vibrates for 150 ms.
        vib.vibrate(new Double(time).longValue());
    }

    public static void keepScreenOn(boolean on) {
        // The posted runnable reads the static field when it runs, not the argument, so quick
        // successive calls all apply the latest value.
        isScreenOn = on;
        m_Handler.post(new Runnable(){
            @Override
            public void run(){
                try {
                    if (isScreenOn) {
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    } else {
                        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * MD5 yields 16 bytes; each is masked to 0..255 and padded to two hex digits, so 0x0A becomes
     * "0a" and the result is always 32 lowercase characters.
     */
    private static String toMD5(String plainText) throws NoSuchAlgorithmException {
        byte[] secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < secretBytes.length; i++) {
            String hex = Integer.toHexString(0xFF & secretBytes[i]);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    public static void jumpUrl() {
        Uri uri = Uri.parse("https://social.example/game-page/");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(it);
    }

    /* Pay */
    public void onDestroy() {
        vdmSdk.payDestroy();
    }

    public static void setDebugMode(boolean isDebugMode) {
        vdmSdk.setDebugMode(isDebugMode);
    }

    public static void setPayOrder(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);

            System.out.println("::::::::::::::::::"+json);

            // payOrder is itself a JSON string inside the object, decoded by Gson into a PayOrder,
            // while userSource and token are read as plain strings.
            vdmSdk.setPayOrder(new Gson().fromJson(jsonObject.getString("payOrder"), PayOrder.class),
                    jsonObject.getString("userSource"),
                    jsonObject.getString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void showVideo() {
    }
    public static void showRewardAd() {
        adMob.showRewardAd();
    }

    public static void showInterstitialAd() {
        adMob.showInterstitialAd();
    }

    public static void startPayTransaction() {
        vdmSdk.startPayTransaction();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        vdmSdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void payBtnClickReport(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            vdmSdk.payBtnClickReport(jsonObject.getString("mid"), jsonObject.getString("uid"), jsonObject.getString("userSource"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void paySucIssuedReport(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            vdmSdk.paySucIssuedReport(jsonObject.getString("mid"), jsonObject.getString("uid"), jsonObject.getString("mOrderId"), jsonObject.getString("userSource"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* Pan Card Validation */
    public static void openPanCardUploadUi(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // getBoolean accepts a JSON boolean or the strings "true"/"false"; anything else
            // throws and the call is dropped.
            vdmSdk.openPanCardUploadUi(jsonObject.getString("mid"), jsonObject.getString("uid"), jsonObject.getString("token"), jsonObject.getBoolean("isDebug"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* VDM Login */
    public static void openVdmLoginUi(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            vdmSdk.openVdmLoginUi(jsonObject.getString("mid"), jsonObject.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void payDestroy() {
        vdmSdk.payDestroy();
    }

    public static void setPayChannel(String value) {
        vdmSdk.setPayChannel(value);
    }
}
