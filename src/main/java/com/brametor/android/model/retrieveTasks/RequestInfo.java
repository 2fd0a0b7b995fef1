/*
 * Jackson model of a service request (text fields, position, budget, address, images and
 * requestor) that can also be passed in a Parcel. writeToParcel writes all eleven fields in
 * declaration order, and the protected constructor reads them back in that exact order, because a
 * Parcel stores values without names. The image list goes in as one Serializable object, and the
 * requestor as a nested Parcelable read with its own class loader. CREATOR builds instances
 * through the Parcel constructor.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo implements Parcelable {

    @JsonProperty("createdDate")
    private String createdDate;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("requestDescription")
    private String requestDescription;
    @JsonProperty("requiredTime")
    private String requiredTime;
    /**
     * latitude and longitude are doubles that stay 0.0 when the reply omits them. That case cannot
     * be told apart from a real position at 0,0.
     */
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    @JsonProperty("budget")
    private int budget;
    @JsonProperty("budgetCurrency")
    private int budgetCurrency;
    @JsonProperty("fullAddress")
    private String fullAddress;
    @JsonProperty("requestImage")
    private ArrayList<RequestImage> requestImage;
    @JsonProperty("requestorInfo")
    private RequestorInfo requestorInfo;

    /**
     * Jackson needs this no-argument constructor, since declaring the Parcel constructor removes
     * the implicit default one.
     */
    public RequestInfo() {
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getBudget() {
        return budget;
    }

    public int getBudgetCurrency() {
        return budgetCurrency;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    protected RequestInfo(Parcel in) {
        this.createdDate = in.readString();
        this.serviceName = in.readString();
        this.requestDescription = in.readString();
        this.requiredTime = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.budget = in.readInt();
        this.budgetCurrency = in.readInt();
        this.fullAddress = in.readString();
        // The cast holds because writeToParcel stored the ArrayList itself. RequestImage being
        // Serializable is what lets the list pass through.
        this.requestImage = (ArrayList<RequestImage>) in.readSerializable();
        // The class loader lets the Parcel find RequestorInfo's CREATOR. A null requestor written
        // by writeParcelable reads back as null.
        this.requestorInfo = in.readParcelable(RequestorInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.createdDate);
        dest.writeString(this.serviceName);
        dest.writeString(this.requestDescription);
        dest.writeString(this.requiredTime);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.budget);
        dest.writeInt(this.budgetCurrency);
        dest.writeString(this.fullAddress);
        dest.writeSerializable(this.requestImage);
        // flags are handed on so the nested RequestorInfo is written under the same context as
        // this object.
        dest.writeParcelable(this.requestorInfo, flags);
    }

    public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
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
