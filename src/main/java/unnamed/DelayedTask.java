package unnamed;

import android.os.Handler;
import android.os.Looper;

final class DelayedTask {

	/* The interval between task executions. */
	long intervalMillis;
	/* The task started on a new thread at each execution. */
	Runnable task;
	/* The callback posted at each interval to start the task. */
	Runnable pollRunner;
	/* The message handler of the main looper. */
	Handler handler;

	public DelayedTask(final Runnable runner, long pollIntervalMillis,
			long initialDelayMillis) {
		this.task = runner;
		this.intervalMillis = pollIntervalMillis;
		this.pollRunner = new DelayedTaskRunner(this);

		// Set the handler and post the first execution (with a delay if so). The main looper runs
		// the timer: the creating thread may be a worker whose looper never loops.
		this.handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(pollRunner, initialDelayMillis);
	}

}
