package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.valteno.android.common.application.WDTBaseApplication;

import java.util.Locale;

/**
 * Resource lookup functions not provided by the Android SDK. All resources 
 * are resolved through the application context provided by 
 * <code>getInstance()</code> in the <code>WDTBaseApplication</code>.
 *
 */
public final class ResourceUtils {

	public static AssetManager assets;

	/**
	 * Gets an image resource ID by name.
	 *
	 * @param resName
	 *     The resource's name, optionally ending in ".png".
	 *
	 * @return
	 *     The resource ID or zero if the resource can't be found.
	 */
	public static int getDrawableId(final String resName) {
		int resId = 0;
		// A null or empty name skips the lookup and returns 0.
		if(!StringUtil.isEmpty(resName)) {
			final Context context = 
					WDTBaseApplication.getInstance().getApplicationContext();
			final Resources res = context.getResources();
			final String packageName = context.getPackageName();
			// Lowercasing uses Locale.US so the result does not depend on the device locale. For
			// example, "Icon.PNG" becomes "icon.png", then "icon".
			final String lowerName = resName.toLowerCase(Locale.US);
			final String imageName =
					lowerName.endsWith(".png") ? 
							lowerName.substring(
									0, lowerName.lastIndexOf(".png")) : lowerName;
			// getIdentifier returns 0 when no drawable has that name, and that 0 is passed through
			// as "not found".
			resId = res.getIdentifier(imageName, "drawable", packageName);
		}
		return resId;
	}

	/**
	 * Gets a string-based resource by ID.
	 *
	 * @param id
	 *     The resource ID.
	 *
	 * @return
	 *     The string resource or null if the ID is zero.
	 */
	public static String getStringById(int id) {
		String resource = null;
		if (id != 0) {
			final Context context = 
					WDTBaseApplication.getInstance().getApplicationContext();
			// Only a zero ID is screened here. Context.getString throws
			// Resources.NotFoundException for an unknown nonzero ID.
			resource = context.getString(id);
		}
		return resource;
	}

	/**
	 * Gets a string-based resource by name.
	 *
	 * @param resName
	 *     The string resource name without a file extension.
	 *
	 * @return
	 *     A resource that matches the given name, an <i>empty</i> 
	 *     {@link String} if there is no matching resource, or null if the 
	 *     name is empty.
	 */
	public static String getStringByName(final String resName) {
		String resource = null;
		if(!StringUtil.isEmpty(resName)) {
			final Context context = 
					WDTBaseApplication.getInstance().getApplicationContext();
			final Resources res = context.getResources();
			final String packageName = context.getPackageName();
			final int id = res.getIdentifier(resName, "string", packageName);
			// An unknown name gives id 0, so the result becomes "" below. Null is returned only
			// for an empty name.
			if(id != 0) {
				resource = context.getString(id);
			}
			if(resource == null) {
				resource = "";
			}
		}
		return resource;
	}

}
