/*
 * Parcelable placeholder for a serviceLocation JSON object that keeps none of its keys: Jackson
 * drops every key, and parceling writes and reads zero bytes, so a round trip always yields a
 * fresh empty instance.
 */
package com.brametor.android.model.requestInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One serviceLocation entry of a responder's ServiceInfo. No caller reads its keys.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServiceLocation implements Parcelable {

    public ServiceLocation() {
    }

    /**
     * Reads nothing, which matches writeToParcel writing nothing.
     */
    protected ServiceLocation(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<ServiceLocation> CREATOR = new Creator<ServiceLocation>() {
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
