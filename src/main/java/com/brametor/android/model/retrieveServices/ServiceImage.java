/*
 * An image of a service with its string id and href, filled by Jackson and parceled so it can pass
 * between Android components. The parcel holds id then href, and the Parcel constructor reads them
 * in that order; null values are written and read back as null.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceImage implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("href")
    private String href;

    public ServiceImage() {
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    /**
     * Swapping these two reads would put each href into id and each id into href.
     */
    protected ServiceImage(Parcel in) {
        this.id = in.readString();
        this.href = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.href);
    }

    public static final Creator<ServiceImage> CREATOR = new Creator<ServiceImage>() {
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
