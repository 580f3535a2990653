/*
 * A worker thread with its own Looper that runs tasks in the order they are enqueued. The
 * constructor starts the thread. Tasks that arrive before the Handler exists wait in pending and
 * are posted once the loop is set up. The shared _condition lock guards handler and pending.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class TaskQueueThread extends Thread
{

    public TaskQueueThread(Object condition)
    {
        _condition = condition;
        // All fields are set before start(), so run() sees the lock and the pending list.
        start();
    }

    public static void quitLooper()
    {
        // Quits the looper of the calling thread, so it must run on this thread, e.g. as an
        // enqueued task. A thread without a looper gets a NullPointerException.
        Looper.myLooper().quit();
    }

    /**
     * Runs the task on this thread: posted at once while the loop runs, kept in pending until then.
     */
    public final void enqueue(Runnable task)
    {
        synchronized (_condition)
        {
            if (handler != null)
            {
                handler.post(task);
            }
            else
            {
                pending.add(new PendingTask(task, 0));
            }
        }
    }

    @Override
    public final void run()
    {
        Looper.prepare();

        synchronized (_condition)
        {
            // The no-argument Handler binds to the current thread's Looper, so it can only be
            // created after Looper.prepare().
            handler = new Handler();

            // post any pending runnables
            for (int i = 0, l = pending.size(); i < l; i++)
            {
                PendingTask pendingTask = pending.get(i);
                if (pendingTask.delayMillis > 0)
                {
                    handler.postDelayed(pendingTask.task, pendingTask.delayMillis);
                }
                else
                {
                    handler.post(pendingTask.task);
                }
            }
            pending.clear();
        }

        Looper.loop();
    }

    Handler                   handler = null;
    final ArrayList<PendingTask> pending = new ArrayList<PendingTask>();
    private final Object                    _condition;

    final static class PendingTask
    {
        public PendingTask(Runnable r, int dt)
        {
            this.task = r;
            this.delayMillis = dt;
        }

        public final Runnable task;
        public final int      delayMillis;
    }
}
