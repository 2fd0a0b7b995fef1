/*
 * Maps one business location from JSON with Jackson, keeping only its distance, and carries that
 * value through a Parcel.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One location of a browsed business; distance is in kilometres from the searched point.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ServiceLocation implements Parcelable {

    /**
     * A primitive float, so a location without a distance key reads as 0.
     */
    @JsonProperty("distance")
    private float distance;

    public ServiceLocation() {
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a float and read back with readFloat. The two calls must stay paired because
        // the Parcel holds no field names, only values in order.
        dest.writeFloat(this.distance);
    }

    protected ServiceLocation(Parcel in) {
        this.distance = in.readFloat();
    }

    public static final Parcelable.Creator<ServiceLocation> CREATOR = new Parcelable.Creator<ServiceLocation>() {
        @Override
        public ServiceLocation createFromParcel(Parcel source) {
            return new ServiceLocation(source);
        }

        @Override
        public ServiceLocation[] newArray(int size) {
            return new ServiceLocation[size];
        }
    };
}
