/*
 * Builds and sends a single HTTP request with HttpURLConnection and reports the outcome through a
 * ResponseListener. The caller sets the method, URL, headers, query parameters and body, then
 * chooses one of two paths. As a Runnable, it calls doRequest on the current thread and posts a
 * ResponseNotifier. Through executeAsync, it runs doRequest inside a BackgroundTask and judges
 * success in onPostExecute. doRequest folds the query parameters into the URL or body through
 * buildUrl, writes the body and reads the reply with readResponse. It stores the status, message,
 * last-modified time and any IOException in fields that a listener can read from a failed request.
 */
package unnamed;

import com.google.gson.JsonObject;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.util.ByteArrayBuffer;

/**
 * One HTTP request, run either as a Runnable or through executeAsync; the listener is told the
 * result on the main thread in both cases.
 */
public final class PushRequest implements Runnable {

	/**
	 * Callback pair for one request: onSuccess gets the whole response body, and onFailure gets
	 * the request itself so that responseCode, responseMessage and error can be inspected.
	 */
	public interface ResponseListener {

		void onSuccess(byte[] response);

		void onFailure(PushRequest req);
	}
	
	static final class TrustAllManager implements X509TrustManager {

		private TrustAllManager() {
		}

		@Override
		public final void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
			// do nothing
		}

