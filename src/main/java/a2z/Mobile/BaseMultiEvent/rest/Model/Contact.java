/*
 * Gson model of one contact: name parts, postal address, phone, fax, email and an integer
 * ContactID. Apart from ContactID and the two Object fields, each value is the JSON string copied
 * unchanged by key.
 */
package a2z.Mobile.BaseMultiEvent.rest.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contact {
    @SerializedName("ContactAddress1")
    @Expose
    public String ContactAddress1;
    @SerializedName("ContactAddress2")
    @Expose
    public String ContactAddress2;
    @SerializedName("ContactCity")
    @Expose
    public String ContactCity;
    @SerializedName("ContactCountry")
    @Expose
    public String ContactCountry;
    @SerializedName("ContactEcode")
    @Expose
    public String ContactEcode;
    @SerializedName("ContactEmail")
    @Expose
    public String ContactEmail;
    @SerializedName("ContactFName")
    @Expose
    public String ContactFName;
    @SerializedName("ContactFax")
    @Expose
    public String ContactFax;
    @SerializedName("ContactID")
    @Expose
    public Integer ContactID;
    @SerializedName("ContactLName")
    @Expose
    public String ContactLName;
    /**
     * Declared as Object, so Gson keeps whatever JSON value arrives: a string stays a String, a
     * number becomes a Double, and a nested object becomes a map.
     */
    @SerializedName("ContactPassword")
    @Expose
    public Object ContactPassword;
    @SerializedName("ContactPhone")
    @Expose
    public String ContactPhone;
    @SerializedName("ContactPrefix")
    @Expose
    public String ContactPrefix;
    @SerializedName("ContactState")
    @Expose
    public String ContactState;
    @SerializedName("ContactSuffix")
    @Expose
    public String ContactSuffix;
    @SerializedName("ContactZip")
    @Expose
    public String ContactZip;
    /**
     * Also Object, so a numeric MemberID such as 42 comes back as the Double 42.0, and code
     * reading it must cast or convert with that in mind.
     */
    @SerializedName("MemberID")
    @Expose
    public Object MemberID;
}
