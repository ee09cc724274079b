/*
 * Holds the ad list and the two timing values that Simple XML reads from an EventData element. All
 * three elements are required, so parsing fails if any one is missing.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "EventData", strict = false)
public class AdEventData {

    /**
     * The list is not marked inline, so AdList is a wrapper element and its Ad children fill this
     * list.
     */
    @ElementList(name = "AdList")
    private List<Ad> mAds;

    @Element(name = "AdRotateTime")
    private int mAdRotateTime;

    @Element(name = "AdRefreshTime")
    private int mAdRefreshTime;

    public List<Ad> getAds() {
        return mAds;
    }

    public void setAds(List<Ad> ads) {
        mAds = ads;
    }

    public int getAdRotateTime() {
        return mAdRotateTime;
    }

    public void setAdRotateTime(int adRotateTime) {
        mAdRotateTime = adRotateTime;
    }

    public int getAdRefreshTime() {
        return mAdRefreshTime;
    }

    public void setAdRefreshTime(int adRefreshTime) {
        this.mAdRefreshTime = adRefreshTime;
    }
}
