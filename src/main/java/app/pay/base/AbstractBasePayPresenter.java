/*
 * Base presenter that runs numbered background LoadTasks and cancels them on destroy. It passes
 * itself as each task's callback, so onTaskStarted and onTaskFinished are the hooks subclasses
 * extend. Tasks are tracked in a map by id.
 */
package app.pay.base;

import android.os.AsyncTask;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import app.fragment.Destroyable;
import app.util.Logger;
import app.util.ThreadUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractBasePayPresenter implements Destroyable, ThreadUtils.LoadTask.TaskCallback {

    public final Logger.LogTag LOG = new Logger.LogTag("AbstractBasePayPresenter");

    public Map<Integer, ThreadUtils.LoadTask> tasks;

    public AbstractBasePayPresenter() {
        tasks = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        Logger.debug(LOG, "onDestroy :" + this);
        Iterator<Map.Entry<Integer, ThreadUtils.LoadTask>> iterator = tasks.entrySet().iterator();
        while (iterator.hasNext()) {
            ThreadUtils.LoadTask loadTask = iterator.next().getValue();
            if (loadTask == null) {
                continue;
            }
            // Only unfinished tasks created as cancelable are interrupted, and their entries stay
            // in the map.
            if (loadTask.getStatus() != AsyncTask.Status.FINISHED && loadTask.cancelable) {
                // 如果还没执行完成, 并且支持取消, 则取消之
                loadTask.cancel(true);
            }
        }
    }

    @CallSuper
    @MainThread
    @Override
    public void onTaskStarted(int taskId) {
        // Empty
    }

    @MainThread
    public void startTask(int taskId, boolean cancelable) {
        // An unfinished task with the same id is cancelled first. The put below then replaces the
        // entry for that id, so only the newest task per id is tracked.
        if (tasks.containsKey(taskId)) {
            ThreadUtils.LoadTask oldTask = this.tasks.get(taskId);
            if (oldTask != null && oldTask.getStatus() != AsyncTask.Status.FINISHED) {
                oldTask.cancel(true);
                tasks.remove(oldTask);
            }
        }
        final ThreadUtils.LoadTask loadTask = new ThreadUtils.LoadTask(taskId, cancelable, this);
        tasks.put(taskId, loadTask);
        loadTask.execute();
    }

    @CallSuper
    @MainThread
    @Override
    public void onTaskFinished(int taskId) {
        // Empty
    }

}
