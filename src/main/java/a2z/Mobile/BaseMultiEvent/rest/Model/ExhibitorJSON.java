/*
 * Gson model of one exhibitor record, filled in a single pass from a JSON object whose keys match
 * the SerializedName values. Nested objects for the address, its country, the hall, the pavilion
 * and the sub-expo map onto the static classes at the end of the file. Each field carries Expose,
 * so all of them survive a Gson instance set to drop unexposed fields. Counts and rank stay
 * strings, and numeric ids are boxed, so absent keys read as null rather than zero.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExhibitorJSON {

    /**
     * Inside this class the simple name Address in an expression means this field, not the nested
     * type, so Address.City reads the field's City value; the same holds for Hall, Pavilion and
     * SubExpo.
     */
    @SerializedName("Address")
    @Expose
    public Address Address;
    @SerializedName("BoothID")
    @Expose
    public Integer BoothID;
    @SerializedName("BoothImage")
    @Expose
    public Object BoothImage;
    @SerializedName("BoothLabel")
    @Expose
    public String BoothLabel;
    @SerializedName("BoothLabels")
    @Expose
    public String BoothLabels;
    @SerializedName("Brands")
    @Expose
    public String Brands;
    @SerializedName("CompanyID")
    @Expose
    public String CompanyID;
    @SerializedName("ContactName")
    @Expose
    public String ContactName;
    @SerializedName("ContactTitle")
    @Expose
    public String ContactTitle;
    @SerializedName("CustomFields")
    @Expose
    public String CustomFields;
    /**
     * Element type Object, so each response item becomes whatever Gson builds for it, usually a
     * map for a JSON object; the list stays empty when the key is missing because the no-argument
     * constructor runs this initializer.
     */
    @SerializedName("CustomFieldResponse")
    @Expose
    public List<Object> CustomFieldResponse = new ArrayList<>();
    @SerializedName("DisplayAsEnhanced")
    @Expose
    public String DisplayAsEnhanced;
    @SerializedName("Email")
    @Expose
    public String Email;
    @SerializedName("EventID")
    @Expose
    public Integer EventID;
    @SerializedName("EventName")
    @Expose
    public String EventName;
    @SerializedName("ExhibitorName")
    @Expose
    public String ExhibitorName;
    @SerializedName("ExporterBoothCategoryResponse")
    @Expose
    public Object ExporterBoothCategoryResponse;
    @SerializedName("Fax")
    @Expose
    public String Fax;
    @SerializedName("Hall")
    @Expose
    public Hall Hall;
    /**
     * Boxed Boolean, so a missing value is null and testing it directly in an if statement throws
     * NullPointerException on unboxing.
     */
    @SerializedName("IsFavourite")
    @Expose
    public Boolean IsFavourite;
    @SerializedName("IsFeaturedExhibitor")
    @Expose
    public Boolean IsFeaturedExhibitor;
    @SerializedName("LangId")
    @Expose
    public Integer LangId;
    @SerializedName("LoadStatus")
    @Expose
    public Integer LoadStatus;
    @SerializedName("MapID")
    @Expose
    public Integer MapID;
    @SerializedName("MapName")
    @Expose
    public String MapName;
    @SerializedName("MapitBoothID")
    @Expose
    public String MapitBoothID;
    @SerializedName("Name")
    @Expose
    public String Name;
    @SerializedName("Pavilion")
    @Expose
    public Pavilion Pavilion;
    @SerializedName("Phone")
    @Expose
    public String Phone;
    /**
     * Counts such as this, ProductCount, ShowSpecialsCount and VideoCount arrive as strings and
     * must be parsed before any arithmetic or numeric comparison.
     */
    @SerializedName("PressReleaseCount")
    @Expose
    public String PressReleaseCount;
    @SerializedName("PrintProfile")
    @Expose
    public String PrintProfile;
    /**
     * Like CustomFieldResponse, items are untyped and the list defaults to empty when the key is
     * absent.
     */
    @SerializedName("ProductCategory")
    @Expose
    public List<Object> ProductCategory = new ArrayList<>();
    @SerializedName("ProductCount")
    @Expose
    public String ProductCount;
    @SerializedName("Profile")
    @Expose
    public String Profile;
    @SerializedName("Rank")
    @Expose
    public String Rank;
    @SerializedName("ShowSpecialsCount")
    @Expose
    public String ShowSpecialsCount;
    @SerializedName("SubExpo")
    @Expose
    public SubExpo SubExpo;
    @SerializedName("Upgrade")
    @Expose
    public Integer Upgrade;
    @SerializedName("Url")
    @Expose
    public String Url;
    @SerializedName("VideoCount")
    @Expose
    public String VideoCount;
    @SerializedName("WelcomeMessage")
    @Expose
    public String WelcomeMessage;

    /**
     * Static, so Gson can create it without an ExhibitorJSON instance; its Country field nests one
     * level further into the Country class below.
     */
    public static class Address {

        @SerializedName("AddressLine1")
        @Expose
        public String AddressLine1;
        @SerializedName("AddressLine2")
        @Expose
        public String AddressLine2;
        @SerializedName("City")
        @Expose
        public String City;
        @SerializedName("Country")
        @Expose
        public Country Country;
        @SerializedName("State")
        @Expose
        public String State;
        @SerializedName("ZipCode")
        @Expose
        public String ZipCode;
    }

    /**
     * States is Object, so a JSON array there becomes a list and a JSON object becomes a map,
     * depending on what the response carries.
     */
    public static class Country {

        @SerializedName("CountryCode")
        @Expose
        public Integer CountryCode;
        @SerializedName("CountryName")
        @Expose
        public String CountryName;
        @SerializedName("States")
        @Expose
        public Object States;
    }

    /**
     * Only HallID is typed; the remaining fields are Object, so a string value comes back as a
     * String and a number as a Double.
     */
    public static class Hall {

        @SerializedName("Color")
        @Expose
        public Object Color;
        @SerializedName("Description")
        @Expose
        public Object Description;
        @SerializedName("EventID")
        @Expose
        public Object EventID;
        @SerializedName("HallID")
        @Expose
        public Integer HallID;
        @SerializedName("Name")
        @Expose
        public Object Name;
        @SerializedName("Title")
        @Expose
        public Object Title;
    }

    /**
     * Same layout as Hall, with PavilionID as the one typed id and the other values left as
     * Object.
     */
    public static class Pavilion {

        @SerializedName("Color")
        @Expose
        public Object Color;
        @SerializedName("Description")
        @Expose
        public Object Description;
        @SerializedName("EventID")
        @Expose
        public Object EventID;
        @SerializedName("Name")
        @Expose
        public Object Name;
        @SerializedName("PavilionID")
        @Expose
        public Integer PavilionID;
        @SerializedName("Title")
        @Expose
        public Object Title;
    }

    /**
     * The sub-expo colour sits under its own key SubExpoColor, unlike Color in Hall and Pavilion,
     * and SubExpoID is again the one typed id.
     */
    public static class SubExpo {

        @SerializedName("Description")
        @Expose
        public Object Description;
        @SerializedName("EventID")
        @Expose
        public Object EventID;
        @SerializedName("Name")
        @Expose
        public Object Name;
        @SerializedName("SubExpoColor")
        @Expose
        public Object SubExpoColor;
        @SerializedName("SubExpoID")
        @Expose
        public Integer SubExpoID;
        @SerializedName("Title")
        @Expose
        public Object Title;

    }
}
