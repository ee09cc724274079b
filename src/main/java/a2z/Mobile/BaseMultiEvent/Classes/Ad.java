/*
 * Maps one Ad XML element to a plain bean through Simple XML. Child elements not declared here are
 * skipped because strict is false. Each getter and setter reads or writes only its own field.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Ad", strict = false)
public class Ad {

    /**
     * Required by default, so an Ad without BannerID fails to deserialize. Every other element
     * here is optional and stays 0 or null when absent.
     */
    @Element(name = "BannerID")
    private int bannerId;

    @Element(name = "BoothID", required = false)
    private int boothId;

    @Element(name = "AdURL", required = false)
    private String adUrl;

    /**
     * DefaultUrl is exposed through getAdImageUrl, not getAdUrl; getAdUrl returns the separate
     * AdURL element.
     */
    @Element(name = "DefaultUrl", required = false)
    private String url;

    @Element(name = "iPhone4PortraitUrl", required = false)
    private String portraitUrl;

    @Element(name = "iPhone4LandscapeUrl", required = false)
    private String landscapeUrl;


    public int getBannerId() {
        return this.bannerId;
    }

    public void setBannerId(int bannerId) {
        this.bannerId = bannerId;
    }

    public String getAdImageUrl() {
        return this.url;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.url = adImageUrl;
    }

    public String getPortraitAdImageUrl() {
        return this.portraitUrl;
    }

    public void setPortraitAdImageUrl(String portraitAdImageUrl) {
        this.portraitUrl = portraitAdImageUrl;
    }

    public String getLandscapeAdImageUrl() {
        return this.landscapeUrl;
    }

    public void setLandscapeAdImageUrl(String landscapeAdImageUrl) {
        this.landscapeUrl = landscapeAdImageUrl;
    }

    public int getBoothId() {
        return this.boothId;
    }

    public void setBoothId(int boothId) {
        this.boothId = boothId;
    }

    public String getAdUrl() {
        return this.adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
