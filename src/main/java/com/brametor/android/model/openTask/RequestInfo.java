/*
 * Maps a task request from JSON (description, location, images, requester, budget and currency)
 * and lets the whole object travel between Android components as a Parcelable. Jackson fills the
 * fields by key. The parcel constructor and writeToParcel carry the same seven fields in one
 * shared order. The image list is written as a Serializable and the requester as a nested
 * Parcelable.
 */
package com.brametor.android.model.openTask;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo implements Parcelable {

    @JsonProperty("requestDescription")
    private String requestDescription;
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    /**
     * Parcelled with writeSerializable, so the list and every RequestImage in it must stay
     * Serializable, or writing the parcel throws.
     */
    @JsonProperty("requestImage")
    private ArrayList<RequestImage> requestImage;
    @JsonProperty("requestorInfo")
    private RequestorInfo requestorInfo;
    /**
     * budget and budgetCurrency are primitives, so missing keys read as 0, and a parcelled copy
     * cannot tell them from a real 0.
     */
    @JsonProperty("budget")
    private int budget;
    @JsonProperty("budgetCurrency")
    private int budgetCurrency;

    public RequestInfo() {
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public ArrayList<RequestImage> getRequestImage() {
        return requestImage;
    }

    public RequestorInfo getRequestorInfo() {
        return requestorInfo;
    }

    public int getBudget() {
        return budget;
    }

    public int getBudgetCurrency() {
        return budgetCurrency;
    }

    /**
     * Reads in writeToParcel's order: a string, two doubles, the serialized image list, the
     * requester, then two ints. Any change to one method must be mirrored in the other.
     */
    protected RequestInfo(Parcel in) {
        this.requestDescription = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.requestImage = (ArrayList<RequestImage>) in.readSerializable();
        this.requestorInfo = in.readParcelable(RequestorInfo.class.getClassLoader());
        this.budget = in.readInt();
        this.budgetCurrency = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestDescription);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeSerializable(this.requestImage);
        dest.writeParcelable(this.requestorInfo, flags);
        dest.writeInt(this.budget);
        dest.writeInt(this.budgetCurrency);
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
