/*
 * Jackson binds review fields by their JsonProperty names and ignores unknown keys. writeToParcel
 * and the Parcel constructor must keep the same field order, since a parcel carries no names.
 * Boxed Integer fields go through writeValue/readValue, so a null survives the round trip. CREATOR
 * lets ReviewInfo and ReviewInfo_ rebuild whole lists with createTypedArrayList.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * One review of a service. Parcelable because ReviewInfo and ReviewInfo_ parcel their item lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "userInfo",
        "comment",
        "rating",
        "verified",
        "reply",
        "reviewDate"
})
public class Item implements Parcelable {

    @JsonProperty("id")
    private Integer id;
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("comment")
    private String comment;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("verified")
    private Integer verified;
    @JsonProperty("reply")
    private String reply;
    @JsonProperty("reviewDate")
    private String reviewDate;

    // Jackson needs a no-argument constructor to create the object before filling its fields.
    public Item() {
    }

    public Integer getId() {
        return id;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getComment() {
        return comment;
    }

    public Integer getRating() {
        return rating;
    }

    public Integer getVerified() {
        return verified;
    }

    public String getReply() {
        return reply;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly. A new field has to be added at the
        // same spot in both, or every later field reads the wrong bytes.
        dest.writeValue(this.id);
        // writeParcelable writes a null marker when userInfo is null, and readParcelable then
        // returns null.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.comment);
        dest.writeValue(this.rating);
        dest.writeValue(this.verified);
        dest.writeString(this.reply);
        dest.writeString(this.reviewDate);
    }

    protected Item(Parcel in) {
        // readValue returns the boxed value, or null if null was written; a plain readInt could
        // not carry the null.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.comment = in.readString();
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.verified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reply = in.readString();
        this.reviewDate = in.readString();
    }

    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
