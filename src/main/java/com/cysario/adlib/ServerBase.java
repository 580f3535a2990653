/*
 * Subclasses supply the URL, an optional JSON body and the handling of the answer. run does the
 * whole exchange synchronously on whatever thread runs it. It ends in ProcessResponse, in
 * ProcessFailure, or in ProcessResponse followed by ProcessFailure when the first returns false.
 * The fields are plain state that run writes and these callbacks then read.
 */
package com.cysario.adlib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * One HTTP exchange, run on its own thread. GET of ConstructURL(), or POST of ConstructPOST() as
 * JSON when that is not null. The body is kept raw in data (gzip is asked for and
 * mResponseGzipped tells whether it came so); a 2xx answer other than 204, with a body or with
 * mZeroBytesAllowed, goes to ProcessResponse, anything else to ProcessFailure with the code in
 * mResponseCode (-1 when the exchange failed) and the error text in mResponse.
 */
public abstract class ServerBase implements Runnable {
	/**
	 * With the default of true, an empty 2xx body still counts as success. A subclass can set it
	 * to false to send an empty body down the failure path.
	 */
	protected boolean mZeroBytesAllowed = true;
	protected byte[] data;
	protected boolean mResponseGzipped = false;
	protected String mResponse;
	protected int mResponseCode;

	protected abstract String TAG();

	protected abstract String ConstructURL();

	protected String ConstructPOST() {
		return null;
	}

	protected void processResponseHeaders(Map<String, List<String>> responseHeaders) {
	}

	/**
	 * Decodes data into mResponse.
	 */
	public boolean ProcessResponse() {
		try {
			mResponse = decode(data);
			return true;
		} catch (IOException e) {
			Diagnostics.e(TAG(), e);
			return false;
		}
	}

	public void ProcessFailure() {
		Diagnostics.w(TAG(), "onError (" + mResponseCode + ") " + mResponse);
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			String url = ConstructURL();
			String post = ConstructPOST();
			Diagnostics.d(TAG(), (post == null ? "GET " : "POST ") + url);
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 15 s per read. A timeout surfaces as an IOException and
			// ends in ProcessFailure with code -1.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestProperty("Accept-Encoding", "gzip");
			if (post != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(post.getBytes("UTF-8"));
				out.close();
			}
			mResponseCode = connection.getResponseCode();
			mResponseGzipped = "gzip".equalsIgnoreCase(connection.getContentEncoding());
			processResponseHeaders(connection.getHeaderFields());
			// Example: 200 and 201 succeed; 204 and any 3xx, 4xx or 5xx take the failure path,
			// with the body read from the error stream.
			boolean success = mResponseCode >= 200 && mResponseCode < 300 && mResponseCode != HttpURLConnection.HTTP_NO_CONTENT;
			data = readAll(success ? connection.getInputStream() : connection.getErrorStream());
			// Example: a 200 with an empty body and mZeroBytesAllowed false goes to ProcessFailure
			// with an empty mResponse.
			if (success && (data.length > 0 || mZeroBytesAllowed)) {
				if (!ProcessResponse()) {
					ProcessFailure();
				}
			} else {
				mResponse = decode(data);
				ProcessFailure();
			}
		} catch (IOException e) {
			// Also covers failures in getResponseCode, in reading and in decoding, overwriting any
			// status code already read.
			mResponseCode = -1;
			mResponse = e.getMessage();
			ProcessFailure();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream, which getErrorStream can give, yields an empty array.
		if (in != null) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
		}
		return out.toByteArray();
	}

	private String decode(byte[] bytes) throws IOException {
		InputStream in = new ByteArrayInputStream(bytes);
		// An empty body skips GZIPInputStream, whose constructor would fail without a gzip header.
		if (mResponseGzipped && bytes.length > 0) {
			in = new GZIPInputStream(in);
		}
		return new String(readAll(in), "UTF-8");
	}
}
