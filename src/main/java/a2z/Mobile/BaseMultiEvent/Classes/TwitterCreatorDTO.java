/*
 * Read-only holder for a tweet author's fields, filled by Gson through the SerializedName keys. It
 * has no setters, so its values come from deserialization; it is Serializable so it can be passed
 * along with the tweet.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The author of a tweet, read by Gson from the tweet's "Creator" object.
 */
public class TwitterCreatorDTO implements Serializable {
    private static final long serialVersionUID = -3127958237785463120L;

    @SerializedName("Id")
    private long mId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("ScreenName")
    private String mScreenName;
    @SerializedName("ProfileImageUrlFull")
    private String mProfileImageUrlFull;

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getProfileImageUrlFull() {
        return mProfileImageUrlFull;
    }
}
