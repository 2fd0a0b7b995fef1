/*
 * Carries one service record: Jackson reads it from JSON, and Android components pass it to each
 * other as a Parcel. Jackson fills it through the public setters after the no-argument constructor
 * runs, and skips keys it has no setter for. A Parcel carries no field names, so writeToParcel and
 * the Parcel constructor must handle the same fields in exactly the same order with matching
 * methods. CREATOR is the entry point Android uses to rebuild an instance, and the nested objects
 * go through their own Parcelable or Serializable handling.
 */
package com.brametor.android.model.retrieveServices;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * The class has no any-setter, so without this annotation a JSON key with no matching setter would
 * make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyServices implements Parcelable{

    String href;
    String listingUrl;
    String id;
    String avatarImage;
    String username;
    /**
     * Primitive ints default to 0, so a missing JSON key cannot be told apart from an explicit 0
     * here; the same holds for the other int fields.
     */
    int rating;
    int numberOfRatings;
    String responseRate;
    int responsePercent;
    int completedTasks;
    int incompleteTasks;
    String createdDate;
    String userServiceName;
    String userServiceDescription;
    String userServiceDescriptionJson;
    int status;
    int proVerified;

    /**
     * Each of these single nested objects is written with writeParcelable and read back with its
     * own class loader, so any of them may be null and will come back null.
     */
    UserInfo userInfo;
    Services services;
    /**
     * On the Parcel path this list is written with writeList, which stores each element through
     * writeValue; for ServiceLocation that means Java serialization.
     */
    ArrayList<ServiceLocation> serviceLocation;
    ArrayList<ServiceImage> serviceImage;
    ReviewInfo reviewInfo;


    String website;
    String videoUrl;
    String greeting;
    String ratesDescription;
    RatesInfo ratesInfo;

    public RatesInfo getRatesInfo() {
        return ratesInfo;
    }

    public void setRatesInfo(RatesInfo ratesInfo) {
        this.ratesInfo = ratesInfo;
    }

    public String getRatesDescription() {
        return ratesDescription;
    }

    public void setRatesDescription(String ratesDescription) {
        this.ratesDescription = ratesDescription;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public String getUserServiceDescriptionJson() {
        return userServiceDescriptionJson;
    }

    public void setUserServiceDescriptionJson(String userServiceDescriptionJson) {
        this.userServiceDescriptionJson = userServiceDescriptionJson;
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

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getListingUrl() {
        return listingUrl;
    }

    public void setListingUrl(String listingUrl) {
        this.listingUrl = listingUrl;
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

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getNumberOfRatings() {
        return numberOfRatings;
    }

    public void setNumberOfRatings(int numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    public String getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(String responseRate) {
        this.responseRate = responseRate;
    }

    public int getResponsePercent() {
        return responsePercent;
    }

    public void setResponsePercent(int responsePercent) {
        this.responsePercent = responsePercent;
    }

    public int getCompletedTasks() {
        return completedTasks;
    }

    public void setCompletedTasks(int completedTasks) {
        this.completedTasks = completedTasks;
    }

    public int getIncompleteTasks() {
        return incompleteTasks;
    }

    public void setIncompleteTasks(int incompleteTasks) {
        this.incompleteTasks = incompleteTasks;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProVerified() {
        return proVerified;
    }

    public void setProVerified(int proVerified) {
        this.proVerified = proVerified;
    }

    public Services getServices() {
        return services;
    }

    public void setServices(Services services) {
        this.services = services;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's contents; the same holds for getServiceImage.
     */
    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    public ArrayList<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.listingUrl);
        dest.writeString(this.id);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeInt(this.rating);
        dest.writeInt(this.numberOfRatings);
        dest.writeString(this.responseRate);
        dest.writeInt(this.responsePercent);
        dest.writeInt(this.completedTasks);
        dest.writeInt(this.incompleteTasks);
        dest.writeString(this.createdDate);
        dest.writeString(this.userServiceName);
        dest.writeString(this.userServiceDescription);
        dest.writeString(this.userServiceDescriptionJson);
        dest.writeInt(this.status);
        dest.writeInt(this.proVerified);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.services, flags);
        // A null serviceLocation is written as a length of -1. On the read side, readList then
        // adds nothing to the fresh list, so the field comes back as an empty list rather than
        // null.
        dest.writeList(this.serviceLocation);
        // writeTypedList needs ServiceImage to be Parcelable and writes each element without its
        // class name. That is why the read side rebuilds the elements through
        // ServiceImage.CREATOR. A null list is read back as null.
        dest.writeTypedList(this.serviceImage);
        dest.writeParcelable(this.reviewInfo, flags);
        dest.writeString(this.website);
        dest.writeString(this.videoUrl);
        dest.writeString(this.greeting);
        dest.writeString(this.ratesDescription);
        dest.writeParcelable(this.ratesInfo, flags);
    }

    /**
     * Jackson needs this constructor: it creates an empty instance and then calls the setters.
     */
    public MyServices() {
    }

    /**
     * Each read takes the next value in the exact sequence writeToParcel produced. The types must
     * match too: a writeInt paired with a readString would throw off every field that follows.
     */
    protected MyServices(Parcel in) {
        this.href = in.readString();
        this.listingUrl = in.readString();
        this.id = in.readString();
        this.avatarImage = in.readString();
        this.username = in.readString();
        this.rating = in.readInt();
        this.numberOfRatings = in.readInt();
        this.responseRate = in.readString();
        this.responsePercent = in.readInt();
        this.completedTasks = in.readInt();
        this.incompleteTasks = in.readInt();
        this.createdDate = in.readString();
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        this.userServiceDescriptionJson = in.readString();
        this.status = in.readInt();
        this.proVerified = in.readInt();
        // The class loader tells the Parcel where to find the concrete class named in the stream,
        // which matters when the default loader cannot see app classes.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.services = in.readParcelable(Services.class.getClassLoader());
        // readList fills an existing list rather than returning one, so the list must be created
        // first.
        this.serviceLocation = new ArrayList<ServiceLocation>();
        in.readList(this.serviceLocation, ServiceLocation.class.getClassLoader());
        this.serviceImage = in.createTypedArrayList(ServiceImage.CREATOR);
        this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
        this.website = in.readString();
        this.videoUrl = in.readString();
        this.greeting = in.readString();
        this.ratesDescription = in.readString();
        this.ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate arrays of
     * them, for example when a list of these records is unparcelled.
     */
    public static final Parcelable.Creator<MyServices> CREATOR = new Parcelable.Creator<MyServices>() {
        @Override
        public MyServices createFromParcel(Parcel source) {
            return new MyServices(source);
        }

        @Override
        public MyServices[] newArray(int size) {
            return new MyServices[size];
        }
    };
}
