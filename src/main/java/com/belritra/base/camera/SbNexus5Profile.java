package com.belritra.base.camera;

import android.content.Context;

/**
 * Nexus 5 and Nexus 6P: continuous focus works well, so it stays on.
 */
public class SbNexus5Profile extends SbStandardProfile {

    SbNexus5Profile(Context context) {
        // Nothing is disabled: continuous picture focus is used where offered, and the torch is
        // allowed.
        super(context, false, false, false, 0.0f);
    }
}
