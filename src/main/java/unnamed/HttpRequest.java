package unnamed;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Simple class for doing HTTP requests in a background thread.
 */
public class HttpRequest {
	/**
	 * Public and mutable; every entry is sent with each request, including the default User-Agent
	 * set by the constructor.
	 */
	public HashMap<String, String> headers;
	public String method;
    public boolean useCache;
	long lastModified;
	String ifModifiedSince;
	int responseCode;
	String responseMessage;
	IOException exception;
	private String url = null;
    private RequestTask task;
    private byte[] body;
    private HashMap<String, String> queryParams;
    /**
     * Used as both the connect and the read timeout, so 30000 ms allows up to 30 s for each phase.
     * execute copies it to the task only when positive.
     */
    private int timeoutMs = 30000;
    /**
     * Shared by all requests. It stays null until setUserAgent runs, so requests built earlier
     * store a null User-Agent value.
     */
    private static String userAgent;

    /**
     * Set user agent for all requests.
     *
     * @param version    Version
     */
    public static void setUserAgent(String version) {
        int sdkInt = android.os.Build.VERSION.SDK_INT; // e.g. 15
        String model = android.os.Build.MODEL; // e.g. Asus Transformer Pad TF 300t

        // Example: version "2.1" on SDK 15 gives "Android 2.1 (<model> - Android <release>, SDK
        // 15)".
        userAgent = "Android "+version+" ("+model+" - Android "+android.os.Build.VERSION.RELEASE+", SDK "+sdkInt+")";

        // This is a process-wide default for every HttpURLConnection, not only for connections
        // made here.
        HttpURLConnection.setFollowRedirects(true);
    }

    /**
     * Create a new HTTP request.
     *
     * @param url    The URL.
     */
    public HttpRequest(String url) {
        this.url = url;
        this.method = "GET";
        this.useCache = true;
        this.queryParams = new HashMap<String, String>();
        this.headers = new HashMap<String, String>();

        // Default headers
        this.headers.put("User-Agent", userAgent);
    }

    public interface ResponseCallback {
        void onSuccess(byte[] response);
        void onError();
    }

	/**
	 * Answers the URL to fetch. Pending query params are appended to the URL, or used as the body of POST requests.
	 */
    public final String buildUrl() {
    	// Query params are used up once. The map is replaced afterwards, so calling this again
    	// returns the same URL without appending twice. Example: params a=1 and b=2 on URL "x"
    	// give "x?a=1&b=2", and on URL "x?c=3" give "x?c=3&a=1&b=2" (pair order follows HashMap
    	// iteration, not insertion).
    	if (queryParams.size() > 0) {
    		StringBuilder sb = new StringBuilder();
    		for (Map.Entry<String, String> g : queryParams.entrySet()) {
	    	  sb.append(String.format("%s=%s&", g.getKey(), g.getValue()));
	      	}
    		// Drops the trailing '&'. The loop ran at least once because the map is non-empty
    		// here.
    		sb.deleteCharAt(sb.length() - 1);
    		String params = sb.toString();
            if (!this.method.equals("POST")) {
                this.url = this.url.concat(this.url.contains("?") ? "&" : "?");
                this.url = this.url.concat(params);
            } else if (this.body == null){
                // getBytes uses the platform default charset. The values were percent-encoded in
                // addQueryParam, so this text is ASCII.
                this.body = params.getBytes();
            }
	    	queryParams = new HashMap<String, String>();
    	}

        return this.url;
    }

	/**
	 * Adds an HTTP header to the request.
	 *
	 * @param name    Name of the header
	 *
	 * @param value    Value of the header
	 */
	public final void addHeader(String name, String value) {
		headers.put(name, value);
	}
	
	/**
	 * Adds a query param which will be used in the URL, or as the body of POST requests.
	 *
	 * @param name    Name of the query param
	 *
	 * @param value    Value of the query param
	 */
	public final void addQueryParam(String name, String value) {
		// Names and values are percent-encoded here, so buildUrl joins them as they are. Adding
		// the same name again replaces the earlier value.
		String  encodedKey = Uri.encode(name);
        String  encodedValue = Uri.encode(value);
        queryParams.put(encodedKey, encodedValue);
	}

