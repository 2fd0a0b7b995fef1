/*
 * Holds one response to a service request, filled from JSON by Jackson and parcelled for Android.
 * The request comparators in this package sort these items by acceptanceStatus and responseDate.
 * writeToParcel and the private Parcel constructor move the fields in one fixed positional order,
 * beginning with read and ending with the nested ServiceInfo. CREATOR is the only route into that
 * constructor.
 */
package com.brametor.android.model.retrieveServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON keys are ignored rather than failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseItems implements Parcelable{

    /**
     * Stays 0 when the JSON omits it, and is the first value written to the parcel.
     */
    int read;
    String href;
    String id;
    int responseRate;
    String offerCurrency;
    /**
     * Held as text, so it is parcelled with writeString rather than writeInt.
     */
    String offerAmount;
    String offerDescription;
    /**
     * RequestTypeComparator parses this with Integer.parseInt, so it must hold numeric text
     * whenever these items are sorted by type.
     */
    String acceptanceStatus;
    /**
     * RequestDateComparator turns this string into a Date through DateUtils when sorting.
     */
    String responseDate;
    String acceptedDate;
    String completionStatus;
    String userReview;
    int userRating;
    String applicantReview;
    int applicantRating;
    /**
     * Has a getter but no setter.
     */
    ServiceInfo serviceInfo;

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    /**
     * Jackson needs this no-argument constructor to create the object before applying setters.
     */
    public ResponseItems() {}

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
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
    public int getResponseRate() {
        return responseRate;
    }

    public void setResponseRate(int responseRate) {
        this.responseRate = responseRate;
    }
    public String getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(String offerAmount) {
        this.offerAmount = offerAmount;
    }

    public String getOfferDescription() {
        return offerDescription;
    }

    public void setOfferDescription(String offerDescription) {
        this.offerDescription = offerDescription;
    }
    public String getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(String acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }
    public String getResponseDate() {
        return responseDate;
    }

    public void setResponseDate(String responseDate) {
        this.responseDate = responseDate;
    }

    public String getAcceptedDate() {
        return acceptedDate;
    }

    public void setAcceptedDate(String acceptedDate) {
        this.acceptedDate = acceptedDate;
    }

    public String getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(String completionStatus) {
        this.completionStatus = completionStatus;
    }

    public String getUserReview() {
        return userReview;
    }

    public void setUserReview(String userReview) {
        this.userReview = userReview;
    }

    public int getUserRating() {
        return userRating;
    }

    public void setUserRating(int userRating) {
        this.userRating = userRating;
    }

    public String getApplicantReview() {
        return applicantReview;
    }

    public void setApplicantReview(String applicantReview) {
        this.applicantReview = applicantReview;
    }

    public int getApplicantRating() {
        return applicantRating;
    }

    public void setApplicantRating(int applicantRating) {
        this.applicantRating = applicantRating;
    }

    public String getOfferCurrency() {
        return offerCurrency;
    }

    public void setOfferCurrency(String offerCurrency) {
        this.offerCurrency = offerCurrency;
    }

    /**
     * Returning 0 means no file descriptors are carried.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, because the parcel holds
        // values by position only.
        dest.writeInt(this.read);
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeInt(this.responseRate);
        dest.writeString(this.offerCurrency);
        dest.writeString(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeString(this.acceptanceStatus);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        dest.writeString(this.completionStatus);
        dest.writeString(this.userReview);
        dest.writeInt(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeInt(this.applicantRating);
        // Written with flags 0; a null serviceInfo is stored as a null marker and reads back as
        // null.
        dest.writeParcelable(this.serviceInfo, 0);
    }

    /**
     * Private so that only CREATOR can build an instance from a Parcel.
     */
    private ResponseItems(Parcel in) {
        this.read = in.readInt();
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = in.readInt();
        this.offerCurrency = in.readString();
        this.offerAmount = in.readString();
        this.offerDescription = in.readString();
        this.acceptanceStatus = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        this.completionStatus = in.readString();
        this.userReview = in.readString();
        this.userRating = in.readInt();
        this.applicantReview = in.readString();
        this.applicantRating = in.readInt();
        // The ServiceInfo class loader resolves the class name that writeParcelable stored.
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
    }

    /**
     * Android finds this field by its exact name CREATOR; newArray returns an array of nulls for
     * the framework to fill.
     */
    public static final Parcelable.Creator<ResponseItems> CREATOR = new Parcelable.Creator<ResponseItems>() {
        public ResponseItems createFromParcel(Parcel source) {
            return new ResponseItems(source);
        }

        public ResponseItems[] newArray(int size) {
            return new ResponseItems[size];
        }
    };
}
