package a2z.Mobile.BaseMultiEvent.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support library's SwipeRefreshLayout whose progress spinner can be moved below an action
 * bar that overlaps the content.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    // the support layout's spinner: 40dp circle, pulled down 64dp
    private static final int CIRCLE_DIAMETER_DP = 40;
    private static final int SPINNER_TRAVEL_DP = 64;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the spinner start just above y = top and come to rest below it. */
    public void setProgressBarTop(int top) {
        // Example: top = 100 px at density 2 starts the spinner at 100 − 80 = 20 and rests it at
        // 100 + 128 = 228.
        float density = getResources().getDisplayMetrics().density;
        int start = top - (int) (CIRCLE_DIAMETER_DP * density);
        // false: the spinner is not scaled as it appears.
        setProgressViewOffset(false, start, top + (int) (SPINNER_TRAVEL_DP * density));
    }
}