    /**
     * Fires an HTTP GET request.  The request will run on a background thread and the result posted in a callback on the same thread the request was started on.
     * Call this from the activity to begin the request.
     *
     * @param callback  The callback for success and error cases will run in the same thread this method was called.
     */
    public final void get(ResponseCallback callback) {
        this.method = "GET";
        execute(callback);
    }

    /**
     * Fires an HTTP POST request.  The request will run on a background thread and the result posted in a callback on the same thread the request was started on.
     * Call this from the activity to begin the request.
     *
     * @param callback  The callback for success and error cases will run in the same thread this method was called.
     */
    public final void post(ResponseCallback callback) {
        this.method = "POST";
        execute(callback);
    }

    /**
     * Fires the request with whatever method is currently set up for the params.  The request will run on a background thread and the result posted in a callback on the same thread the request was started on.
     * Call this from the activity to begin the request.
     *
     * @param callback  The callback for success and error cases will run in the same thread this method was called.
     */
    public final void execute(ResponseCallback callback) {
        // Each call creates a new task and overwrites the reference to any earlier one; the
        // earlier task is not cancelled.
        this.task = new RequestTask(callback, HttpRequest.this);
        this.task.useCache = this.useCache;
        // A non-positive timeout leaves the task's value at 0, and then no timeout is set on the
        // connection.
        if (this.timeoutMs > 0) {
           this.task.timeoutMs = this.timeoutMs;
        }
        
        ThreadUtils.executeAsyncTask(task);
        
    }

    /**
     * Fetches raw bytes via HTTP, synchronously.
     *
     * <p>
     * This method must be fired from a background thread.
     *
     * @return  Raw HTTP response bytes, or null on failure or for methods other than GET.
     */
    public final byte[] fetchBytes() {
        // Sanity check. Make sure we're not on the main thread.
        assert Looper.getMainLooper().getThread() != Thread.currentThread();

        URL url;
        HttpURLConnection request = null;
        byte[] result = null;
        try {
            // buildUrl uses up the pending query params. This path never writes a request body.
            url = new URL(this.buildUrl());
            request = (HttpURLConnection)url.openConnection();

            // Configure the request
            request.setRequestMethod(this.method);
            request.setUseCaches(this.useCache);

            for (Map.Entry<String, String> h : this.headers.entrySet()) {
                request.setRequestProperty(h.getKey(), h.getValue());
            }

            if (timeoutMs > 0) {
                request.setConnectTimeout(timeoutMs);
                request.setReadTimeout(timeoutMs);
            }

            // The task sets ifModifiedSince after every completed request whose response had a
            // Last-Modified header, so a later fetch sends a conditional header.
            if (this.ifModifiedSince != null) {
                request.setRequestProperty ("If-Modified-Since", ifModifiedSince);
            }

            request.connect();

            // Do different things depending on method.
            if (this.method.equals("GET")) {
                // Copies the response in 16384-byte chunks until read returns -1 at end of stream.
                BufferedInputStream reader = new BufferedInputStream(request.getInputStream(), 16384);

                ByteArrayOutputStream outStream = new ByteArrayOutputStream(16384);

                byte[] buf = new byte[16384];
                int len;
                while ((len = reader.read(buf, 0, buf.length)) != -1) {
                    outStream.write(buf, 0, len);
                }

                outStream.flush();
                result = outStream.toByteArray();

                // Cleanup
                reader.close();
                outStream.close();
            }

            // Setup response headers
            this.lastModified = request.getLastModified();
            this.responseCode = request.getResponseCode();
            this.responseMessage = request.getResponseMessage();

        } catch (IOException e) {
            // The exception is stored, not thrown, and the method returns null.
            this.exception = e;
            this.responseMessage = e.getMessage();
        }

        return result;
    }


    /**
     * Performs an asynchronous HTTP request in the background.
     */
    final class RequestTask extends AsyncTask<Void, Integer, byte[]> {

