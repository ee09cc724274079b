/*
 * Holds one shared static Resources reference, null until something assigns it.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import android.content.res.Resources;

public class ResourceAccessor {
	public static Resources res =null;

}
