/*
 * An image view that shows one Ad. It picks the ad's landscape, portrait or default image URL from
 * a stored orientation and hands the result to setImageUrl. setAd reads the orientation at once,
 * so setOrientation must come before setAd, and a later orientation change has no effect until
 * setAd is called again. AdView creates these views and sets them up in that order. Once an image
 * is present, the view measures to exactly the sizes it is offered.
 */
package a2z.Mobile.BaseMultiEvent.Views;

import a2z.Mobile.BaseMultiEvent.Classes.Ad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdImageView extends NetworkImageView {

    private Ad mAd;
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    private int mParentHeight;

    public AdImageView(Context context) {
        super(context);
        init();
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void init() {
        // Width wraps its content and height matches the parent; AdView later replaces this
        // FIT_END scale type with FIT_CENTER.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.FIT_END);
    }

    public Ad getAd() {
        return mAd;
    }

    public void setAd(Ad ad) {
        mAd = ad;
        setImageUrl(getAdImageUrl(ad));
    }

    public String getAdImageUrl(Ad ad){

        String defaultAdImageUrl = ad.getAdImageUrl();

        String adImageUrl = null;


        // Any orientation other than landscape or portrait leaves the URL null. For example,
        // ORIENTATION_UNDEFINED falls back to the default URL, and so does a landscape request
        // whose landscape URL is null.
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
            adImageUrl = ad.getLandscapeAdImageUrl();
        }else if (getOrientation() == Configuration.ORIENTATION_PORTRAIT){
            adImageUrl = ad.getPortraitAdImageUrl();
        }

        if (adImageUrl == null){
            adImageUrl = defaultAdImageUrl;
        }

        return adImageUrl;

    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation){
        mOrientation = orientation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable(); // the image contained in the ImageView

        if (d != null) {
            final double ratio = ((double) d.getIntrinsicWidth() / (double) d.getIntrinsicHeight());
            // The spec sizes are used whatever their mode, so with a drawable the view takes all
            // the space it is offered; with no drawable the superclass measures it.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int width =  MeasureSpec.getSize(widthMeasureSpec);

            setMeasuredDimension(width, height);
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public int getParentHeight() {
        return mParentHeight;
    }

    public void setParentHeight(int parentHeight) {
        this.mParentHeight = parentHeight;
    }
}
