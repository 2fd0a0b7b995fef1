/*
 * Carries only a list of ServiceLocation through a Parcel. It writes the whole ArrayList as a
 * single Serializable object, whereas ServiceInfo writes each element separately.
 */
package com.brametor.android.model.addMyService;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceInfo2 implements Parcelable
{





    ArrayList<ServiceLocation> serviceLocation;



    public ArrayList<ServiceLocation> getServiceLocation() {
        return serviceLocation;
    }

    public void setServiceLocation(ArrayList<ServiceLocation> serviceLocation) {
        this.serviceLocation = serviceLocation;
    }



    /**
     * Returns the same static CREATOR declared below.
     */
    public static Creator<ServiceInfo2> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // ArrayList and ServiceLocation are both Serializable, so the whole list is stored as one
        // serialized value. A null list is written as null.
        dest.writeSerializable(this.serviceLocation);

    }

    public ServiceInfo2() {
    }

    protected ServiceInfo2(Parcel in) {


        // The cast is unchecked, and it returns null when null was written.
        this.serviceLocation = (ArrayList<ServiceLocation>) in.readSerializable();
    }

    public static final Creator<ServiceInfo2> CREATOR = new Creator<ServiceInfo2>() {
        @Override
        public ServiceInfo2 createFromParcel(Parcel source) {
            return new ServiceInfo2(source);
        }

        @Override
        public ServiceInfo2[] newArray(int size) {
            return new ServiceInfo2[size];
        }
    };
}
