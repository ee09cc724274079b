package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * Camera settings for devices without a profile of their own, and the base of those profiles:
 * continuous focus unless disabled, else macro unless disabled, else auto focus; the profile's
 * exposure bias; the fastest preview frame rate up to 30 fps; zoom as a fraction (0..1) of the
 * camera's maximum.
 */
public class SbStandardProfile extends SbDeviceProfile {
    /** Preview frame rates are in frames per 1000 seconds. */
    static final int MAX_PREVIEW_FPS = 30000;

    /**
     * A minExposureTargetBias of 0 leaves the camera's exposure untouched.
     */
    SbStandardProfile(Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro, float minExposureTargetBias) {
        super(context, disableTorch, disableContinuous, disableMacro, minExposureTargetBias);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters cameraParameters, float zoomLevel) {
        String focusMode = chooseFocusMode(cameraParameters.getSupportedFocusModes());
        // If no known mode is offered, the camera keeps its current focus mode.
        if (focusMode != null) {
            cameraParameters.setFocusMode(focusMode);
        }
        if (getMinExposureTargetBias() != 0.0f) {
            setExposureTargetBias(cameraParameters, getMinExposureTargetBias());
        }
        setHighestAvailablePreviewFrameRate(cameraParameters, MAX_PREVIEW_FPS, false);
        if (cameraParameters.isZoomSupported()) {
            // The level is clamped to 0..1. For example, 0.5 with a maximum zoom of 99 gives
            // round(49.5) = 50.
            float level = Math.max(0.0f, Math.min(1.0f, zoomLevel));
            cameraParameters.setZoom(Math.round(level * cameraParameters.getMaxZoom()));
        }
    }

    String chooseFocusMode(List<String> focusModes) {
        // A null list picks no mode.
        if (focusModes == null) {
            return null;
        }
        // The order of preference is continuous picture, then macro, then auto.
        if (!isContinuousDisabled() && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        }
        if (!isMacroDisabled() && focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            return Camera.Parameters.FOCUS_MODE_MACRO;
        }
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return null;
    }
}
