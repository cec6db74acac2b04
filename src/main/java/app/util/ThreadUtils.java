/*
 * Offers a main-thread Handler and a cached thread pool. LoadTask runs one callback step in the
 * background and the next on the main thread, both tagged with the same taskId.
 */
package app.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * post runs on the main thread; execute runs in the background.
 */
public class ThreadUtils {

    /**
     * Bound to the main Looper, so it can be created and posted to from any thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool creates threads as needed and reuses idle ones, so queued work is not held
     * back by a fixed thread count.
     */
    public static final ExecutorService executorService = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void execute(Runnable runnable) {
        executorService.execute(runnable);
    }

    /**
     * onTaskStarted runs in the background, onTaskFinished on the main thread once it is done
     * (not after a cancel).
     */
    public static class LoadTask extends AsyncTask<Void, Void, Void> {
        public final int taskId;
        public final boolean cancelable;
        public final TaskCallback callback;

        public LoadTask(int taskId, boolean cancelable, TaskCallback callback) {
            this.taskId = taskId;
            this.cancelable = cancelable;
            this.callback = callback;
        }

        public void start() {
            // Uses the shared pool executor, so tasks run in parallel rather than one after
            // another on AsyncTask's serial default executor.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // taskId is handed to both calls, so one callback can tell several tasks apart.
            callback.onTaskStarted(taskId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            callback.onTaskFinished(taskId);
        }

        public interface TaskCallback {
            void onTaskStarted(int taskId);

            void onTaskFinished(int taskId);
        }
    }
}
