/*
 * Maps the name of the main service a business is listed under from JSON with Jackson, and carries
 * that name through a Parcel.
 */
package com.brametor.android.model.OpenBiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The main service a browsed business is listed under.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Services implements Parcelable {

    /**
     * Stays null when serviceName is absent. Parcel writes a null string and reads it back as
     * null.
     */
    @JsonProperty("serviceName")
    private String serviceName;

    public Services() {
    }

    public String getServiceName() {
        return serviceName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceName);
    }

    /**
     * Mirrors writeToParcel by reading back the one string it wrote.
     */
    protected Services(Parcel in) {
        this.serviceName = in.readString();
    }

    public static final Parcelable.Creator<Services> CREATOR = new Parcelable.Creator<Services>() {
        @Override
        public Services createFromParcel(Parcel source) {
            return new Services(source);
        }

        @Override
        public Services[] newArray(int size) {
            return new Services[size];
        }
    };
}
