package com.belritra.base.camera.resolution;

import android.hardware.Camera;

import java.util.List;

/**
 * The largest preview size of at most 1280x720 pixels whose aspect ratio is closest to the
 * display's (the display may be in portrait, the camera sizes are landscape).
 */
public class SbLegacyResolutionStrategy implements SbResolutionStrategy {
    private static final int MAX_PIXELS = 1280 * 720;

    @Override
    public Camera.Size choosePreviewSize(List<Camera.Size> supportedSizes, int displayWidth, int displayHeight) {
        // A null or empty list gives null, and callers must handle that.
        if (supportedSizes == null || supportedSizes.isEmpty()) {
            return null;
        }
        // Long side over short side, so a portrait display compares with the landscape camera
        // sizes. A 1080x1920 display gives 1.778. Math.max(1, ...) keeps a zero dimension from
        // dividing by zero.
        double displayRatio = (double) Math.max(displayWidth, displayHeight) / Math.max(1, Math.min(displayWidth, displayHeight));
        Camera.Size best = null;
        double bestRatioDiff = Double.MAX_VALUE;
        for (Camera.Size size : supportedSizes) {
            int pixels = size.width * size.height;
            if (pixels > MAX_PIXELS) {
                continue;
            }
            double ratioDiff = Math.abs((double) Math.max(size.width, size.height) / Math.min(size.width, size.height) - displayRatio);
            // Ratios within 0.01 of the best count as a tie, and a tie goes to the larger size. So
            // 1280x720 wins over 960x540, which has the same ratio.
            if (best == null || ratioDiff < bestRatioDiff - 0.01
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && pixels > best.width * best.height)) {
                best = size;
                bestRatioDiff = ratioDiff;
            }
        }
        if (best == null) {
            // every size is larger than the limit: take the smallest
            for (Camera.Size size : supportedSizes) {
                if (best == null || size.width * size.height < best.width * best.height) {
                    best = size;
                }
            }
        }
        return best;
    }
}
