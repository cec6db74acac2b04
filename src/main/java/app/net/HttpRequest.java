/*
 * Builds, signs and sends one form or query request through OkHttp, then parses the JSON reply
 * into T and reports to a ResponseCallback. execute gets parameters from buildParams, enqueues the
 * call, and routes OkHttp's callbacks to handleFailure or handleResponse. Every callback
 * invocation is posted through ThreadUtils rather than run on the OkHttp thread. handleResponse
 * reads the body with parseBody, which decodes it by the Content-Type charset and passes the text
 * to parseJson. T is read from the generic superclass, so a subclass must fix T.
 */
package app.net;

import app.util.DeviceInfo;
import app.util.Logger;
import app.util.ThreadUtils;

import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequest<T> {
  /**
   * Static, so each new instance replaces the tag used by all instances, including
   * FailureCallbackTask's logging.
   */
  public static Logger.LogTag LOG;
  public final Gson gson;
  public final JsonParser jsonParser;
  public RequestParams<T> config;
  public OkHttpClient client;
  /**
   * Set by parseJson from the reply's status field; it starts at 0 and keeps its previous value
   * when a reply has no status.
   */
  public int status;
  public Context context;
  public ResponseCallback<T> callback;

  /**
   * @param tag useful when debugging the network requests
   */
  public HttpRequest(final Context context, final RequestParams<T> config, final String tag) {
    LOG = new Logger.LogTag("http_" + tag);
    this.config = config;
    gson = new Gson();
    jsonParser = new JsonParser();
    // The callback is taken once here; later changes to config.responseCallback are not seen.
    callback = this.config.responseCallback;
    // Keeps the application context, so the request does not hold on to an activity.
    this.context = context != null ? context.getApplicationContext() : null;
  }

  /**
   * 解析json
   */
  public T parseJson(final String result) {
    try {
      Logger.debug(LOG, "result=" + result);
      Logger.info(LOG, "BaseRequest===== " + result);

      // Assumes the reply is a JSON object; anything else throws in getAsJsonObject and the method
      // returns null.
      final JsonElement jsonElement = jsonParser.parse(result);
      if (jsonElement.getAsJsonObject().has("status")) {
        status = jsonElement.getAsJsonObject().get("status").getAsInt();
        //返回 status 不为1直接返回错误信息
        if (status != 1) {
          // A non-1 status maps the whole reply, not its data field, onto T.
          return gson.fromJson(result, getResponseType());
        }
      }

      // Status 1 comes from this reply, or, when the reply lacks status, from an earlier parse on
      // the same instance; a fresh instance given no status field stays at 0 and returns null.
      if (status == 1) {
        JsonElement data;

        // Example: {"status":1,"data":{...}} maps the data object, while {"status":1,"name":"x"}
        // has no data, so the whole object is mapped; a data value that is an array or primitive
        // gives null.
        if (jsonElement.getAsJsonObject().has("data")) {
          data = jsonElement.getAsJsonObject().get("data");
        } else {
          data = jsonElement.getAsJsonObject();
        }

        if (data != null && !data.isJsonNull() && data.isJsonObject()) {
          return gson.fromJson(data, getResponseType());
        }
      }
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public void execute() {
    // In non-release builds the process kills itself when a debugger is attached, before any
    // request is made.
    if (!Logger.isRelease() && Debug.isDebuggerConnected()) {
      android.os.Process.killProcess(android.os.Process.myPid());
    }
    try {
      final Map<String, String> params = buildParams();
      // Tagging with this instance lets the OkHttp request be traced back to the HttpRequest that
      // made it.
      final Request.Builder requestBuilder =
          new Request.Builder()
              .url(config.baseUrl + config.path)
              .tag(this);

      final FormBody.Builder formBuilder = new FormBody.Builder();
      final Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

      // Any method other than GET is sent as a POST form; entries with a null key or value are
      // skipped, which includes a null sign.
      if (!"GET".equals(config.httpMethod)) {
        while (iterator.hasNext()) {
          final Map.Entry<String, String> next = iterator.next();
          if (next.getValue() != null && next.getKey() != null) {
            formBuilder.add(next.getKey(), String.valueOf(next.getValue()));
          }
        }
        requestBuilder.post(formBuilder.build());
      } else {
        // GET replaces the URL set above with one that carries the parameters as a query string;
        // the ? is added only when the query is non-empty.
        String url = config.baseUrl + config.path;
        final String query = QueryUtils.buildQueryString(params);
        if (!TextUtils.isEmpty(query)) {
          url += "?" + query;
        }

        requestBuilder.url(url);
      }

      // FORCE_NETWORK makes the reply come from the network rather than from a cache.
      requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);

      final Request request = requestBuilder.build();
      // A client is built lazily only when none was assigned, so a caller can supply its own
      // configured client before execute.
      if (client == null) {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        this.client = clientBuilder.build();
      }
      client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(final Call call, final IOException e) {
          handleFailure(e);
        }

        @Override
        public void onResponse(final Call call, final Response response) {
          handleResponse(response);
        }
      });
    } catch (final Exception e) {
      //如果是请求异常就调用callback error
      if (callback != null) {
        // Errors while building the request are wrapped in an IOException and delivered through
        // the same FailureCallbackTask path as network failures.
        ThreadUtils.post(new FailureCallbackTask<>(this, new IOException(e)));
      }
    }
  }

  public final void handleFailure(final IOException e) {
    if (callback == null) {
      return;
    }

    ThreadUtils.post(new FailureCallbackTask<>(this, e));
  }

  public final void handleResponse(final Response response) {
    try {
      // Non-2xx replies call onError with both arguments null, so callbacks must accept a null
      // exception and a null request.
      if (!response.isSuccessful()) {
        /* http 请求未成功，回调 onError */
        ThreadUtils.post(new Runnable() {
          @Override
          public void run() {
            if (callback == null) {
              return;
            }
            callback.onError(null, null);
          }
        });
      } else {
        // parseJson swallows its own exceptions and returns null, so malformed JSON reaches
        // onSuccess as a null result; only body-read or charset errors reach the catch below.
        final T result = parseBody(response);
        if (callback == null) {
          return;
        }

        ThreadUtils.post(new Runnable() {
          @Override
          public void run() {
            // Checked again inside the runnable because callback is a mutable field that may be
            // cleared before the post runs.
            if (callback == null) {
              return;
            }
            try {
              callback.onSuccess(result, HttpRequest.this, response.cacheResponse() != null);
            } catch (final Exception e) {
              Logger.error(LOG, "network response exception=" + e.getMessage());
              e.printStackTrace();
            }
          }
        });
      }
    } catch (final Exception e) {
      Logger.error(LOG, "network response exception=" + e.getMessage());

      //数据解析异常处理回调
      if (callback != null) {
        ThreadUtils.post(new Runnable() {
          @Override
          public void run() {
            if (callback == null) {
              return;
            }
            try {
              callback.onError(e, HttpRequest.this);
            } catch (final Exception ex) {
              Logger.error(LOG, "network response exception=" + ex.getMessage());
            }
          }
        });
      }
    } finally {
      // The body is closed on every path to release the connection; parseBody has already read it
      // fully.
      if (response != null && response.body() != null) {
        response.body().close();
      }
    }
  }

  public final T parseBody(final Response response) throws IOException {
    if (response == null || response.body() == null) {
      return null;
    }

    // bytes() reads the whole body into memory, so a large reply is held in full.
    final byte[] body = response.body().bytes();
    if (body == null) {
      return null;
    }

    try {
      // UTF-8 is used unless Content-Type names a charset; for example, text/html; charset=GBK
      // decodes as GBK.
      String encode = "UTF-8";
      final Headers headers = response.headers();
      if (headers != null) {
        final String contentType = headers.get("Content-Type");
        if (!TextUtils.isEmpty(contentType)) {
          try {
            final MediaType mediaType = MediaType.parse(contentType);
            if (mediaType != null) {
              final Charset charset = mediaType.charset();
              if (charset != null) {
                encode = charset.name();
              }
            }
          } catch (final Exception e) {
            e.printStackTrace();
          }
        }
      }

      final String json = new String(body, encode);
      Logger.debug(LOG, json);
      return parseJson(json);
    } catch (final Error e) {
      e.printStackTrace();
    }
    return null;
  }

  public final Map<String, String> buildParams() {
    // Parameters are written straight into config.headers, so that map must be non-null and
    // mutable, and it keeps the additions after the call.
    final Map<String, String> paramMap = config.headers;
    // Common SDK and game parameters go with every path except /log, which gets uid instead.
    final boolean sendCommonParams = !(config != null
        && !TextUtils.isEmpty(config.path)
        && config.path.equals("/log"));

    if (sendCommonParams) {

      paramMap.put("pay_sdk_anm", "pay_sdk");
      paramMap.put("pay_sdk_ver_name", "1.1.5");
      paramMap.put("pay_sdk_ver_code", String.valueOf(7));
    } else {
      if (!TextUtils.isEmpty(config.userId)) {
        paramMap.put("uid", String.valueOf(config.userId));
      }
    }

    if (context != null) {
      if (sendCommonParams) {
        String gameName = DeviceInfo.getGameName(context);
        if (!TextUtils.isEmpty(gameName)) {
          paramMap.put("game_name", gameName);
        }
        String gamePkg = DeviceInfo.getGamePackage(context);
        if (!TextUtils.isEmpty(gamePkg)) {
          paramMap.put("game_pkg", gamePkg);
        }
        String gameVerName = DeviceInfo.getGameVersionName(context);
        if (!TextUtils.isEmpty(gameVerName)) {
          paramMap.put("game_ver_name", gameVerName);
        }
        String gameVerCode = String.valueOf(DeviceInfo.getGameVersionCode(context));
        if (!TextUtils.isEmpty(gameVerCode)) {
          paramMap.put("game_ver_code", gameVerCode);
        }
      }

      String androidosVer = String.valueOf(Build.VERSION.SDK_INT);
      if (!TextUtils.isEmpty(androidosVer)) {
        paramMap.put("osver", androidosVer);
      }

      // Falls back to unknown only when the configuration lookup throws; an empty language from
      // the locale is sent as empty.
      String language = "unknown";
      try {
        language = context.getResources().getConfiguration().locale.getLanguage();
        if (!TextUtils.isEmpty(language)) {
          language = language.toLowerCase();
        }
      } catch (final Exception e) {
        language = "unknown";
      }
      paramMap.put("planguage", language);

      String netWorkType = DeviceInfo.getNetworkType(context);
      paramMap.put("network_type", netWorkType);

      String country = "unknown";
      try {
        country = context.getResources().getConfiguration().locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
          country = country.toLowerCase();
        }
      } catch (final Exception e) {
        country = "unknown";
      }
      paramMap.put("country", country);

      paramMap.put("mod", Build.MODEL);
      paramMap.put("brd", Build.BRAND);

      // clientid repeats the user id for every path, but only when a context is present.
      if (config != null && !TextUtils.isEmpty(config.userId)) {
        paramMap.put("clientid", String.valueOf(config.userId));
      }

    }

    final String apiKey = "SIGN_KEY_PLACEHOLDER";

    // TreeMap sorts keys, so the signing string has a fixed alphabetical order; for {b=2, a=1} it
    // is a=1&b=2.
    final TreeMap<String, String> tmpMap = new TreeMap<>();
    if (paramMap != null) {
      tmpMap.putAll(paramMap);//用 TreeMap 排序，最后加 sign
    }
    final StringBuilder buf = new StringBuilder();
    final JSONObject params = new JSONObject();
    final String paramSign;
    String sign = null;
        /* build query for sign */
    for (final Map.Entry<String, String> next : tmpMap.entrySet()) {
      if (next.getKey() == null || next.getValue() == null) {
        continue;
      }
      buf.append(next.getKey() + "=" + next.getValue() + "&");
    }

    int bufLen = buf.length();
    // Drops the trailing & after the last pair; when no pair was appended the length stays 0.
    buf.setLength(bufLen - 1 < 0 ? 0 : bufLen - 1);
    paramSign = buf.toString();

    // With skipSign a fixed sign value is sent and the key is not used.
    if (config.skipSign) {
      tmpMap.put("sign", "a_c_m_e");
    } else {
      // The sign is the lowercase hex MD5 of the sorted string, then &, then the key, for example
      // MD5 of a=1&b=2&key; getBytes uses the platform default charset.
      final byte[] bytes = (paramSign + "&" + apiKey).getBytes();
      if (bytes != null) {
        try {
          final MessageDigest md5 = MessageDigest.getInstance("MD5");
          md5.update(bytes);
          final byte[] digest = md5.digest();

          final StringBuilder sb = new StringBuilder();
          String hex;
          for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, and a single hex digit gets a
            // leading 0, giving 32 characters in all.
            hex = Integer.toHexString(digest[i] & 0xFF);
            if (hex.length() == 1) {
              sb.append('0');
            }
            sb.append(hex);
          }
          sign = sb.toString();
        } catch (final NoSuchAlgorithmException ignored) {
          sign = null;
        }
      }
      // sign stays null when MD5 is unavailable, and the POST form then leaves it out.
      tmpMap.put("sign", sign);
    }

    Logger.info(LOG, config.baseUrl + config.path);
    Logger.info(LOG, "param ->" + Arrays.toString(tmpMap.entrySet().toArray()));
    return tmpMap;
  }

  /**
   * Reads T from the direct generic superclass; on a plain HttpRequest the superclass is Object,
   * not a ParameterizedType, so the cast throws, which parseJson catches and turns into a null
   * result.
   */
  public Class<T> getResponseType() {
    final Type superClass = getClass().getGenericSuperclass();
    if (superClass != null) {
      final ParameterizedType parameterizedType = (ParameterizedType) superClass;
      final Type[] types = parameterizedType.getActualTypeArguments();
      return (Class<T>) types[0];
    }
    return null;
  }
}
