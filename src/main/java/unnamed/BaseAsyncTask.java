/*
 * Base AsyncTask with an empty progress handler and public flags. Cancellation clears
 * resultEnabled, so subclasses can check it before using a result.
 */
package unnamed;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public boolean running  = true;
	public boolean resultEnabled = true;

	@Override
	protected void onProgressUpdate(Progress... values) {}

	/**
	 * Disables the result once the task is cancelled.
	 */
	@Override
	protected void onCancelled () {
		super.onCancelled();
		this.resultEnabled = false;
	}
}
