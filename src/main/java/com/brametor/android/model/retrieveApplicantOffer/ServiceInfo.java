/*
 * Describes a service offered by a user, mapped from JSON by Jackson and made Parcelable so it can
 * travel inside ResponseItems. Simple fields are parcelled as strings and ints, the nested
 * UserInfo and ReviewInfo as Parcelables, and the two lists with Java serialization. writeToParcel
 * and the Parcel constructor share one fixed positional order, which must stay identical in both.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable {

    String id;
    String userServiceName;
    String userServiceDescription;
    int completedTasks;
    /**
     * This list is parcelled with writeSerializable, so writing succeeds only if every
     * ServiceImage element is itself Serializable.
     */
    ArrayList<ServiceImage> serviceImage;
    String href;
    int rating;
    /**
     * Kept beside rating so callers can show how many ratings an average is based on.
     */
    int numberOfRatings;
    UserInfo userInfo;
    ReviewInfo reviewInfo;
    ArrayList<ServiceLocation> serviceLocation;

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(int numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    public int getCompletedTasks() {
        return completedTasks;
    }

    public void setCompletedTasks(int completedTasks) {
        this.completedTasks = completedTasks;
    }

    /**
     * No-argument constructor used by Jackson before it applies the setters.
     */
    public ServiceInfo() {

    }

    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getUserServiceName() {
        return userServiceName;
    }

    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }
    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }
    public ArrayList<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }
    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userServiceName);
        dest.writeString(this.userServiceDescription);
        dest.writeInt(this.completedTasks);
        // writeSerializable writes the whole list through Java serialization, and a null list
        // reads back as null.
        dest.writeSerializable(this.serviceImage);
        dest.writeString(this.href);
        dest.writeInt(this.rating);
        dest.writeInt(this.numberOfRatings);
        // Nested objects are written with flags 0 regardless of the flags passed in.
        dest.writeParcelable(this.userInfo, 0);
        dest.writeParcelable(this.reviewInfo, 0);
        // Like serviceImage, this list is serialized, so every ServiceLocation element must be
        // Serializable.
        dest.writeSerializable(this.serviceLocation);
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them.
     */
    protected ServiceInfo(Parcel in) {
        this.id = in.readString();
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        this.completedTasks = in.readInt();
        // readSerializable returns Serializable, so this cast is unchecked and the element types
        // are not verified when the list is read.
        this.serviceImage = (ArrayList<ServiceImage>) in.readSerializable();
        this.href = in.readString();
        this.rating = in.readInt();
        this.numberOfRatings = in.readInt();
        // Each nested Parcelable is resolved with its own class's loader.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
        this.serviceLocation = (ArrayList<ServiceLocation>) in.readSerializable();
    }

    /**
     * Android looks up this public static field by its exact name CREATOR to recreate instances.
     */
    public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
