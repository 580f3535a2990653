// Stand-in for the missing ad-analytics SDK: logging, permission check, file read and JSON POST.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logging, permission check and the JSON POST of the ad event client.
 */
final class AnalyticsUtil {
	private static final String TAG = "AnalyticsUtil";

	AnalyticsUtil(Context context) {
	}

	static void log(String message) {
		Log.d(TAG, message);
	}

	static String readFile(String path) throws IOException {
		return new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath()), "UTF-8");
	}

	static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * POSTs json to url and returns the answer's body, "" when it has none. The last argument's
	 * meaning is not known from the callers; it is not used.
	 */
	static String request(String url, String json, Context context, int connectTimeoutMs, int readTimeoutMs,
			boolean flag) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(connectTimeoutMs);
			connection.setReadTimeout(readTimeoutMs);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
