/*
 * Holds one tweet's author names, text, profile image URL, creation time and id strings. It can be
 * filled by Gson through the @SerializedName keys, or from a JSONObject by the second constructor,
 * which reads the key constants declared here. Setters allow the fields to be changed later, and
 * Serializable lets instances be written with Java serialization.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class Tweet implements Serializable{

	public static final String TWEET_PROFILE_IMAGE_URL_KEY = "profile_image_url";
    public static final String TWEET_PROFILE_CREATED_AT_KEY = "created_at";
    public static final String TWEET_PROFILE_STRING_ID_KEY = "id_str";
    public static final String TWEET_PROFILE_ID_KEY = "id";
    public static final String TWEET_PROFILE_FROM_USER_NAME_KEY = "from_user_name";
    public static final String TWEET_PROFILE_FROM_USER_ID_STRING_KEY = "from_user_id_str";
    public static final String TWEET_PROFILE_FROM_USER_KEY = "from_user";
    public static final String TWEET_PROFILE_TEXT_KEY = "text";
	/**
	 * A fixed version id keeps serialized instances readable for as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = 5470166212071086441L;

	@SerializedName("profile_image_url")
	private String mImageUrl;

	@SerializedName("from_user_name")
	private String mFromUserName;

	@SerializedName("from_user")
	private String mUserName;
	
	/**
	 * Gson maps this field from the key "Text", while the JSONObject constructor reads
	 * TWEET_PROFILE_TEXT_KEY.
	 */
	@SerializedName("Text")
	private String mText;

	@SerializedName("created_at")
	private String mCreationDate;

	@SerializedName("from_user_id_str")
	private String mFromUserIdString;

	@SerializedName("id_str")
	private String mId_String;

	/**
	 * Neither constructor nor any method here sets these public fields.
	 */
	public String author;
	public String content;
	public boolean isFavorite;

    /**
     * Leaves every field null and isFavorite false.
     */
    public Tweet() {

    }

	/**
	 * Copies seven keys with optString, so a missing key becomes an empty string. A null object
	 * leaves all fields null.
	 */
	public Tweet(JSONObject jsonObj) {
        if(jsonObj != null) {
            this.mFromUserName =jsonObj.optString(TWEET_PROFILE_FROM_USER_NAME_KEY, "");
            this.mUserName = jsonObj.optString(TWEET_PROFILE_FROM_USER_KEY, "");
            this.mText = jsonObj.optString(TWEET_PROFILE_TEXT_KEY, "");
            this.mImageUrl = jsonObj.optString(TWEET_PROFILE_IMAGE_URL_KEY, "");
            this.mCreationDate = jsonObj.optString(TWEET_PROFILE_CREATED_AT_KEY, "");
            this.mFromUserIdString = jsonObj.optString(TWEET_PROFILE_FROM_USER_ID_STRING_KEY, "");
            this.mId_String = jsonObj.optString(TWEET_PROFILE_STRING_ID_KEY, "");
        }
	}

	public String getFromUserName()
	{
		return mFromUserName;
	}

	public void setFromUserName(String fromUserName)
	{
		this.mFromUserName = fromUserName;
	}

	public String getUserName()
	{
		return mUserName;
	}

	public void setUserName(String userName)
	{
		this.mUserName = userName;
	}

	public String getText()
	{
		return mText;
	}

	public void setText(String text)
	{
		this.mText = text;
	}

	public String getImageUrl()
	{
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl)
	{
		this.mImageUrl = imageUrl;
	}

	public String getCreationDate()
	{
		return mCreationDate;
	}

	public void setCreationDate(String creationDate)
	{
		this.mCreationDate = creationDate;
	}

	public String getmFromUserIdString()
	{
		return mFromUserIdString;
	}

	public void setmFromUserIdString(String mFromUserIdString)
	{
		this.mFromUserIdString = mFromUserIdString;
	}

	public String getIdString()
	{
		return mId_String;
	}
	
	public void setIdString(String idString)
	{
		this.mId_String = idString;
	}

}
