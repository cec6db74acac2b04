/*
 * Bridge exposed to a login web page through JavaScript. When the page passes a user id and token,
 * a posted runnable hands them to the SDK's registered token listener, then marks the login
 * activity done and closes it. detach clears the activity reference so later calls leave the
 * activity alone.
 */
package app.login;

import app.util.SdkHolder;
import app.util.ThreadUtils;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.lanreza.paysdk.VdmLoginTokenListener;
import com.lanreza.paysdk.login.WebLoginActivity;

public class WebLoginBridge {

  public WebLoginActivity loginActivity;

  public WebLoginBridge(final WebLoginActivity loginActivity) {
    this.loginActivity = loginActivity;
  }

  public void detach() {
    loginActivity = null;
  }

  @JavascriptInterface
  public void setUidAndToken(final String uid, final String token) {
    // JavaScript interface methods are called on a WebView background thread, so the work is
    // posted through ThreadUtils before it touches the listener and activity.
    ThreadUtils.post(new Runnable() {
      @Override
      public void run() {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
          loginFail();
        } else {
          final VdmLoginTokenListener loginTokenListener = SdkHolder.instance.loginTokenListener;
          // With no listener registered the result is dropped and the activity stays open.
          if (loginTokenListener == null) {
            return;
          }
          loginTokenListener.onSuccess(uid, token);
          if (loginActivity != null) {
            loginActivity.markLoginDone();
            loginActivity.finish();
          }
        }
      }
    });
  }

  @JavascriptInterface
  public void loginFail() {
  }
}
