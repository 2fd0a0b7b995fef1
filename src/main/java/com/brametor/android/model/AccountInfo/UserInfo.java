/*
 * Holds a user's profile and verification details, 17 values all kept as Strings, including the
 * trust points and the verification flags. Jackson fills it from JSON through the annotated
 * fields, and Android passes it between components as a Parcelable. writeToParcel writes each
 * value with writeString in the sequence listed in JsonPropertyOrder, and the Parcel constructor
 * reads them back in that same sequence, with CREATOR linking the constructor to the framework.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Unknown keys are skipped on read, null fields are dropped on write, and written keys follow this
 * order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "avatarImage",
        "username",
        "email",
        "trustPoint",
        "fbName",
        "facebookVerified",
        "mobileVerified",
        "emailVerified",
        "gpEmail",
        "googleVerified",
        "idVerified",
        "businessVerified",
        "thirdPartyVerified",
        "proVerified",
        "maxTrustPoint"
})
public class UserInfo implements Parcelable {

    @JsonProperty("href")
    private String href;
    // id is a String here while Service keeps its id as an Integer, so matching the two requires a
    // conversion.
    @JsonProperty("id")
    private String id;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    // trustPoint and maxTrustPoint are Strings, so comparing them as text gives wrong numeric
    // results: "9".compareTo("10") is positive; parse them to numbers first, handling null or
    // non-numeric text.
    @JsonProperty("trustPoint")
    private String trustPoint;
    @JsonProperty("fbName")
    private String fbName;
    // The verification flags are Strings too, so code must compare their text instead of testing a
    // boolean; this class does not limit which values they take.
    @JsonProperty("facebookVerified")
    private String facebookVerified;
    @JsonProperty("mobileVerified")
    private String mobileVerified;
    @JsonProperty("emailVerified")
    private String emailVerified;
    @JsonProperty("gpEmail")
    private String gpEmail;
    @JsonProperty("googleVerified")
    private String googleVerified;
    @JsonProperty("idVerified")
    private String idVerified;
    @JsonProperty("businessVerified")
    private String businessVerified;
    @JsonProperty("thirdPartyVerified")
    private String thirdPartyVerified;
    @JsonProperty("proVerified")
    private String proVerified;
    @JsonProperty("maxTrustPoint")
    private String maxTrustPoint;

    /**
     * @return The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     * @param href The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * @return The id
     */
    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * @param id The id
     */
    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return The avatarImage
     */
    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    /**
     * @param avatarImage The avatarImage
     */
    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     * @return The username
     */
    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    /**
     * @param username The username
     */
    @JsonProperty("username")
    public void setUsername(String username) {
        this.username = username;
    }

    // From here on the accessors are unannotated; Jackson links them to the annotated fields by
    // property name.
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTrustPoint() {
        return trustPoint;
    }

    public void setTrustPoint(String trustPoint) {
        this.trustPoint = trustPoint;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFacebookVerified() {
        return facebookVerified;
    }

    public void setFacebookVerified(String facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    public String getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(String mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(String emailVerified) {
        this.emailVerified = emailVerified;
    }

    public String getGpEmail() {
        return gpEmail;
    }

    public void setGpEmail(String gpEmail) {
        this.gpEmail = gpEmail;
    }

    public String getGoogleVerified() {
        return googleVerified;
    }

    public void setGoogleVerified(String googleVerified) {
        this.googleVerified = googleVerified;
    }

    public String getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(String idVerified) {
        this.idVerified = idVerified;
    }

    public String getBusinessVerified() {
        return businessVerified;
    }

    public void setBusinessVerified(String businessVerified) {
        this.businessVerified = businessVerified;
    }

    public String getProVerified() {
        return proVerified;
    }

    public void setProVerified(String proVerified) {
        this.proVerified = proVerified;
    }

    public String getMaxTrustPoint() {
        return maxTrustPoint;
    }

    public void setMaxTrustPoint(String maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    public String getThirdPartyVerified() {
        return thirdPartyVerified;
    }

    public void setThirdPartyVerified(String thirdPartyVerified) {
        this.thirdPartyVerified = thirdPartyVerified;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString marks null distinctly, so readString restores an unset field as null; with
        // 17 unnamed string slots, this order is the only thing that ties each value to its field.
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.trustPoint);
        dest.writeString(this.fbName);
        dest.writeString(this.facebookVerified);
        dest.writeString(this.mobileVerified);
        dest.writeString(this.emailVerified);
        dest.writeString(this.gpEmail);
        dest.writeString(this.googleVerified);
        dest.writeString(this.idVerified);
        dest.writeString(this.businessVerified);
        dest.writeString(this.thirdPartyVerified);
        dest.writeString(this.proVerified);
        dest.writeString(this.maxTrustPoint);
    }

    // Jackson creates the object through this public no-arg constructor and then fills it through
    // the setters and fields.
    public UserInfo() {
    }

    // Reads the 17 strings in the write order; because every slot is a string, a swap here would
    // go unnoticed at run time and silently exchange values, for example email and fbName.
    protected UserInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.trustPoint = in.readString();
        this.fbName = in.readString();
        this.facebookVerified = in.readString();
        this.mobileVerified = in.readString();
        this.emailVerified = in.readString();
        this.gpEmail = in.readString();
        this.googleVerified = in.readString();
        this.idVerified = in.readString();
        this.businessVerified = in.readString();
        // thirdPartyVerified is read between businessVerified and proVerified to match the write
        // order, although its accessors sit at the end of the class.
        this.thirdPartyVerified = in.readString();
        this.proVerified = in.readString();
        this.maxTrustPoint = in.readString();
    }

    // The framework finds this field by name to rebuild UserInfo objects, which is how Service's
    // readParcelable call restores its userInfo.
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new UserInfo[size];
        }
    };
}
