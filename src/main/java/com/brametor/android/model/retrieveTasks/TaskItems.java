/*
 * Represents one task entry parsed from JSON by Jackson and passed between Android components as a
 * Parcelable, wrapping a nested RequestInfo. Jackson fills the package-private fields through the
 * public setters and drops unknown keys. writeToParcel flattens the fields in declaration order,
 * ending with RequestInfo as a nested Parcelable. The Parcel constructor reads them back in that
 * same order when CREATOR rebuilds an item. TaskTypeComparator sorts these items by
 * acceptanceStatus, and TaskDateComparator sorts them by requestInfo's created date.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskItems implements android.os.Parcelable{
    /**
     * These package-private fields have no Jackson annotations, so each JSON key binds through the
     * public setter of the same name. Int or double keys absent from the JSON stay 0.
     */
    String href;
    String id;
    int responseRate;
    String offerCurrency;
    /**
     * The amount is kept as text, so any numeric use of it requires parsing by the caller.
     * offerCurrency is likewise a separate string.
     */
    String offerAmount;
    String offerDescription;
    int acceptanceStatus;
    int completionStatus;
    String userReview;
    int userRating;
    String applicantReview;
    int applicantRating;
    /**
     * The three date fields are raw strings, and no parsing happens in this class.
     */
    String assignedDate;
    String responseDate;
    String acceptedDate;
    String jobReference;
    double distance;
    int read;


    /**
     * Must be set before sorting with TaskDateComparator, which reads the created date from it for
     * each item.
     */
    RequestInfo requestInfo;

    public String getJobReference() {
        return jobReference;
    }

    public void setJobReference(String jobReference) {
        this.jobReference = jobReference;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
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

    public int getAcceptanceStatus() {
        return acceptanceStatus;
    }

    public void setAcceptanceStatus(int acceptanceStatus) {
        this.acceptanceStatus = acceptanceStatus;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public void setCompletionStatus(int completionStatus) {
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

    public String getAssignedDate() {
        return assignedDate;
    }

    public void setAssignedDate(String assignedDate) {
        this.assignedDate = assignedDate;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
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

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.href);
        dest.writeString(this.id);
        dest.writeInt(this.responseRate);
        dest.writeString(this.offerCurrency);
        dest.writeString(this.offerAmount);
        dest.writeString(this.offerDescription);
        dest.writeInt(this.acceptanceStatus);
        dest.writeInt(this.completionStatus);
        dest.writeString(this.userReview);
        dest.writeInt(this.userRating);
        dest.writeString(this.applicantReview);
        dest.writeInt(this.applicantRating);
        dest.writeString(this.assignedDate);
        dest.writeString(this.responseDate);
        dest.writeString(this.acceptedDate);
        dest.writeString(this.jobReference);
        dest.writeDouble(this.distance);
        dest.writeInt(this.read);
        // Unlike RequestorInfo's nested write, this forwards the incoming flags to the nested
        // RequestInfo.
        dest.writeParcelable(this.requestInfo, flags);
    }

    public TaskItems() {
    }

    /**
     * Reads the fields back in writeToParcel's order. Swapping two reads, such as responseRate and
     * offerCurrency, would read an int as a string and shift every value after it.
     */
    protected TaskItems(Parcel in) {
        this.href = in.readString();
        this.id = in.readString();
        this.responseRate = in.readInt();
        this.offerCurrency = in.readString();
        this.offerAmount = in.readString();
        this.offerDescription = in.readString();
        this.acceptanceStatus = in.readInt();
        this.completionStatus = in.readInt();
        this.userReview = in.readString();
        this.userRating = in.readInt();
        this.applicantReview = in.readString();
        this.applicantRating = in.readInt();
        this.assignedDate = in.readString();
        this.responseDate = in.readString();
        this.acceptedDate = in.readString();
        this.jobReference = in.readString();
        this.distance = in.readDouble();
        this.read = in.readInt();
        // RequestInfo's class loader lets the nested CREATOR be found when this parcel is read in
        // another process.
        this.requestInfo = in.readParcelable(RequestInfo.class.getClassLoader());

    }

    /**
     * Parcelable entry point: Android calls createFromParcel to rebuild an item through the
     * protected constructor, and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<TaskItems> CREATOR = new Parcelable.Creator<TaskItems>() {
        @Override
        public TaskItems createFromParcel(Parcel source) {
            return new TaskItems(source);
        }

        @Override
        public TaskItems[] newArray(int size) {
            return new TaskItems[size];
        }
    };
}
