/*
 * Downloads an image from a URL in a background task and hands the decoded Bitmap to a callback.
 * load starts a LoadTask, whose doInBackground calls decodeRemote off the main thread.
 * onPostExecute then delivers the bitmap, URL and tag on the UI thread, with a null bitmap when
 * fetching or decoding failed. The size set at construction decides between full and scaled
 * decoding.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class ImageLoader {

	public interface ImageCallback {
		public void onImageLoaded(Bitmap image, String url, String tag);
	}

	public ImageCallback callback = null;

	final class Size {
		public int width;
		public int height;
		public Size(int width, int height){
			this.width = width;
			this.height = height;
		}
	}

	public Size size;

	public ImageLoader() {
		size = new Size(0,0);
	}

	public ImageLoader(int width, int height) {
		size = new Size(width,height);
	}

	/**
	 * Nothing starts when the callback is null, because the result would have no receiver. The tag
	 * given to the task is always null from here.
	 */
	public final void load(String url, ImageCallback callback) {
		this.callback = callback;
		if (this.callback != null && this.size != null) {
			LoadTask loadTask = new LoadTask(this.callback, url, null);
			ThreadUtils.executeAsyncTask(loadTask);
		}
	}

	public final class LoadTask extends AsyncTask {
		private String url;
		private String tag;
		private ImageCallback callback;

		public LoadTask(ImageCallback callback, String url, String tag) {
			this.callback = callback;
			this.url = url;
			this.tag = tag;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return decodeRemote(this.url);
		}

		@Override
		protected final void onPostExecute(Object result) {
			Bitmap r = (Bitmap)result;
			if (this.callback != null) {
				this.callback.onImageLoaded(r, this.url, this.tag);
			}
		}
	}

    final Bitmap decodeRemote(String url) {
    	Bitmap result = null;

    	URL bitmapURL;
    	InputStream is = null;
	    BufferedInputStream bis = null;
	    // A malformed URL or an I/O error is only logged and leaves result null, so the callback
	    // still fires, with a null bitmap.
	    try {
	        bitmapURL = new URL(url);
	        URLConnection connection = bitmapURL.openConnection();
	        connection.connect();
	        is = connection.getInputStream();
	        bis = new BufferedInputStream(is);
	        // A zero width or height, which the no-argument constructor gives, means decoding at
	        // full size; otherwise BitmapUtils scales the image to the given size.
	        if (this.size.width == 0 || this.size.height == 0) {
	        	result = BitmapUtils.decodeStream(bis);
	    	} else {
	    		result = BitmapUtils.decodeScaledStream(bis, this.size.width, this.size.height);
	    	}
        }  catch (MalformedURLException e) {
			DebugLog.logError();
        }  catch (IOException e) {
			DebugLog.logError();
        }finally {
            try {
                if (is != null) is.close();
                if (bis != null) bis.close();
            } catch (IOException e) {
            	DebugLog.logError();
            }
        }

	    return result;
    }
    
}
