/*
 * Finds WebViews in an activity's window and calls resumeTimers on them, either at once or one
 * second later on the main thread. resumeWebViews walks the view tree breadth-first from the decor
 * view using a queue of groups. resumeWebViewsDelayed wraps that walk in a Runnable posted to the
 * shared main handler.
 */
package app.pay.util;

import app.util.Logger;
import app.util.ThreadUtils;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.LinkedList;

/**
 * 遍历页面中的 WebView，恢复被暂停的 JavaScript 计时器
 */
public class FixPayWebUtil {

    public static final Logger.LogTag logger = new Logger.LogTag("FixPayWebUtil");

    public static void resumeWebViews(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) decorView;
            final LinkedList<ViewGroup> list = new LinkedList<>();
            list.add(viewGroup);
            // Each group is taken from the front and its child groups are appended to the back, so
            // shallower levels are scanned before deeper ones.
            while (!list.isEmpty()) {
                ViewGroup group = list.removeFirst();
                for (int i = 0; i < group.getChildCount(); i++) {
                    View view = group.getChildAt(i);
                    if (view instanceof WebView) {
                        ((WebView) view).resumeTimers();
                        Logger.info(logger, "find web view.");
                        // Leaving the loop here skips the rest of this group's children. A WebView
                        // is itself a ViewGroup but is never queued, so views inside it are not
                        // searched. Groups already queued are still visited.
                        break;
                    }
                    if (view instanceof ViewGroup) {
                        list.addLast((ViewGroup) view);
                    }
                }
            }
        }
    }

    public static void resumeWebViewsDelayed(final Activity activity) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity == null) {
                        return;
                    }
                    resumeWebViews(activity);
                } catch (Exception e) {
                    Logger.error(logger, e.getLocalizedMessage());
                }
            }
        };
        // If the main handler is null, nothing is posted and the timers are not resumed.
        Handler handler = ThreadUtils.mainHandler;
        if (handler != null) {
            handler.postDelayed(runnable, 1000);
        }
    }
}
