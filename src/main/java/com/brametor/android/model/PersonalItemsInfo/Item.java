package com.brametor.android.model.PersonalItemsInfo;

import com.brametor.android.model.GetPet.MediaInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * One personal item of the user: its title, its story (itemDescription) and its images, which
 * have the same shape as a wall post's media.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "title",
        "itemDescription",
        "mediaInfo"
})
public class Item {

    @JsonProperty("id")
    private int id;
    @JsonProperty("title")
    private String title;
    @JsonProperty("itemDescription")
    private String itemDescription;
    @JsonProperty("mediaInfo")
    private ArrayList<MediaInfo> mediaInfo = new ArrayList<MediaInfo>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public ArrayList<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }
}
