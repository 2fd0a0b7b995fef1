/*
 * Models one service listing: provider name and avatar, counts such as ratings and tasks,
 * description and offer text, lists of images and locations, and nested user, account, review and
 * rates objects. Jackson builds it from JSON through the annotated fields, and Android moves it
 * between components as a Parcelable. writeToParcel writes its 31 fields in one fixed sequence,
 * handing each nested object to that type's own Parcelable code and each list to writeList. The
 * Parcel constructor reads the same sequence back, so the two methods must change together, and
 * CREATOR connects that constructor to the framework.
 */
package com.brametor.android.model.AccountInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * Keys beyond those mapped here are dropped on read, and a null field, such as an absent nested
 * object, is left out of written JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "serviceImage",
        "listingUrl",
        "avatarImage",
        "username",
        "rating",
        "numberOfRatings",
        "completedTasks",
        "incompleteTasks",
        "responseRate",
        "responsePercent",
        "offerCurrency",
        "offerAmount",
        "offerDescription",
        "createdDate",
        "status",
        "userLike",
        "userServiceName",
        "userInfo",
        "userServiceDescription",
        "userServiceDescriptionJson",
        "services",
        "serviceLocation",
        "accountInfo",
        "reviewInfo",
        "website",
        "videoUrl",
        "greeting",
        "ratesDescription",
        "ratesInfo"
})
public class Service implements Parcelable {

    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    // serviceImage starts null while serviceLocation starts as an empty list, so a Service built
    // by the no-arg constructor, or read from JSON without this key, needs a null check before
    // serviceImage is iterated.
    @JsonProperty("serviceImage")
    private ArrayList<ServiceImage> serviceImage = null;
    @JsonProperty("listingUrl")
    private String listingUrl;
    @JsonProperty("avatarImage")
    private String avatarImage;
    @JsonProperty("username")
    private String username;
    // Counts and rates are boxed Integers, so a key missing from the JSON leaves them null;
    // unboxing one into an int without a check throws NullPointerException.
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
    @JsonIgnoreProperties
    private String offerCurrency;
    @JsonIgnoreProperties
    private Integer offerAmount;
    @JsonIgnoreProperties
    private String offerDescription;
    // createdDate is kept as the raw String from the JSON; this class never parses it into a date.
    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("userLike")
    private Integer userLike;
    @JsonProperty("userServiceName")
    private String userServiceName;
    // The nested types are written with writeParcelable, which accepts only Parcelable values, so
    // UserInfo, Services, AccountInfo, ReviewInfo_ and RatesInfo must each implement Parcelable.
    @JsonProperty("userInfo")
    private UserInfo userInfo;
    @JsonProperty("userServiceDescription")
    private String userServiceDescription;
    // Kept as a plain String; nothing in this class parses its content, so any JSON it holds stays
    // text until a caller parses it.
    @JsonProperty("userServiceDescriptionJson")
    private String userServiceDescriptionJson;
    @JsonProperty("services")
    private Services services;
    // Starts as an empty list, so a freshly constructed Service can be added to directly; a JSON
    // null or setServiceLocation(null) can still replace it with null.
    @JsonProperty("serviceLocation")
    private ArrayList<ServiceLocation> serviceLocation = new ArrayList<ServiceLocation>();
    @JsonProperty("accountInfo")
    private AccountInfo accountInfo;
    @JsonProperty("reviewInfo")
    private ReviewInfo_ reviewInfo;

    @JsonProperty("website")
    private String website;
    @JsonProperty("videoUrl")
    private String videoUrl;

    @JsonProperty("greeting")
    private String greeting;

    @JsonProperty("ratesDescription")
    private String ratesDescription;

    @JsonProperty("ratesInfo")
    private RatesInfo ratesInfo;
    /**
     * No args constructor for use in serialization
     */
    public Service() {
    }

    // These accessors carry no annotation of their own; Jackson pairs each with the annotated
    // field of the same property name, so the JSON key comes from the field annotation.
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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getListingUrl() {
        return listingUrl;
    }

