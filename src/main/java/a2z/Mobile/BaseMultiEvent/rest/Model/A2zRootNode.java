/*
 * Response envelope with Code, Status, Message and SessionID kept as strings, plus a Data block
 * whose Records carry the caller's type T.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class A2zRootNode<T> {
    @SerializedName("Code")
    @Expose
    public String Code;

    @SerializedName("Status")
    @Expose
    public String Status;
    @SerializedName("Message")
    @Expose
    public String Message;
    @SerializedName("SessionID")
    @Expose
    public String SessionID;
    @SerializedName("Data")
    @Expose
    public Data<T> Data;
}
