/*
 * Loads banner-ad definitions and sets up the card-flip animation that rotates ads in an AdView.
 * When the device is online, refreshAds fetches the ad XML with a Volley request and saves a copy
 * to private storage. When offline, it parses that saved copy with Simple XML instead.
 * animateBannerAd tints the leaving and arriving cards grey during the flip, clears the tint when
 * the new card lands, and logs a Load analytics event for each ad shown. A static flag with
 * accessors holds whether ads should be visible.
 */
package a2z.Mobile.BaseMultiEvent.Utils;

import a2z.Mobile.BaseMultiEvent.Classes.A2zXMLRootAdNode;
import a2z.Mobile.BaseMultiEvent.Classes.Ad;
import a2z.Mobile.BaseMultiEvent.R;
import a2z.Mobile.BaseMultiEvent.Views.AdImageView;
import a2z.Mobile.BaseMultiEvent.Views.AdView;
import a2z.Mobile.BaseMultiEvent.base.A2zApplication;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.File;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AdUtil {

    /**
     * Static, so one value is shared by every caller in the process; it starts true until
     * setAdVisible changes it.
     */
    private static boolean mAdVisible = true;

    /**
     * Online, the result arrives later on the Volley listeners. Offline, the listener or
     * errorListener is called synchronously on the caller's thread before this method returns.
     */
    public static void refreshAds(String url, Response.Listener<A2zXMLRootAdNode> listener, Response.ErrorListener errorListener) {
        if(A2zApplication.isOnline()) {
            RequestQueue requestQueue = A2zApplication.getApp().getVolleyRequestQueue();
            SimpleXmlRequest<A2zXMLRootAdNode> adXmlRequest = new SimpleXmlRequest<>(Request.Method.GET,
                    url,
                    A2zXMLRootAdNode.class,
                    listener,
                    errorListener);
            // The request and the background save below both fetch the same URL. The saved file's
            // name comes from the same getFileNameFromUrl(url, true) call that the offline branch
            // uses, so the offline read looks for exactly the file written here.
            requestQueue.add(adXmlRequest);

            //Save a copy to internal storage for use when offline
            IOUtils.downloadAndSaveFileToPrivateStorageAsync(IOUtils.getFileNameFromUrl(url, true), url);
        } else {
            Serializer serializer = new Persister();
            File source = IOUtils.getFileFromInternalStorage(IOUtils.getFileNameFromUrl(url, true));

            // If no saved copy exists, neither listener is called, so the caller gets no callback
            // at all in that case.
            if(source != null && source.exists()) {
                try {
                    A2zXMLRootAdNode adRootNode = serializer.read(A2zXMLRootAdNode.class, source);
                    listener.onResponse(adRootNode);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures are wrapped in a VolleyError so callers handle online and
                    // offline errors through one error path.
                    errorListener.onErrorResponse(new VolleyError(e));
                }
            }
        }
    }

    /**
     * Replaces the view's in and out animations. Each listener reads the AdView's current child
     * when the animation fires, not when this method runs.
     */
    public static void animateBannerAd(final AdView adView) {
        Animation cardFlipInAnimation = AnimationUtils.loadAnimation(adView.getContext(), R.anim.card_flip_up_in);
        // The incoming card waits card_flip_time_half milliseconds before starting.
        cardFlipInAnimation.setStartOffset(adView.getContext().getResources().getInteger(R.integer.card_flip_time_half));
        cardFlipInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Ad ad = adView.getCurrentAd();
                int id;
                // A booth ID of 0 means no booth, so the banner ID is logged instead. For example,
                // boothId 0 and bannerId 17 logs "17", while boothId 5 logs "5".
                if (ad.getBoothId()!=0) {
                    id = ad.getBoothId();
                } else {
                    id = ad.getBannerId();
                }
                ChirpEAnalytics.trackAnalyticsEvent(adView.getContext(), A2zApplication.getApp().getCurrentPage(), A2zApplication.getApp().getReferrer(), ChirpEAnalytics.ActivityCategoryConstants.BANNER_AD, ChirpEAnalytics.ActivityConstants.LOAD, String.valueOf(id));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the grey tint that the out animation's start applied, so the ad that has
                // landed shows in full colour.
                if (adView != null && adView.getCurrentAdView() != null) {
                    adView.getCurrentAdView().setColorFilter(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation cardFlipOutAnimation = AnimationUtils.loadAnimation(adView.getContext(), R.anim.card_flip_up_out);
        cardFlipOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                int index = adView.indexOfChild(adView.getCurrentAdView());
                AdImageView outView;
                // Takes the child just before the current ad view as the leaving card, wrapping to
                // the last child at index 0. For example, with 3 children and the current view at
                // index 0, child 2 is used.
                if ((index - 1) >= 0) {
                    outView = (AdImageView) adView.getChildAt(index - 1);
                } else {
                    outView = (AdImageView) adView.getChildAt(adView.getChildCount() - 1);
                }

                // MULTIPLY with light grey darkens both cards for the length of the flip. The in
                // animation's end clears it only on the current view.
                outView.setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
                adView.getCurrentAdView().setColorFilter(Color.LTGRAY, PorterDuff.Mode.MULTIPLY);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        adView.setInAnimation(cardFlipInAnimation);
        adView.setOutAnimation(cardFlipOutAnimation);
    }

    /**
     * Reads the shared flag; nothing in this file reads or changes it besides these two accessors.
     */
    public static boolean isAdVisible() {
        return mAdVisible;
    }

    public static void setAdVisible(boolean adVisible) {
        AdUtil.mAdVisible = adVisible;
    }

}
