/*
 * WebView that registers JavaScript interfaces only on API 17 and later; on older releases the
 * call is ignored without error.
 */
package app.login.web;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * 只在 >= 4.2（17）的手机上调用 addJavascriptInterface
 */
public class CompatWebView extends WebView {

  public CompatWebView(final Context context) {
    super(context);
  }

  @Override
  public void addJavascriptInterface(final Object object, final String name) {
    // From API 17, page script can reach only methods annotated with @JavascriptInterface.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      super.addJavascriptInterface(object, name);
    }
  }
}
