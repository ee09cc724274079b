/*
 * Gson model of one session record: texts, timing, room and map position, and sponsor details,
 * together with the speakers and tracks attached to it. The session date is a nested object mapped
 * to SessionDate, speakers map to Speaker, and tracks map to Track. The four list fields start
 * empty, so a missing key leaves an empty list, while scalar fields left out of the JSON stay
 * null. Times and dates are raw strings that callers parse themselves.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SessionJSON {
    @SerializedName("AbilityLevel")
    @Expose
    public Object AbilityLevel;
    @SerializedName("AbstractLongDescription")
    @Expose
    public String AbstractLongDescription;
    @SerializedName("AbstractShortDescription")
    @Expose
    public String AbstractShortDescription;
    /**
     * Items are untyped, so each element becomes whatever Gson builds for it, usually a map for a
     * JSON object.
     */
    @SerializedName("Associations")
    @Expose
    public List<Object> Associations = new ArrayList<>();
    /**
     * Boxed Integer coordinates read as null when absent, so check both before unboxing them for a
     * position.
     */
    @SerializedName("CoordX")
    @Expose
    public Integer CoordX;
    @SerializedName("CoordY")
    @Expose
    public Integer CoordY;
    @SerializedName("Description")
    @Expose
    public String Description;
    @SerializedName("DurationTime")
    @Expose
    public Object DurationTime;
    @SerializedName("EndTime")
    @Expose
    public String EndTime;
    @SerializedName("EventID")
    @Expose
    public Integer EventID;
    @SerializedName("Format")
    @Expose
    public Object Format;
    @SerializedName("Introduction")
    @Expose
    public String Introduction;
    @SerializedName("IsFavorite")
    @Expose
    public Boolean IsFavorite;
    @SerializedName("IsQAEnabled")
    @Expose
    public Boolean IsQAEnabled;
    @SerializedName("Label")
    @Expose
    public Object Label;
    @SerializedName("LearningObjectives")
    @Expose
    public String LearningObjectives;
    /**
     * Boxed like the other integer fields, so an absent LoadStatus stays null instead of zero.
     */
    @SerializedName("LoadStatus")
    @Expose
    public Integer LoadStatus;
    @SerializedName("MapID")
    @Expose
    public Integer MapID;
    @SerializedName("MediaFormat")
    @Expose
    public Object MediaFormat;
    @SerializedName("Methodology")
    @Expose
    public String Methodology;
    @SerializedName("Notes")
    @Expose
    public String Notes;
    @SerializedName("Number")
    @Expose
    public String Number;
    @SerializedName("RoomNumber")
    @Expose
    public String RoomNumber;
    @SerializedName("Score")
    @Expose
    public Integer Score;
    /**
     * Here the name SessionDate in an expression means this field, so SessionDate.SessionDate
     * reads the nested date string.
     */
    @SerializedName("SessionDate")
    @Expose
    public SessionDate SessionDate;
    @SerializedName("SessionID")
    @Expose
    public Integer SessionID;
    @SerializedName("Setup")
    @Expose
    public Object Setup;
    @SerializedName("Sponsor")
    @Expose
    public String Sponsor;
    @SerializedName("SponsorLogo")
    @Expose
    public String SponsorLogo;
    /**
     * Speaker is a static nested class, so Gson can build each element without a SessionJSON
     * instance; the list stays empty if the key is absent.
     */
    @SerializedName("Speakers")
    @Expose
    public List<Speaker> Speakers = new ArrayList<>();
    @SerializedName("StartTime")
    @Expose
    public String StartTime;
    /**
     * Untyped items like Associations, unlike Tracks, which map to the Track class.
     */
    @SerializedName("SuperTracks")
    @Expose
    public List<Object> SuperTracks = new ArrayList<>();
    @SerializedName("Title")
    @Expose
    public String Title;
    /**
     * Each JSON element becomes a Track with a string Name and an integer TrackID.
     */
    @SerializedName("Tracks")
    @Expose
    public List<Track> Tracks = new ArrayList<>();
    @SerializedName("Type")
    @Expose
    public String Type;

    /**
     * Wraps the date string with its integer id; the date is kept exactly as received.
     */
    public static class SessionDate {
        @SerializedName("SessionDate")
        @Expose
        public String SessionDate;
        @SerializedName("SessionDateID")
        @Expose
        public Integer SessionDateID;
    }

    /**
     * Person entry for a session, with contact details kept as strings and SpeakerID and SessionID
     * as boxed integers.
     */
    public static class Speaker {
        @SerializedName("Address1")
        @Expose
        public String Address1;
        @SerializedName("Address2")
        @Expose
        public String Address2;
        @SerializedName("City")
        @Expose
        public String City;
        @SerializedName("Company")
        @Expose
        public String Company;
        /**
         * Object-typed, so a numeric id here comes back as a Double, for example 7 as 7.0.
         */
        @SerializedName("ContactID")
        @Expose
        public Object ContactID;
        @SerializedName("ContactPhotoURL")
        @Expose
        public Object ContactPhotoURL;
        @SerializedName("Country")
        @Expose
        public String Country;
        @SerializedName("Fax")
        @Expose
        public String Fax;
        @SerializedName("FirstName")
        @Expose
        public String FirstName;
        @SerializedName("LastName")
        @Expose
        public String LastName;
        @SerializedName("LoadStatus")
        @Expose
        public Integer LoadStatus;
        @SerializedName("Phone")
        @Expose
        public String Phone;
        @SerializedName("Prefix")
        @Expose
        public String Prefix;
        @SerializedName("Profile")
        @Expose
        public String Profile;
        /**
         * Carries the session id again on each speaker, which allows a speaker entry to be matched
         * back to its SessionJSON.
         */
        @SerializedName("SessionID")
        @Expose
        public Integer SessionID;
        @SerializedName("SpeakerID")
        @Expose
        public Integer SpeakerID;
        @SerializedName("State")
        @Expose
        public String State;
        @SerializedName("Suffix")
        @Expose
        public String Suffix;
        @SerializedName("Title")
        @Expose
        public String Title;
        @SerializedName("Type")
        @Expose
        public Object Type;
        @SerializedName("Zip")
        @Expose
        public String Zip;
    }

    /**
     * Only Name and TrackID are typed; Description is Object and keeps the JSON value in whatever
     * shape Gson gives it.
     */
    public static class Track {
        @SerializedName("Description")
        @Expose
        public Object Description;
        @SerializedName("Name")
        @Expose
        public String Name;
        @SerializedName("TrackID")
        @Expose
        public Integer TrackID;
    }
}
