/*
 * Maps one business image link from JSON with Jackson and carries it through a Parcel as a single
 * string.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One image of a browsed business. Parcelable because ServiceInfo parcels its image list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceImage implements Parcelable {

    @JsonProperty("href")
    private String href;

    /**
     * Jackson builds the object through this no-argument constructor, while CREATOR uses the
     * Parcel constructor.
     */
    public ServiceImage() {
    }

    public String getHref() {
        return href;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only href is written, and the Parcel constructor reads exactly one string back. A new
        // field must be added to both methods at the same position.
        dest.writeString(this.href);
    }

    protected ServiceImage(Parcel in) {
        this.href = in.readString();
    }

    public static final Parcelable.Creator<ServiceImage> CREATOR = new Parcelable.Creator<ServiceImage>() {
        @Override
        public ServiceImage createFromParcel(Parcel source) {
            return new ServiceImage(source);
        }

        @Override
        public ServiceImage[] newArray(int size) {
            return new ServiceImage[size];
        }
    };
}
