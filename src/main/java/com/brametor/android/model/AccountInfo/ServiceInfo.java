/*
 * Jackson binds the remaining count and the service list. writeToParcel writes the int and then
 * the typed list, and the Parcel constructor reads them in the same order through Service.CREATOR.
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
 * The user's services and how many more may be added. AccountInfo parcels it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "remainingServices",
        "services"
})
public class ServiceInfo implements Parcelable {

    @JsonProperty("remainingServices")
    private int remainingServices;
    @JsonProperty("services")
    private ArrayList<Service> services = new ArrayList<Service>();

    public ServiceInfo() {
    }

    public int getRemainingServices() {
        return remainingServices;
    }

    public ArrayList<Service> getServices() {
        // Returns the live list, so callers that change it change this object.
        return services;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.remainingServices);
        // Each Service is written with its own writeToParcel. A null list is written as length -1,
        // and reading it back gives null.
        dest.writeTypedList(this.services);
    }

    protected ServiceInfo(Parcel in) {
        this.remainingServices = in.readInt();
        this.services = in.createTypedArrayList(Service.CREATOR);
    }

    public static final Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {
        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            return new ServiceInfo(source);
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            return new ServiceInfo[size];
        }
    };
}
