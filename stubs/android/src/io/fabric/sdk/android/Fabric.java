/*
 * Stand-in for Fabric's kit loader (not served on any registry): it logs the kits it is asked to
 * start; the crash-reporting stand-in needs no starting.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Only logs; the real Fabric.with initialises each kit and returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "kit started: " + kit.getClass().getName());
        }
    }
}
