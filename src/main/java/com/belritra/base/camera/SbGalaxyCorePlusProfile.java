package com.belritra.base.camera;

import android.content.Context;

/**
 * Galaxy Core Plus: no torch, auto focus only, no custom metering areas.
 */
public class SbGalaxyCorePlusProfile extends SbStandardProfile {

    SbGalaxyCorePlusProfile(Context context) {
        // Torch and continuous focus are disabled; macro stays allowed, so it is chosen before
        // auto where offered.
        super(context, true, true, false, 0.0f);
        mCustomMeteringAreaSupported = false;
    }
}
