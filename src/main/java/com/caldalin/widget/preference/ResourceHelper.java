/*
 * Looks up resource ids at run time by type and name in the calling context's package, through one
 * shared instance that is created on first use.
 */
package com.caldalin.widget.preference;

import android.content.Context;

/**
 * Finds the app's own resources by type and name, so that the kit needs no generated R class.
 */
public class ResourceHelper {
	private static ResourceHelper sInstance;

	public static ResourceHelper getInstance() {
		// The instance is built on the first call and then returned unchanged by every later call.
		if (sInstance == null) {
			sInstance = new ResourceHelper();
		}
		return sInstance;
	}

	/**
	 * Returns the id of the resource of that type and name in the context's package, or 0 when
	 * there is none.
	 */
	public int getResource(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
