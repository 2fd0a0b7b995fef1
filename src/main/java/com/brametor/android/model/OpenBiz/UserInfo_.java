/*
 * Maps the owner of a browsed business, an id and a username, from JSON with Jackson, and carries
 * both through a Parcel.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The owner of a browsed business; id is the owner's uuid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserInfo_ implements Parcelable {

    /**
     * Stored as text rather than a number, so it is kept and compared as a string.
     */
    @JsonProperty("id")
    private String id;
    @JsonProperty("username")
    private String username;

    public UserInfo_() {
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before username, and the Parcel constructor reads them in that same order.
        // Both are strings, so swapping the order on one side would swap the values without any
        // error.
        dest.writeString(this.id);
        dest.writeString(this.username);
    }

    protected UserInfo_(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
    }

    public static final Parcelable.Creator<UserInfo_> CREATOR = new Parcelable.Creator<UserInfo_>() {
        @Override
        public UserInfo_ createFromParcel(Parcel source) {
            return new UserInfo_(source);
        }

        @Override
        public UserInfo_[] newArray(int size) {
            return new UserInfo_[size];
        }
    };
}
