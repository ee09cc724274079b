/*
 * Fetches a list of ads from mAdsUrl through AdUtil.refreshAds, builds one AdImageView child per
 * ad in list order, and rotates through them with the inherited flipping calls. On success,
 * refreshAdsAndStart rebuilds the children through onAdsRefreshedFromServer, then animates and
 * starts flipping. That rebuild re-arms a Handler timer, which later calls refreshAdsFromServer to
 * rebuild without animating or starting. Children and mAds share index positions, and click
 * handling and orientation updates rely on that. Clicks go to a registered AdClickListener, or
 * else open an exhibitor profile or a content page.
 */
package a2z.Mobile.BaseMultiEvent.Views;

import a2z.Mobile.BaseMultiEvent.Classes.A2zXMLRootAdNode;
import a2z.Mobile.BaseMultiEvent.Classes.Ad;
import a2z.Mobile.BaseMultiEvent.Classes.AdEventData;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Utils.AdUtil;
import a2z.Mobile.BaseMultiEvent.Utils.ChirpEAnalytics;
import a2z.Mobile.BaseMultiEvent.Utils.IOUtils;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;
import a2z.Mobile.BaseMultiEvent.exhibitors.ExhibitorProfileActivity;
import a2z.Mobile.BaseMultiEvent.web.ContentPageActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

public class AdView extends AdViewFlipper implements View.OnClickListener{

    public static final String ADS_URL_FORMATTER = "http://www.eventapp.example/EventApp/%s/ads.xml";
    public static final int ROTATION_TYPE_DEFAULT = 0;


    /**
     * Held in milliseconds, while setAdRotateRate takes seconds. Only that setter calls
     * setFlipInterval, so this default value by itself never reaches it.
     */
    private int mAdRotateRate = 5 * 1000; // default to 5 seconds

    /**
     * Held in milliseconds, while setAdRefreshRate takes minutes; for example, a value of 5
     * becomes 5 * 60 * 1000 = 300000 ms.
     */
    private int mAdRefreshRate = 5 * 60 * 1000; // default to 5 minutes
    /**
     * Optional parent; when it is set, show and dismiss toggle its visibility instead of this
     * view's own.
     */
    private ViewGroup mAdContainer;
    private List<Ad> mAds;
    private Handler mAdRefreshHandler = new Handler();
    /**
     * Each successful refresh re-arms this callback through resetAdRefreshTimer, so refreshes
     * repeat every mAdRefreshRate. A failed refresh does not re-arm it, so the cycle stops.
     */
    private Runnable mAdRefreshCallback = new Runnable() {
        @Override
        public void run() {
            refreshAdsFromServer();
        }
    };
    /**
     * When set, this listener takes over clicks completely: no activity is started and no
     * analytics event is sent.
     */
    private AdClickListener mAdClickListener;
    private int mCurrentAdOrientation;
    private String mAdsUrl;

    public AdView(Context context) {
        super(context);
        init(null, 0);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {

        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.AdView, defStyle, 0);

        // Leave mAdsUrl null when adsUrl is not set.
        if (a.hasValue(R.styleable.AdView_adsUrl)){
            mAdsUrl = a.getString(R.styleable.AdView_adsUrl);
        }

        a.recycle();

        // The whole flipper receives clicks, and onClick works out the tapped ad from the child
        // currently on screen.
        setOnClickListener(this);

    }

    public void start(){
        refreshAdsAndStart();
    }

    /**
     * mAds is null before the first successful load and after reset, so in that case the ads are
     * fetched again; otherwise the existing children simply resume flipping.
     */
    public void resume(){
        if (getAds() == null) {
            refreshAdsAndStart();
        }else {
            startFlipping();
        }
    }

    public void pause(){
        stopFlipping();
    }

    public void reset(){
        // Clearing mAds makes the next resume fetch again and makes onOrientationChanged return
        // early.
        removeAllViews();
        setAds(null);
    }

    public void resetAdRefreshTimer(){
        // Removing first keeps at most one refresh pending, so repeated calls restart the delay
        // instead of stacking refreshes.
        mAdRefreshHandler.removeCallbacks(mAdRefreshCallback);
        mAdRefreshHandler.postDelayed(mAdRefreshCallback, getAdRefreshRate());
    }

    public void stopAdRefreshTimer(){
        mAdRefreshHandler.removeCallbacks(mAdRefreshCallback);
    }

