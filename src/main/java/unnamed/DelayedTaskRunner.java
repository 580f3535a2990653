package unnamed;

final class DelayedTaskRunner
implements Runnable {

	final DelayedTask owner;

	DelayedTaskRunner(final DelayedTask owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// Run the task on a new thread and schedule the next execution.
		new Thread(owner.task).start();
		// Each run starts a new thread without waiting for the last one, so runs may overlap.
		owner.handler.postDelayed(owner.pollRunner, owner.intervalMillis);
	}

}
