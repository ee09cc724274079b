package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Glass: no flash, fixed focus at infinity where offered, and the preview only runs at a fixed
 * 30 fps.
 */
public class SbGlassProfile extends SbStandardProfile {

    SbGlassProfile(Context context) {
        // All three are disabled, so the base picks auto focus, which is replaced below by
        // infinity where supported.
        super(context, true, true, true, 0.0f);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters cameraParameters, float zoomLevel) {
        super.setupCameraParameters(cameraParameters, zoomLevel);
        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_INFINITY);
        }
        // This replaces the frame rate the base set with false.
        setHighestAvailablePreviewFrameRate(cameraParameters, MAX_PREVIEW_FPS, true);
    }
}
