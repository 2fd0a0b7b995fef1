/*
 * One review: a UserInfo, a comment, a reviewDate string and an integer rating, bound from JSON by
 * Jackson and passed between components as a Parcelable. The nested UserInfo is this package's
 * type and is parceled through its own writeToParcel, so it must stay Parcelable. Field order in
 * the parcel is userInfo, comment, reviewDate, rating, and the Parcel constructor must read them
 * in exactly that order.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReviewItems implements Parcelable {

    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("reviewDate")
    private String reviewDate;
    @JsonProperty("rating")
    private int rating;

    public ReviewItems() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getComment() {
        return comment;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public int getRating() {
        return rating;
    }

    protected ReviewItems(Parcel in) {
        // The class loader lets Parcel find the concrete UserInfo class named in the stream; a
        // null userInfo written below reads back as null.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.comment = in.readString();
        this.reviewDate = in.readString();
        this.rating = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.comment);
        dest.writeString(this.reviewDate);
        dest.writeInt(this.rating);
    }

    public static final Creator<ReviewItems> CREATOR = new Creator<ReviewItems>() {
        @Override
        public ReviewItems createFromParcel(Parcel source) {
            return new ReviewItems(source);
        }

        @Override
        public ReviewItems[] newArray(int size) {
            return new ReviewItems[size];
        }
    };
}
