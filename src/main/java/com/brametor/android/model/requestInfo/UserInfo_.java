/*
 * Holds a user's avatarImage and username from JSON and moves them through Android parcels.
 * Jackson sets both fields and skips any other key; writeToParcel emits avatarImage then username,
 * and the Parcel constructor reads them back in that order.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo_ implements Parcelable {

    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;

    public UserInfo_() {
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Order must match writeToParcel; a null string written there comes back as null here.
     */
    protected UserInfo_(Parcel in) {
        this.avatarImage = in.readString();
        this.username = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
    }

    public static final Creator<UserInfo_> CREATOR = new Creator<UserInfo_>() {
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
