package unnamed;

/**
 * Runs the owner's task, unless its thread is still alive, and schedules 
 * the next execution on the owner's handler.
 */
final class RepeatingTaskRunner
implements Runnable {

	final RepeatingTask owner;

	RepeatingTaskRunner(final RepeatingTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// With runInline the Thread is never started, so isAlive() is false and the next poll
		// always runs the task.
		final boolean running =
				(owner.thread != null && owner.thread.isAlive());

		if (!running) {
			final Runnable task = owner.task;
			owner.thread = new Thread(task);

			if (owner.runInline) {
				// Run inline on the current thread; the UI thread.
				owner.thread.run();
			} else {
				// Otherwise, use a new thread and go
				// run it in parallel with the UI thread.
				owner.thread.start();
			}
		}

		// Every poll reschedules, so one that finds the thread alive polls again later.
		owner.handler.postDelayed(owner.pollRunner, owner.intervalMillis);
	}

}
