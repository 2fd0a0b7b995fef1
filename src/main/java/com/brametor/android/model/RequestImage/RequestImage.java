package com.brametor.android.model.RequestImage;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * An uploaded request image (whole upload reply). The bitmap is only held locally and stays null
 * for images read from the server, which are then loaded from imagePath.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "imageName",
        "imagePath"
})
public class RequestImage {

    @JsonProperty("imageName")
    private String imageName;
    @JsonProperty("imagePath")
    private String imagePath;
    @JsonIgnore
    private Bitmap bitmap;

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    @JsonIgnore
    public Bitmap getBitmap() {
        return bitmap;
    }
}
