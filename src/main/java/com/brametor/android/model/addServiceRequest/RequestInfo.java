/*
 * Holds the fields of a service request as a mutable bean. Jackson can fill it from JSON, and
 * Android can pass it between components as a Parcelable. Jackson uses the public no-argument
 * constructor and the setters, and skips JSON keys that have no matching property. On the parcel
 * path, the sender calls writeToParcel and the receiver rebuilds the object through CREATOR and
 * the protected Parcel constructor. Both sides must handle the fields in the same order and with
 * the same types, or values land in the wrong fields.
 */
package com.brametor.android.model.addServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo implements Parcelable {


    /**
     * The fields are package-private, so code in the same package can read and write them without
     * the accessors.
     */
    String serviceId;
    String serviceUserId;
    String requestDescription;
    double latitude;
    double longitude;
    String fullAddress;
    String requiredTime;
    String countryId;
    String promoCode;
    /**
     * Primitive fields default to 0 when the JSON leaves them out, so a missing value looks the
     * same as an explicit 0.
     */
    int budget;
    int budgetCurrency;
    String requestDescriptionJson;
    int isStory;
   int sourceServiceUserId;


    public int getSourceServiceUserId() {
        return sourceServiceUserId;
    }

    public void setSourceServiceUserId(int sourceServiceUserId) {
        this.sourceServiceUserId = sourceServiceUserId;
    }

    public ArrayList<String> getRequestImage() {
        return requestImage;
    }

    public void setRequestImage(ArrayList<String> requestImage) {
        this.requestImage = requestImage;
    }

    /**
     * This field is declared after its accessors. Declaration position has no effect on Jackson or
     * on the parcel layout, which writeToParcel fixes.
     */
    ArrayList<String> requestImage;




    public int getIsStory() {
        return isStory;
    }

    public void setIsStory(int isStory) {
        this.isStory = isStory;
    }





    public int getBudget() {
        return budget;
    }

    public void setBudget(int budget) {
        this.budget = budget;
    }

    public int getBudgetCurrency() {
        return budgetCurrency;
    }

    public void setBudgetCurrency(int budgetCurrency) {
        this.budgetCurrency = budgetCurrency;
    }


    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getServiceUserId() {
        return serviceUserId;
    }

    public void setServiceUserId(String serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.requestDescription = requestDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public void setRequiredTime(String requiredTime) {
        this.requiredTime = requiredTime;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getRequestDescriptionJson() {
        return requestDescriptionJson;
    }

    public void setRequestDescriptionJson(String requestDescriptionJson) {
        this.requestDescriptionJson = requestDescriptionJson;
    }

    /**
     * Jackson needs this constructor to create an empty instance before it calls the setters.
     */
    public RequestInfo() {
    }

    @Override
    public int describeContents() {
        // Returning zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order differs from the declaration order: requestDescriptionJson goes fourth,
        // straight after requestDescription, and the Parcel constructor reads it back in that same
        // slot.
        dest.writeString(this.serviceId);
        dest.writeString(this.serviceUserId);
        dest.writeString(this.requestDescription);
        dest.writeString(this.requestDescriptionJson);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.fullAddress);
        dest.writeString(this.requiredTime);
        dest.writeString(this.countryId);
        dest.writeString(this.promoCode);
        dest.writeInt(this.budget);
        dest.writeInt(this.budgetCurrency);
        dest.writeInt(this.isStory);
        dest.writeInt(this.sourceServiceUserId);
        // writeStringList stores a length ahead of the entries and marks a null list.
        // createStringArrayList then rebuilds either a new list holding the same strings, or null.
        dest.writeStringList(this.requestImage);

    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. A new field must be
     * added at the same position in both methods, because strings, doubles and ints are read by
     * position, not by name.
     */
    protected RequestInfo(Parcel in) {
        this.serviceId = in.readString();
        this.serviceUserId = in.readString();
        this.requestDescription = in.readString();
        this.requestDescriptionJson = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.fullAddress = in.readString();
        this.requiredTime = in.readString();
        this.countryId = in.readString();
        this.promoCode = in.readString();
        this.budget = in.readInt();
        this.budgetCurrency = in.readInt();
        this.isStory = in.readInt();
        this.sourceServiceUserId = in.readInt();
        this.requestImage = in.createStringArrayList();
    }

    /**
     * Android finds this static field by name to rebuild instances. newArray supplies a typed
     * array of null slots when arrays of this class are parcelled.
     */
    public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator<RequestInfo>() {
        @Override
        public RequestInfo createFromParcel(Parcel source) {
            return new RequestInfo(source);
        }

        @Override
        public RequestInfo[] newArray(int size) {
            return new RequestInfo[size];
        }
    };
}