		@Override
		public final void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
			// do nothing
		}

		@Override
		public final X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[]{};
		}
	}

	/**
	 * Async path: the result is handed to onPostExecute, which applies the same success rule as
	 * ResponseNotifier.
	 */
	final class BackgroundTask extends AsyncTask<Void, Integer, byte[]> {
		/**
		 * True from construction until onCancelled runs.
		 */
		private boolean active;

		@Override
		protected final byte[] doInBackground(Void... none) {
			// Runs on the AsyncTask worker thread; onPostExecute later reads the fields that
			// doRequest fills in, on the main thread.
			return PushRequest.this.doRequest();
		}

		@Override
		protected final void onProgressUpdate(Integer... integers) {
			// do nothing
		}

		@Override
		protected final void onPostExecute(byte[] bytes) {
			boolean success = false;
			// active is cleared by onCancelled, so a cancelled task never calls the listener.
			if (active) {

				if (!aborted) {
					boolean codeValid = (responseCode == HttpURLConnection.HTTP_OK
							|| responseCode == HttpURLConnection.HTTP_CREATED);
					// Success needs no IOException, status 200 or 201 and a non-null body;
					// everything else, including a 204, is reported as failure.
					success = ((error == null) && codeValid && bytes != null);
					if (listener != null) {
						if (success) {
							listener.onSuccess(bytes);
						} else {
							listener.onFailure(PushRequest.this);
						}
					}
				}
				// Drops the reference once the task has finished.
				task = null;
			}
		}

		public BackgroundTask() {
			active = true;
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();
			active = false;
		}
	}

	private static TrustAllManager trustManager;
	/**
	 * Shared by every request; setUserAgent builds it once, and each new request copies it into
	 * its own headers.
	 */
	private static String userAgent;
	ResponseListener listener;
	/**
	 * Set by executeAsync, and cleared in onPostExecute when the task was not cancelled.
	 */
	private BackgroundTask task;
	String url = null;
	private String method = "GET";
	private byte[] body;
	private HashMap<String, String> queryParams;
	private HashMap<String, String> headers;
	private boolean useCaches = true;
	private long lastModified = 0L;
	private String lastModifiedDate = null;
	/**
	 * Stays 0 until doRequest obtains a status from the connection.
	 */
	int responseCode = 0;
	String responseMessage = null;
	/**
	 * Holds the IOException from doRequest; any non-null value makes the async path report
	 * failure.
	 */
	IOException error = null;
	boolean aborted;
	private boolean trustAllCerts;
	/**
	 * In milliseconds, applied to both the connect timeout and the read timeout.
	 */
	private int timeout = 30000;

	/**
	 * Must run before any request is built, since the constructor copies userAgent into the
	 * headers at that point.
	 */
	public static void setUserAgent(String softwareVer) {
		// For example, softwareVer "2.1" gives "Android 2.1 (<model> - Android <release>, SDK
		// <level>)", filled from the device's Build fields.
		userAgent = "Android " + softwareVer + " (" + Build.MODEL + " - Android " + Build.VERSION.RELEASE + ", SDK " + Build.VERSION
				.SDK_INT + ")";
		// This is a static switch on HttpURLConnection, so it turns on redirect following for
		// every connection in the process, not only for these requests.
		HttpURLConnection.setFollowRedirects(true);
	}

	/**
	 * The method string is matched exactly and case-sensitively; a null method throws
	 * NullPointerException at the equals call below.
	 */
	public PushRequest(String method, String url) {
		this.url = url;
		this.queryParams = new HashMap<String, String>();
		this.aborted = false;
		this.trustAllCerts = false;
		this.headers = new HashMap<String, String>();
		this.headers.put("User-Agent", userAgent);
		this.method = method;
		// The headers set here for DELETE and HEAD are replaced by any later addHeader call with
		// the same key.
		if (this.method.equals("DELETE")) {
			this.headers.put("Content-Type", "application/x-www-form-urlencoded");
		} else if (this.method.equals("HEAD")) {
			this.headers.put("Accept-Encoding", "*");
		}
	}

	/**
	 * Not idempotent: it appends to url and then empties queryParams, so a second call returns the
	 * same url without adding the query again.
	 */
	public final String buildUrl() {
		String queryString;
		// With no query parameters, url is returned unchanged.
		if (queryParams.size() > 0) {
			StringBuilder sb = new StringBuilder();
			Set<Entry<String, String>> entries = queryParams.entrySet();
			Iterator<Entry<String, String>> i = entries.iterator();
			while (i.hasNext()) {
				Entry<String, String> entry = i.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// Keys and values are joined as given, with no encoding; HashMap order decides the
				// pair order.
				sb.append(String.format("%s=%s&", key, value));
			}
			// Removes the trailing '&', e.g. {a=1, b=2} gives "a=1&b=2".
			sb.deleteCharAt(sb.length() - 1);
			queryString = sb.toString();
			if ("POST".equals(method)) {
				// For POST the query string becomes the body only when no body was set; otherwise
				// it is dropped.
				if (body == null) {
					body = queryString.getBytes();
				}
			} else {
				// Methods other than POST append the query, e.g. a url ending in /items with {a=1}
				// becomes /items?a=1.
				url = url.concat("?");
				url = url.concat(queryString);
			}
			// Replacing the map with an empty one is what makes a repeated call leave url as it
			// is.
			queryParams = new HashMap<String, String>();
		}
		return url;
	}

	public final void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * Every call makes a new BackgroundTask and replaces the listener, so the most recent callback
	 * receives the result.
	 */
	public final void executeAsync(ResponseListener callback) {
		listener = callback;
		task = new BackgroundTask();
		PushUtils.executeTask(task);
	}

	/**
	 * Requests count as equal on url, pending query parameters and headers only; method and body
	 * are not compared.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof PushRequest) {
				PushRequest other = (PushRequest) obj;
				return url.equals(other.url) && queryParams.equals(other.queryParams) && headers.equals(other.headers);
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * A null argument leaves any earlier body in place.
	 */
	public final void setBody(JsonObject jsonBody) {
		if (jsonBody != null) {
			body = jsonBody.toString().getBytes();
		}
	}

	@Override
	public final void run() {
		// Without a listener nothing is sent at all.
		if (listener != null) {
			// Blocks the calling thread for the whole exchange; only the listener call is moved to
			// the main handler.
			byte[] data = doRequest();
			PushUtils.getMainHandler().post(new ResponseNotifier(this, data));
		}
	}

	/**
	 * Returns the body bytes or null and lets no IOException escape; failures are recorded in
	 * error, responseMessage and responseCode instead.
	 */
	private byte[] doRequest() {
		HttpURLConnection cnn = null;
		byte[] data = null;
		try {
			// buildUrl has to run first, because for POST it may fill body from the query
			// parameters, and the body checks below depend on that.
			cnn = (HttpURLConnection) new URL(buildUrl()).openConnection();
			cnn.setRequestMethod(method);
			cnn.setUseCaches(useCaches);
			if (cnn instanceof HttpsURLConnection && trustAllCerts) {
				try {
					SSLContext trustContext = SSLContext.getInstance("TLS");
					trustContext.init(null, null, new SecureRandom());
					SSLSocketFactory factory = trustContext.getSocketFactory();
					((HttpsURLConnection) cnn).setSSLSocketFactory(factory);
				} catch (Exception ignored) {
				}
			}
			// The header map is applied afterwards, and setRequestProperty replaces an existing
			// value, so a Connection header added by the caller overrides this one.
			cnn.setRequestProperty("Connection", "Close");
			// System.setProperty changes a JVM-wide setting, so it affects every later
			// HttpURLConnection in the process.
			System.setProperty("http.keepAlive", "false");
			// Fixed-length streaming must be chosen before the connection opens, and it sends
			// body.length as Content-Length.
			if (body != null) {
				cnn.setDoOutput(true);
				cnn.setFixedLengthStreamingMode(body.length);
			}
			Set<Entry<String, String>> entries = headers.entrySet();
			Iterator<Entry<String, String>> i = entries.iterator();
			while (i.hasNext()) {
				Entry<String, String> kv = i.next();
				cnn.setRequestProperty(kv.getKey(), kv.getValue());
			}
			// A timeout of zero or below leaves the connection's defaults in place.
			if (this.timeout > 0) {
				cnn.setConnectTimeout(this.timeout);
				cnn.setReadTimeout(this.timeout);
			}
			if (!aborted && body != null) {
				// Getting the output stream opens the connection, so every request property has to
				// be set before this point.
				OutputStream out = cnn.getOutputStream();
				out = new BufferedOutputStream(out, body.length);
				out.write(body, 0, body.length);
				out.flush();
				out.close();
			}
			// Reads the body before the status; a failed read goes to the catch, which keeps the status.
			data = readResponse(cnn);
			if (!aborted) {
				lastModified = cnn.getLastModified();
				// getLastModified returns 0 when the header is missing, so this then shows the
				// epoch.
				lastModifiedDate = new Date(lastModified).toString();
				responseCode = cnn.getResponseCode();
				responseMessage = cnn.getResponseMessage();
			}
		} catch (IOException e) {
			// The exception's message replaces any message from the server.
			error = e;
			responseMessage = e.getMessage();
			try {
				// Tries to keep the server's status even when the exchange failed; a second
				// failure leaves the previous code.
				if (!aborted && cnn != null) {
					responseCode = cnn.getResponseCode();
				}
			} catch (IOException ignored) {
			}
		} finally {
			if (cnn != null) {
				// disconnect runs on every path, success or failure.
				cnn.disconnect();
			}
		}
		return data;
	}

	@SuppressWarnings("ThrowFromFinallyBlock")
	private byte[] readResponse(HttpURLConnection cnn) throws IOException {
		ByteArrayBuffer baf = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		byte[] result = null;
		if (!aborted) {
			try {
				// connect does nothing if writing the body has already opened the connection.
				cnn.connect();
				is = cnn.getInputStream();
				bis = new BufferedInputStream(is);
				// The buffer starts at 50 bytes and grows as 512-byte chunks are appended.
				baf = new ByteArrayBuffer(50);
				int read;
				byte[] buffer = new byte[512];
				while ((read = bis.read(buffer)) != -1) {
					baf.append(buffer, 0, read);
				}
				result = baf.toByteArray();
				is.close();
				bis.close();
				baf.clear();
			} catch (IOException e) {
				// An HTTP error (4xx/5xx) comes as an IOException here; doRequest reports it.
				throw e;
			} catch (Exception e) {
				// A null result counts as failure in onPostExecute, even with a 200 status.
				result = null;
			} catch (OutOfMemoryError e) {
				result = null;
			} finally {
				// The streams are also closed here, so an exception during reading still releases
				// them.
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (baf != null) {
					baf.clear();
				}
			}
		}
		return result;
	}
}
