/*
 * Maps a service request with its identifiers, description, images, budget, location, address,
 * timing, status, counters and nested ResponseInfo, and lets it travel between Android components
 * as a Parcelable. Jackson fills fields by key and skips others. writeToParcel and the parcel
 * constructor walk the same seventeen fields in one order, choosing the Parcel call by field type:
 * writeValue and readValue for Integer fields, writeInt and writeDouble for primitives,
 * writeString for text, writeSerializable for the image list and writeParcelable for ResponseInfo.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo implements Parcelable {

    /**
     * id, serviceId, budgetCurrency, countryId and status are Integer, so a missing key stays
     * null. budget, totalResponses and totalApplicants are int and read as 0.
     */
    @JsonProperty("id")
    private Integer id;
    @JsonProperty("serviceId")
    private Integer serviceId;
    @JsonProperty("serviceName")
    private String serviceName;
    @JsonProperty("requestDescription")
    private String requestDescription;
    /**
     * Kept as a String; this class does not parse its contents.
     */
    @JsonProperty("requestDescriptionJson")
    private String requestDescriptionJson;
    /**
     * Parcelled with writeSerializable, so every RequestImage in it must stay Serializable.
     */
    @JsonProperty("requestImage")
    private ArrayList<RequestImage> requestImage;
    @JsonProperty("budget")
    private int budget;
    @JsonProperty("budgetCurrency")
    private Integer budgetCurrency;
    /**
     * latitude and longitude are doubles, so a reply without them places the request at 0.0, 0.0
     * instead of leaving it unset.
     */
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    @JsonProperty("fullAddress")
    private String fullAddress;
    @JsonProperty("countryId")
    private Integer countryId;
    @JsonProperty("requiredTime")
    private String requiredTime;
    @JsonProperty("status")
    private Integer status;
    @JsonProperty("totalResponses")
    private int totalResponses;
    @JsonProperty("totalApplicants")
    private int totalApplicants;
    @JsonProperty("responseInfo")
    private ResponseInfo responseInfo;

    public RequestInfo() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public String getRequestDescriptionJson() {
        return requestDescriptionJson;
    }

    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    public int getBudget() {
        return budget;
    }

    public Integer getBudgetCurrency() {
        return budgetCurrency;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public Integer getCountryId() {
        return countryId;
    }

    public String getRequiredTime() {
        return requiredTime;
    }

    public Integer getStatus() {
        return status;
    }

    public int getTotalResponses() {
        return totalResponses;
    }

    public int getTotalApplicants() {
        return totalApplicants;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    protected RequestInfo(Parcel in) {
        // readValue matches writeValue, which writes a type tag before each value, so a null
        // Integer survives the round trip. Switching one side to readInt or writeInt would
        // misalign every later read.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.serviceName = in.readString();
        this.requestDescription = in.readString();
        this.requestDescriptionJson = in.readString();
        // The unchecked cast relies on writeToParcel having written an ArrayList of RequestImage
        // at this position.
        this.requestImage = (ArrayList<RequestImage>) in.readSerializable();
        this.budget = in.readInt();
        this.budgetCurrency = (Integer) in.readValue(Integer.class.getClassLoader());
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.fullAddress = in.readString();
        this.countryId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.requiredTime = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalResponses = in.readInt();
        this.totalApplicants = in.readInt();
        // Read last because written last; a null responseInfo comes back as null.
        this.responseInfo = in.readParcelable(ResponseInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor field for field. For example, id is written as
        // a tagged value and budget as a bare int, so the reader must call readValue and readInt
        // at those same places.
        dest.writeValue(this.id);
        dest.writeValue(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeString(this.requestDescription);
        dest.writeString(this.requestDescriptionJson);
        dest.writeSerializable(this.requestImage);
        dest.writeInt(this.budget);
        dest.writeValue(this.budgetCurrency);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.fullAddress);
        dest.writeValue(this.countryId);
        dest.writeString(this.requiredTime);
        dest.writeValue(this.status);
        dest.writeInt(this.totalResponses);
        dest.writeInt(this.totalApplicants);
        dest.writeParcelable(this.responseInfo, flags);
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
