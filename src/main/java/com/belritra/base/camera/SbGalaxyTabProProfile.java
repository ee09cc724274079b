package com.belritra.base.camera;

import android.content.Context;

/**
 * Galaxy Tab Pro (SM-T320): auto focus only, and no custom metering areas.
 */
public class SbGalaxyTabProProfile extends SbStandardProfile {

    SbGalaxyTabProProfile(Context context) {
        // Continuous focus is disabled; macro stays allowed and is chosen before auto where
        // offered.
        super(context, false, true, false, 0.0f);
        mCustomMeteringAreaSupported = false;
    }
}
