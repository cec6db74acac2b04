/*
 * Helpers around one shared Gson instance: reading an asset file into a string, serializing any
 * object, and turning a JSON array string into a typed list.
 */
package app.pay.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

    public static Gson gson;

    static {
        gson = new GsonBuilder().create();
    }

    /**
     * 读取 assets 本地 json 文件
     */
    public static String readAssetFile(Context context, String fileName) {
        // A null context returns null, the same result as a missing or unreadable asset.
        if (context == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        BufferedReader reader = null;
        try {
            AssetManager manager = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(manager.open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so a file holding "[1," and "2]" on two
                // lines becomes "[1,2]". That is harmless for JSON but would run words together in
                // plain text.
                buf.append(line);
            }
            return buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static String toJson(Object object) {
        try {
            // Any Throwable from Gson is logged and "{}" is returned. Callers never see an
            // exception, but they also cannot tell a failure from an empty object.
            return gson.toJson(object);
        } catch (Throwable t) {
            Log.e("JsonUtils error", t.toString());
        }
        return "{}";
    }

    /**
     * 反序列化json-数组
     *
     * @param json  json
     * @param clazz 类
     * @param <T>   object
     * @return 列表
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        // Input that is not a JSON array makes getAsJsonArray throw. Otherwise each element is
        // mapped to clazz one at a time, in array order.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        List<T> data = new ArrayList<>();
        for (JsonElement elem : array) {
            T item = gson.fromJson(elem, clazz);
            data.add(item);
        }
        return data;
    }
}
