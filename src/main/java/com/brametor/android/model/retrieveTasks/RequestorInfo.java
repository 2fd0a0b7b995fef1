/*
 * Models the profile of a requesting user as parsed from JSON and carried between Android
 * components as a Parcelable. Jackson fills the package-private fields through the public setters
 * and ignores unknown keys, since the fields carry no annotations of their own. writeToParcel
 * flattens eight strings, ten ints, a Serializable ReviewInfo and a Parcelable ServiceInfo. The
 * Parcel constructor reads them back in the same order, and CREATOR invokes that constructor when
 * unparcelling.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestorInfo implements android.os.Parcelable {
    /**
     * The fields are package-private, so Jackson binds each JSON key through the matching public
     * getter or setter name. A key with no setter is dropped by ignoreUnknown rather than failing
     * the parse.
     */
    String href;
    String id;
    String avatarImage;
    String username;
    String email;
    String mobileCountryId;
    String mobileNum;
    String aboutme;
    /**
     * The int fields from rating through maxTrustPoint stay 0 when the JSON omits them. They are
     * parcelled as plain ints in declaration order.
     */
    int rating;
    int emailVerified;
    int mobileVerified;
    int facebookVerified;
    int idVerified;
    int businessVerified;
    int proVerified;
    int googleVerified;
    int trustPoint;
    int maxTrustPoint;
    /**
     * This field is parcelled through Java serialization rather than as a Parcelable. ReviewInfo
     * must therefore implement Serializable, and everything it references is serialized with it.
     */
    ReviewInfo reviewInfo;
    /**
     * This field is written with writeParcelable and read with ServiceInfo's class loader, so
     * ServiceInfo must implement Parcelable.
     */
    ServiceInfo serviceInfo;


    public String getAboutme() {
        return aboutme;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public int getIdVerified() {
        return idVerified;
    }

    public void setIdVerified(int idVerified) {
        this.idVerified = idVerified;
    }

    public int getBusinessVerified() {
        return businessVerified;
    }

    public void setBusinessVerified(int businessVerified) {
        this.businessVerified = businessVerified;
    }

    public int getProVerified() {
        return proVerified;
    }

    public void setProVerified(int proVerified) {
        this.proVerified = proVerified;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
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

    public String getMobileCountryId() {
        return mobileCountryId;
    }

    public void setMobileCountryId(String mobileCountryId) {
        this.mobileCountryId = mobileCountryId;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public int getEmailVerified() {
        return emailVerified;
    }

    public void setEmailVerified(int emailVerified) {
        this.emailVerified = emailVerified;
    }

    public int getMobileVerified() {
        return mobileVerified;
    }

    public void setMobileVerified(int mobileVerified) {
        this.mobileVerified = mobileVerified;
    }

    public int getFacebookVerified() {
        return facebookVerified;
    }

    public void setFacebookVerified(int facebookVerified) {
        this.facebookVerified = facebookVerified;
    }

    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    public int getGoogleVerified() {
        return googleVerified;
    }

    public void setGoogleVerified(int googleVerified) {
        this.googleVerified = googleVerified;
    }

    public int getTrustPoint() {
        return trustPoint;
    }

    public void setTrustPoint(int trustPoint) {
        this.trustPoint = trustPoint;
    }

    public int getMaxTrustPoint() {
        return maxTrustPoint;
    }

    public void setMaxTrustPoint(int maxTrustPoint) {
        this.maxTrustPoint = maxTrustPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeString(this.email);
        dest.writeString(this.mobileCountryId);
        dest.writeString(this.mobileNum);
        dest.writeString(this.aboutme);
        dest.writeInt(this.rating);
        dest.writeInt(this.emailVerified);
        dest.writeInt(this.mobileVerified);
        dest.writeInt(this.facebookVerified);
        dest.writeInt(this.idVerified);
        dest.writeInt(this.businessVerified);
        dest.writeInt(this.proVerified);
        dest.writeInt(this.googleVerified);
        dest.writeInt(this.trustPoint);
        dest.writeInt(this.maxTrustPoint);
        dest.writeSerializable(this.reviewInfo);
        // Passes 0 instead of the incoming flags, so ServiceInfo is written without any
        // caller-supplied flags such as PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(this.serviceInfo, 0);
    }

    public RequestorInfo() {
    }

    protected RequestorInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.mobileCountryId = in.readString();
        this.mobileNum = in.readString();
        this.aboutme = in.readString();
        this.rating = in.readInt();
        this.emailVerified = in.readInt();
        this.mobileVerified = in.readInt();
        this.facebookVerified = in.readInt();
        this.idVerified = in.readInt();
        this.businessVerified = in.readInt();
        this.proVerified = in.readInt();
        this.googleVerified = in.readInt();
        this.trustPoint = in.readInt();
        this.maxTrustPoint = in.readInt();
        // Casts back from Serializable; the result is a new deserialized object, not the instance
        // that was written.
        this.reviewInfo = (ReviewInfo) in.readSerializable();
        // Uses ServiceInfo's class loader so the nested Parcelable's CREATOR can be found when the
        // parcel is read in another process.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract. Android calls createFromParcel to rebuild one instance
     * and newArray to size arrays of them.
     */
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
