/*
 * Bridges a LayaAir game's JavaScript to a native pay SDK: JS-facing methods store their arguments
 * in fields, then call PayServiceNative on the UI thread, and the SDK's callbacks come back into
 * this class and are passed to JS through ConchJNI.RunJS. Login goes from openVdmLoginUi to
 * onSuccess or onFail, which call setVdmToken. Payment goes from setPayOrder to
 * startPayTransaction, then through onActivityResult to the onPay* callbacks. A PAN card upload
 * runs as a chain: openPanCardUploadUi, then onGetInfo, then a background uploadFile, then
 * updatePanCard, ending in onPanCardUploadSuccess or onPanCardUploadFail with a numeric code.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.lanreza.paysdk.PanCardInfoListener;
import com.lanreza.paysdk.PayConfig;
import com.lanreza.paysdk.PayServiceListener;
import com.lanreza.paysdk.PayServiceNative;
import com.lanreza.paysdk.VdmLoginTokenListener;
import com.lanreza.paysdk.pancard.model.PanCardInfo;
import com.lanreza.paysdk.pay.model.PayError;
import com.lanreza.paysdk.pay.model.PayOrder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives login, PAN card and pay callbacks, so every result reaches JS through the
 * same RunJS path.
 */
public class VdmSdk implements VdmLoginTokenListener, PanCardInfoListener, PayServiceListener {

    private Activity mActivity = null;
    /**
     * Selects the test host when true and the production host when false, in both onGetInfo and
     * updatePanCard; only setDebugMode changes it.
     */
    private boolean isDebug = false;

    public VdmSdk(Activity context) {
        mActivity = context;
        new PayConfig.Builder()
                .setPayServiceListener(this);
        // Registers with the PayServiceNative singleton now, and openVdmLoginUi and
        // openPanCardUploadUi register again before opening their screens, so callbacks still
        // arrive after payDestroy has cleared the listeners.
        setVdmLoginListener();
        setPanCardInfoListener();

        // The static reference is what onActivityResult hands to the SDK as the pay listener, so
        // the most recently constructed VdmSdk receives pay results.
        instance = this;
    }

    /**
     * Calls JS setVdmToken with status 0, then the token, then the uid, in that order; both
     * strings are quoted through jsString so quotes inside them cannot break the script.
     */
    @Override
    public void onSuccess(String uid, String vdmToken) {
        System.out.println("java setVdmToken:::::::::::::::::" + uid);
        ConchJNI.RunJS("setVdmToken(0,"+jsString(vdmToken)+","+jsString(uid)+")");
        hideSoftInput();
    }

    @Override
    public void onFail() {
        // Failure is status 1 with two empty strings, so the JS side keeps a single three-argument
        // signature.
        ConchJNI.RunJS("setVdmToken(1,'','')");
        hideSoftInput();
    }
    /**
     * Produces a double-quoted JS string literal, for example a'b becomes "a'b" with quotes around
     * it; a null argument turns into the text null before quoting.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }
    /**
     * getCurrentFocus is null when no view has focus, and then there is no window token and
     * nothing to hide.
     */
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
        View focus = mActivity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
    /**
     * Set by openPanCardUploadUi and read later by onGetInfo and updatePanCard, which run on the
     * SDK callback and on the upload thread, so these fields are how the three steps share state.
     */
    private String vdm_openPanCardUploadUi_mid;
    private String vdm_openPanCardUploadUi_uid;
    private String vdm_openPanCardUploadUi_token ;
    private boolean vdm_openPanCardUploadUi_isDebug;
    
