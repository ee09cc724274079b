package com.belritra.base.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * Galaxy S5 and its relatives: no continuous focus and no macro, exposure one stop lower, and a
 * fixed preview frame rate (a variable one lets these cameras drop frames in low light).
 */
public class SbGalaxySxProfile extends SbStandardProfile {

    SbGalaxySxProfile(Context context) {
        // Continuous and macro are disabled, so focus falls to auto; the exposure bias is −1.
        super(context, false, true, true, -1.0f);
    }

    @Override
    public void setupCameraParameters(Camera.Parameters cameraParameters, float zoomLevel) {
        super.setupCameraParameters(cameraParameters, zoomLevel);
        // This runs after the base setup, so the rate chosen here with true replaces the one the
        // base chose with false.
        setHighestAvailablePreviewFrameRate(cameraParameters, MAX_PREVIEW_FPS, true);
    }
}
