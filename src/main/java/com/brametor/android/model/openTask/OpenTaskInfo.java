/*
 * Holds one open-task record that Jackson decodes from JSON, and lets it pass between Android
 * components as a Parcelable. Jackson binds each JSON key through the annotated getters and
 * setters. writeToParcel and the Parcel constructor copy the same sixteen fields in one fixed
 * order, ending with the nested RequestInfo. The two parcel paths share nothing but the fields, so
 * the one ordering rule is that the write sequence and the read sequence stay identical.
 */
package com.brametor.android.model.openTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * ignoreUnknown makes Jackson skip JSON keys with no matching property instead of throwing.
 * NON_NULL leaves null fields out when this object is serialized, so an unset offerAmount produces
 * no key at all. The order list fixes the key order of that output.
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
        "userReview",
        "userRating",
        "applicantReview",
        "applicantRating",
        "assignedDate",
        "responseDate",
        "acceptedDate",
        "requestInfo"
})
public class OpenTaskInfo implements Parcelable {

    // Each field, getter and setter names the same JSON key, so Jackson treats them as one
    // property. Numeric fields are boxed Integer rather than int, so a key missing from the JSON
    // stays null instead of becoming 0, and NON_NULL then keeps it out of the output.
    @JsonProperty("href")
    private String href;
    @JsonProperty("id")
    private String id;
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
    @JsonProperty("userReview")
    private String userReview;
    @JsonProperty("userRating")
    private Integer userRating;
    @JsonProperty("applicantReview")
    private String applicantReview;
    @JsonProperty("applicantRating")
    private Integer applicantRating;
    // The three dates are kept as the raw strings from the JSON; no parsing or format check
    // happens in this class.
    @JsonProperty("assignedDate")
    private String assignedDate;
    @JsonProperty("responseDate")
    private String responseDate;
    @JsonProperty("acceptedDate")
    private String acceptedDate;
    // Jackson decodes the nested object with RequestInfo's own mapping. It stays null when the
    // JSON has no requestInfo key, and the parcel code below carries that null through.
    @JsonProperty("requestInfo")
    private RequestInfo requestInfo;

    @JsonProperty("href")
    public String getHref() {
        return href;
    }

    @JsonProperty("href")
    public void setHref(String href) {
        this.href = href;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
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

    @JsonProperty("assignedDate")
    public String getAssignedDate() {
        return assignedDate;
    }

    @JsonProperty("assignedDate")
    public void setAssignedDate(String assignedDate) {
        this.assignedDate = assignedDate;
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

    @JsonProperty("requestInfo")
    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    @JsonProperty("requestInfo")
    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    // Returning 0 declares that the parcelled contents include no file descriptors.
    @Override
    public int describeContents() {
        return 0;
    }

    // Strings go through writeString, which accepts null. Integers go through writeValue, which
    // writes a type tag before the value, so a null Integer survives the round trip instead of
    // being unboxed. The order must match the Parcel constructor line for line: swapping
    // offerCurrency and offerAmount here alone would silently exchange their values on the reading
    // side.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeValue(this.responseRate);
        dest.writeValue(this.offerCurrency);
        dest.writeValue(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeValue(this.acceptanceStatus);
        dest.writeValue(this.completionStatus);
        dest.writeString(this.userReview);
        dest.writeValue(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeValue(this.applicantRating);
        dest.writeString(this.assignedDate);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        // writeParcelable records the class name and then the object's own writeToParcel output,
        // passing flags through. A null requestInfo is written as null and read back as null.
        dest.writeParcelable(this.requestInfo, flags);
    }

    // Jackson needs this no-argument constructor to create the instance before it calls the
    // setters.
    public OpenTaskInfo() {
    }

    // Reads the fields back in exactly the order writeToParcel wrote them. readValue returns
    // Object, so each boxed number is cast to Integer, and a value written as null comes back
    // null.
    protected OpenTaskInfo(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerAmount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.offerDescription = in.readString();
        this.acceptanceStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.completionStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userReview = in.readString();
        this.userRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.applicantReview = in.readString();
        this.applicantRating = (Integer) in.readValue(Integer.class.getClassLoader());
        this.assignedDate = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        // The class loader of RequestInfo lets readParcelable resolve the class name stored in the
        // parcel.
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
    }

    // Android looks this creator up by the exact name CREATOR, so it must stay public, static and
    // final. createFromParcel delegates to the Parcel constructor. newArray returns a typed array
    // whose slots are all null until filled.
    public static final Parcelable.Creator<OpenTaskInfo> CREATOR = new Parcelable.Creator<OpenTaskInfo>() {
        @Override
        public OpenTaskInfo createFromParcel(Parcel source) {
            return new OpenTaskInfo(source);
        }

        @Override
        public OpenTaskInfo[] newArray(int size) {
            return new OpenTaskInfo[size];
        }
    };
}
