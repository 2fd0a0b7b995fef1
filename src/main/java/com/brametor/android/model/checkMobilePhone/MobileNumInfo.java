/*
 * Reads the checkmobile reply through Jackson and lets the result travel between Android
 * components as a Parcelable. Jackson sets the five fields from their keys. The parcel constructor
 * and writeToParcel then copy the same five fields in one fixed order.
 */
package com.brametor.android.model.checkMobilePhone;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of checkmobile: whether the number is registered (1) or not (0), and the account
 * details found for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileNumInfo implements Parcelable {

    /**
     * A primitive, so a reply without this key reads as 0, the same value as an unregistered
     * number.
     */
    @JsonProperty("registered")
    private int registered;
    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    @JsonProperty("mobileCountryId")
    private String mobileCountryId;
    @JsonProperty("mobileNum")
    private String mobileNum;

    public MobileNumInfo() {
    }

    public int getRegistered() {
        return registered;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileCountryId() {
        return mobileCountryId;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    /**
     * Must read in exactly the order writeToParcel writes: registered as an int, then username,
     * email, mobileCountryId and mobileNum as strings. Swapping two string lines would not fail
     * but would silently put one field's value into another. Strings written as null come back as
     * null.
     */
    protected MobileNumInfo(Parcel in) {
        this.registered = in.readInt();
        this.username = in.readString();
        this.email = in.readString();
        this.mobileCountryId = in.readString();
        this.mobileNum = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.registered);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.mobileCountryId);
        dest.writeString(this.mobileNum);
    }

    public static final Creator<MobileNumInfo> CREATOR = new Creator<MobileNumInfo>() {
        @Override
        public MobileNumInfo createFromParcel(Parcel source) {
            return new MobileNumInfo(source);
        }

        @Override
        public MobileNumInfo[] newArray(int size) {
            return new MobileNumInfo[size];
        }
    };
}
