package a2z.Mobile.BaseMultiEvent.Views;

import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's NetworkImageView loading through one ImageLoader on the application's request queue,
 * with a shared in-memory cache, so callers only pass the URL.
 */
public class NetworkImageView extends com.android.volley.toolbox.NetworkImageView {
    /**
     * Created on first use and shared by every instance, so all views use one memory cache and the
     * application's queue.
     */
    private static ImageLoader sImageLoader;

    public NetworkImageView(Context context) {
        super(context);
        init();
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Sets the view up after construction; subclasses lay themselves out here. */
    protected void init() {
        // Keeps the image's aspect ratio when one side of the view wraps its content.
        setAdjustViewBounds(true);
    }

    public void setImageUrl(String url) {
        setImageUrl(url, getImageLoader());
    }

    /**
     * synchronized so that two first calls cannot create two loaders.
     */
    private static synchronized ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            // an eighth of the heap for decoded images
            final int cacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheKb) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Measured in KB to match the limit. A bitmap under 1 KB counts as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };
            sImageLoader = new ImageLoader(A2zApplication.getApp().getVolleyRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String key) {
                    return cache.get(key);
                }

                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                    cache.put(key, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
