package unnamed;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.valteno.android.common.application.WDTBaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static class that persists files to local storage.
 *
 */
public final class ImageCache {

	static final int cacheMaxAge = TimeUtils.millisPerMinute * 5;
	/**
	 * Per category, the file-name parts after "category.". Writers lock each list, but the map
	 * itself is a plain HashMap.
	 */
	static Map<String, ArrayList<String>> cachedNamesByDir = new HashMap<String, ArrayList<String>>();

    /**
     * Creates the category directory if it is missing, and fills its name list the first time the
     * category is used.
     */
    private static File openCategoryDir(String category) {
    	File categoryCache = WDTBaseApplication.getInstance().getCacheDir();
    	File categoryDir = new File(categoryCache, category);

    	if(!categoryDir.exists()) {
        	categoryDir.mkdir();
        }
    	if (!cachedNamesByDir.containsKey(category)) {
    		// Lists the cache root, not categoryDir. Only root entries named "category.x" are
    		// recorded.
    		File[] fileNames = categoryCache.listFiles();
    		ArrayList<String> names = new ArrayList<String>();
    		// NOTE - cached file names are prefixed with the category name, e.g. category.name
    		String prefix = String.format("%s.", category);
    		for (int i = 0; i < fileNames.length; i++) {
    			String name = fileNames[i].getName();
    			if (name.startsWith(prefix))
    				names.add(name.replace(prefix,""));
    		}
    		cachedNamesByDir.put(category, names);
    	}
    	return categoryDir;
	}

	/**
	 * Saves a bitmap to internal storage, asynchronously.
	 */
	public static void save(String category, String extension, Bitmap bitmap) {
		// The bitmap is the task's only param. This returns before the file is written.
		ThreadUtils.executeAsyncTask(new SaveTask(category, extension), bitmap );
		
	}
	
	/**
	 * Ensure file names are are safe by replacing forward slashes with underscores.
	 */
	private static String toSafeFileName(String name) {
		// Example: "a/b.png" becomes "a_b.png", so the name can't point into a subdirectory.
		return name.replace('/', '_');
	}

	/**
	 * Loads a bitmap from internal storage, if it exists.  Also "touches" the image to update modified timestamp.
	 */
    public static Bitmap load(String category, String extension) {
    	Bitmap result = null;
    	
    	String safeExtension = toSafeFileName(extension);
    	String fileName = String.format("%s.%s", category, safeExtension);
    	
        File cacheDir = openCategoryDir(category);
    	File imgFile = new File(cacheDir, fileName);

	    // length() is 0 for a missing file, so decoding is skipped.
	    if (imgFile.length() > 0)  {
	    	result = BitmapUtils.decodeFile(imgFile.getAbsolutePath());
        }

        if (result != null) {
            // Update the file's last modified time to current
            imgFile.setLastModified(System.currentTimeMillis());
        }
        
        DebugLog.log();

        return result;
        
    }

    /**
     * Remove a bitmap from local storage if it exists.
     */
    public static void remove(String category, String extension) {
    	String safeExtension = toSafeFileName(extension);
    	String fileName = String.format("%s.%s", category, safeExtension);

        File cacheDir = openCategoryDir(category);
    	File imgFile = new File(cacheDir, fileName);
        imgFile.delete();
    }

	static final class SaveTask extends AsyncTask<Bitmap, Void, Void> {
		private String category;
		private String extension;

		public SaveTask(String category, String extension) {
			this.extension = extension;
			this.category = category;
		}

		@Override
		protected final Void doInBackground(Bitmap... params) {
			return saveAndPrune(params);
		}

		private Void saveAndPrune(Bitmap... params) {

			String safeExtension = toSafeFileName(extension);
	    	String fileName = String.format("%s.%s", category, safeExtension);


	    	File cacheDir = openCategoryDir(category);


			try {
				File imgFile = new File(cacheDir, fileName);

				// An existing file is never overwritten, so a new bitmap under the same name is
				// not stored.
				if (!imgFile.exists()) {

					// Written under a temporary name and renamed when whole, so load never reads
					// a half-written file.
					File tmpFile = File.createTempFile(fileName, ".tmp", cacheDir);
					FileOutputStream out = new FileOutputStream(tmpFile);
					// PNG is lossless, so the quality value 70 has no effect.
					params[0].compress(Bitmap.CompressFormat.PNG, 70, out);
					out.close();
					tmpFile.renameTo(imgFile);

	    			DebugLog.log();
				}
				// add to list of cached files
    			synchronized(cachedNamesByDir.get(category)){
    				// The name is added even when the file already existed, so the list can hold
    				// duplicates.
    				cachedNamesByDir.get(category).add(safeExtension);
				}
			}
			catch (Exception e) {
    			DebugLog.log();
    			e.printStackTrace();
			}

            // Delete old cached files
    		long entryLifeTime = TimeUtils.millisPerDay;
    		File[] fileNames = cacheDir.listFiles();
    		long currentTimeMillis = System.currentTimeMillis();
    		String prefix = String.format("%s.", category);
    		for (int i = 0; i < fileNames.length; i++) {
    			long lastModified = fileNames[i].lastModified();
    			// Deletes only this category's files that are older than 24 h. Files that load
    			// touches are kept.
    			if (fileNames[i].getName().startsWith(prefix) && (currentTimeMillis - lastModified) > entryLifeTime) {
    	    			DebugLog.logDelete();
    				fileNames[i].delete();
        			synchronized(cachedNamesByDir.get(category)){
        				String rawName = fileNames[i].getName().replace(prefix, "");
        				cachedNamesByDir.get(category).remove(rawName);
    				}
    			}
    		}
    		return null;
		}
	}
}