    public void setListingUrl(String listingUrl) {
        this.listingUrl = listingUrl;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserServiceDescriptionJson() {
        return userServiceDescriptionJson;
    }

    public void setUserServiceDescriptionJson(String userServiceDescriptionJson) {
        this.userServiceDescriptionJson = userServiceDescriptionJson;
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

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    /**
     * @return The href
     */
    public String getHref() {
        return href;
    }

    /**
     * @param href The href
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * @return The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * @param id The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return The serviceImage
     */
    public ArrayList<ServiceImage> getServiceImage() {
        // Returns the held list itself, not a copy, so a caller adding or removing images changes
        // this Service.
        return serviceImage;
    }

    /**
     * @param serviceImage The serviceImage
     */
    public void setServiceImage(ArrayList<ServiceImage> serviceImage) {
        // Stores the caller's list without copying, so later changes to that list show through
        // this object.
        this.serviceImage = serviceImage;
    }

    /**
     * @return The avatarImage
     */
    public String getAvatarImage() {
        return avatarImage;
    }

    /**
     * @param avatarImage The avatarImage
     */
    public void setAvatarImage(String avatarImage) {
        this.avatarImage = avatarImage;
    }

    /**
     * @return The rating
     */
    public Integer getRating() {
        return rating;
    }

    /**
     * @param rating The rating
     */
    public void setRating(Integer rating) {
        this.rating = rating;
    }

    /**
     * @return The numberOfRatings
     */
    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    /**
     * @param numberOfRatings The numberOfRatings
     */
    public void setNumberOfRatings(Integer numberOfRatings) {
        this.numberOfRatings = numberOfRatings;
    }

    /**
     * @return The completedTasks
     */
    public Integer getCompletedTasks() {
        return completedTasks;
    }

    /**
     * @param completedTasks The completedTasks
     */
    public void setCompletedTasks(Integer completedTasks) {
        this.completedTasks = completedTasks;
    }

    /**
     * @return The incompleteTasks
     */
    public Integer getIncompleteTasks() {
        return incompleteTasks;
    }

    /**
     * @param incompleteTasks The incompleteTasks
     */
    public void setIncompleteTasks(Integer incompleteTasks) {
        this.incompleteTasks = incompleteTasks;
    }

    /**
     * @return The responseRate
     */
    public Integer getResponseRate() {
        return responseRate;
    }

    /**
     * @param responseRate The responseRate
     */
    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    /**
     * @return The responsePercent
     */
    public Integer getResponsePercent() {
        return responsePercent;
    }

    /**
     * @param responsePercent The responsePercent
     */
    public void setResponsePercent(Integer responsePercent) {
        this.responsePercent = responsePercent;
    }

    /**
     * @return The offerCurrency
     */
    public String getOfferCurrency() {
        return offerCurrency;
    }

    /**
     * @param offerCurrency The offerCurrency
     */
    public void setOfferCurrency(String offerCurrency) {
        this.offerCurrency = offerCurrency;
    }

    /**
     * @return The offerAmount
     */
    public Integer getOfferAmount() {
        return offerAmount;
    }

    /**
     * @param offerAmount The offerAmount
     */
    public void setOfferAmount(Integer offerAmount) {
        this.offerAmount = offerAmount;
    }

    /**
     * @return The offerDescription
     */
    public String getOfferDescription() {
        return offerDescription;
    }

    /**
     * @param offerDescription The offerDescription
     */
    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    /**
     * @return The createdDate
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate The createdDate
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * @return The status
     */
    public Integer getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * @return The userLike
     */
    public Integer getUserLike() {
        return userLike;
    }

    /**
     * @param userLike The userLike
     */
    public void setUserLike(Integer userLike) {
        this.userLike = userLike;
    }

    /**
     * @return The userServiceName
     */
    public String getUserServiceName() {
        return userServiceName;
    }

    /**
     * @param userServiceName The userServiceName
     */
    public void setUserServiceName(String userServiceName) {
        this.userServiceName = userServiceName;
    }

    /**
     * @return The userServiceDescription
     */
    public String getUserServiceDescription() {
        return userServiceDescription;
    }

    /**
     * @param userServiceDescription The userServiceDescription
     */
    public void setUserServiceDescription(String userServiceDescription) {
        this.userServiceDescription = userServiceDescription;
    }

    /**
     * @return The services
     */
    public Services getServices() {
        return services;
    }

    /**
     * @param services The services
     */
    public void setServices(Services services) {
        this.services = services;
    }

    /**
     * @return The serviceLocation
     */
    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    /**
     * @param serviceLocation The serviceLocation
     */
    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }

    /**
     * @return The accountInfo
     */
    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    /**
     * @param accountInfo The accountInfo
     */
    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * @return The reviewInfo
     */
    public ReviewInfo_ getReviewInfo() {
        return reviewInfo;
    }

    /**
     * @param reviewInfo The reviewInfo
     */
    public void setReviewInfo(ReviewInfo_ reviewInfo) {
        this.reviewInfo = reviewInfo;
    }

    @Override
    public int describeContents() {
        // Returns 0 since no field of this class is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel stores values without names, so this write sequence is the format: the
        // constructor must read the same 31 values in the same order, and a new field must go into
        // both methods at the same position.
        dest.writeString(this.href);
        // Integers go through writeValue, which writes a type tag first, so a null id or count
        // comes back as null.
        dest.writeValue(this.id);
        // writeList writes the list length and then each element as a tagged value; the
        // constructor rebuilds the elements with ServiceImage's class loader.
        dest.writeList(this.serviceImage);
        dest.writeString(this.listingUrl);
        dest.writeString(this.avatarImage);
        dest.writeString(this.username);
        dest.writeValue(this.rating);
        dest.writeValue(this.numberOfRatings);
        dest.writeValue(this.completedTasks);
        dest.writeValue(this.incompleteTasks);
        dest.writeValue(this.responseRate);
        dest.writeValue(this.responsePercent);
        dest.writeString(this.offerCurrency);
        dest.writeValue(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeString(this.createdDate);
        dest.writeValue(this.status);
        dest.writeValue(this.userLike);
        dest.writeString(this.userServiceName);
        // writeParcelable records the object's class name ahead of its data, so readParcelable can
        // find that class's CREATOR; flags are passed on so the nested object writes under the
        // same flags.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.userServiceDescription);
        dest.writeString(this.userServiceDescriptionJson);
        dest.writeParcelable(this.services, flags);
        dest.writeList(this.serviceLocation);
        dest.writeParcelable(this.accountInfo, flags);
        dest.writeParcelable(this.reviewInfo, flags);
        dest.writeString(this.website);
        dest.writeString(this.videoUrl);
        dest.writeString(this.greeting);
        dest.writeString(this.ratesDescription);
        dest.writeParcelable(this.ratesInfo, flags);
    }

    protected Service(Parcel in) {
        this.href = in.readString();
        // readValue returns an Object, so the cast to Integer relies on writeToParcel having
        // written an Integer, or null, in this slot.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        // A new list is assigned before readList because readList only appends into the list it is
        // given; as a result serviceImage is non-null once this constructor returns, even though
        // the field otherwise starts null.
        this.serviceImage = new ArrayList<ServiceImage>();
        in.readList(this.serviceImage, ServiceImage.class.getClassLoader());
        this.listingUrl = in.readString();
        this.avatarImage = in.readString();
        // Strings are read with readString, which returns null where writeToParcel wrote a null
        // string.
        this.username = in.readString();
        this.rating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.numberOfRatings = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completedTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        this.incompleteTasks = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responsePercent = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerCurrency = in.readString();
        this.offerAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerDescription = in.readString();
        this.createdDate = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userLike = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userServiceName = in.readString();
        // Each readParcelable uses the class loader of the declared type so the class named in the
        // parcel can be loaded; the result is null if a null object was written.
        this.userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.userServiceDescription = in.readString();
        this.userServiceDescriptionJson = in.readString();
        this.services = in.readParcelable(Services.class.getClassLoader());
        // Same pattern as serviceImage: a fresh list, then readList appends the stored
        // ServiceLocation elements.
        this.serviceLocation = new ArrayList<ServiceLocation>();
        in.readList(this.serviceLocation, ServiceLocation.class.getClassLoader());
        this.accountInfo = in.readParcelable(AccountInfo.class.getClassLoader());
        this.reviewInfo = in.readParcelable(ReviewInfo_.class.getClassLoader());
        this.website = in.readString();
        this.videoUrl = in.readString();
        this.greeting = in.readString();
        this.ratesDescription = in.readString();
        // ratesInfo is the last value written, so it must stay the last value read.
        this.ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
    }

    // The framework looks this field up by name to rebuild Service objects, so it must stay
    // public, static and named CREATOR.
    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads the fields in write
            // order.
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            // Allocates an array of the requested size with all slots null.
            return new Service[size];
        }
    };
}
