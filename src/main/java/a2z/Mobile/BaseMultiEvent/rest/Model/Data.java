/*
 * Result block inside the envelope: a Records payload of type T plus paging, version and
 * authentication values, all kept as strings.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data<T> {
    @SerializedName("RecordCount")
    @Expose
    public String RecordCount;
    @SerializedName("AuthenticationStatus")
    @Expose
    public String AuthenticationStatus;
    /**
     * Gson can fill T only when the caller passes the full generic type, for example through a
     * TypeToken; otherwise Records arrives as untyped maps or lists.
     */
    @SerializedName("Records")
    @Expose
    public T Records;
    @SerializedName("Version")
    @Expose
    public String Version;
    @SerializedName("CurrentPage")
    @Expose
    public String CurrentPage;
    @SerializedName("TotalPages")
    @Expose
    public String TotalPages;
}
