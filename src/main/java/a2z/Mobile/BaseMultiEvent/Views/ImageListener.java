/*
 * Callback interface that delivers a downloaded Bitmap through onImageDownloaded.
 */
package a2z.Mobile.BaseMultiEvent.Views;

import android.graphics.Bitmap;

public interface ImageListener {
    void onImageDownloaded(Bitmap bitmap);
}
