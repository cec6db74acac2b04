/*
 * Outcome callbacks for HttpRequest; requestApi receives the request, or null after a non-2xx HTTP
 * status.
 */
package app.net;

public interface ResponseCallback<T> {
  void onSuccess(T response, Object requestApi, boolean cached);
  void onError(Exception e, Object requestApi);
}
