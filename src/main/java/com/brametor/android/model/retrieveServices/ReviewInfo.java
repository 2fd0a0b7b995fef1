/*
 * Keeps only the reviewCount from JSON, ignoring every other key, and parcels that single int; a
 * missing key leaves 0, which survives the parcel round trip unchanged.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewInfo implements Parcelable {

    @JsonProperty("reviewCount")
    private int reviewCount;

    public ReviewInfo() {
    }

    public int getReviewCount() {
        return reviewCount;
    }

    /**
     * Reads the single int written by writeToParcel; any further field would have to be added to
     * both methods in the same order.
     */
    protected ReviewInfo(Parcel in) {
        this.reviewCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reviewCount);
    }

    public static final Creator<ReviewInfo> CREATOR = new Creator<ReviewInfo>() {
        @Override
        public ReviewInfo createFromParcel(Parcel source) {
            return new ReviewInfo(source);
        }

        @Override
        public ReviewInfo[] newArray(int size) {
            return new ReviewInfo[size];
        }
    };
}
