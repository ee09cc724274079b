package a2z.Mobile.BaseMultiEvent.Views;

import a2z.Mobile.BaseMultiEvent.Utils.MemUtils;
import a2z.Mobile.BaseMultiEvent.tasks.AsyncTaskError;
import a2z.Mobile.BaseMultiEvent.tasks.LoadImageTask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A custom image view that downloads its image
 * from a url
 *
 */
public class AsyncImageView extends ImageView {

    /**
     * Constructor
     * @param context
     */
    public AsyncImageView(Context context) {
        super(context);
    }

    /**
     * Constructor
     * @param context
     * @param attr
     */
    public AsyncImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Constructor
     * @param context
     * @param attr
     * @param defStyle
     */
    public AsyncImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * Loads an image view from a given URL.
     * @param uri
     */
    public void setImageUri(String uri) {

        LoadImageTask loadImagetask = new LoadImageTask(getContext(), this, new LoadImageTask.IImageLoadAsyncCallback() {
            @Override
            public void onBitmapLoad(Bitmap bitmap) {
                // Visibility is only ever set here, after a bitmap arrives; errors leave the view
                // as it was.
                setImageBitmap(bitmap);
                setVisibility(VISIBLE);
            }

            @Override
            public void onError(AsyncTaskError error) {

            }

            @Override
            public void onSuccess(Object object) {

            }
        });

        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool lets
        // several images load in parallel.
        if (MemUtils.isHoneycombOrAbove()){
            loadImagetask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
        }else{
            loadImagetask.execute(uri);
        }

    }





}
