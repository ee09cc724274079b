/*
 * Gson model of one event listing: names, description, industry, location fields, links and two
 * integer ids. Start and end dates stay as the raw JSON strings, so any date handling must parse
 * them first.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChirpeEvent {
    @SerializedName("Alias")
    @Expose
    public String Alias;
    @SerializedName("City")
    @Expose
    public String City;
    @SerializedName("Country")
    @Expose
    public String Country;
    @SerializedName("Description")
    @Expose
    public String Description;
    @SerializedName("EndDate")
    @Expose
    public String EndDate;
    /**
     * A boxed Integer rather than int, so a missing or null EventID stays null, and auto-unboxing
     * it without a check throws NullPointerException.
     */
    @SerializedName("EventID")
    @Expose
    public Integer EventID;
    @SerializedName("ExternalEventID")
    @Expose
    public Integer ExternalEventID;
    @SerializedName("IconURL")
    @Expose
    public String IconURL;
    @SerializedName("Industry")
    @Expose
    public String Industry;
    @SerializedName("Location")
    @Expose
    public String Location;
    @SerializedName("Name")
    @Expose
    public String Name;
    @SerializedName("StartDate")
    @Expose
    public String StartDate;
    @SerializedName("State")
    @Expose
    public String State;
    @SerializedName("URL")
    @Expose
    public String URL;
}
