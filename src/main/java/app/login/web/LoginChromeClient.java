/*
 * Chrome client for the login WebView whose overrides all defer to the WebChromeClient defaults,
 * so progress, icon, title and video-loading events get stock behaviour while each has a hook
 * point here.
 */
package app.login.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

public class LoginChromeClient extends WebChromeClient {

  @Nullable
  @Override
  public View getVideoLoadingProgressView() {
    return super.getVideoLoadingProgressView();
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
  }

  @Override
  public void onReceivedIcon(WebView view, Bitmap icon) {
    super.onReceivedIcon(view, icon);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
  }
}
