package a2z.Mobile.BaseMultiEvent.Utils;

import android.app.Activity;
import android.os.Build;

/**
 * Lollipop window features, no-ops on older releases. BaseDrawerActivity animates the status
 * bar colour through the "statusBarColor" property.
 */
public class LUtils {
    private final Activity mActivity;

    private LUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * A new wrapper on every call; it holds the activity, so it should not be kept after the
     * activity is gone.
     */
    public static LUtils getInstance(Activity activity) {
        return new LUtils(activity);
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists from Lollipop only; on older releases nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActivity.getWindow().setStatusBarColor(color);
        }
    }
}
