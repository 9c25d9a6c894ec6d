/*
 * Looks up a drawable resource ID by its name in the app's own package.
 */
package de.alrera.andihelperclasses.resources;

import android.content.Context;

public class ResourcesHelper {

	public static int getresourceByString(Context context, String resourcename) throws NullPointerException {
		 
        final int res = context.getResources().
                getIdentifier(resourcename, "drawable", context.getPackageName());

        // getIdentifier returns 0 when no drawable has that name. This overload turns that into an
        // exception; the other returns the caller's default.
        if (res == 0) {
                throw new NullPointerException("No Resource found for " + resourcename);
        }

        return res;
	}
	
	public static int getresourceByString(Context context, String resourcename, int default_value) {
		 
        final int res = context.getResources().
                getIdentifier(resourcename, "drawable", context.getPackageName());

        // For example, an unknown name with default_value 0 returns 0.
        if (res == 0) {
                return default_value;
        }

        return res;
	}
}
