/*
 * Pairs an image name with a caption and lets the pair travel between Android components as a
 * Parcelable. Both values are fixed by the constructor and only read afterwards.
 */
package com.brametor.android.model.imageModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image URL or path for the image pagers, with an optional caption.
 */
public class ImageModel implements Parcelable {

    private String name;
    private String desc;

    public ImageModel(String name, String desc) {
        this.name = name;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Reads name before desc because writeToParcel writes them in that order. A null value written
     * as a string comes back as null.
     */
    protected ImageModel(Parcel in) {
        this.name = in.readString();
        this.desc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.desc);
    }

    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel source) {
            return new ImageModel(source);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };
}
