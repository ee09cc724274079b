/*
 * Gson model of one message record with its title, text, sender, timestamps and target groups,
 * each field filled from the JSON key named in its SerializedName.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Buzz {
    @SerializedName("DateEntered")
    @Expose
    public String DateEntered;
    @SerializedName("DateModified")
    @Expose
    public String DateModified;
    @SerializedName("LoadStatus")
    @Expose
    public Integer LoadStatus;
    @SerializedName("Message")
    @Expose
    public String Message;
    @SerializedName("MessageID")
    @Expose
    public Integer MessageID;
    @SerializedName("ModifiedByName")
    @Expose
    public String ModifiedByName;
    @SerializedName("Sender")
    @Expose
    public String Sender;
    @SerializedName("Title")
    @Expose
    public String Title;
    /**
     * Gson builds Buzz through the implicit no-argument constructor, so this initializer runs and
     * a response with no Group key leaves an empty list rather than null.
     */
    @SerializedName("Group")
    @Expose
    public List<String> Group = new ArrayList<>();
}
