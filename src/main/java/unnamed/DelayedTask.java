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
	/* The message handler of the creating thread's looper. */
	Handler handler;

	public DelayedTask(final Runnable runner, long pollIntervalMillis,
			long initialDelayMillis) {
		this.task = runner;
		this.intervalMillis = pollIntervalMillis;
		this.pollRunner = new DelayedTaskRunner(this);

		// Set the handler and post the first execution (with a delay if so).
		if(Looper.myLooper() == null) {
			// Preparing a looper lets new Handler() work on a thread without one. Posts run only
			// once that thread calls Looper.loop().
			Looper.prepare();
		}
		this.handler = new Handler();
		handler.postDelayed(pollRunner, initialDelayMillis);
	}

}
