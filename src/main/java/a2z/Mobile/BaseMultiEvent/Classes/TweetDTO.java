/*
 * Gson model of a tweet, read from PascalCase keys such as "Text", "Creator", "Entities",
 * "CreatedAt" and "IdStr", with nested creator and entity objects. The favorite and retweeted
 * flags have getters and setters, so they can be changed after parsing.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TweetDTO implements Serializable {
	private static final long serialVersionUID = 5470166212071086441L;


    @SerializedName("Text")
	private String mText;
    @SerializedName("Creator")
    private TwitterCreatorDTO creator;
    @SerializedName("Entities")
    private TwitterEntitiesDTO entities;

	@SerializedName("CreatedAt")
	private String mCreationDate;

	@SerializedName("IdStr")
	private String mId_String;

    private boolean isFavorite;
    private boolean isRetweeted;


    public TweetDTO() {

    }

    /**
     * Null when the parsed JSON had no "Entities" key.
     */
    public TwitterEntitiesDTO getEntities() {
        return entities;
    }


    public String getText()
	{
		return mText;
	}

	public void setText(String text)
	{
		this.mText = text;
	}

	public String getCreationDate()
	{
		return mCreationDate;
	}

	public void setCreationDate(String creationDate)
	{
		this.mCreationDate = creationDate;
	}
    public String getIdString()
    {
        return mId_String;
    }
    public void setIdString(String idString)
    {
        this.mId_String = idString;
    }

    public TwitterCreatorDTO getCreator() {
        return creator;
    }

    public void setCreator(TwitterCreatorDTO creator) {
        this.creator = creator;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public boolean isRetweeted() {
        return isRetweeted;
    }

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public void setRetweeted(boolean isRetweeted) {
        this.isRetweeted = isRetweeted;
    }

}
