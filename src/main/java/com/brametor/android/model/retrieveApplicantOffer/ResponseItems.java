/*
 * Holds one applicant offer record that Jackson builds from JSON and that Android can pass between
 * components as a Parcelable. Jackson creates it with the no-argument constructor and fills it
 * through the setters. Parceling is positional: writeToParcel writes the scalar fields plus the
 * nested RequestInfo and ServiceInfo in a fixed sequence, and the Parcel constructor reads them
 * back in the same sequence. CREATOR is the entry point Android uses to rebuild instances from a
 * Parcel.
 */
package com.brametor.android.model.retrieveApplicantOffer;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.brametor.android.model.requestInfo.RequestInfo;

/**
 * With ignoreUnknown, JSON keys that have no matching property are skipped instead of failing the
 * whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseItems implements Parcelable{

    String href;
    String id;
    /**
     * Primitive int fields stay 0 when the JSON omits them, so a missing rating or amount cannot
     * be told apart from a real zero.
     */
    int responseRate;
    String offerCurrency;
    int offerAmount;
    String offerDescription;
    String acceptanceStatus;
    String responseDate;
    String acceptedDate;
    /**
     * Nested object parcelled with writeParcelable, so RequestInfo must implement Parcelable for
     * this class to compile.
     */
    RequestInfo requestInfo;
    String completionStatus;
    String userReview;
    int userRating;
    String applicantReview;
    int applicantRating;
    ServiceInfo serviceInfo;

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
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
    public int getOfferAmount() {
        return offerAmount;
    }

    public void setOfferAmount(int offerAmount) {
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

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getOfferCurrency() {
        return offerCurrency;
    }

    public void setOfferCurrency(String offerCurrency) {
        this.offerCurrency = offerCurrency;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, only values in sequence, so this order must match the
        // constructor's reads exactly; swapping two writeString calls would silently put, for
        // example, the id into href on the receiving side.
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeInt(this.responseRate);
        dest.writeString(this.offerCurrency);
        dest.writeInt(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeString(this.acceptanceStatus);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        // writeParcelable records the concrete class name before the contents, and a null
        // requestInfo is written as a null marker that reads back as null.
        dest.writeParcelable(this.requestInfo, flags);
        dest.writeString(this.completionStatus);
        dest.writeString(this.userReview);
        dest.writeInt(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeInt(this.applicantRating);
        // The caller's flags are passed down so nested objects follow the same write mode as the
        // parent.
        dest.writeParcelable(this.serviceInfo, flags);
    }

    /**
     * Needed by Jackson, which instantiates the object before applying setters.
     */
    public ResponseItems() {
    }

    /**
     * Mirrors writeToParcel field for field; adding a field means adding it at the same position
     * in both methods.
     */
    protected ResponseItems(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = in.readInt();
        this.offerCurrency = in.readString();
        this.offerAmount = in.readInt();
        this.offerDescription = in.readString();
        this.acceptanceStatus = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        // The RequestInfo class loader is used to resolve the class name that writeParcelable
        // stored.
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());
        this.completionStatus = in.readString();
        this.userReview = in.readString();
        this.userRating = in.readInt();
        this.applicantReview = in.readString();
        this.applicantRating = in.readInt();
        this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
    }

    /**
     * Android finds this field by its exact name CREATOR when unparcelling, so it must stay
     * public, static and final.
     */
    public static final Parcelable.Creator<ResponseItems> CREATOR = new Parcelable.Creator<ResponseItems>() {
        @Override
        public ResponseItems createFromParcel(Parcel source) {
            return new ResponseItems(source);
        }

        @Override
        public ResponseItems[] newArray(int size) {
            // Returns an array of the requested size filled with nulls; the framework fills the
            // slots.
            return new ResponseItems[size];
        }
    };
}
