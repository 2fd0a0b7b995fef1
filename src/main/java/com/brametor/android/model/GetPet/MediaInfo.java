/*
 * Maps one post image from JSON with Jackson and also lets it cross screens in a Parcel.
 * writeToParcel and the Parcel constructor move the two strings in the same order, path first and
 * time second. CREATOR is what the platform calls to rebuild instances.
 */
package com.brametor.android.model.GetPet;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One image of a wall post. Parcelable because post screens pass media lists as the PET_IMAGE
 * extra.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "filePath",
        "createdTime"
})
public class MediaInfo implements Parcelable {

    @JsonProperty("filePath")
    private String filePath;
    @JsonProperty("createdTime")
    private String createdTime;

    // Jackson builds the object through this no-argument constructor before it fills the fields.
    public MediaInfo() {
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.createdTime);
    }

    // Reads the strings in the order writeToParcel wrote them. Changing one order without the
    // other swaps the two values without any error.
    protected MediaInfo(Parcel in) {
        this.filePath = in.readString();
        this.createdTime = in.readString();
    }

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