    public String getAdsUrl() {
        return mAdsUrl;
    }

    public void setAdsUrl(String adsUrl) {
        mAdsUrl = adsUrl;
    }

    public int getAdRotateRate(){
        return mAdRotateRate;
    }

    public void setAdRotateRate(int adRotateRate) {
        // For example, 5 seconds becomes 5000 ms; inputs above 2147483 seconds overflow the int
        // product.
        this.mAdRotateRate = adRotateRate * 1000;// convert seconds to milliseconds
        setFlipInterval(mAdRotateRate);
    }

    public int getAdRefreshRate() {
        return mAdRefreshRate;
    }

    public void setAdRefreshRate(int adRefreshRate) {
        // Inputs above 35791 minutes overflow the int product.
        this.mAdRefreshRate = adRefreshRate * 60 * 1000; // convert minutes to milliseconds
    }

    /**
     * Unlike refreshAdsFromServer, success here also runs the banner animation and starts
     * flipping, so this is the path for the first load and for resuming after a reset.
     */
    public void refreshAdsAndStart(){

        Response.Listener<A2zXMLRootAdNode> listener = new Response.Listener<A2zXMLRootAdNode>() {
            @Override
            public void onResponse(A2zXMLRootAdNode response) {
                onAdsRefreshedFromServer(response);
                AdUtil.animateBannerAd(AdView.this);

                startFlipping();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onAdsRefreshFailed(error);
            }
        };

        AdUtil.refreshAds(getAdsUrl(), listener, errorListener);
    }


