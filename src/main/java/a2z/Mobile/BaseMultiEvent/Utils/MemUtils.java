/*
 * Static helpers for memory and platform checks: Java heap and native heap figures, a bitmap size
 * estimate, the device memory class in megabytes and a Honeycomb version test.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;

public class MemUtils {

    /**
     * A decimal megabyte, 10^6 bytes rather than 2^20.
     */
    public static int MEGABYTE = 1000000;

    /**
     * Subtracts native heap bytes in use from the Java heap limit; both figures are in bytes but
     * come from different heaps.
     */
    public static long FreeMemory() {
        return getMaxMemory() - getNativeHeapAllocatedSize();
    }

    public static long getMaxMemory() {
        return  Runtime.getRuntime().maxMemory();
    }

    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /**
     * Estimates bytes as width times height times 2 for RGB_565 and 4 for any other config: 100 by
     * 200 in ARGB_8888 gives 80000.
     */
    public static long getBitmapMemoryAllocationSize(long bmpwidth,long bmpheight,Bitmap.Config config) {
        return bmpwidth *bmpheight *(config == Bitmap.Config.RGB_565?2:4);
    }


    /**
     * Memory class sizes in megabytes; in the code shown, only EIGHT is referenced, as the
     * fallback in getMemoryClass.
     */
    public enum MemoryClass {
        MEMORY_CEILING_BUFFER(1),
        EIGHT(8),
        SIXTEEN(16),
        TWENTYFOUR(24),
        THIRTYTWO(32),
        FORTY(40),
        FORTYEIGHT(48),
        FIFTYFOUR(54),
        SIXTY(60),
        SIXTYEIGHT(68),
        SEVENTYFOUR(74);

        final int mMemoryClassInMbs;

        private MemoryClass(int value) {
            mMemoryClassInMbs = value;
        }
        public int getValue() {
            return mMemoryClassInMbs;
        }
    }
    /**
     * Returns the memory class of the application. The memory class reflects
     * the amount of memory (in Mb) that the application is assigned by the
     * Dalvik VM.
     */
    public static int getMemoryClass(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Falls back to 8 MB when the activity service is unavailable.
        return am != null ? am.getMemoryClass() : MemoryClass.EIGHT.getValue();
    }

    public static boolean isHoneycombOrAbove() {
        return  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
    }

}
