/*
 * Mutable per-request settings read by HttpRequest when it builds, signs and sends a request.
 */
package app.net;

import java.util.Map;

/**
 * 网络请求要传递的数据集合
 */
public class RequestParams<T> {
    public String path = "";
    public String baseUrl = "";
    /**
     * These entries become the request parameters, and buildParams writes into this map directly.
     */
    public Map<String, String> headers;
    public String httpMethod;
    public String userId;
    public ResponseCallback<T> responseCallback;
    public boolean skipSign = false;
}
