/*
 * The image is fetched and decoded on a background thread, and any outcome is stored in an
 * AsyncResponse. onPostExecute delivers that outcome on the main thread, but only while the
 * ImageView is still reachable.
 */
package a2z.Mobile.BaseMultiEvent.tasks;

import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Downloads and decodes the image at the URL given to execute() for an ImageView. The bitmap goes
 * to onBitmapLoad and onSuccess, unless the view has been collected meanwhile.
 */
public class LoadImageTask extends AsyncTask<String, Void, AsyncResponse<Bitmap>> {

    public interface IImageLoadAsyncCallback extends IAsyncTaskCallback<Object> {
        void onBitmapLoad(Bitmap bitmap);
    }

    /**
     * A weak reference lets the view be collected while the download is still running.
     */
    private WeakReference<ImageView> mImageView;
    private IImageLoadAsyncCallback mCallback;

    public LoadImageTask(Context context, ImageView imageView, IImageLoadAsyncCallback callback) {
        mImageView = new WeakReference<>(imageView);
        mCallback = callback;
    }

    @Override
    protected AsyncResponse<Bitmap> doInBackground(String... params) {
        AsyncResponse<Bitmap> response = new AsyncResponse<>();
        Bitmap bitmap = null;
        try {
            // The URL is the first argument given to execute().
            InputStream input = IOUtils.downloadFromUrl(params[0]);
            if (input != null) {
                try {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    // The stream is closed in finally, so it is closed even if decoding throws.
                    input.close();
                }
            }
        } catch (Exception e) {
            response.setIsInError(true);
            response.setError(new AsyncTaskError(e));
            // Returning early keeps the exception's error from being replaced by the no-image
            // error below.
            return response;
        }
        // decodeStream returns null for data that is not an image, and a null stream also leaves
        // the bitmap null.
        if (bitmap == null) {
            response.setIsInError(true);
            response.setError(new AsyncTaskError("No image at " + params[0]));
        } else {
            response.setSuccessResponse(bitmap);
        }
        return response;
    }

    @Override
    protected void onPostExecute(AsyncResponse<Bitmap> result) {
        // Once the view is gone, neither onError nor the success callbacks are called.
        if (mCallback == null || mImageView.get() == null) {
            return;
        }
        if (result.isInError()) {
            mCallback.onError(result.getError());
        } else {
            // onBitmapLoad always runs before onSuccess, and both receive the same bitmap.
            mCallback.onBitmapLoad(result.getSuccessResponse());
            mCallback.onSuccess(result.getSuccessResponse());
        }
    }
}