    /**
     * Called by the timer. It replaces the ads and children but does not animate or call
     * startFlipping.
     */
    public void refreshAdsFromServer(){

        Response.Listener<A2zXMLRootAdNode> listener = new Response.Listener<A2zXMLRootAdNode>() {
            @Override
            public void onResponse(A2zXMLRootAdNode response) {
                onAdsRefreshedFromServer(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onAdsRefreshFailed(error);
            }
        };

        AdUtil.refreshAds(getAdsUrl(), listener, errorListener);
    }

    public void onAdsRefreshedFromServer(A2zXMLRootAdNode response){

        show();
        AdEventData adData = response.getEventData();

        setAds(adData.getAds());

        // Stored before resetAdRefreshTimer below, so the re-armed timer uses the server's
        // interval, which is given in minutes.
        setAdRefreshRate(adData.getAdRefreshTime());

        // The server gives this value in seconds.
        setAdRotateRate(adData.getAdRotateTime());

        // Old children are removed first; otherwise each refresh would append a second set and
        // break the pairing of child index to ad index.
        removeAllViews();
        populateAdImageViews();


        resetAdRefreshTimer();


    }

    public void onAdsRefreshFailed(VolleyError error) {

        // Ads are cleared only when A2zApplication.isOnline() is true; otherwise the last loaded
        // ads stay in place.
        if (A2zApplication.isOnline()) {
            reset();
        }

    }

    public List<Ad> getAds() {
        return mAds;
    }

    public void setAds(List<Ad> ads) {
        mAds = ads;
    }

    public int getCurrentAdIndex(){
        return indexOfChild(getCurrentView());
    }

    public AdImageView getCurrentAdView(){
        return (AdImageView)getCurrentView();
    }


    /**
     * Throws NullPointerException when no child is on screen, so callers check getCurrentAdView
     * first, as onClick does.
     */
    public Ad getCurrentAd(){
        AdImageView adView = getCurrentAdView();
        return adView.getAd();
    }

    @Override
    public void onClick(View v) {

        // No ad is shown once a failed refresh has cleared them, so there is nothing to open.
        if (getCurrentAdView() == null) {
            return;
        }

        if (getAdClickListener() != null){
            getAdClickListener().onAdClicked(getCurrentAd());
        }else{

            Ad ad = getCurrentAd();

            Intent intent;
            // A nonzero booth id opens the exhibitor profile and logs the booth id. Zero opens the
            // ad URL in a content page and logs the banner id instead.
            if (ad.getBoothId() != 0) {
                intent = new Intent(getContext(), ExhibitorProfileActivity.class);
                intent.putExtra("boothid", ad.getBoothId());
                ChirpEAnalytics.trackAnalyticsEvent(getContext(), A2zApplication.getApp().getCurrentPage(), A2zApplication.getApp().getReferrer(), "BannerAd", "SponsorClickThru", String.valueOf(ad.getBoothId()));
            } else {
                intent = new Intent(getContext(), ContentPageActivity.class);
                intent.putExtra("ContentUrl", ad.getAdUrl());
                ChirpEAnalytics.trackAnalyticsEvent(getContext(), A2zApplication.getApp().getCurrentPage(), A2zApplication.getApp().getReferrer(), "BannerAd", "SponsorClickThru", String.valueOf(ad.getBannerId()));
            }
            getContext().startActivity(intent);

        }


    }

    public void setAdClickListener(AdClickListener adClickListener){
        this.mAdClickListener = adClickListener;
    }

    public AdClickListener getAdClickListener(){
        return mAdClickListener;
    }

    /**
     * Children are updated starting at the one on screen, so the visible ad is re-pointed first,
     * then the rest wrap around from index 0. With no ads there is no child on screen to start at.
     */
    public void onOrientationChanged(int newOrientation) {

        if (getAds() == null || getCurrentView() == null){
            return;
        }

        int childCount = getChildCount();

        int currentAdIndex = indexOfChild(getCurrentView());

        // Child i is paired with ads entry i, matching the order in which populateAdImageViews
        // added them. For example, with 3 children and child 1 showing, the updates run 1, 2, then
        // 0.
        for (int i=currentAdIndex; i<childCount; i++){
            AdImageView adView = (AdImageView) getChildAt(i);
            getAndSaveAdImage(getAds().get(i), newOrientation);
            adView.setOrientation(newOrientation);
            adView.setAd(getAds().get(i));
        }

        for (int i=0; i<currentAdIndex; i++){
            AdImageView adView = (AdImageView) getChildAt(i);
            getAndSaveAdImage(getAds().get(i), newOrientation);
            adView.setOrientation(newOrientation);
            adView.setAd(getAds().get(i));
        }
    }

    private void populateAdImageViews() {

        for (Ad ad : getAds()){

            // mCurrentAdOrientation starts at 0, which matches neither landscape nor portrait, so
            // until setCurrentAdOrientation is called the default URL is cached. The view itself
            // uses the configuration's current orientation.
            getAndSaveAdImage(ad, getCurrentAdOrientation());
            AdImageView adView = new AdImageView(getContext());
            int currentOrientation = getResources().getConfiguration().orientation;
            adView.setOrientation(currentOrientation);
            adView.setAd(ad);

            // This is 0 if this view has not been measured yet.
            int height = getMeasuredHeight();
            adView.setParentHeight(height);
            adView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            addView(adView);
        }

    }

    public interface AdClickListener{
        void onAdClicked(Ad ad);
    }

    public String getAdImageUrl(int orientation){
        return "";
    }

    public int getCurrentAdOrientation() {
        return mCurrentAdOrientation;
    }

    public void setCurrentAdOrientation(int adOrientation) {
        this.mCurrentAdOrientation = adOrientation;
    }

    /**
     * Chooses the URL by the same rule as AdImageView.getAdImageUrl, but for the orientation
     * passed in, then hands it to saveAdImage.
     */
    private void getAndSaveAdImage(Ad ad, int currentOrientation){
        String defaultAdImageUrl = ad.getAdImageUrl();

        String adImageUrl = null;


        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
            adImageUrl = ad.getLandscapeAdImageUrl();
        }else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT){
            adImageUrl = ad.getPortraitAdImageUrl();
        }

        if (adImageUrl == null){
            adImageUrl = defaultAdImageUrl;
        }

        saveAdImage(adImageUrl);
    }

    private void saveAdImage(String imageUrl) {

        IOUtils.downloadAndSaveFileToPrivateCacheStorageAsync(IOUtils.getFileNameFromUrl(imageUrl, true), imageUrl);

    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.mAdContainer = adContainer;
    }

    public void show(){
        if (getAdContainer() != null) {
            getAdContainer().setVisibility(View.VISIBLE);
        }else {
            setVisibility(View.VISIBLE);
        }
    }

    public void dismiss(){
        // The AdUtil flag is cleared here, and show leaves it unchanged.
        AdUtil.setAdVisible(false);

        if (getAdContainer() != null) {
            getAdContainer().setVisibility(View.GONE);
        }else {
            setVisibility(View.GONE);
        }
    }
}
