/*
 * Carries an uploaded image's name and URL from the upload reply together with a local bitmap, and
 * passes all three between Android components as a Parcelable. Jackson fills only imageName and
 * imagePath; the setters let callers build or update an entry by hand. The parcel constructor and
 * writeToParcel must handle the fields in the same order: name, path, bitmap.
 */
package com.brametor.android.model.addMyService;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An image uploaded through /imageupload: its stored name and URL. The bitmap is the local
 * picture shown until the upload is done; it is not part of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceImage implements Parcelable {

    @JsonProperty("imageName")
    private String imageName;
    @JsonProperty("imagePath")
    private String imagePath;
    /**
     * Excluded from JSON in both directions, yet still written into the parcel, so a parcelled
     * copy keeps the picture.
     */
    @JsonIgnore
    private Bitmap bitmap;

    public ServiceImage() {
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    protected ServiceImage(Parcel in) {
        this.imageName = in.readString();
        this.imagePath = in.readString();
        // Reads the bitmap last because writeToParcel writes it last. A null bitmap is written as
        // a null marker and comes back as null.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageName);
        dest.writeString(this.imagePath);
        dest.writeParcelable(this.bitmap, flags);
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