        /**
         * execute overwrites this with the request's useCache.
         */
        boolean useCache = false;

        /**
         * Only an IOException in performRequest clears this. HttpURLConnection throws one from
         * getInputStream for error status codes, so those go to onError.
         */
        private boolean succeeded = true;
        private HttpRequest request;
        private boolean callbackEnabled = true; // Controls whether or not the success/error methods get called.
        private ResponseCallback callback;
        /**
         * 0 leaves the connect and read timeouts unset.
         */
        int timeoutMs = 0;

        /**
         * Creates a new task to perform the request of the specified object.
         *
         * @param callback                     Callback for the result
         *
         * @param request                      Request object
         */
        public RequestTask(ResponseCallback callback, HttpRequest request) {
            assert request != null;
            this.callback = callback;
            this.request = request;
        }
        

        /**
         * Performs the HTTP request in the background.
         */
        private byte[] performRequest() {

            HttpURLConnection connection = null;
            byte[] result = null;

            // Catch any exception that may be thrown in the connection.
            try {
                URL url = new URL(this.request.buildUrl());

                connection = (HttpURLConnection)url.openConnection();

                // Set request method and options.
                connection.setRequestMethod(method);
                connection.setUseCaches(useCache);
                

                // Output mode and fixed-length streaming must be set before connecting. The
                // declared length must equal the bytes written below.
                if (this.request.body != null) {
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(this.request.body.length);
                }

                // Add headers
                for (Map.Entry<String, String> h : this.request.headers.entrySet()) {
                    connection.setRequestProperty(h.getKey(), h.getValue());
                }

                if (timeoutMs > 0) {
                    connection.setConnectTimeout(timeoutMs);
                    connection.setReadTimeout(timeoutMs);
                }

                if(this.request.body != null) {
                    // getOutputStream connects implicitly, so the headers and timeouts above must
                    // already be set by this point.
                    OutputStream out = connection.getOutputStream();
                    BufferedOutputStream buffStream = new BufferedOutputStream(out, this.request.body.length);
                    buffStream.write(this.request.body, 0, this.request.body.length);
                    buffStream.flush();
                }

                result = readResponse(connection);

                this.request.lastModified = connection.getLastModified();
                // Stored in the HTTP date form. A response without a Last-Modified header gives 0,
                // and then no date is kept.
                SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
                this.request.ifModifiedSince = this.request.lastModified == 0 ? null : httpDate.format(new Date(this.request.lastModified));
                this.request.responseCode = connection.getResponseCode();
                this.request.responseMessage = connection.getResponseMessage();


            } catch (IOException e) {

                succeeded = false;
                this.request.exception = e;
                this.request.responseMessage = e.getMessage();
            } finally {
                // Runs on both success and failure.
                if (connection != null) {

                    connection.disconnect();
                }
            }


            return result;
        }

        /**
         * Read the entire response into a byte array.
         */
        private byte[] readResponse(HttpURLConnection connection) throws IOException {
            // Does nothing if getOutputStream has already connected.
            connection.connect();

            InputStream stream = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(stream);

            // The buffer starts at 50 bytes and grows; the response is read in 512-byte chunks.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current;
            byte[] tmp = new byte[512];
            while ((current=bis.read(tmp)) != -1) {
                baf.append(tmp, 0, current);
            }

            return baf.toByteArray();
        }

		@Override
		protected final byte[] doInBackground(Void... params) {
			return performRequest();
		}
		
		@Override
		protected final void onPostExecute(byte[] response) {
			// After cancellation no callback runs and the outer task reference is kept.
			if (this.callbackEnabled) {
                if (this.callback != null) {
                    if (this.succeeded) {
                        this.callback.onSuccess(response);
                    } else {
                        this.callback.onError();
                    }
                }
				HttpRequest.this.task = null;
			}
		}

		/**
		 * Stops any callbacks from firing once the task is cancelled.
		 */
		@Override
		protected final void onCancelled () {
			super.onCancelled();
            this.callbackEnabled = false;
        }

		@Override
		protected final void onProgressUpdate(Integer... values) {
		}
    }
}
