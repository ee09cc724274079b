/*
 * Holds per-device camera settings. The static create method matches a device name against
 * model-code tests and returns a device-specific subclass. Otherwise it returns a standard profile
 * built from torch, continuous-focus, macro and exposure-bias flags. The constructor probes the
 * hardware once, recording the first front and back camera indexes, whether the device counts as a
 * tablet, and whether a TextureView should be used. Subclasses implement setupCameraParameters and
 * can call the protected helpers to choose a preview frame-rate range and an exposure
 * compensation.
 */
package com.belritra.base.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belritra.base.camera.resolution.SbLegacyResolutionStrategy;
import com.belritra.base.camera.resolution.SbResolutionStrategy;

import java.util.List;

public abstract class SbDeviceProfile {

    /**
     * Global mutable switches read on every shouldUseTextureView call, so changing them also
     * affects profiles already built.
     */
    public static boolean FORCE_TEXTURE_VIEW = false;
    public static boolean FORCE_SURFACE_VIEW = false;

    /**
     * Marks that no camera of a given facing was found; the has…Camera methods test for an index
     * of zero or more.
     */
    private final static int UNKNOWN_CAMERA = -1;

    private boolean mIsTablet = false;
    private boolean mDisableTorch = false;
    private boolean mDisableContinuous = false;
    private boolean mDisableMacro = false;
    private float mMinExposureTargetBias = 0.0f;

    /**
     * Protected and true by default so a subclass can turn custom metering areas off.
     */
    protected boolean mCustomMeteringAreaSupported = true;

    private boolean mUseTextureView;
    private int mFrontCamera, mBackCamera;

    /**
     * Package-private constructors: outside this package, profiles come from create.
     */
    SbDeviceProfile(Context context, boolean disableTorch, boolean disableContinuous, boolean disableMacro, float minExposureTargetBias) {
        // TextureView needs API 14, and CyanogenMod builds detected by isCyanogenMod are excluded.
        mUseTextureView = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !isCyanogenMod();
        mFrontCamera = getFirstFrontCamera();
        mBackCamera = getFirstBackCamera();
        // isTabletDevice casts the context to Activity on large screens, so the context must be an
        // Activity there, or a ClassCastException follows.
        mIsTablet = isTabletDevice(context);

        mDisableTorch = disableTorch;
        mDisableContinuous = disableContinuous;
        mDisableMacro = disableMacro;
        mMinExposureTargetBias = minExposureTargetBias;
    }

    /**
     * Used by profiles that only decide continuous focus; torch and macro stay enabled and the
     * exposure bias is 0.
     */
    SbDeviceProfile(Context context, boolean disableContinuous) {
        this(context, false, disableContinuous, false, 0.0f);
    }

    SbDeviceProfile(Context context) {
        this(context, false, false, false, 0.0f);
    }

