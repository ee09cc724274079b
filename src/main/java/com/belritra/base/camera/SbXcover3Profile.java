package com.belritra.base.camera;

import android.content.Context;

/**
 * Galaxy Xcover 3 and similar: auto focus only, with the exposure lowered by the given stops.
 */
public class SbXcover3Profile extends SbStandardProfile {

    /**
     * Package-private, so only classes in com.belritra.base.camera can create this profile.
     */
    SbXcover3Profile(Context context, float minExposureTargetBias) {
        super(context, false, true, false, minExposureTargetBias);
    }
}
