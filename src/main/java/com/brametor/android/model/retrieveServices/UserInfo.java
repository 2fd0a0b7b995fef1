/*
 * Represents a user profile in two forms: a Jackson-mapped JSON object and an Android Parcelable.
 * Jackson writes fields in the listed order, leaves out nulls, and skips unknown keys on input.
 * The Parcel path writes strings with writeString and every boxed Integer with writeValue. The
 * protected constructor reads them back in the same order with matching calls, so the two methods
 * must change together. CREATOR is what Android uses to rebuild an instance, including when
 * MyServices calls readParcelable.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * NON_NULL drops null properties on output, so a profile with only id and username set serializes
 * to just those two keys. ignoreUnknown lets input carry keys with no matching property without
 * failing, and the property order fixes the sequence of keys in the output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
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
        "proVerified",
        "maxTrustPoint",
        "aboutMe"
})
public class UserInfo implements Parcelable {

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
    // The count fields are boxed Integers rather than ints, so a key that is absent or null in the
    // JSON stays null. This is also why the Parcel code below uses writeValue and readValue
    // instead of writeInt and readInt.
    @JsonProperty("trustPoint")
    private Integer trustPoint;
    @JsonProperty("fbName")
    private String fbName;
    // The verification flags hold whatever number the JSON sends; the code attaches no meaning to
    // particular values and performs no range checks.
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("gpEmail")
    private String gpEmail;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
    @JsonProperty("businessVerified")
    private Integer businessVerified;
    @JsonProperty("proVerified")
    private Integer proVerified;
    @JsonProperty("maxTrustPoint")
    private Integer maxTrustPoint;
    @JsonProperty("aboutMe")
    private String aboutMe;

    // Unlike the other accessors, these carry no JsonProperty annotation; Jackson still maps the
    // aboutMe key here through the annotated field and the standard getter and setter names.
    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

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

    /**
     * @return The email
     */
    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    /**
     * @param email The email
     */
    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return The trustPoint
     */
    @JsonProperty("trustPoint")
    public Integer getTrustPoint() {
        return trustPoint;
    }

    /**
     * @param trustPoint The trustPoint
     */
    @JsonProperty("trustPoint")
    public void setTrustPoint(Integer trustPoint) {
        this.trustPoint = trustPoint;
    }

    /**
     * @return The fbName
     */
    @JsonProperty("fbName")
    public String getFbName() {
        return fbName;
    }

    /**
     * @param fbName The fbName
     */
    @JsonProperty("fbName")
    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    /**
     * @return The facebookVerified
     */
    @JsonProperty("facebookVerified")
    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    /**
     * @param facebookVerified The facebookVerified
     */
    @JsonProperty("facebookVerified")
    public void setFacebookVerified(Integer facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    /**
     * @return The mobileVerified
     */
    @JsonProperty("mobileVerified")
    public Integer getMobileVerified() {
        return mobileVerified;
    }

    /**
     * @param mobileVerified The mobileVerified
     */
    @JsonProperty("mobileVerified")
    public void setMobileVerified(Integer mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    /**
     * @return The emailVerified
     */
    @JsonProperty("emailVerified")
    public Integer getEmailVerified() {
        return emailVerified;
    }

    /**
     * @param emailVerified The emailVerified
     */
    @JsonProperty("emailVerified")
    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    /**
     * @return The gpEmail
     */
    @JsonProperty("gpEmail")
    public String getGpEmail() {
        return gpEmail;
    }

    /**
     * @param gpEmail The gpEmail
     */
    @JsonProperty("gpEmail")
    public void setGpEmail(String gpEmail) {
        this.gpEmail = gpEmail;
    }

    /**
     * @return The googleVerified
     */
    @JsonProperty("googleVerified")
    public Integer getGoogleVerified() {
        return googleVerified;
    }

    /**
     * @param googleVerified The googleVerified
     */
    @JsonProperty("googleVerified")
    public void setGoogleVerified(Integer googleVerified) {
        this.googleVerified = googleVerified;
    }

    /**
     * @return The idVerified
     */
    @JsonProperty("idVerified")
    public Integer getIdVerified() {
        return idVerified;
    }

    /**
     * @param idVerified The idVerified
     */
    @JsonProperty("idVerified")
    public void setIdVerified(Integer idVerified) {
        this.idVerified = idVerified;
    }

    /**
     * @return The businessVerified
     */
    @JsonProperty("businessVerified")
    public Integer getBusinessVerified() {
        return businessVerified;
    }

    /**
     * @param businessVerified The businessVerified
     */
    @JsonProperty("businessVerified")
    public void setBusinessVerified(Integer businessVerified) {
        this.businessVerified = businessVerified;
    }

    /**
     * @return The proVerified
     */
    @JsonProperty("proVerified")
    public Integer getProVerified() {
        return proVerified;
    }

    /**
     * @param proVerified The proVerified
     */
    @JsonProperty("proVerified")
    public void setProVerified(Integer proVerified) {
        this.proVerified = proVerified;
    }

    /**
     * @return The maxTrustPoint
     */
    @JsonProperty("maxTrustPoint")
    public Integer getMaxTrustPoint() {
        return maxTrustPoint;
    }

    /**
     * @param maxTrustPoint The maxTrustPoint
     */
    @JsonProperty("maxTrustPoint")
    public void setMaxTrustPoint(Integer maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        // writeValue puts a type tag before the value and writes a null tag when the Integer is
        // null, so null survives the round trip; writeInt would throw when unboxing a null.
        dest.writeValue(this.trustPoint);
        dest.writeString(this.fbName);
        dest.writeValue(this.facebookVerified);
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.emailVerified);
        dest.writeString(this.gpEmail);
        dest.writeValue(this.googleVerified);
        dest.writeValue(this.idVerified);
        dest.writeValue(this.businessVerified);
        dest.writeValue(this.proVerified);
        dest.writeValue(this.maxTrustPoint);
        dest.writeString(this.aboutMe);
    }

    // Jackson needs this constructor: it creates the instance empty and then sets properties one
    // by one.
    public UserInfo() {
    }

    // Reads back in exactly the order writeToParcel wrote, one call per field; adding a field
    // means adding a write and a read at the same position in both methods.
    protected UserInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        // readValue reads the type tag written by writeValue and returns an Integer, or null for a
        // null tag, hence the cast to Integer.
        this.trustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fbName = in.readString();
        this.facebookVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.emailVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gpEmail = in.readString();
        this.googleVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.proVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTrustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.aboutMe = in.readString();
    }

    // Android finds this static field by name to unparcel the type. createFromParcel hands off to
    // the protected constructor, and newArray only allocates an empty array of the requested size.
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Each slot of the returned array starts as null; newArray never reads from a Parcel.
            return new UserInfo[size];
        }
    };
}