    final boolean shouldUseTextureView() {
        // FORCE_SURFACE_VIEW cancels the computed choice, but FORCE_TEXTURE_VIEW still wins on API
        // 14+. For example, with both flags true on API 21 this returns true.
        return (mUseTextureView && !FORCE_SURFACE_VIEW) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && FORCE_TEXTURE_VIEW);
    }

    public abstract void setupCameraParameters(Camera.Parameters cameraParameters, float zoomLevel);

    /**
     * Subclasses may override this to supply another strategy.
     */
    public SbResolutionStrategy createDefaultResolutionStrategy() {
        return new SbLegacyResolutionStrategy();
    }

    private boolean isCyanogenMod() {
        // Case-sensitive substring tests on the kernel version property and the build host name.
        return System.getProperty("os.version").contains("cyanogenmod") || Build.HOST.contains("cyanogenmod");
    }

    /**
     * Branches are tried in order and the first match wins, so cameraDeviceName must be non-null.
     * For example, "SM-G900F" matches isGalaxyS5Like and gets the Sx profile before the standard
     * branch is reached. isGlass ignores the name and reads Build.MODEL.
     */
    public static SbDeviceProfile create(Context context, String cameraDeviceName) {
        SbDeviceProfile deviceProfile;
        if (cameraDeviceName.startsWith("SM-T320")) {
            deviceProfile = new SbGalaxyTabProProfile(context);
        } else if (cameraDeviceName.startsWith("SM-G388")) {
            deviceProfile = new SbXcover3Profile(context, -2);
        } else if (cameraDeviceName.startsWith("i9000")) {
            deviceProfile = new SbXcover3Profile(context, -1);
        } else if (isGalaxyS5Like(cameraDeviceName)) {
            deviceProfile = new SbGalaxySxProfile(context);
        } else if (isGalaxyCorePlus(cameraDeviceName)) {
            deviceProfile = new SbGalaxyCorePlusProfile(context);
        } else if (isGlass(cameraDeviceName)) {
            deviceProfile = new SbGlassProfile(context);
        } else if (isNexus5(cameraDeviceName) || isNexus6P(cameraDeviceName)) {
            deviceProfile = new SbNexus5Profile(context);
        } else if (isGalaxyS7(cameraDeviceName)) {
            deviceProfile = new SbGalaxyS7Profile(context);
        } else {
            boolean disableTorch = cameraDeviceName.equals("GT-P1000") || cameraDeviceName.equals("HTC One X");
            // Continuous focus is turned off for every device that falls through to the standard
            // profile.
            boolean disableContinuous = true;
            boolean disableMacro =
                    cameraDeviceName.equals("M100") ||
                            cameraDeviceName.equals("HTC One X") ||
                            Build.BRAND.equalsIgnoreCase("kyocera") ||
                            cameraDeviceName.equals("LG-P880") ||
                            isGalaxyS6(cameraDeviceName) ||
                            isGalaxyNote5(cameraDeviceName) ||
                            isGalaxyJ7(cameraDeviceName) ||
                            isGalaxyS6Edge(cameraDeviceName);

            float minExposureTargetBias = 0.0f;
            if (isGalaxyS3(cameraDeviceName) || isGalaxyS4(cameraDeviceName) || isGalaxyS5Like(cameraDeviceName) || isGalaxyS6(cameraDeviceName)) {
                // lower exposure by one stop
                minExposureTargetBias = -1.0f;
            }

            // Trace for "GT-I9300": torch stays on, macro stays on, and the S3 match gives a bias
            // of -1. "SM-G920F" gets macro disabled and a bias of -1.
            deviceProfile = new SbStandardProfile(context, disableTorch, disableContinuous, disableMacro, minExposureTargetBias);
        }

        return deviceProfile;
    }


    /**
     * startsWith tests are case-sensitive prefix matches, so every model variant with that prefix
     * is covered.
     */
    public static boolean isGalaxyJ7(String cameraDeviceName) {
        return cameraDeviceName.startsWith("SM-J700") || cameraDeviceName.startsWith("SM-G3508") || cameraDeviceName.startsWith("SM-J710");
    }

    public static boolean isGalaxyS7(String cameraDeviceName) {
        return cameraDeviceName.startsWith("SM-G930") || cameraDeviceName.startsWith("SM-G935");
    }

    public static boolean isNexus5(String cameraDeviceName) {
        return cameraDeviceName.equalsIgnoreCase("Nexus 5");
    }

    public static boolean isNexus6P(String cameraDeviceName) {
        return cameraDeviceName.equalsIgnoreCase("Nexus 6P");
    }

    public static boolean isNexus6(String cameraDeviceName) {
        return cameraDeviceName.equalsIgnoreCase("Nexus 6");
    }

    /**
     * Exact model codes compared ignoring case; a variant not listed here, such as one with an
     * extra suffix, does not match.
     */
    public static boolean isGalaxyS3(String cameraDeviceName) {
        return cameraDeviceName.equalsIgnoreCase("SGH-T999") || cameraDeviceName.equalsIgnoreCase("SCH-I535") ||
                cameraDeviceName.equalsIgnoreCase("SPH-L710T") || cameraDeviceName.equalsIgnoreCase("SGH-I748") ||
                cameraDeviceName.equalsIgnoreCase("Gravity") || cameraDeviceName.equalsIgnoreCase("SCH-L710") ||
                cameraDeviceName.equalsIgnoreCase("SPH-L710") || cameraDeviceName.equalsIgnoreCase("SC-06D") ||
                cameraDeviceName.equalsIgnoreCase("GravityQuad") || cameraDeviceName.equalsIgnoreCase("SHV-E210S") ||
                cameraDeviceName.equalsIgnoreCase("SCH-R530M") || cameraDeviceName.equalsIgnoreCase("GT-I9300T") ||
                cameraDeviceName.equalsIgnoreCase("SHV-E210K") || cameraDeviceName.equalsIgnoreCase("GT-I9300") ||
                cameraDeviceName.equalsIgnoreCase("SCH-S968C") || cameraDeviceName.equalsIgnoreCase("GT-I9305") ||
                cameraDeviceName.equalsIgnoreCase("SGH-T999N") || cameraDeviceName.equalsIgnoreCase("SHV-E210L") ||
                cameraDeviceName.equalsIgnoreCase("SCH-I939") || cameraDeviceName.equalsIgnoreCase("SGH-T999V") ||
                cameraDeviceName.equalsIgnoreCase("SCH-R530C") || cameraDeviceName.equalsIgnoreCase("SC-03E") ||
                cameraDeviceName.equalsIgnoreCase("SCH-S960L") || cameraDeviceName.equalsIgnoreCase("SGH-T999L") ||
                cameraDeviceName.equalsIgnoreCase("SCH-R530U") || cameraDeviceName.equalsIgnoreCase("SGH-I747M") ||
                cameraDeviceName.equalsIgnoreCase("GT-I9308") || cameraDeviceName.equalsIgnoreCase("GT-I9305T") ||
                cameraDeviceName.equalsIgnoreCase("SCH-I939D") || cameraDeviceName.equalsIgnoreCase("SCH-R530X") ||
                cameraDeviceName.equalsIgnoreCase("SAMSUNG-SGH-I747") || cameraDeviceName.equalsIgnoreCase("SHW-M440S") ||
                cameraDeviceName.equalsIgnoreCase("SCH-I535PP") || cameraDeviceName.equalsIgnoreCase("GT-I9305N");
    }

    public static boolean isGalaxyS4(String cameraDeviceName) {
        return cameraDeviceName.equalsIgnoreCase("GT-I9500") || cameraDeviceName.equalsIgnoreCase("GT-I9502") ||
                cameraDeviceName.equalsIgnoreCase("GT-I9505") || cameraDeviceName.equalsIgnoreCase("SC-04E") ||
                cameraDeviceName.equalsIgnoreCase("SCH-I545") || cameraDeviceName.equalsIgnoreCase("SCH-I959") ||
                cameraDeviceName.equalsIgnoreCase("SCH-R970") || cameraDeviceName.equalsIgnoreCase("SGH-I337") ||
                cameraDeviceName.equalsIgnoreCase("SGH-M919") || cameraDeviceName.equalsIgnoreCase("SHV-E300K") ||
                cameraDeviceName.equalsIgnoreCase("SHV-E300S") || cameraDeviceName.equalsIgnoreCase("SPH-L720");
    }

    public static boolean isGalaxyS5(String cameraDeviceName) {
        return cameraDeviceName.startsWith("SM-G900") || cameraDeviceName.startsWith("GT-I9600");
    }

    /**
     * Covers the S5 prefixes plus names starting with "SM-G870" or "SM-G800" and their "SAMSUNG-"
     * prefixed forms.
     */
    public static boolean isGalaxyS5Like(String cameraDeviceName) {
        return isGalaxyS5(cameraDeviceName) ||
                cameraDeviceName.equalsIgnoreCase("SAMSUNG-SM-G870A") ||
                cameraDeviceName.startsWith("SM-G870") ||
                cameraDeviceName.startsWith("SM-G800") ||
                cameraDeviceName.equalsIgnoreCase("SAMSUNG-SM-G800A");
    }

    /**
     * The "SM-G925" prefix and "404SC" also satisfy isGalaxyS6Edge, so those names count as both.
     */
    public static boolean isGalaxyS6(String cameraDeviceName) {
        return cameraDeviceName.startsWith("SM-G925") || cameraDeviceName.startsWith("SM-G920") ||
                cameraDeviceName.equalsIgnoreCase("SCV31") ||
                cameraDeviceName.equalsIgnoreCase("SAMSUNG-SM-G925A") ||
                cameraDeviceName.equalsIgnoreCase("404SC") ||
                cameraDeviceName.equalsIgnoreCase("SAMSUNG-SM-G920AZ") ||
                cameraDeviceName.equalsIgnoreCase("SAMSUNG-SM-G920A") ||
                cameraDeviceName.equalsIgnoreCase("SAMSUNG-SM-G890A");
    }

    public static boolean isGalaxyS6Edge(String cameraDeviceName) {
        return cameraDeviceName.startsWith("SM-G925") || cameraDeviceName.equalsIgnoreCase("404SC") ||
                cameraDeviceName.startsWith("SM-G928") || cameraDeviceName.startsWith("SM-G987") ||
                cameraDeviceName.startsWith("SAMSUNG-SM-G928");
    }

    public static boolean isGalaxyNote5(String cameraDeviceName) {
        return cameraDeviceName.startsWith("SM-N920");
    }

    public static boolean isGalaxyCorePlus(String cameraDeviceName) {
        return cameraDeviceName.startsWith("SM-G350");
    }

    /**
     * The argument is not used; the test reads Build.MODEL.
     */
    public static boolean isGlass(String cameraDeviceName) {
        return Build.MODEL.startsWith("Glass");
    }

    public boolean hasFrontCamera() {
        return mFrontCamera >= 0;
    }

    /**
     * Returns the camera index for Camera.open, or -1 when none was found.
     */
    public int getFrontCamera() {
        return mFrontCamera;
    }

    public int getBackCamera() {
        return mBackCamera;
    }

    public boolean hasBackCamera() {
        return mBackCamera >= 0;
    }

    public float getMinExposureTargetBias() {
        return mMinExposureTargetBias;
    }

    /**
     * Any facing value other than CAMERA_FACING_BACK is treated as a front-camera query.
     */
    public boolean hasCamera(int cameraFacing) {
        return (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? hasBackCamera() : hasFrontCamera());
    }

    /**
     * The multi-camera API starts at API 9, so earlier versions report -1. The scan stops at the
     * first front-facing index. A failing getCameraInfo call is printed and that index is skipped.
     * With camera 0 facing back and camera 1 facing front, this returns 1.
     */
    private static int getFirstFrontCamera() {
        int result = UNKNOWN_CAMERA;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return result;
        } else {
            int numberOfCameras = Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                try {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        result = i;
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * Same scan as the front-camera search, but matching back-facing cameras; in the example above
     * it returns 0.
     */
    private static int getFirstBackCamera() {
        int result = UNKNOWN_CAMERA;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return result;
        } else {
            int numberOfCameras = Camera.getNumberOfCameras();

            for (int i = 0; i < numberOfCameras; i++) {
                try {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        result = i;
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return result;
        }
    }

    /**
     * True only when the screen size class is large or above and the density is exactly medium,
     * high, TV or xhigh. A large screen at xxhigh density therefore returns false.
     */
    private static boolean isTabletDevice(Context activityContext) {
        boolean device_large = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (device_large) {
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = (Activity) activityContext;

            activity.getWindowManager().
                    getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
                    || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
                    || metrics.densityDpi == DisplayMetrics.DENSITY_TV
                    || metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                return true;
            }
        }
        return false;
    }

    /**
     * Prefers torch mode, then the plain "on" mode, else off. It also returns off when torch is
     * disabled for this device or no flash modes are reported. For example, supported modes [off,
     * on, auto] give "on".
     */
    public String getFlashModeForTorch(Camera.Parameters cameraParameters) {
        String flashMode;
        if (mDisableTorch) {
            flashMode = Camera.Parameters.FLASH_MODE_OFF;
        } else {
            List<String> flashModes = cameraParameters.getSupportedFlashModes();
            if ((flashModes == null) || (!flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) && !flashModes.contains(Camera.Parameters.FLASH_MODE_ON))) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            } else {
                flashMode = flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON;
            }
        }

        return flashMode;
    }

    /**
     * Uses the deprecated Display width and height, giving the default display size in pixels.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        return new Point(width, height);
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public boolean isContinuousDisabled() {
        return mDisableContinuous;
    }

    public boolean isMacroDisabled() {
        return mDisableMacro;
    }

    public boolean isCustomMeteringAreaSupported() {
        return mCustomMeteringAreaSupported;
    }

    /**
     * Mixes prefix, suffix and exact tests; the endsWith tests also match carrier-prefixed names
     * such as "SAMSUNG-SGH-I717".
     */
    public static boolean isGalaxyNoteOne(String cameraDeviceName) {
        return cameraDeviceName.startsWith("GT-N7000") ||
                cameraDeviceName.startsWith("GT-N7005") ||
                cameraDeviceName.startsWith("SHV-E160") ||
                cameraDeviceName.endsWith("SGH-I717") ||
                cameraDeviceName.equals("SC-05D") ||
                cameraDeviceName.endsWith("SGH-T879") ||
                cameraDeviceName.equals("GT-I9220") ||
                cameraDeviceName.equals("GT-I9228") ||
                cameraDeviceName.equals("SCH-I889");
    }

    /**
     * Ranges are [min, max] pairs from the Camera API, where 30 fps appears as 30000, so
     * maxFramerate must use the same scale. With ranges [15000,30000] and [30000,30000] and a max
     * of 30000, the second is chosen. ignoreLowerBound sets both ends to its upper value. If every
     * range exceeds the max, nothing is set.
     */
    protected static void setHighestAvailablePreviewFrameRate(Camera.Parameters camParams, int maxFramerate, boolean ignoreLowerBound) {
        List<int[]> supportedFpsRanges = camParams.getSupportedPreviewFpsRange();
        // No supported ranges leaves the parameters unchanged.
        if (supportedFpsRanges.size() == 0) {
            return;
        }

        // pick the range with the highest upper bound not above maxFramerate, preferring the higher lower bound on ties
        int[] selectedFpsRange = null;
        for (int[] fpsRange : supportedFpsRanges) {
            if (fpsRange[1] > maxFramerate) {
                continue;
            }

            if ((selectedFpsRange == null) ||
                    (fpsRange[1] > selectedFpsRange[1]) ||
                    ((fpsRange[1] == selectedFpsRange[1]) && (fpsRange[0] > selectedFpsRange[0]))) {
                selectedFpsRange = fpsRange;
            }
        }

        if (selectedFpsRange != null) {
            if (ignoreLowerBound) {
                camParams.setPreviewFpsRange(selectedFpsRange[1], selectedFpsRange[1]);
            } else {
                camParams.setPreviewFpsRange(selectedFpsRange[0], selectedFpsRange[1]);
            }
        }
    }

    /**
     * The bias is in EV and is converted to compensation steps, then clamped to the supported
     * range. For example, -1.0 with a step of 0.5 gives -2, and with a step of 1/3 gives -3. When
     * the device reports min = max = 0, any result clamps to 0.
     */
    protected static void setExposureTargetBias(Camera.Parameters camParams, float exposureTargetBias) {
        int minCompensation = camParams.getMinExposureCompensation();
        int maxCompensation = camParams.getMaxExposureCompensation();
        float compensationStep = camParams.getExposureCompensationStep();

        int compensation = Math.round(exposureTargetBias / compensationStep);
        compensation = Math.min(maxCompensation, Math.max(minCompensation, compensation));

        camParams.setExposureCompensation(compensation);
    }
}
