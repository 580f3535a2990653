/*
 * Runnable that reports a finished push request to its listener, choosing success or failure from
 * the request's error, response code and body.
 */
package unnamed;

import java.net.HttpURLConnection;

final class ResponseNotifier implements Runnable {
	final PushRequest request;
	final byte[] body;

	ResponseNotifier(PushRequest request, byte[] body) {
		this.request = request;
		this.body = body;
	}

	@Override
	public final void run() {
		boolean success = false;
		// Aborted requests notify nobody; with no listener, the outcome is computed but dropped.
		if (!request.aborted) {
			boolean codeValid = (request.responseCode == HttpURLConnection.HTTP_OK
					|| request.responseCode == HttpURLConnection.HTTP_CREATED);
			success = ((request.error == null) && codeValid && body != null);
			if (request.listener != null) {
				if (success) {
					request.listener.onSuccess(body);
				} else {
					request.listener.onFailure(request);
				}
			}
		}
	}
};
