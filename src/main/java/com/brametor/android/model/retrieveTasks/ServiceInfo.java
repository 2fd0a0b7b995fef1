/*
 * Jackson model of a list of MyServices that can also travel in a Parcel. The list is written as a
 * typed list and read back through MyServices.CREATOR, so MyServices must be Parcelable. Unlike
 * the Serializable lists in the other models here, each element is parcelled through its own
 * CREATOR.
 */
package com.brametor.android.model.retrieveTasks;

import android.os.Parcel;
import android.os.Parcelable;

import com.brametor.android.model.retrieveServices.MyServices;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo implements Parcelable {

    @JsonProperty("services")
    private ArrayList<MyServices> services;

    public ServiceInfo() {
    }

    public ArrayList<MyServices> getServices() {
        return services;
    }

    protected ServiceInfo(Parcel in) {
        // A null list written by writeTypedList reads back here as null, not as an empty list.
        this.services = in.createTypedArrayList(MyServices.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.services);
    }

    public static final Creator<ServiceInfo> CREATOR = new Creator<ServiceInfo>() {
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
