/*
 * Holds one service listing as Jackson reads it from JSON, and lets it pass between Android
 * components as a Parcelable. Jackson builds it with the no-argument constructor and fills it
 * through the annotated setters, skipping unknown keys, and it leaves null fields out when
 * writing. writeToParcel and the protected Parcel constructor handle all nineteen fields in one
 * fixed order, the same order as the JSON property list, and the two must stay in step. CREATOR
 * sends unparcelling to that constructor, and the nested Services, ServiceImage, ServiceLocation,
 * ReviewInfo and UserInfo_ values are parcelled as their own objects.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "href",
    "id",
    "serviceImage",
    "avatarImage",
    "rating",
    "numberOfRatings",
    "completedTasks",
    "incompleteTasks",
    "responseRate",
    "responsePercent",
    "createdDate",
    "status",
    "userServiceName",
    "userServiceDescription",
    "services",
    "serviceLocation",
    "reviewInfo",
    "serviceRates",
    "userInfo"
})
public class ServiceInfo implements Parcelable
{

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    // Starts as an empty list, so getServiceImage returns a non-null list on a freshly built
    // instance until a setter, JSON or unparcelling puts null in its place.
    @JsonProperty("serviceImage")
    private ArrayList<ServiceImage> serviceImage = new ArrayList<ServiceImage>();
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("rating")
    private Integer rating;
    @JsonProperty("numberOfRatings")
    private Integer numberOfRatings;
    @JsonProperty("completedTasks")
    private Integer completedTasks;
    @JsonProperty("incompleteTasks")
    private Integer incompleteTasks;
    @JsonProperty("responseRate")
    private Integer responseRate;
    @JsonProperty("responsePercent")
    private Integer responsePercent;
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("userServiceName")
    private String userServiceName;
    @JsonProperty("userServiceDescription")
    private String userServiceDescription;
    @JsonProperty("services")
    private Services services;
    // Starts empty for the same reason as serviceImage, and it is parcelled as a typed list in the
    // same way.
    @JsonProperty("serviceLocation")
    private ArrayList<ServiceLocation> serviceLocation = new ArrayList<ServiceLocation>();
    @JsonProperty("reviewInfo")
    private ReviewInfo reviewInfo;
    // Held as a raw string rather than a structured object, and mapped by this field annotation
    // alone, because getServiceRates and setServiceRates carry no @JsonProperty.
    @JsonProperty("serviceRates")
    private String serviceRates;
    @JsonProperty("userInfo")
    private UserInfo_ userInfo;

    // Jackson needs this constructor to create the object before it calls the setters. It leaves
    // both lists empty and every other field null.
    public ServiceInfo() {
    }

    public String getServiceRates() {
        return serviceRates;
    }

    public void setServiceRates(String serviceRates) {
        this.serviceRates = serviceRates;
    }

    /**
     *
     * @return
     * The href
     */
    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    /**
     *
     * @param href
     * The href
     */
    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    /**
     *
     * @return
     * The id
     */
    @JsonProperty("id")
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    @JsonProperty("id")
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The serviceImage
     */
    @JsonProperty("serviceImage")
    public ArrayList<ServiceImage> getServiceImage() {
        return serviceImage;
    }

    /**
     *
     * @param serviceImage
     * The serviceImage
     */
    @JsonProperty("serviceImage")
    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        this.serviceImage = serviceImage;
    }

    /**
     *
     * @return
     * The avatarImage
     */
    @JsonProperty("avatarImage")
    public String getAvatarImage() {
        return avatarImage;
    }

    /**
     *
     * @param avatarImage
     * The avatarImage
     */
    @JsonProperty("avatarImage")
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     *
     * @return
     * The rating
     */
    @JsonProperty("rating")
    public Integer getRating() {
        return rating;
    }

    /**
     *
     * @param rating
     * The rating
     */
    @JsonProperty("rating")
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    /**
     *
     * @return
     * The numberOfRatings
     */
    @JsonProperty("numberOfRatings")
    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    /**
     *
     * @param numberOfRatings
     * The numberOfRatings
     */
    @JsonProperty("numberOfRatings")
    public void setNumberOfRatings(Integer numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    /**
     *
     * @return
     * The completedTasks
     */
    @JsonProperty("completedTasks")
    public Integer getCompletedTasks() {
        return completedTasks;
    }

    /**
     *
     * @param completedTasks
     * The completedTasks
     */
    @JsonProperty("completedTasks")
    public void setCompletedTasks(Integer completedTasks) {
        this.completedTasks = completedTasks;
    }

    /**
     *
     * @return
     * The incompleteTasks
     */
    @JsonProperty("incompleteTasks")
    public Integer getIncompleteTasks() {
        return incompleteTasks;
    }

    /**
     *
     * @param incompleteTasks
     * The incompleteTasks
     */
    @JsonProperty("incompleteTasks")
    public void setIncompleteTasks(Integer incompleteTasks) {
        this.incompleteTasks = incompleteTasks;
    }

    /**
     *
     * @return
     * The responseRate
     */
    @JsonProperty("responseRate")
    public Integer getResponseRate() {
        return responseRate;
    }

    /**
     *
     * @param responseRate
     * The responseRate
     */
    @JsonProperty("responseRate")
    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    /**
     *
     * @return
     * The responsePercent
     */
    @JsonProperty("responsePercent")
    public Integer getResponsePercent() {
        return responsePercent;
    }

    /**
     *
     * @param responsePercent
     * The responsePercent
     */
    @JsonProperty("responsePercent")
    public void setResponsePercent(Integer responsePercent) {
        this.responsePercent = responsePercent;
    }

    /**
     *
     * @return
     * The createdDate
     */
    @JsonProperty("createdDate")
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     *
     * @param createdDate
     * The createdDate
     */
    @JsonProperty("createdDate")
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     *
     * @return
     * The status
     */
    @JsonProperty("status")
    public Integer getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    @JsonProperty("status")
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The userServiceName
     */
    @JsonProperty("userServiceName")
    public String getUserServiceName() {
        return userServiceName;
    }

    /**
     *
     * @param userServiceName
     * The userServiceName
     */
    @JsonProperty("userServiceName")
    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    /**
     *
     * @return
     * The userServiceDescription
     */
    @JsonProperty("userServiceDescription")
    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    /**
     *
     * @param userServiceDescription
     * The userServiceDescription
     */
    @JsonProperty("userServiceDescription")
    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }

    /**
     *
     * @return
     * The services
     */
    @JsonProperty("services")
    public Services getServices() {
        return services;
    }

    /**
     *
     * @param services
     * The services
     */
    @JsonProperty("services")
    public void setServices(Services services) {
        this.services = services;
    }

    /**
     *
     * @return
     * The serviceLocation
     */
    @JsonProperty("serviceLocation")
    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    /**
     *
     * @param serviceLocation
     * The serviceLocation
     */
    @JsonProperty("serviceLocation")
    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    /**
     *
     * @return
     * The reviewInfo
     */
    @JsonProperty("reviewInfo")
    public ReviewInfo getReviewInfo() {
        return reviewInfo;
    }

    /**
     *
     * @param reviewInfo
     * The reviewInfo
     */
    @JsonProperty("reviewInfo")
    public void setReviewInfo(ReviewInfo reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    /**
     *
     * @return
     * The userInfo
     */
    @JsonProperty("userInfo")
    public UserInfo_ getUserInfo() {
        return userInfo;
    }

    /**
     *
     * @param userInfo
     * The userInfo
     */
    @JsonProperty("userInfo")
    public void setUserInfo(UserInfo_ userInfo) {
        this.userInfo = userInfo;
    }


    // Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
    // a field on one side without the other makes every later read take bytes meant for a
    // different field and type.
    protected ServiceInfo(Parcel in) {
        this.href = in.readString();
        // readValue returns whatever writeValue stored, an Integer or null, so a missing id comes
        // back as null and not as 0. This is why the Integer fields use readValue and not readInt.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList rebuilds each element through ServiceImage.CREATOR. If a null list
        // was written it returns null, which replaces the empty list set by the field initializer.
        this.serviceImage = in.createTypedArrayList(ServiceImage.CREATOR);
        this.avatarImage = in.readString();
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.numberOfRatings = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completedTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        this.incompleteTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responsePercent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdDate = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userServiceName = in.readString();
        this.userServiceDescription = in.readString();
        // readParcelable uses this class loader to resolve the class name written by
        // writeParcelable and find its CREATOR. A null written there is read back as null.
        this.services = in.readParcelable(Services.class.getClassLoader());
        this.serviceLocation = in.createTypedArrayList(ServiceLocation.CREATOR);
        this.reviewInfo = in.readParcelable(ReviewInfo.class.getClassLoader());
        // serviceRates comes after reviewInfo and before userInfo on both sides, following the
        // JSON property order and not the order of the accessors above.
        this.serviceRates = in.readString();
        this.userInfo = in.readParcelable(UserInfo_.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        // writeValue adds a type tag, so a null Integer survives the round trip. writeInt would
        // need a non-null value.
        dest.writeValue(this.id);
        // writeTypedList writes only the elements' own contents, with no class names. The reader
        // therefore passes the element CREATOR directly instead of a class loader.
        dest.writeTypedList(this.serviceImage);
        dest.writeString(this.avatarImage);
        dest.writeValue(this.rating);
        dest.writeValue(this.numberOfRatings);
        dest.writeValue(this.completedTasks);
        dest.writeValue(this.incompleteTasks);
        dest.writeValue(this.responseRate);
        dest.writeValue(this.responsePercent);
        dest.writeString(this.createdDate);
        dest.writeValue(this.status);
        dest.writeString(this.userServiceName);
        dest.writeString(this.userServiceDescription);
        // flags are passed down to the nested parcelables. writeParcelable writes the class name
        // before the contents, which is why the reading side needs only a class loader.
        dest.writeParcelable(this.services, flags);
        dest.writeTypedList(this.serviceLocation);
        dest.writeParcelable(this.reviewInfo, flags);
        dest.writeString(this.serviceRates);
        dest.writeParcelable(this.userInfo, flags);
    }

    // Android looks up this public static field by name when it unparcels a ServiceInfo.
    // createFromParcel hands the parcel to the protected constructor, and newArray allocates
    // arrays used when many are read at once.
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
