/*
 * Runnable that delivers a network failure to a request's callback, passing the exception and the
 * request itself. Exceptions thrown by the callback are caught and logged under HttpRequest's tag,
 * so they do not escape the thread that runs the task.
 */
package app.net;

import app.util.Logger;

import java.io.IOException;

public class FailureCallbackTask<T> implements Runnable {
  private final HttpRequest<T> httpRequest;
  private final IOException exception;

  public FailureCallbackTask(HttpRequest<T> httpRequest, IOException exception) {
    this.httpRequest = httpRequest;
    this.exception = exception;
  }

  @Override
  public void run() {
    // The callback field is read when the task runs, so a callback cleared after posting is
    // skipped.
    if (httpRequest.callback == null) {
      return;
    }
    try {
      httpRequest.callback.onError(exception, httpRequest);
    } catch (Exception e) {
      Logger.error(HttpRequest.LOG, "network onFailure exception=" + e.getMessage());
      e.printStackTrace();
    }
  }
}
