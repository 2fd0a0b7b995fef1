/*
 * Describes a service attached to a request item, mapped from JSON by Jackson and passed between
 * Android components as a Parcelable. It nests further model objects (images, locations, main
 * services, user and review info) that travel with it in both JSON and Parcel form. writeToParcel
 * and the Parcel constructor must walk the twelve fields in one shared order, which differs from
 * the order the fields are declared here. CREATOR links the two, so a readParcelable call such as
 * the one in Item can rebuild it.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Same Jackson policy as Item: unknown keys are ignored on input, null fields are omitted on
 * output, and the key order applies only to written JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "rating",
        "serviceImage",
        "userServiceName",
        "userServiceDescription",
        "avatarImage",
        "numberOfRatings",
        "mainServices",
        "serviceLocation",
        "userInfo",
        "reviewInfo"
})
public class ServiceInfo implements Parcelable{

    // Both lists start empty, so JSON lacking these keys yields empty lists rather than null. An
    // explicit JSON null, or a setter call with null, can still replace them.
    @JsonProperty("serviceImage")
    private List<ServiceImage> serviceImage = new ArrayList<ServiceImage>();
    @JsonProperty("serviceLocation")
    private List<ServiceLocation> serviceLocation = new ArrayList<ServiceLocation>();
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("userServiceDescription")
    private String userServiceDescription;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("numberOfRatings")
    private Integer numberOfRatings;
    @JsonProperty("mainServices")
    private MainServices mainServices;
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("reviewInfo")
    private ReviewInfo reviewInfo;

    // Used by Jackson; the list initializers above still run, so a fresh instance has two empty
    // lists.
    public ServiceInfo() {
    }

    // Reads fields back in writeToParcel's order, not declaration order. The two lists are decoded
    // differently, each matching the call that wrote it.
    protected ServiceInfo(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList only appends into the list it is given, so a list must exist before the call.
        this.serviceImage = new ArrayList<ServiceImage>();
        // Each element is decoded with readValue, using ServiceImage's class loader to resolve the
        // type written alongside it.
        in.readList(this.serviceImage, ServiceImage.class.getClassLoader());
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        this.avatarImage = in.readString();
        this.numberOfRatings = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mainServices = in.readParcelable(MainServices.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList and builds elements directly from
        // ServiceLocation.CREATOR, with no class name in the stream. It returns null when a null
        // list was written, so this field can be null after unparcelling despite its initializer.
        this.serviceLocation = in.createTypedArrayList(ServiceLocation.CREATOR);
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
    }


    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    // Returns the stored list itself, so changes the caller makes to it alter this object.
    @JsonProperty("serviceImage")
    public List<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    @JsonProperty("serviceImage")
    public void setServiceImage(List<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }

    @JsonProperty("userServiceName")
    public String getUserServiceName() {
        return userServiceName;
    }

    @JsonProperty("userServiceName")
    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    @JsonProperty("userServiceDescription")
    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    @JsonProperty("userServiceDescription")
    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }

    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    @JsonProperty("numberOfRatings")
    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    @JsonProperty("numberOfRatings")
    public void setNumberOfRatings(Integer numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    @JsonProperty("mainServices")
    public MainServices getMainServices() {
        return mainServices;
    }

    @JsonProperty("mainServices")
    public void setMainServices(MainServices mainServices) {
        this.mainServices = mainServices;
    }

    @JsonProperty("serviceLocation")
    public List<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    @JsonProperty("serviceLocation")
    public void setServiceLocation(List<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    @JsonProperty("userInfo")
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @JsonProperty("userInfo")
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @JsonProperty("reviewInfo")
    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    @JsonProperty("reviewInfo")
    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    // Field order here is the contract with the Parcel constructor; any change must be mirrored
    // there. writeList tags each serviceImage element through writeValue, so each element must be
    // a type writeValue accepts. writeTypedList writes only each ServiceLocation's own data.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeValue(this.id);
        dest.writeValue(this.rating);
        dest.writeList(this.serviceImage);
        dest.writeString(this.userServiceName);
        dest.writeString(this.userServiceDescription);
        dest.writeString(this.avatarImage);
        dest.writeValue(this.numberOfRatings);
        // Nested Parcelables are written with their class name; a null reference comes back as
        // null from readParcelable.
        dest.writeParcelable(this.mainServices, flags);
        dest.writeTypedList(this.serviceLocation);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeParcelable(this.reviewInfo, flags);
    }

    // Android calls createFromParcel to rebuild one ServiceInfo, and newArray to allocate an empty
    // typed array of the requested size.
    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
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
