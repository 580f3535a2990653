package unnamed;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

public final class ThreadUtils {

    private static ExecutorService executorService = null;

    private static Handler mainHandler = null;
    public static Handler getMainHandler() {
        // Created on first call, bound to the main looper.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Executes an android.os.AsyncTask on the thread pool executor from API Level 11
     * and with execute() below it.
     *
     * @param task       The original task you would run.
     * @param taskParams The parameters of your task.
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public static <T> void executeAsyncTask(
            AsyncTask<T, ?, ?> task, T... taskParams) {
        // A task that cannot be scheduled is silently dropped.
        try {
            // From HONEYCOMB on, execute() runs tasks one at a time. The thread pool is named
            // explicitly so tasks can run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, taskParams);
            } else {
                task.execute(taskParams);
            }
        } catch (RejectedExecutionException rejectEx) {
            // ignored
        }
    }
}
