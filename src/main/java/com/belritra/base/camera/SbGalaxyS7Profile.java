package com.belritra.base.camera;

import android.content.Context;

/**
 * Galaxy S7 (edge): continuous focus, but no macro mode, which keeps the lens from hunting.
 */
public class SbGalaxyS7Profile extends SbStandardProfile {

    SbGalaxyS7Profile(Context context) {
        // Continuous focus and the torch stay allowed, macro is disabled, and there is no exposure
        // bias.
        super(context, false, false, true, 0.0f);
    }
}
