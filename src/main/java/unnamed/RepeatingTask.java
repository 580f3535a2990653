package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.valteno.android.common.application.WDTApplicationStateService;

/**
 * Manages a thread that is run repeatedly at intervals by wrapping it in a 
 * final 'polling runner' that is paused when the application goes to the 
 * background and resumed when it comes back to the foreground.
 *
 */
public final class RepeatingTask implements AppStateListener {

	/* The interval at which 'pollRunner' is checking the thread status. */
	long intervalMillis;
	/* The primary callback to thread manages by this instance. */
	Runnable task;
	/* The callback to be run at intervals to monitor the thread. This is not
	 * exposed; consumers should only worry about the thread one level below 
	 * this. */
	Runnable pollRunner;
	/* The thread managed by this instance. */
	Thread thread;
	/* Tells if the polling thread has been stopped for backgrounding. */
	private boolean stopped;
	/* Controls whether or not 'pollRunner' runs the task inline on the 
	 * handler's (main) thread, as it does by default, or starts a new 
	 * thread. */
	boolean runInline;
	/* The message handler used for managing the main UI thread callback. */
	Handler handler;

	/**
	 * Creates a new task manager for the given <code>Runnable</code>, which is 
	 * executed at the given interval.
	 *
	 * @param runner
	 *     The <code>Runnable</code> run at the given interval during this 
	 *     instance's lifetime.
	 *
	 * @param pollIntervalMillis
	 *     The number of milliseconds between task executions.
	 *
	 * @param initialDelayMillis
	 *     An initial delay, in milliseconds, before the task is first run.
	 */
	public RepeatingTask(final Runnable runner, long pollIntervalMillis,
			long initialDelayMillis) {
		this.task = runner;
		this.intervalMillis = pollIntervalMillis;
		this.pollRunner = new RepeatingTaskRunner(this);
		this.thread = null;
		this.stopped = false;
		this.runInline = true;

		// Set the handler and post the first execution (with a delay if so).
		this.handler = new Handler(Looper.getMainLooper());
		// The handler uses the main looper, so pollRunner runs on the UI thread whichever thread
		// builds this. With runInline the task runs there too. Polling starts here, and no
		// separate start call is needed.
		handler.postDelayed(pollRunner, initialDelayMillis);

		WDTApplicationStateService.addListener(this);
	}

	/**
	 * This instance's {@link AppStateListener#onForeground()} callback.
	 */
	@Override
	public final void onForeground() {
		this.stopped = false;
		// Reposts right away instead of waiting a full interval. While the last run's thread is
		// still alive, the next poll waits a full interval.
		if (thread == null || !thread.isAlive()) {
			handler.post(pollRunner); // Resume.
		} else {
			handler.postDelayed(pollRunner, intervalMillis);
		}
	}

	/**
	 * {@link AppStateListener#onBackground()} callback; removes pending 
	 * executions.
	 */
	@Override
	public final void onBackground() {
		// Each run schedules the next, so removing the pending post stops the loop. A task that is
		// already running is not interrupted.
		handler.removeCallbacks(pollRunner); // Pause.
		this.stopped = true;
	}

}
