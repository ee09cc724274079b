/*
 * Gson model for a tweet's entities: a list of media items, each with display, expanded and media
 * URLs, an id string and a media type, all read from matching PascalCase keys.
 */
package a2z.Mobile.BaseMultiEvent.Classes;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TwitterEntitiesDTO {

    @SerializedName("Medias")
    List<TwitterDTOMedia> Medias;

    public List<TwitterDTOMedia> getMedias() {
        return Medias;
    }

    /**
     * Being static, it can be created without an enclosing TwitterEntitiesDTO instance.
     */
    public static class TwitterDTOMedia {

        public String getDisplayURL() {
            return DisplayURL;
        }

        public String getExpandedURL() {
            return ExpandedURL;
        }

        public String getIdStr() {
            return IdStr;
        }

        public String getMediaType() {
            return MediaType;
        }

        public String getMediaURL() {
            return MediaURL;
        }

        @SerializedName("DisplayURL")
        String DisplayURL;
        @SerializedName("ExpandedURL")
        String ExpandedURL;
        @SerializedName("IdStr")
        String IdStr;
        @SerializedName("MediaType")
        String MediaType;
        @SerializedName("MediaURL")
        String MediaURL;
    }
}
