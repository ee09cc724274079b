/*
 * Works out a colour Palette for each image that Picasso loads, without changing the pixels, and
 * keeps it in a map keyed by the bitmap. transform stores the palette while the image loads. After
 * Picasso has put the image into an ImageView, PaletteCallback.onSuccess reads the bitmap back
 * from the view, finds its palette and passes it to the subclass. The map is the only state the
 * two sides share, and every access to it locks it.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A Picasso transformation that leaves the image as it is and extracts its Palette; a
 * PaletteCallback hands that palette on once the image is in its view.
 */
public final class PaletteTransformation implements Transformation {
    private static final PaletteTransformation INSTANCE = new PaletteTransformation();
    /**
     * With weak keys, an entry disappears once its bitmap is no longer referenced anywhere else,
     * so the map never keeps images alive.
     */
    private static final Map<Bitmap, Palette> CACHE = new WeakHashMap<>();

    public static PaletteTransformation instance() {
        return INSTANCE;
    }

    private PaletteTransformation() {
    }

    public static Palette getPalette(Bitmap bitmap) {
        synchronized (CACHE) {
            return CACHE.get(bitmap);
        }
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Palette palette = Palette.from(source).generate();
        // Picasso calls transform on its own worker thread, while getPalette runs from the view
        // callback, so both lock the same map.
        synchronized (CACHE) {
            CACHE.put(source, palette);
        }
        return source;
    }

    @Override
    public String key() {
        // The key is fixed because the transformation has no parameters.
        return "palette";
    }

    public static abstract class PaletteCallback implements Callback {
        private final ImageView mImageView;

        public PaletteCallback(ImageView imageView) {
            mImageView = imageView;
        }

        protected abstract void onSuccess(Palette palette);

        @Override
        public void onSuccess() {
            Drawable drawable = mImageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Palette palette = getPalette(((BitmapDrawable) drawable).getBitmap());
                // The palette is null when no palette was stored for this bitmap; the subclass is
                // then not called.
                if (palette != null) {
                    onSuccess(palette);
                }
            }
        }
    }
}
