package com.belritra.base.camera.resolution;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera preview size for a display of the given size.
 */
public interface SbResolutionStrategy {

    /**
     * The legacy strategy returns null for a null or empty size list.
     */
    Camera.Size choosePreviewSize(List<Camera.Size> supportedSizes, int displayWidth, int displayHeight);
}
