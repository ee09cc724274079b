/*
 * Reads the theme's action bar height attribute in pixels.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.R;

import android.content.Context;
import android.content.res.TypedArray;

public class UIUtils {

    /**
     * The theme's action bar height in pixels.
     */
    public static int calculateActionBarSize(Context context) {
        TypedArray attributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
        int size = (int) attributes.getDimension(0, 0);
        // TypedArray instances are pooled, so the array is recycled once the value is read.
        attributes.recycle();
        return size;
    }
}
