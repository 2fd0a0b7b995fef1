/*
 * Holds a requestor's profile that Jackson decodes from JSON, and lets it pass between Android
 * components as a Parcelable. Jackson binds each JSON key through the annotated getters and
 * setters. writeToParcel and the Parcel constructor copy all sixteen fields in one shared order.
 * Unlike OpenTaskInfo it nests no other object, so every field is a String or a boxed Integer and
 * each is copied with writeString/readString or writeValue/readValue.
 */
package com.brametor.android.model.openTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown JSON keys are skipped rather than failing the decode. Null fields are omitted on
 * serialization, and output keys follow the listed order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "avatarImage",
        "username",
        "email",
        "mobileCountryId",
        "mobileNum",
        "trustPoint",
        "maxTrustPoint",
        "emailVerified",
        "mobileVerified",
        "facebookVerified",
        "googleVerified",
        "idVerified",
        "businessVerified",
        "proVerified"
})
public class RequestorInfo implements Parcelable {

    // Each field, getter and setter carries the same JSON key, so Jackson treats them as one
    // property. Boxed Integer fields keep a missing key as null rather than 0.
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    // mobileNum is a String while mobileCountryId is a number, so the number's characters, such as
    // leading zeros, are kept exactly as they arrive in the JSON.
    @JsonProperty("mobileCountryId")
    private Integer mobileCountryId;
    @JsonProperty("mobileNum")
    private String mobileNum;
    // Both trust values are stored as received and no relation between them is checked here. Any
    // caller dividing trustPoint by maxTrustPoint must handle null or 0.
    @JsonProperty("trustPoint")
    private Integer trustPoint;
    @JsonProperty("maxTrustPoint")
    private Integer maxTrustPoint;
    // The verification fields are boxed Integers copied as-is; this class gives their values no
    // meaning, and null only means the key was absent.
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
    @JsonProperty("businessVerified")
    private Integer businessVerified;
    @JsonProperty("proVerified")
    private Integer proVerified;

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("mobileCountryId")
    public Integer getMobileCountryId() {
        return mobileCountryId;
    }

    @JsonProperty("mobileCountryId")
    public void setMobileCountryId(Integer mobileCountryId) {
        this.mobileCountryId = mobileCountryId;
    }

    @JsonProperty("mobileNum")
    public String getMobileNum() {
        return mobileNum;
    }

    @JsonProperty("mobileNum")
    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    @JsonProperty("trustPoint")
    public Integer getTrustPoint() {
        return trustPoint;
    }

    @JsonProperty("trustPoint")
    public void setTrustPoint(Integer trustPoint) {
        this.trustPoint = trustPoint;
    }

    @JsonProperty("maxTrustPoint")
    public Integer getMaxTrustPoint() {
        return maxTrustPoint;
    }

    @JsonProperty("maxTrustPoint")
    public void setMaxTrustPoint(Integer maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    @JsonProperty("emailVerified")
    public Integer getEmailVerified() {
        return emailVerified;
    }

    @JsonProperty("emailVerified")
    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    @JsonProperty("mobileVerified")
    public Integer getMobileVerified() {
        return mobileVerified;
    }

    @JsonProperty("mobileVerified")
    public void setMobileVerified(Integer mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    @JsonProperty("facebookVerified")
    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    @JsonProperty("facebookVerified")
    public void setFacebookVerified(Integer facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    @JsonProperty("googleVerified")
    public Integer getGoogleVerified() {
        return googleVerified;
    }

    @JsonProperty("googleVerified")
    public void setGoogleVerified(Integer googleVerified) {
        this.googleVerified = googleVerified;
    }

    @JsonProperty("idVerified")
    public Integer getIdVerified() {
        return idVerified;
    }

    @JsonProperty("idVerified")
    public void setIdVerified(Integer idVerified) {
        this.idVerified = idVerified;
    }

    @JsonProperty("businessVerified")
    public Integer getBusinessVerified() {
        return businessVerified;
    }

    @JsonProperty("businessVerified")
    public void setBusinessVerified(Integer businessVerified) {
        this.businessVerified = businessVerified;
    }

    @JsonProperty("proVerified")
    public Integer getProVerified() {
        return proVerified;
    }

    @JsonProperty("proVerified")
    public void setProVerified(Integer proVerified) {
        this.proVerified = proVerified;
    }

    // Returning 0 declares that no file descriptors are among the contents.
    @Override
    public int describeContents() {
        return 0;
    }

    // Strings are written with writeString and Integers with writeValue, whose type tag lets a
    // null Integer round-trip. The Parcel constructor must read in this same order: inserting a
    // String before mobileCountryId here without doing the same there would make the Integer cast
    // fail or shift every later value.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeValue(this.mobileCountryId);
        dest.writeString(this.mobileNum);
        dest.writeValue(this.trustPoint);
        dest.writeValue(this.maxTrustPoint);
        dest.writeValue(this.emailVerified);
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.facebookVerified);
        dest.writeValue(this.googleVerified);
        dest.writeValue(this.idVerified);
        dest.writeValue(this.businessVerified);
        dest.writeValue(this.proVerified);
    }

    // Jackson creates instances through this no-argument constructor before applying the setters.
    public RequestorInfo() {
    }

    // Mirrors writeToParcel step for step. Each readValue result is cast to Integer and may be
    // null, exactly as written.
    protected RequestorInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.mobileCountryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileNum = in.readString();
        this.trustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTrustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.emailVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.facebookVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.googleVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.proVerified = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    // Android finds this creator only under the public static final name CREATOR. newArray returns
    // a typed array of null slots for parcels that hold arrays of this type.
    public static final Parcelable.Creator<RequestorInfo> CREATOR = new Parcelable.Creator<RequestorInfo>() {
        @Override
        public RequestorInfo createFromParcel(Parcel source) {
            return new RequestorInfo(source);
        }

        @Override
        public RequestorInfo[] newArray(int size) {
            return new RequestorInfo[size];
        }
    };
}
