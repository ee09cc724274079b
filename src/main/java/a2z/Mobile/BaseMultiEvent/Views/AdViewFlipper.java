package a2z.Mobile.BaseMultiEvent.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

/**
 * ViewFlipper for banner ads: cross-fades between ads, and survives the "Receiver not registered"
 * error some platform versions throw when a flipping ViewFlipper is detached.
 */
public class AdViewFlipper extends ViewFlipper {

    public AdViewFlipper(Context context) {
        super(context);
        setAnimations(context);
    }

    public AdViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimations(context);
    }

    private void setAnimations(Context context) {
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            stopFlipping();
        }
    }
}
