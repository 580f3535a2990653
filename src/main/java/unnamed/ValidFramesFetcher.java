package unnamed;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Queries the <code>valid_frames</code> endpoint for times that are valid 
 * for animating the overlay product(s) given.
 *
 */
final class ValidFramesFetcher 
extends AsyncTask {

	private boolean ok = true;
	private boolean active = true;
	/**
	 * The client is held weakly so a pending request does not keep it alive. A collected client
	 * just gets no result.
	 */
	private WeakReference<ValidFramesCallback> callbackRef;
	private String[] products;
	private String url;

	/**
	 * Forwards the result to the callback, if it still exists, this task 
	 * was not cancelled and the request succeeded.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		@SuppressWarnings("unchecked")
		final HashMap<String, ArrayList<String>> validFrames =
				(HashMap<String, ArrayList<String>>)result;

		final ValidFramesCallback client = callbackRef.get();
		// Nothing is delivered on failure or cancellation, so the client never receives the null
		// map those cases produce.
		if (client != null && active && ok)
			client.onFramesReceived(validFrames);
	}

	/**
	 * Runs the actual data-fetching task on a background thread.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchFrames();
	}

	/**
	 * Fetches valid frames for the given product(s).
	 */
	public ValidFramesFetcher(final ValidFramesCallback client,
			final String products) {
		this.callbackRef = new WeakReference<ValidFramesCallback>(client);
		// Each comma-separated product becomes a result key, so "a,b" gives keys "a" and "b". The
		// whole string goes into the query unencoded.
		this.products = products.split(",");

		final String serverHost = MapOverlayManager
				.getInstance().getServerHost();
		this.url = 
				String.format("http://%s/overlays/valid_frames?products=%s&" +
						"format=json", serverHost, products);
	}

	/**
	 * Marks this instance as inactive, so its result is not delivered.
	 */
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		active = false;
	}

	/**
	 * Sends the request to the server for the configured overlay products.
	 *
	 * @return 
	 *     A {@link HashMap} with keys set for each product ID given in the 
	 *     constructor and {@link ArrayList} values holding the time values 
	 *     returned by the server as {@link String} instances.
	 */
	private HashMap<String, ArrayList<String>> fetchFrames() {
		// Single endpoint call; all layers are returned at once.
		MapOverlayRequest request = new MapOverlayRequest("GET", url);
		byte[] data = request.doRequest();

		// Any status other than 200 sets ok to false and leaves the result null.
		ok = request.responseCode == HttpURLConnection.HTTP_OK;

		HashMap<String, ArrayList<String>> validFrames = null;

		if (ok && active) {
			// The response bytes are decoded with the platform default charset.
			String jsonString = new String(data);

			try {
				final JSONObject parser = new JSONObject(jsonString);
				validFrames = new HashMap<String, ArrayList<String>>();

				for (int frm = 0; frm < products.length; frm++) {
					final String product = products[frm];
					// getJSONArray throws if any product is missing from the response. The catch
					// then sets ok to false, so no partial map is delivered.
					final JSONArray timeValues = parser.getJSONArray(product);
					final ArrayList<String> stringSet = 
							new ArrayList<String>();

					for (int t = 0; t < timeValues.length(); t++) {
						final String timeValue = timeValues.getString(t);
						stringSet.add(timeValue);
					}

					validFrames.put(product, stringSet);
				}
			} catch (JSONException e) {
				ok = false;
			}
		}
		return validFrames;
	}

}
