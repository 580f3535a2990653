/*
 * When run, calls stop on the TtsRequest that getTtsRequest returns for the owner's scheduler.
 */
package unnamed;

final class StopRunnable implements Runnable {
	private AdSchedulerHolder owner;
	
	StopRunnable(AdSchedulerHolder owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		TtsRequest.getTtsRequest(owner.scheduler).stop();
	}
}
