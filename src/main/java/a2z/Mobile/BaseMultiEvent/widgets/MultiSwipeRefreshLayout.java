package a2z.Mobile.BaseMultiEvent.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A SwipeRefreshLayout that asks a callback whether its content can still scroll up, for screens
 * whose scrolling view is not the layout's direct child.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }

    private CanChildScrollUpCallback mCanChildScrollUpCallback;

    public MultiSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null restores the default check on the direct child.
     */
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    @Override
    public boolean canChildScrollUp() {
        // While the callback returns true, a downward pull scrolls the content instead of starting
        // a refresh.
        if (mCanChildScrollUpCallback != null) {
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
