/*
 * Holds a user's id, avatar image reference and username. Jackson fills it from a support inbox
 * reply, and it can be passed in a Parcel as three strings.
 */
package com.brametor.android.model.retrieveSupportInbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Parcelable {

    @JsonProperty("id")
    private String id;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;

    /**
     * Jackson needs this no-argument constructor, because declaring the Parcel constructor removes
     * the implicit default one.
     */
    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Reads the strings in the exact order writeToParcel writes them: id, avatarImage, username. A
     * Parcel carries no field names, so any added field goes at the same spot in both methods.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
