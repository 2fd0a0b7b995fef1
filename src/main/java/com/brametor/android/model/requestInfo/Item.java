/*
 * Holds one entry of a request-info response. Jackson binds JSON keys of the same names into the
 * private fields, and Android can pass the object between components as a Parcelable. When reading
 * JSON, unknown keys are skipped; when writing JSON, null fields are left out. The Parcel path is
 * symmetric: writeToParcel emits the fields in a fixed sequence, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same sequence. The nested ServiceInfo and
 * UserInfo_ objects are handled by their own Parcelable code.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * ignoreUnknown lets the JSON carry extra keys without failing the parse. NON_NULL drops null
 * fields on output, so an Item with only id set serializes as just {"id":n}. The property order
 * fixes the key order in written JSON only and has no bearing on the Parcel layout.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "href",
        "id",
        "responseRate",
        "offerCurrency",
        "offerAmount",
        "offerDescription",
        "acceptanceStatus",
        "completionStatus",
        "responseDate",
        "acceptedDate",
        "userReview",
        "userRating",
        "applicantReview",
        "applicantRating",
        "serviceInfo",
        "read",
        "userInfo"
})
public class Item implements Parcelable{

    // Every field uses a boxed or object type, so a key missing from the JSON stays null instead
    // of defaulting to 0. The Parcel code keeps these nulls through writeValue/readValue and
    // writeString/readString.
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("responseRate")
    private Integer responseRate;
    @JsonProperty("offerCurrency")
    private Integer offerCurrency;
    @JsonProperty("offerAmount")
    private Integer offerAmount;
    @JsonProperty("offerDescription")
    private String offerDescription;
    @JsonProperty("acceptanceStatus")
    private Integer acceptanceStatus;
    @JsonProperty("completionStatus")
    private Integer completionStatus;
    @JsonProperty("responseDate")
    private String responseDate;
    @JsonProperty("acceptedDate")
    private String acceptedDate;
    @JsonProperty("userReview")
    private String userReview;
    @JsonProperty("userRating")
    private Integer userRating;
    @JsonProperty("applicantReview")
    private String applicantReview;
    @JsonProperty("applicantRating")
    private Integer applicantRating;
    // Nested object, parcelled by its own writeToParcel through writeParcelable.
    @JsonProperty("serviceInfo")
    private ServiceInfo serviceInfo;
    @JsonProperty("read")
    private Integer read;
    // Only this field-level annotation binds the "userInfo" key, because the accessors below carry
    // none; Jackson links them to the same property by name.
    @JsonProperty("userInfo")
    private UserInfo_ userInfo;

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

    @JsonProperty("responseRate")
    public Integer getResponseRate() {
        return responseRate;
    }

    @JsonProperty("responseRate")
    public void setResponseRate(Integer responseRate) {
        this.responseRate = responseRate;
    }

    @JsonProperty("offerCurrency")
    public Integer getOfferCurrency() {
        return offerCurrency;
    }

    @JsonProperty("offerCurrency")
    public void setOfferCurrency(Integer offerCurrency) {
        this.offerCurrency = offerCurrency;
    }

    @JsonProperty("offerAmount")
    public Integer getOfferAmount() {
        return offerAmount;
    }

    @JsonProperty("offerAmount")
    public void setOfferAmount(Integer offerAmount) {
        this.offerAmount = offerAmount;
    }

    @JsonProperty("offerDescription")
    public String getOfferDescription() {
        return offerDescription;
    }

    @JsonProperty("offerDescription")
    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }

    @JsonProperty("acceptanceStatus")
    public Integer getAcceptanceStatus() {
        return acceptanceStatus;
    }

    @JsonProperty("acceptanceStatus")
    public void setAcceptanceStatus(Integer acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    @JsonProperty("completionStatus")
    public Integer getCompletionStatus() {
        return completionStatus;
    }

    @JsonProperty("completionStatus")
    public void setCompletionStatus(Integer completionStatus) {
        this.completionStatus = completionStatus;
    }

    @JsonProperty("responseDate")
    public String getResponseDate() {
        return responseDate;
    }

    @JsonProperty("responseDate")
    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    @JsonProperty("acceptedDate")
    public String getAcceptedDate() {
        return acceptedDate;
    }

    @JsonProperty("acceptedDate")
    public void setAcceptedDate(String acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    @JsonProperty("userReview")
    public String getUserReview() {
        return userReview;
    }

    @JsonProperty("userReview")
    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    @JsonProperty("userRating")
    public Integer getUserRating() {
        return userRating;
    }

    @JsonProperty("userRating")
    public void setUserRating(Integer userRating) {
        this.userRating = userRating;
    }

    @JsonProperty("applicantReview")
    public String getApplicantReview() {
        return applicantReview;
    }

    @JsonProperty("applicantReview")
    public void setApplicantReview(String applicantReview) {
        this.applicantReview = applicantReview;
    }

    @JsonProperty("applicantRating")
    public Integer getApplicantRating() {
        return applicantRating;
    }

    @JsonProperty("applicantRating")
    public void setApplicantRating(Integer applicantRating) {
        this.applicantRating = applicantRating;
    }

    @JsonProperty("serviceInfo")
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    @JsonProperty("serviceInfo")
    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    @JsonProperty("read")
    public Integer getRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(Integer read) {
        this.read = read;
    }

    public UserInfo_ getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo_ userInfo) {
        this.userInfo = userInfo;
    }


    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    // Writes fields in exactly the order the Parcel constructor reads them. Inserting, removing or
    // reordering a line here needs the same change there, or every later field is read from the
    // wrong position. Integers go through writeValue, which records a type tag so a null Integer
    // survives. Strings use writeString, which also carries null.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeValue(this.id);
        dest.writeValue(this.responseRate);
        dest.writeValue(this.offerCurrency);
        dest.writeValue(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeValue(this.acceptanceStatus);
        dest.writeValue(this.completionStatus);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        dest.writeString(this.userReview);
        dest.writeValue(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeValue(this.applicantRating);
        // writeParcelable stores the class name before the object's data. A null reference is
        // written as a null name, so readParcelable returns null for it.
        dest.writeParcelable(this.serviceInfo, flags);
        dest.writeValue(this.read);
        dest.writeParcelable(this.userInfo, flags);
    }

    // No-arg constructor that Jackson uses to create an instance before calling the setters.
    public Item() {
    }

    // Rebuilds an Item from a Parcel produced by writeToParcel, reading the same seventeen fields
    // in the same order. Each readValue result is cast to Integer; this holds only because the
    // matching writeValue stored an Integer or null.
    protected Item(Parcel in) {
        this.href = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerDescription = in.readString();
        this.acceptanceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completionStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        this.userReview = in.readString();
        this.userRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.applicantReview = in.readString();
        this.applicantRating = (Integer) in.readValue(Integer.class.getClassLoader());
        // The given class loader is used to find the concrete Parcelable class named in the
        // stream.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
        this.read = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userInfo = in.readParcelable(UserInfo_.class.getClassLoader());
    }

    // Android calls createFromParcel to rebuild a single Item. It calls newArray when reading a
    // typed array of Items; newArray only allocates, leaving every slot null.
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel source) {
            return new Item(source);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };
}