    /**
     * Kept so updatePanCard can send the card details once the image upload returns its signedURL.
     */
    private PanCardInfo vdm_openPanCardUploadUi_panCardInfo;
    @Override
    public void onGetInfo(PanCardInfo panCardInfo) {
        try {
            // A null card info is treated as the user backing out and is reported as code 9,
            // cancel.
            if(panCardInfo != null){
                this.vdm_openPanCardUploadUi_panCardInfo = panCardInfo;
                // 调用进行图片上传
                JSONObject jsonParamsTemp = new JSONObject();
                jsonParamsTemp.put("uid", vdm_openPanCardUploadUi_uid);
                // sign_zz is added empty first so that its key is present when makeSign_token
                // runs; the signature covers only the sorted key names, so here it is the SHA-256
                // of token plus "sign_zzuid".
                jsonParamsTemp.put("sign_zz", "");

                String sign_tk = makeSign_token(jsonParamsTemp, vdm_openPanCardUploadUi_token);
                jsonParamsTemp.put("sign_zz", sign_tk);

                // Builds key=value pairs joined by & in the order keys() returns them; the values
                // are added to the query without URL encoding.
                String params = "";
                Iterator<?> it = jsonParamsTemp.keys();
                int idx = 0;
                while (it.hasNext()) {
                    if (idx > 0) {
                        params += "&";
                    }
                    String key = it.next().toString();
                    params += key + "=" + jsonParamsTemp.getString(key);
                    idx++;
                }

                 String url = "";
                 if(isDebug){
                        url = "http://test-game_lobby.v-mate.mobi/api/cardpic/upload_card_pic?" + params;
                    }else {
                        url = "https://game-lobby.v-mate.mobi/api/cardpic/upload_card_pic?" + params;
                    }
                System.out.println("------::::::::::" + url);
                // Copied into fields because the anonymous Runnable reads them when the thread
                // runs.
                vdm_onGetInfo_url = url;
                vdm_onGetInfo_pancard = panCardInfo.getPancard();

                // The HTTP upload is blocking I/O, so it runs on a new thread, and its RunJS
                // results are issued from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadFile(vdm_onGetInfo_url, vdm_onGetInfo_pancard);
                    }
                }).start();
            } else {
                ConchJNI.RunJS("onPanCardUploadFail(9, 'cancel')");
            }
        } catch (JSONException e) {
            // The failure is reported to JS as code 8 before the exception is rethrown, so JS
            // hears of it even though the callback then fails.
            ConchJNI.RunJS("onPanCardUploadFail(8, 'upload error')");
            throw new RuntimeException(e);
        }
    }
    private String vdm_onGetInfo_url;
    private String vdm_onGetInfo_pancard;
    /**
     * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters, two per byte; for
     * example byte 0x0A becomes "0a" and byte -1 becomes "ff" through b & 0xFF.
     */
    private String md5Hex(String content) {
        // hash的值是一个16个长度的byte类型的数据
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        // 转16进制的代码
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so values under 0x10 get a "0" pad to keep every
            // byte two characters wide.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    private static VdmSdk instance;

    @Override
    public void onPayError(String orderId, PayError payError) {
        // The order id is quoted, the error code goes in as a bare number and the message is
        // quoted; the other pay callbacks follow the same pattern with onPayCancel, onPayPending
        // and onPaySuccess.
        ConchJNI.RunJS("onPayError("+jsString(orderId)+","+payError.getCode()+","+jsString(payError.getMsg())+")");
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        ConchJNI.RunJS("onPayCancel("+jsString(orderId)+")");
    }

    @Override
    public void onTranPending(String orderId, String tranStatus) {
        ConchJNI.RunJS("onPayPending("+jsString(orderId)+","+jsString(tranStatus)+")");
    }

    @Override
    public void onPaySuccess(String orderId) {
        ConchJNI.RunJS("onPaySuccess("+jsString(orderId)+")");
    }

    private boolean vdm_setDebugMode_isDebug;
    /**
     * Sets the local host choice at once, while the SDK's own debug flag is set later on the UI
     * thread through a copy in a field that the Runnable reads.
     */
    public void setDebugMode(boolean isDebug) {
        this.vdm_setDebugMode_isDebug = isDebug;
        this.isDebug = isDebug;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayServiceNative.getInstance().setDebugMode(vdm_setDebugMode_isDebug);
            }
        });
    }
    // The pay page's own request code: MainActivity takes a result under AR_CHECK_UPDATE for the
    // return from the network settings.
    private static final int AR_PAY = MainActivity.AR_CHECK_UPDATE + 1;
    /**
     * Kept after the transaction starts so onActivityResult can pass its order id back to the SDK.
     */
    private PayOrder vdm_setPayOrder_payOrder;
    private String vdm_setPayOrder_userSource;
    private String vdm_setPayOrder_token; // user token
    /**
     * Stores the order, source and token, then starts the SDK pay screen on the UI thread under
     * request code AR_PAY; the outcome comes back through onActivityResult.
     */
    public void setPayOrder(PayOrder payOrder, String userSource, String userToken) {
        this.vdm_setPayOrder_payOrder = payOrder;
        this.vdm_setPayOrder_userSource = userSource;
        this.vdm_setPayOrder_token = userToken;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayServiceNative.getInstance().startPayTransaction(mActivity, vdm_setPayOrder_payOrder, vdm_setPayOrder_userSource, vdm_setPayOrder_token, AR_PAY);
            }
        });
    }
    private int vdm_onActivityResult_requestCode;
    private int vdm_onActivityResult_resultCode;
    private Intent vdm_onActivityResult_data;
    /**
     * Every activity result is forwarded to the SDK with this object's static instance as the
     * listener, and the SDK then calls the onPay* methods above.
     */
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        this.vdm_onActivityResult_requestCode = requestCode;
        this.vdm_onActivityResult_resultCode = resultCode;
        this.vdm_onActivityResult_data = data;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When no order has been set, an empty order id is passed rather than null.
                String orderId = vdm_setPayOrder_payOrder == null ? "": vdm_setPayOrder_payOrder.getmOrderId();
                PayServiceNative.getInstance().onActivityResult(orderId, vdm_onActivityResult_requestCode, vdm_onActivityResult_resultCode, vdm_onActivityResult_data, instance);
            }
        });
    }

    private String vdm_payBtnClickReport_mid ;
    private String vdm_payBtnClickReport_uid ;
    private String vdm_payBtnClickReport_userSource ;
    /**
     * Forwards a pay-button click report to the SDK on the UI thread, using field copies of the
     * arguments.
     */
    public void payBtnClickReport(String mid, String accountId, String userSource){
        this.vdm_payBtnClickReport_mid = mid;
        this.vdm_payBtnClickReport_uid = accountId;
        this.vdm_payBtnClickReport_userSource = userSource;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayServiceNative.getInstance().payBtnClickReport(mActivity, vdm_payBtnClickReport_mid, vdm_payBtnClickReport_uid, vdm_payBtnClickReport_userSource);
            }
        });
    }

    private String vdm_paySucIssuedReport_mid ;
    private String vdm_paySucIssuedReport_uid ;
    private String vdm_paySucIssuedReport_mOrderId ;
    private String vdm_paySucIssuedReport_userSource ;
    /**
     * Forwards a pay-success report for one order to the SDK on the UI thread, in the same way as
     * payBtnClickReport.
     */
    public void paySucIssuedReport(String mid, String accountId, String mOrderId, String userSource) {
        vdm_paySucIssuedReport_mid = mid;
        vdm_paySucIssuedReport_uid = accountId;
        vdm_paySucIssuedReport_mOrderId = mOrderId;
        vdm_paySucIssuedReport_userSource = userSource;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayServiceNative.getInstance().paySucIssuedReport(mActivity, vdm_paySucIssuedReport_mid, vdm_paySucIssuedReport_uid, vdm_paySucIssuedReport_mOrderId, vdm_paySucIssuedReport_userSource);
            }
        });
    }
    /**
     * Starts the PAN card flow: uid, token and isDebug are stored for the later signing and update
     * steps, and only mid is passed to the SDK screen.
     */
    public void openPanCardUploadUi(String mid, String uid, String token,final boolean isDebug ){
        this.vdm_openPanCardUploadUi_mid = mid;
        this.vdm_openPanCardUploadUi_uid = uid;
        this.vdm_openPanCardUploadUi_token = token;
        this.vdm_openPanCardUploadUi_isDebug = isDebug;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registers again so onGetInfo receives the result even if payDestroy cleared the
                // listener earlier.
                setPanCardInfoListener();
                PayServiceNative.getInstance().openPanCardUploadUi(mActivity, vdm_openPanCardUploadUi_mid);
            }
        });
    }
    private String vdm_openVdmLoginUi_mid;
    private String vdm_openVdmLoginUi_url ;
    /**
     * Opens the SDK login screen on the UI thread, registering as the login listener first so that
     * onSuccess or onFail is called.
     */
    public void openVdmLoginUi(String mid, String url){
        this.vdm_openVdmLoginUi_mid = mid;
        this.vdm_openVdmLoginUi_url = url;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVdmLoginListener();
                PayServiceNative.getInstance().openVdmLoginUi(mActivity, vdm_openVdmLoginUi_mid, vdm_openVdmLoginUi_url);
            }
        });
    }
    public void setVdmLoginListener(){
        PayServiceNative.getInstance().setVdmLoginListener(this);
    }
    public void setPanCardInfoListener(){
        PayServiceNative.getInstance().setPanCardInfoListener(this);
    }
    /**
     * Removes this object as the login and PAN card listener; the pay listener set in the
     * constructor is left as it is.
     */
    public void payDestroy(){
        PayServiceNative.getInstance().setVdmLoginListener(null);
        PayServiceNative.getInstance().setPanCardInfoListener(null);
    }

    /**
     * Sends one file as a multipart/form-data POST; a response line with status 1 passes
     * data.signedURL to updatePanCard, and every other outcome calls onPanCardUploadFail with
     * codes 2 to 4.
     */
    private void uploadFile(String upLoadUrl, String filePath) {
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "******";
        DataOutputStream dos = null;
        try {
            URL url = new URL(upLoadUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection)
                    url.openConnection();
            // Chunked streaming sends the body in pieces as it is written instead of buffering the
            // whole file to find its length.
            httpURLConnection.setChunkedStreamingMode(1024 * 1024 * 2);// 2M.
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=" + boundary);


            dos = new DataOutputStream(httpURLConnection.getOutputStream());
            // Each part opens with "--" plus the boundary; the boundary must match the one
            // declared in Content-Type.
            dos.writeBytes(twoHyphens + boundary + end);
            // The filename is the text after the last slash, so "/sdcard/x/card.jpg" gives
            // "card.jpg"; a path with no slash gives lastIndexOf -1 and the whole path is used.
            dos.writeBytes("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""
                    + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + end);
            // An empty line separates the part headers from the raw file bytes.
            dos.writeBytes(end);

            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[8192]; // 8k
            int count = 0;
            // 读取文件
            while ((count = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }
            fis.close();
            dos.writeBytes(end);
            // The closing boundary ends with an extra "--", which marks the end of the multipart
            // body.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();
            dos.close();
            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            // Only the first response line is read and parsed as JSON, so the server's JSON must
            // arrive on one line.
            String result = br.readLine();
            System.out.println("uuuuuuuuuuuu:::::::::::" + result);
            if(result != null && result.length() > 0){
                JSONObject resultJson = new JSONObject( result );
                if(resultJson.getInt("status") == 1){
                    JSONObject data = resultJson.getJSONObject("data");
                    updatePanCard(vdm_openPanCardUploadUi_panCardInfo, data.getString("signedURL"));
                } else {
                    // A readable reply with any status other than 1 gives code 4, while an empty
                    // or missing line gives code 3.
                    ConchJNI.RunJS("onPanCardUploadFail(4, 'upload fail')");
                }
            } else {
                ConchJNI.RunJS("onPanCardUploadFail(3, 'upload fail')");
            }
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including network failures, a missing file or bad JSON, is reported
            // as code 2.
            ConchJNI.RunJS("onPanCardUploadFail(2, 'upload error')");
        }

    }
    /**
     * POSTs params as a JSON body, using an empty object when params is null, and returns every
     * response line joined with no newlines.
     */
    private String curlPost( String posturl, JSONObject params) throws Exception {
        // http地址
        URL url = new URL(posturl);
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) url.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-type", "application/json;charset=utf-8");

        // 往服务器里面发送数据
        conn.connect();
        OutputStream out = conn.getOutputStream();

        if (params == null) {
            params = new JSONObject();
        }
        byte[] data = (params.toString()).getBytes();
        out.write(data);
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        String line = "";

        StringBuilder buf = new StringBuilder();

        while ((line = in.readLine()) != null) {
            String res = new String(line.getBytes(), "utf-8");
            buf.append(res);
        }
        String resultString = buf.toString();
        in.close();
        conn.disconnect();
        out.flush();
        out.close();
        return resultString;
    }

    /**
     * Serialises the card with Gson, adds signedURL, userId, token and isDebug, and signs all
     * fields with MD5; the POST's reply code 1000 means success, and codes 1 and 5 to 7 report
     * each failure.
     */
    private void updatePanCard(PanCardInfo panCardInfo, String signedUrl) {
        try {
            if (panCardInfo == null) {
                ConchJNI.RunJS("onPanCardUploadFail(1, 'panCardInfo null')");
                return;
            }
            Gson gson = new Gson();
            // Gson uses the PanCardInfo field names as JSON keys, so those names become request
            // parameters and go into the signature.
            String panCardJson = gson.toJson(panCardInfo);//把对象直接转为JSON字符串
            JSONObject jsonParamsTemp = new JSONObject(panCardJson);
            jsonParamsTemp.put("signedURL", signedUrl);
            jsonParamsTemp.put("userId", vdm_openPanCardUploadUi_uid);
            jsonParamsTemp.put("token", vdm_openPanCardUploadUi_token);
            jsonParamsTemp.put("isDebug", vdm_openPanCardUploadUi_isDebug);

            Iterator<?> it = jsonParamsTemp.keys();
            String[] keyTemp = new String[jsonParamsTemp.length()];
            int idx = 0;
            String params = "";
            while (it.hasNext()) {
                if (idx > 0) {
                    params += "&";
                }
                String key = it.next().toString();
                keyTemp[idx] = key;
                // Values are URL-encoded in the query string but used raw in the signed string
                // below, so the server must check the signature against decoded values.
                params += key + "=" + URLEncoder.encode(jsonParamsTemp.getString(key), "UTF-8");
                idx++;
            }
            // The signature is built over keys in alphabetical order, which is independent of the
            // order in which keys were added.
            Arrays.sort(keyTemp);
            String data = "";
            for (int i = 0; i < keyTemp.length; i++) {
                // Pairs are joined with no separator; for keys token=t and userId=u the string is
                // "token=tuserId=u" before the constant suffix.
                data += keyTemp[i] + "=" + jsonParamsTemp.getString(keyTemp[i]);
            }
            data += "SIGN_SALT_PLACEHOLDER";
            String sign = md5Hex(data);
            // sign is appended after signing, so it is not one of the signed fields.
            params += "&sign=" + sign;
            String baseUrl = "";
            if(isDebug){
                baseUrl = "http://test-api.example";
            }else {
                baseUrl = "https://api.example";
            }
            String url = baseUrl + "/paytm/updatePanCard?" + params;
            // All data travels in the query string, and the JSON body sent is an empty object.
            String result = curlPost(url, new JSONObject());
            System.out.println("yyyyyyyyyyyyyy---------------:" + result);
            if(result != null && result.length() > 0){
                JSONObject resultJson = new JSONObject( result );
                // Only reply code 1000 counts as success; any other code gives 6, and an empty
                // reply gives 7.
                if(resultJson.getInt("code") == 1000){
                    ConchJNI.RunJS("onPanCardUploadSuccess()");
                } else {
                    ConchJNI.RunJS("onPanCardUploadFail(6, 'updatePanCard fail')");
                }
            } else {
                ConchJNI.RunJS("onPanCardUploadFail(7, 'updatePanCard fail')");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ConchJNI.RunJS("onPanCardUploadFail(5, 'updatePanCard error')");
        }

    }

    /**
     * Sorts the key names, joins them with no separator, appends them to the token and returns the
     * SHA-256 hex; the values of the keys are never part of the input.
     */
    private String makeSign_token(JSONObject jsonParams, String token) {
        Iterator<?> it = jsonParams.keys();
        String[] keyTemp = new String[jsonParams.length()];
        int idx = 0;
        String params = "";
        while (it.hasNext()) {
            String key = it.next().toString();
            keyTemp[idx] = key;
            idx++;
        }
        Arrays.sort(keyTemp);
        for (int i = 0; i < keyTemp.length; i++) {
            params += keyTemp[i];
        }
        // For keys uid and sign_zz with token "T", the hashed text is "Tsign_zzuid".
        token += params;
        String sign_tk = sha256Hex(token);
        return sign_tk;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex, or null
     * if SHA-256 is unavailable.
     */
    private String sha256Hex( String inputStr) {
        MessageDigest sha = null;
        byte[] inputData = inputStr.getBytes();
        try {
            sha = MessageDigest.getInstance("SHA-256");
            sha.update(inputData);
            String code = bytes2Hex(sha.digest());
            return code;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Converts each byte to two lowercase hex digits, padding single digits with "0", so a 32-byte
     * digest becomes 64 characters.
     */
    private String bytes2Hex(byte[] bts) {
        String tmp;
        String des = "";
        for (int i = 0; i < bts.length; i++) {
            tmp = (Integer.toHexString(bts[i] & 0xFF));
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }


    public void setPayChannel(String payChannel) {
    }

    public void startPayTransaction() {
    }
}
