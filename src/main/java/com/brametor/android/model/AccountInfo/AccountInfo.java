/*
 * Carries a user account record that Jackson maps from JSON and that Android passes between
 * components as a Parcel. Unknown JSON keys are skipped on read, and null fields are left out when
 * writing JSON. A Parcel holds values by position, not by name, so writeToParcel and the Parcel
 * constructor must visit the fields in exactly the same order. CREATOR is the entry point through
 * which the platform calls that constructor. The nested ServiceInfo and ReviewInfo objects travel
 * as their own Parcelables inside this one.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "avatarImage",
        "username",
        "email",
        "preferredCurrency",
        "mobileCountryId",
        "fbName",
        "facebookVerified",
        "mobileVerified",
        "emailVerified",
        "googleVerified",
        "idVerified",
        "businessVerified",
        "proVerified",
        "rating",
        "mobileNum",
        "referralCode",
        "credits",
        "subscriptionDate",
        "expireDate",
        "paymentReference",
        "isActive",
        "gender",
        "aboutMe",
        "lastLoginDate",
        "createdDate",
        "trustPoint",
        "maxTrustPoint",
        "serviceInfo",
        "reviewInfo",
        "requestCount",
        "aboutMe"
})

public class AccountInfo implements Parcelable {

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
    // Numeric fields are boxed Integers, so a key absent from the JSON stays null instead of
    // becoming 0. They are parcelled with writeValue so that null survives the round trip.
    @JsonProperty("preferredCurrency")
    private Integer preferredCurrency;
    @JsonProperty("mobileCountryId")
    private Integer mobileCountryId;
    @JsonProperty("fbName")
    private String fbName;
    // The verification flags are kept as raw Integers, and nothing in this class interprets their
    // values.
    @JsonProperty("facebookVerified")
    private Integer facebookVerified;
    @JsonProperty("mobileVerified")
    private Integer mobileVerified;
    @JsonProperty("emailVerified")
    private Integer emailVerified;
    @JsonProperty("googleVerified")
    private Integer googleVerified;
    @JsonProperty("idVerified")
    private Integer idVerified;
    @JsonProperty("businessVerified")
    private Integer businessVerified;
    @JsonProperty("proVerified")
    private Integer proVerified;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("mobileNum")
    private String mobileNum;
    @JsonProperty("referralCode")
    private String referralCode;
    @JsonProperty("credits")
    private Integer credits;
    // Dates stay as the strings read from JSON; this class neither parses nor validates them.
    @JsonProperty("subscriptionDate")
    private String subscriptionDate;
    @JsonProperty("expireDate")
    private String expireDate;
    @JsonProperty("paymentReference")
    private String paymentReference;
    @JsonProperty("isActive")
    private Integer isActive;
    @JsonProperty("gender")
    private Integer gender;
    @JsonProperty("aboutMe")
    private String aboutMe;
    @JsonProperty("lastLoginDate")
    private String lastLoginDate;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("trustPoint")
    private Integer trustPoint;
    @JsonProperty("maxTrustPoint")
    private Integer maxTrustPoint;
    // Nested objects that must themselves be Parcelable, since writeToParcel hands them to
    // writeParcelable.
    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;
    @JsonProperty("reviewInfo")
    private ReviewInfo reviewInfo;
    // Unlike the other counts, requestCount is a String, so it is parcelled with writeString
    // rather than writeValue.
    @JsonProperty("requestCount")
    private String requestCount;

    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }


    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getPreferredCurrency() {
        return preferredCurrency;
    }

    public void setPreferredCurrency(Integer preferredCurrency) {
        this.preferredCurrency = preferredCurrency;
    }

    public Integer getMobileCountryId() {
        return mobileCountryId;
    }

    public void setMobileCountryId(Integer mobileCountryId) {
        this.mobileCountryId = mobileCountryId;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public Integer getFacebookVerified() {
        return facebookVerified;
    }

    public void setFacebookVerified(Integer facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    public Integer getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(Integer mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public Integer getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(Integer emailVerified) {
        this.emailVerified = emailVerified;
    }

    public Integer getGoogleVerified() {
        return googleVerified;
    }

    public void setGoogleVerified(Integer googleVerified) {
        this.googleVerified = googleVerified;
    }

    public Integer getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(Integer idVerified) {
        this.idVerified = idVerified;
    }

    public Integer getBusinessVerified() {
        return businessVerified;
    }

    public void setBusinessVerified(Integer businessVerified) {
        this.businessVerified = businessVerified;
    }

    public Integer getProVerified() {
        return proVerified;
    }

    public void setProVerified(Integer proVerified) {
        this.proVerified = proVerified;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public Integer getCredits() {
        return credits;
    }

    public void setCredits(Integer credits) {
        this.credits = credits;
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    public void setSubscriptionDate(String subscriptionDate) {
        this.subscriptionDate = subscriptionDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    // The JSON key comes from the field's @JsonProperty("isActive"), so the getter's name does not
    // introduce a second key.
    public Integer getIsActive() {
        return isActive;
    }

    public void setIsActive(Integer isActive) {
        this.isActive = isActive;
    }


    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getTrustPoint() {
        return trustPoint;
    }

    public void setTrustPoint(Integer trustPoint) {
        this.trustPoint = trustPoint;
    }

    public Integer getMaxTrustPoint() {
        return maxTrustPoint;
    }

    public void setMaxTrustPoint(Integer maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(String requestCount) {
        this.requestCount = requestCount;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells the platform that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        // writeValue writes a type tag ahead of the value, so a null Integer is recorded as null;
        // the matching readValue call needs a class loader that can resolve Integer.
        dest.writeValue(this.preferredCurrency);
        dest.writeValue(this.mobileCountryId);
        dest.writeString(this.fbName);
        dest.writeValue(this.facebookVerified);
        dest.writeValue(this.mobileVerified);
        dest.writeValue(this.emailVerified);
        dest.writeValue(this.googleVerified);
        dest.writeValue(this.idVerified);
        dest.writeValue(this.businessVerified);
        dest.writeValue(this.proVerified);
        dest.writeValue(this.rating);
        dest.writeString(this.mobileNum);
        dest.writeString(this.referralCode);
        dest.writeValue(this.credits);
        dest.writeString(this.subscriptionDate);
        dest.writeString(this.expireDate);
        dest.writeString(this.paymentReference);
        dest.writeValue(this.isActive);
        dest.writeValue(this.gender);
        dest.writeString(this.lastLoginDate);
        dest.writeString(this.createdDate);
        dest.writeValue(this.trustPoint);
        dest.writeValue(this.maxTrustPoint);
        // The nested objects are written with flags 0 rather than the incoming flags. A null
        // nested object is written as a null marker and read back as null.
        dest.writeParcelable(this.serviceInfo, 0);
        dest.writeParcelable(this.reviewInfo, 0);
        // requestCount and aboutMe come last, both here and in the constructor. A new field must
        // go at the same spot in both methods, or every read after it gets the wrong value.
        dest.writeString(this.requestCount);
        dest.writeString(this.aboutMe);
    }

    // No-argument constructor for Jackson, which then fills the fields under their @JsonProperty
    // names.
    public AccountInfo() {
    }

    // Protected, so outside code unparcels through CREATOR. Reads mirror writeToParcel one for
    // one; swapping href and id in only one of the two methods would put the id into href.
    protected AccountInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.preferredCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileCountryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.fbName = in.readString();
        this.facebookVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.emailVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.googleVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.businessVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.proVerified = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mobileNum = in.readString();
        this.referralCode = in.readString();
        this.credits = (Integer) in.readValue(Integer.class.getClassLoader());
        this.subscriptionDate = in.readString();
        this.expireDate = in.readString();
        this.paymentReference = in.readString();
        this.isActive = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lastLoginDate = in.readString();
        this.createdDate = in.readString();
        this.trustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxTrustPoint = (Integer) in.readValue(Integer.class.getClassLoader());
        // readParcelable is given each nested class's own loader so it can find that class's
        // CREATOR.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
        this.requestCount = in.readString();
        // read in the same order as writeToParcel writes
        this.aboutMe = in.readString();
    }

    // The platform finds this public static field by the name CREATOR when it rebuilds an
    // AccountInfo from a Parcel.
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Only allocates the array; its elements stay null until the caller fills them.
            return new AccountInfo[size];
        }
    };
}
